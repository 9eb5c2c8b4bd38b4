/*
 * Lets the user crop a chosen image to a fixed 240 by 240 JPEG, hands the crop to the main
 * activity as a custom background, writes it to a file, then leaves the screen. onCreate reads the
 * stored "SDK" preference and the image URI from the arguments. onResume loads the image only when
 * SDK is "SDK_CRP", and a successful load enables the save menu item. Saving crops the loaded
 * image, passes the bitmap to MainActivity and writes it through a FileProvider URI. Whether the
 * file write succeeds or fails, the fragment goes back.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.io.File;

public class CropFragment extends MainBaseFragment {

    private final static String TAG = CropFragment.class.getSimpleName();

    //Params
    private View view;
    /**
     * Set up in onCreateView and used by updateUI (load) and save (crop and write), so both need
     * the view to exist.
     */
    private CropImageView cropImageView;
    /**
     * Taken from the arguments and passed both to load and to crop, so it must still point to the
     * same image when save runs.
     */
    private Uri imageUri;
    /**
     * Assigned in onCreateOptionsMenu and enabled only by the load success callback, so saving is
     * impossible until an image is shown.
     */
    private MenuItem saveMI;
    /**
     * Chooses the branch in updateUI and save, and only "SDK_CRP" is handled; the empty-string
     * default sends updateUI to its default branch, which backs out.
     */
    private String SDK;

    //Fragment Creation Methods
    public static CropFragment newInstance(){
        // Only the title is set here; the caller must add an argument bundle with
        // "customDisplaySelectedImageUri", or onCreate backs out.
        CropFragment cropFragment = new CropFragment();
        cropFragment.setTitle(App.getInstance().getString(R.string.TITLE_custom_display));

        return cropFragment;
    }

    //OVERRIDED Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDK = SharedPreferencesUtil.get(getContext(), "SDK", "").toString();
        setHasOptionsMenu(true);

        // With no arguments the fragment asks the activity to go back at once, and imageUri stays
        // null.
        Bundle bundle = getArguments();
        if (bundle != null){
            imageUri = Uri.parse(bundle.getString("customDisplaySelectedImageUri"));
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crop, container, false);

        cropImageView = view.findViewById(R.id.cropImageView);
        // The crop result is scaled to 240 by 240 pixels and compressed as JPEG at quality 90 out
        // of 100.
        cropImageView.setOutputWidth(240);
        cropImageView.setOutputHeight(240);
        cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        cropImageView.setCompressQuality(90);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen loads the image again.
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.menu_save, menu);

        saveMI = menu.findItem(R.id.saveI);
        // The item starts disabled and dimmed to alpha 130 of 255, and is restored to 255 when
        // loading succeeds.
        saveMI.setEnabled(false);
        saveMI.getIcon().setAlpha(130);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.saveI:
                save();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void updateUI() {
        // Any SDK value other than "SDK_CRP", including the empty default, closes the screen
        // without loading anything.
        switch (SDK){

            case "SDK_CRP":
                cropImageView.load(imageUri)
                        .execute(new LoadCallback() {
                            @Override
                            public void onSuccess() {
                                saveMI.setEnabled(true);
                                saveMI.getIcon().setAlpha(255);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "Error loading image: " + e.getMessage());
                            }
                        });
                break;

            default:
                // Guards the back call in case the fragment is no longer attached when this runs.
                if (getActivity() != null && isAdded()){
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    private void save(){
        switch (SDK){

            case "SDK_CRP":
                // Crops asynchronously from the same URI that was loaded; the file write is nested
                // inside the success callback.
                cropImageView.crop(imageUri)
                        .execute(new CropCallback() {
                            @Override
                            public void onSuccess(Bitmap cropped) {
                                ((MainActivity) getActivity()).setCustomBackground(cropped);

                                // Fixed file name custom_background.jpg at the external storage
                                // root.
                                File filePath = new File(Environment.getExternalStorageDirectory(), "custom_background.jpg");
                                // The authority is the package name plus ".provider", which must
                                // match a declared FileProvider whose paths cover this file;
                                // otherwise getUriForFile throws IllegalArgumentException.
                                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", filePath);

                                // The background is already set on the activity before this write,
                                // so a failed write still leaves the new background in place.
                                cropImageView.save(cropped)
                                        .execute(uri, new SaveCallback() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                getActivity().onBackPressed();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.i(TAG, "Error loading image: " + e.getMessage());
                                                // Write failure is logged and the screen is left,
                                                // the same as on success.
                                                getActivity().onBackPressed();
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "Error loading image: " + e.getMessage());
                                // A crop failure skips both the background update and the file
                                // write.
                                getActivity().onBackPressed();
                            }
                        });
                break;
        }
    }
}
