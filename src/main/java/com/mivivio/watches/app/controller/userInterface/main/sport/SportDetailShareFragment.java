/*
 * Lays out a shareable summary card for a finished sport session and sends it as a JPEG with a
 * caption through the system share sheet. onCreate copies the session figures, presence flags,
 * date, name and optional map image from the fragment arguments into fields, onCreateView binds
 * the views, and updateUI, run from every onResume, shows or hides each card from those fields.
 * The user can add a gallery picture or camera photo whose result lands in onActivityResult and
 * appears on the next onResume. The Done menu item renders the card layout to an image, saves it
 * to a temporary file and launches the chooser.
 */
package com.mivivio.watches.app.controller.userInterface.main.sport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SportDetailShareFragment extends MainBaseFragment implements View.OnClickListener {
    private final static String TAG = SportDetailShareFragment.class.getSimpleName();

    private View view;

    private LinearLayout shareLL;
    private ImageView photoIV, noImageIV, medalIV, repetitionsOrStepsIV;
    private CardView goalCV, cardioCV, speedCV, unevenessCV, paceCV, photoCV;
    private TextView goalPercentageTV, goalPercentageFooterTV, repetitionsOrStepsTV, repetitionsOrStepsFooterTV;
    private TextView averageCardioTV, averageSpeedTV, distanceTV, calorieTV, averagePaceTV, maxCardioTV, maxSpeedTV,
            maxPaceTV, modelTV, durationTV;
    private TextView minUnevenessTV, maxUnevenessTV, accumulatedUnevenessTV;
    private EditText shareET;
    private Button photoB;
    private LinearLayout speedMaxLL, paceMaxLL, distanceLL, calorieLL, repetitionsOrStepsLL, durationLL;

    /**
     * The map image comes from the arguments and takes precedence in updateUI; photoBitmap is only
     * shown when no map was supplied.
     */
    private Bitmap mapBitmap = null, photoBitmap = null;
    private String goalPercentage, goalFooterValue, goalFooterUnit, cardioMed, cardioMax,
            speedMed, speedMax, paceMed, paceMax, unevenessMax, unevenessMin,
            unevenessAcum, totalSteps, totalCalories, totalDistance, totalRepetitions, totalDuration;
    /**
     * Each flag gates one card or row in updateUI; a card appears only when its flag is true and
     * all of its strings are non-null.
     */
    private boolean hasGoal = false, hasCardio = false, hasSpeed = false, hasSpeedPartials = false, hasPace = false, hasPacePartials = false, hasUneveness = false;
    private boolean hasSteps = false, hasCalories = false, hasDistance = false, hasRepetitions = false, hasDuration = false;
    private Date sportDate;
    private String sportName;

    public SportDetailShareFragment() {
    }

    /**
     * Sets the toolbar title from a string resource through the App singleton; arguments must
     * still be attached by the caller before the fragment is shown.
     */
    public static SportDetailShareFragment newInstance() {
        SportDetailShareFragment fragment = new SportDetailShareFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_share));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        // Missing keys leave the flags false and the strings null, so the matching cards stay
        // hidden; with no arguments at all the screen is popped at once.
        Bundle ext = this.getArguments();
        if (ext != null) {

            // A map bitmap passed here takes the photo slot and also hides the photo card, so the
            // user cannot replace it.
            mapBitmap = ext.getParcelable("shareTrainingMapBitmap");

            hasGoal = ext.getBoolean("shareTrainingHasGoal", false);
            goalPercentage = ext.getString("shareTrainingPercentageGoal");
            goalFooterValue = ext.getString("shareTrainingFooterValueGoal");
            goalFooterUnit = ext.getString("shareTrainingFooterUnitGoal");

            hasCardio = ext.getBoolean("shareTrainingHasCardio", false);
            cardioMed = ext.getString("shareTrainingAverageCardio");
            cardioMax = ext.getString("shareTrainingMaxCardio");

            hasSpeed = ext.getBoolean("shareTrainingHasSpeed", false);
            hasSpeedPartials = ext.getBoolean("shareTrainingHasSpeedPartials", false);
            speedMed = ext.getString("shareTrainingAverageSpeed");
            speedMax = ext.getString("shareTrainingMaxSpeed");

            hasPace = ext.getBoolean("shareTrainingHasPace", false);
            hasPacePartials = ext.getBoolean("shareTrainingHasPacePartials", false);
            paceMed = ext.getString("shareTrainingAveragePace");
            paceMax = ext.getString("shareTrainingMaxPace");

            hasUneveness = ext.getBoolean("shareTrainingHasUneveness", false);
            unevenessMax = ext.getString("shareTrainingMaxUneveness");
            unevenessMin = ext.getString("shareTrainingMinUneveness");
            unevenessAcum = ext.getString("shareTrainingAcumUneveness");

            hasSteps = ext.getBoolean("shareTrainingHasSteps", false);
            totalSteps = ext.getString("shareTrainingTotalSteps");
            hasCalories = ext.getBoolean("shareTrainingHasCalories", false);
            totalCalories = ext.getString("shareTrainingTotalCalories");
            hasDistance = ext.getBoolean("shareTrainingHasDistance", false);
            totalDistance = ext.getString("shareTrainingTotalDistance");
            hasRepetitions = ext.getBoolean("shareTrainingHasRepetitions", false);
            totalRepetitions = ext.getString("shareTrainingTotalRepetitions");
            hasDuration = ext.getBoolean("shareTrainingHasDuration", false);
            totalDuration = ext.getString("shareTrainingTotalDuration");

            // Read as a serializable Date; updateUI formats it on every resume, so callers are
            // expected to supply it.
            sportDate = (Date) ext.getSerializable("shareTrainingDate");
            sportName = ext.getString("shareTrainingSportTraining");

        } else {
            this.getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, leaving only the
        // Done item from menu_done.
        menu.clear();
        inflater.inflate(R.menu.menu_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.done:
                // Done captures whatever shareLL currently shows, including the chosen photo and
                // the typed message layout.
                shareView(shareLL);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_training_share, container, false);

        // shareLL is the container that shareView draws into the shared image, so everything meant
        // to appear in the picture must sit inside it.
        shareLL = (LinearLayout) view.findViewById(R.id.shareLL);

        photoIV = (ImageView) view.findViewById(R.id.photoIV);
        noImageIV = (ImageView) view.findViewById(R.id.noImageIV);

        goalCV = (CardView) view.findViewById(R.id.goalCV);
        medalIV = (ImageView) view.findViewById(R.id.medalIV);
        goalPercentageTV = (TextView) view.findViewById(R.id.goalPercentageTV);
        goalPercentageFooterTV = (TextView) view.findViewById(R.id.goalPercentageFooterTV);

        cardioCV = (CardView) view.findViewById(R.id.cardioCV);
        maxCardioTV = (TextView) view.findViewById(R.id.maxCardioTV);
        averageCardioTV = (TextView) view.findViewById(R.id.averageCardioTV);

        speedCV = (CardView) view.findViewById(R.id.speedCV);
        speedMaxLL = (LinearLayout) view.findViewById(R.id.speedMaxLL);
        maxSpeedTV = (TextView) view.findViewById(R.id.maxSpeedTV);
        averageSpeedTV = (TextView) view.findViewById(R.id.averageSpeedTV);

        paceCV = (CardView) view.findViewById(R.id.paceCV);
        paceMaxLL = (LinearLayout) view.findViewById(R.id.paceMaxLL);
        maxPaceTV = (TextView) view.findViewById(R.id.maxPaceTV);
        averagePaceTV = (TextView) view.findViewById(R.id.averagePaceTV);

        unevenessCV = (CardView) view.findViewById(R.id.unevenessCV);
        maxUnevenessTV = (TextView) view.findViewById(R.id.maxUnevenessTV);
        minUnevenessTV = (TextView) view.findViewById(R.id.minUnevenessTV);
        accumulatedUnevenessTV = (TextView) view.findViewById(R.id.accumulatedUnevenessTV);

        modelTV = (TextView) view.findViewById(R.id.modelTV);

        durationLL = (LinearLayout) view.findViewById(R.id.durationLL);
        durationTV = (TextView) view.findViewById(R.id.durationTV);

        repetitionsOrStepsLL = (LinearLayout) view.findViewById(R.id.repetitionsOrStepsLL);
        repetitionsOrStepsIV = (ImageView) view.findViewById(R.id.repetitionsOrStepsIV);
        repetitionsOrStepsTV = (TextView) view.findViewById(R.id.repetitionsOrStepsTV);
        repetitionsOrStepsFooterTV = (TextView) view.findViewById(R.id.repetitionsOrStepsFooterTV);

        distanceLL = (LinearLayout) view.findViewById(R.id.distanceLL);
        distanceTV = (TextView) view.findViewById(R.id.distanceTV);

        calorieLL = (LinearLayout) view.findViewById(R.id.calorieLL);
        calorieTV = (TextView) view.findViewById(R.id.calorieTV);

        photoCV = (CardView) view.findViewById(R.id.photoCV);
        photoB = (Button) view.findViewById(R.id.photoB);
        // The fragment is the photo button's listener and routes the click to the photo source
        // dialog.
        photoB.setOnClickListener(this);

        shareET = (EditText) view.findViewById(R.id.shareET);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photoB) {
            // The dialog receives this fragment so it can call back into the public selectPicture
            // or requestTakePhoto methods.
            AppDialog.showShareTrainingPhotoDialog(SportDetailShareFragment.this);
        }
    }

    /**
     * Opens a chooser for any image content; request code 3000 is matched in onActivityResult to
     * decode the picked file.
     */
    public void selectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.TEXT_select_image)), 3000);
    }

    public void requestTakePhoto() {
        // The camera is launched straight away when every permission in PERMISION_TAKE_PHOTO is
        // held; otherwise the request uses code 11002, which onRequestPermissionsResult matches to
        // retry takePhoto.
        if (PermisionUtil.allPermissionGranted(getContext(), AppParameters.PERMISION_TAKE_PHOTO)) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this.getActivity(), AppParameters.PERMISION_TAKE_PHOTO, 11002);
        }
    }

    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Request code 3001 tells onActivityResult to read the captured image from the result
            // extras.
            startActivityForResult(takePictureIntent, 3001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Boolean accepted = PermisionUtil.requestPermissionResult(grantResults);
        // An empty results array, which Android delivers when the permission request is
        // interrupted, is ignored rather than treated as a denial.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 11002:
                    if (accepted) {
                        takePhoto();
                    } else {
                        // On denial only a toast explains why the photo cannot be taken; the user
                        // can press the button again to retry.
                        Toast.makeText(this.getActivity().getApplicationContext(), R.string.TEXT_permision_take_photo, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers leave photoBitmap unchanged, so a previously chosen image
        // stays on the card.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // picture chosen from the gallery
                case 3000:
                    Uri selectedImageUri = data.getData();
                    try {
                        ParcelFileDescriptor parcelFileDescriptor =
                                getActivity().getContentResolver().openFileDescriptor(selectedImageUri, "r");
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            photoBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            // The descriptor is closed only after decoding succeeds; the bitmap
                            // does not depend on it once decoded.
                            parcelFileDescriptor.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // photo taken with the camera
                case 3001:
                    Bundle extras = data.getExtras();
                    // Without an output URI on the capture intent, the camera returns only a small
                    // thumbnail bitmap under the "data" extra, which is what gets shown.
                    photoBitmap = (Bitmap) extras.get("data");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here also shows a newly picked photo, because onResume runs again when the
        // picker or camera activity returns.
        updateUI();
    }

    private void updateUI() {
        // Three image states: with neither image, the placeholder and the photo card are shown;
        // with a map, it is displayed and the photo card is hidden; with only a photo, it is
        // displayed and the card stays so it can be changed.
        if (mapBitmap == null && photoBitmap == null) {
            photoIV.setVisibility(View.GONE);
            noImageIV.setVisibility(View.VISIBLE);
            photoCV.setVisibility(View.VISIBLE);
        } else {
            if (mapBitmap != null) {
                photoIV.setImageBitmap(mapBitmap);
                photoIV.setVisibility(View.VISIBLE);
                noImageIV.setVisibility(View.GONE);
                photoCV.setVisibility(View.GONE);
            } else {
                photoIV.setImageBitmap(photoBitmap);
                photoIV.setVisibility(View.VISIBLE);
                noImageIV.setVisibility(View.GONE);
                photoCV.setVisibility(View.VISIBLE);
            }
        }

        if (hasGoal && goalPercentage != null && goalFooterValue != null && goalFooterUnit != null) {
            goalCV.setVisibility(View.VISIBLE);

            // The goal string must be an integer followed by an optional percent sign: "85%"
            // becomes 85 and shows the off medal, while "120%" becomes 120 and shows the purple
            // medal.
            int goal = Integer.valueOf(goalPercentage.replace("%", ""));
            medalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), (goal >= 100) ? R.drawable.ic_medalla_purple_l : R.drawable.ic_movimiento_medalla_off));

            goalPercentageTV.setText(goalPercentage);
            // The footer template fills in the goal value then its unit, both taken unchanged from
            // the arguments.
            goalPercentageFooterTV.setText(String.format(getString(R.string.TV_goal_footer), goalFooterValue, goalFooterUnit));

        } else {
            goalCV.setVisibility(View.GONE);
        }

        if (hasCardio && cardioMax != null && cardioMed != null) {
            cardioCV.setVisibility(View.VISIBLE);

            averageCardioTV.setText(cardioMed);
            maxCardioTV.setText(cardioMax);

        } else {
            cardioCV.setVisibility(View.GONE);
        }

        if (hasSpeed && speedMax != null && speedMed != null) {
            speedCV.setVisibility(View.VISIBLE);

            averageSpeedTV.setText(speedMed);
            maxSpeedTV.setText(speedMax);

            // Without partial splits there is no meaningful maximum, so only the max row is hidden
            // and the average stays.
            if (!hasSpeedPartials) {
                speedMaxLL.setVisibility(View.GONE);
            }

        } else {
            speedCV.setVisibility(View.GONE);
        }

        if (hasPace && paceMax != null && paceMed != null) {
            paceCV.setVisibility(View.VISIBLE);

            averagePaceTV.setText(paceMed);
            maxPaceTV.setText(paceMax);

            // Same rule as speed: the max pace row is hidden when no partials exist.
            if (!hasPacePartials) {
                paceMaxLL.setVisibility(View.GONE);
            }

        } else {
            paceCV.setVisibility(View.GONE);
        }

        if (hasUneveness && unevenessMax != null && unevenessMin != null && unevenessAcum != null) {
            unevenessCV.setVisibility(View.VISIBLE);

            maxUnevenessTV.setText(unevenessMax);
            minUnevenessTV.setText(unevenessMin);
            accumulatedUnevenessTV.setText(unevenessAcum);

        } else {
            this.unevenessCV.setVisibility(View.GONE);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // The caption line combines the session name with its day formatted as dd/MM/yyyy in the
        // device locale, followed by the app hashtag.
        String sportNameFormated = String.format(getString(R.string.TEXT_sport_detail_share), this.sportName, simpleDateFormat.format(sportDate));
        modelTV.setText(String.format("%s %s", sportNameFormated, getResources().getString(R.string.app_hashtag)));

        // Repetitions take priority over steps: when both flags are set, repetitions are shown and
        // steps are ignored.
        if (hasRepetitions) {

            // Distance is hidden for repetition sessions, and duration and repetitions then split
            // the row equally; width 0 with weight 4.0 lets the weights alone decide the widths.
            distanceLL.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f);
            durationLL.setLayoutParams(params);
            repetitionsOrStepsLL.setLayoutParams(params);
            // The shared steps slot is switched to the repetitions icon and a lowercase
            // repetitions label; the steps branch keeps the layout defaults and only sets the
            // count.
            repetitionsOrStepsIV.setImageResource(R.drawable.ic_repeticiones_on);
            repetitionsOrStepsTV.setText(totalRepetitions);
            repetitionsOrStepsFooterTV.setText(getString(R.string.TV_repetitions).toLowerCase());

        } else if (hasSteps) {
            repetitionsOrStepsTV.setText(totalSteps);
        }

        // These rows are not hidden when their flag is false; they keep whatever text the layout
        // defines.
        if (hasCalories) {
            calorieTV.setText(totalCalories);
        }

        if (hasDistance) {
            distanceTV.setText(totalDistance);
        }

        if (hasDuration) {
            durationTV.setText(totalDuration);
        }
    }

    private void shareView(View view) {

        // The bitmap is sized from shareLL's current measured size, so this needs the layout to
        // have been drawn; a zero width or height makes createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(shareLL.getWidth(), shareLL.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shareLL.draw(canvas);

        Uri uri = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed at full JPEG quality into memory first, then written to the file in a single
        // write.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            // The temporary file lives in the app's external cache directory; deleteOnExit only
            // applies when the process ends, so files can remain there between shares.
            File file = File.createTempFile("sharedImage", ".jpg", getActivity().getExternalCacheDir());
            file.deleteOnExit();
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(bytes.toByteArray());
            } finally {
                outputStream.close();
            }
            // The authority, the package name plus ".provider", must match a FileProvider declared
            // in the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);

        } catch (IOException e) {
            // If writing fails, uri stays null and the share still goes out with text but no
            // image.
            e.printStackTrace();
        }

        String hashtag = getResources().getString(R.string.app_hashtag);
        String message = this.shareET.getText().toString().trim();

        // An empty message is replaced by a template built from the name and a dd/MM/yyyy HH:mm
        // timestamp; otherwise the user's trimmed text is kept. Either way the hashtag is
        // appended, so "Great run" becomes "Great run" plus a space and the hashtag.
        if (message.isEmpty() && this.sportName != null && !this.sportName.isEmpty() && this.sportDate != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            message = String.format(getResources().getString(R.string.TEXT_training_activity_share), this.sportName, simpleDateFormat.format(sportDate.getTime())) + " " + hashtag;
        } else {
            message = message + " " + hashtag;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI from the FileProvider without
        // any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.TEXT_send_with)));

        // The fragment is popped as soon as the chooser starts, so returning from the target app
        // lands on the previous screen.
        getActivity().onBackPressed();
    }
}
