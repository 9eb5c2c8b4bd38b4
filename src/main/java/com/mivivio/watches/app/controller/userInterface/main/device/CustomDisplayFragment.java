/*
 * Lets the user pick a watch-face layout for the paired device, preview it on screen, and send it
 * to the device. The chosen settings (display type, time position, content above and below the
 * time, colour index, background bitmap, and whether that bitmap reached the device) live in
 * fields. They are loaded from the "custom_display" preference in onCreate and mirrored into the
 * pickers and radio groups by updateUI, which only acts when the stored SDK is "SDK_CRP". Saving
 * sends the face to AppDeviceManager; for the custom type it sends the layout first and then, from
 * that callback, the background with a progress dialog. A gallery or camera image goes to
 * CropFragment, and the cropped bitmap comes back through MainActivity in onResume.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.CRPDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;

/**
 * Listens to its own buttons, the three NumberPickers and both RadioGroups; every listener path
 * writes a state field and then calls updateUI.
 */
public class CustomDisplayFragment extends MainBaseFragment implements View.OnClickListener,
        NumberPicker.OnValueChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Display type codes equal the positions in displayTypeNP and are passed unchanged to
     * setWatchFace, so 2 selects the custom layout with background and content slots.
     */
    public static final int DISPLAY_TYPE_DIGITAL = 0;
    public static final int DISPLAY_TYPE_ANALOGIC = 1;
    public static final int DISPLAY_TYPE_CUSTOM = 2;

    /**
     * timePosition codes: 0 shows the upper display zone and checks upperRB, 1 shows the lower
     * zone and checks lowerRB.
     */
    public static final int DISPLAY_TIME_UPPER_POSITION = 0;
    public static final int DISPLAY_TIME_LOWER_POSITION = 1;

    /**
     * Content codes for aboveTimeType and bellowTimeType; they equal the positions in the
     * display_content_types pickers and choose the icon drawn above or below the time.
     */
    public static final int DISPLAY_CONTENT_NONE = 0;
    public static final int DISPLAY_CONTENT_DATE = 1;
    public static final int DISPLAY_CONTENT_SLEEP = 2;
    public static final int DISPLAY_CONTENT_CARDIO = 3;
    public static final int DISPLAY_CONTENT_STEPS= 4;

    private static final String TAG = CustomDisplayFragment.class.getSimpleName();

    /**
     * Read once in onCreate from the "SDK" preference; updateUI and save only do work when it is
     * "SDK_CRP", so for any other value the widgets keep their layout defaults and saving sends
     * nothing.
     */
    private String SDK;

    private View view;

    private NumberPicker displayTypeNP;
    private ImageView displayIV;

    private LinearLayout upperDisplayZoneLL;
    private ImageView upperAboveTimeIV;
    private ImageView upperTimeIV;
    private ImageView upperBellowTimeIV;

    private LinearLayout lowerDisplayZoneLL;
    private ImageView lowerAboveTimeIV;
    private ImageView lowerTimeIV;
    private ImageView lowerBellowTimeIV;

    private LinearLayout customLL;
    private CardView customCV;
    private RadioGroup timePositionRG;
    private RadioButton upperRB;
    private RadioButton lowerRB;

    private NumberPicker aboveTimeNP;
    private NumberPicker bellowTimeNP;
    private RadioGroup colorRG;
    private HorizontalScrollView colorsHSV;
    private FrameLayout movementLeftScrollControllFL;
    private FrameLayout movementRightScrollControllFL;

    private Button selectImageB;
    private Button defaultImageB;

    /**
     * Colour values from R.array.display_colors, indexed by colorIndex (0 to 14 from the fifteen
     * radio buttons), so the array needs at least fifteen entries.
     */
    int[] colors;

    /**
     * The selection state is the source of truth; widgets are set from these fields, not read
     * back, when the screen refreshes.
     */
    private int displayType;
    private int timePosition;
    private int aboveTimeType;
    private int bellowTimeType;
    private int colorIndex;

    /**
     * Null means no custom background: the preview uses the default custom drawable and save tells
     * the device to use its default.
     */
    Bitmap  customBackground;

    /**
     * Six preview overlays, filled in onCreateView in the order upper above, upper time, upper
     * below, lower above, lower time, lower below, so all share one tint.
     */
    ImageView[] imageViewsToTint;

    /**
     * Camera output location chosen in takePhoto; tempImageUri is read again when request 2001
     * returns.
     */
    File tempImageFile;
    Uri tempImageUri;

    /**
     * True only after the device reports the background transfer complete; reset to false whenever
     * a new bitmap arrives or the default is chosen, so the next save sends the bitmap again.
     */
    private boolean backgroundSent;

    /**
     * Dialog view shown during the background transfer; the progress and completion callbacks skip
     * their updates while it is null.
     */
    private View sendingBackgroundV;

    /**
     * Builds the fragment with its title already set from the string resource, ready for
     * MainActivity to show.
     */
    public static CustomDisplayFragment newInstance(){
        CustomDisplayFragment customDisplayFragment = new CustomDisplayFragment();
        customDisplayFragment.setTitle(App.getInstance().getString(R.string.TITLE_custom_display));
        return customDisplayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK must be read before any updateUI call, because updateUI and save switch on it.
        SDK = SharedPreferencesUtil.get(getContext(),"SDK","").toString();
        setHasOptionsMenu(true);
        // colors and the overlay array are created here, before onCreateView fills the array and
        // before the first updateUI runs in onResume.
        colors = getResources().getIntArray(R.array.display_colors);
        imageViewsToTint = new ImageView[6];
        // Loads saved state now so the fields are ready when onResume first draws the preview.
        getCustomDisplayPreference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_custom_display, container, false);

        // The picker range follows the array length, so the display_types entries must line up
        // with the DISPLAY_TYPE codes.
        String[] displayTypeNames = getResources().getStringArray(R.array.display_types);

        displayTypeNP = view.findViewById(R.id.displayTypeNP);
        displayTypeNP.setMinValue(0);
        displayTypeNP.setMaxValue(displayTypeNames.length-1);
        displayTypeNP.setDisplayedValues(displayTypeNames);
        // Blocking descendant focus stops the picker's inner text field from taking focus and
        // opening the keyboard; with wrapping off, the wheel stops at both ends instead of jumping
        // from last to first.
        displayTypeNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        displayTypeNP.setWrapSelectorWheel(false);
        displayTypeNP.setOnValueChangedListener(this);

        displayIV = view.findViewById(R.id.displayIV);
        // Clipping to the outline keeps a custom bitmap inside the preview's rounded shape.
        displayIV.setClipToOutline(true);

        upperDisplayZoneLL = view.findViewById(R.id.upperDisplayZoneLL);
        upperAboveTimeIV = view.findViewById(R.id.upperAboveTimeIV);
        // Each overlay is stored in imageViewsToTint as it is found; the fixed index order is what
        // lets updateDisplayCardViewContent tint all six in one loop.
        imageViewsToTint[0] = upperAboveTimeIV;
        upperTimeIV = view.findViewById(R.id.upperTimeIV);
        imageViewsToTint[1] = upperTimeIV;
        upperBellowTimeIV = view.findViewById(R.id.upperBellowTimeIV);
        imageViewsToTint[2] = upperBellowTimeIV;

        lowerDisplayZoneLL = view.findViewById(R.id.lowerDisplayZoneLL);
        lowerAboveTimeIV = view.findViewById(R.id.lowerAboveTimeIV);
        imageViewsToTint[3] = lowerAboveTimeIV;
        lowerTimeIV = view.findViewById(R.id.lowerTimeIV);
        imageViewsToTint[4] = lowerTimeIV;
        lowerBellowTimeIV = view.findViewById(R.id.lowerBellowTimeIV);
        imageViewsToTint[5] = lowerBellowTimeIV;

        customLL = view.findViewById(R.id.customLL);
        customCV = view.findViewById(R.id.customCV);

        timePositionRG = view.findViewById(R.id.timePositionRG);
        timePositionRG.setOnCheckedChangeListener(this);

        upperRB = view.findViewById(R.id.upperRB);
        lowerRB = view.findViewById(R.id.lowerRB);

        // Both content pickers share one label array, so a value means the same content above or
        // below the time.
        String[] displayContentTypes = getResources().getStringArray(R.array.display_content_types);

        aboveTimeNP = view.findViewById(R.id.aboveTimeNP);
        aboveTimeNP.setMinValue(0);
        aboveTimeNP.setMaxValue(displayContentTypes.length-1);
        aboveTimeNP.setDisplayedValues(displayContentTypes);
        aboveTimeNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        aboveTimeNP.setWrapSelectorWheel(false);
        aboveTimeNP.setOnValueChangedListener(this);

        bellowTimeNP = view.findViewById(R.id.bellowTimeNP);
        bellowTimeNP.setMinValue(0);
        bellowTimeNP.setMaxValue(displayContentTypes.length-1);
        bellowTimeNP.setDisplayedValues(displayContentTypes);
        bellowTimeNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        bellowTimeNP.setWrapSelectorWheel(false);
        bellowTimeNP.setOnValueChangedListener(this);

        colorRG = view.findViewById(R.id.colorRG);
        colorRG.setOnCheckedChangeListener(this);

        colorsHSV = view.findViewById(R.id.colorsHSV);
        // View.setOnScrollChangeListener exists only from API 23; older versions use the
        // ViewTreeObserver listener instead, and either path recomputes which scroll arrows to
        // show.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M){
            colorsHSV.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    updateColorsScrollControl();
                }
            });
        }
        else{
            // A ViewTreeObserver listener is called for scrolls anywhere in the view tree, not
            // only in colorsHSV; updateColorsScrollControl only reads colorsHSV, so extra calls
            // are harmless.
            final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener(){
                public void onScrollChanged(){
                    updateColorsScrollControl();
                }
            };
            colorsHSV.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        }


        movementLeftScrollControllFL = view.findViewById(R.id.movementLeftScrollControllFL);
        // The colour strip starts scrolled to the left edge, so only the right arrow starts
        // visible until the first scroll event updates both.
        movementLeftScrollControllFL.setVisibility(View.GONE);
        movementRightScrollControllFL = view.findViewById(R.id.movementRightScrollControllFL);

        selectImageB = view.findViewById(R.id.selectImageB);
        selectImageB.setOnClickListener(this);

        defaultImageB = view.findViewById(R.id.defaultImageB);
        defaultImageB.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A bitmap left on MainActivity is taken once: it replaces customBackground, marks it
        // unsent so the next save transfers it, and is cleared on the activity so a later resume
        // does not take it again.
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity != null){
            Bitmap tmpCustomBackground = mainActivity.getCustomBackground();
            if(tmpCustomBackground != null){
                backgroundSent = false;
                customBackground = tmpCustomBackground;
                mainActivity.setCustomBackground(null);
            }
        }
        // Refreshes on every resume so the preview reflects state that changed while another
        // screen was open.
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the save action; onOptionsItemSelected turns it into save().
        inflater.inflate(R.menu.menu_save,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.saveI:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.selectImageB:
                // Opens the photo source dialog with this fragment as its target.
                AppDialog.showCustomDisplayPhotoDialog(CustomDisplayFragment.this);
                return;
            case R.id.defaultImageB:
                // Deletes the stored background file and drops the bitmap; the preference is only
                // rewritten on the next save, so until then it may still say a background exists.
                deleteCustomBackgeoundFile();
                customBackground = null;
                backgroundSent = false;
                updateUI();
                return;
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        switch (numberPicker.getId()){
            case R.id.displayTypeNP:
                switch(i1){
                    case 0:
                        displayType = 0;
                        break;
                    case 1:
                        displayType=1;
                        break;
                    case 2:
                        displayType=2;
                        break;
                }
                break;
            case R.id.aboveTimeNP:
                switch(i1){
                    case 0:
                        aboveTimeType = 0;
                        break;
                    case 1:
                        aboveTimeType=1;
                        break;
                    case 2:
                        aboveTimeType=2;
                        break;
                    case 3:
                        aboveTimeType=3;
                        break;
                    case 4:
                        aboveTimeType=4;
                        break;
                }
                break;
            case R.id.bellowTimeNP:
                switch(i1){
                    case 0:
                        bellowTimeType = 0;
                        break;
                    case 1:
                        bellowTimeType=1;
                        break;
                    case 2:
                        bellowTimeType=2;
                        break;
                    case 3:
                        bellowTimeType=3;
                        break;
                    case 4:
                        bellowTimeType=4;
                        break;
                }
                break;
        }
        updateUI();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (radioGroup.getId()){
            case R.id.timePositionRG:
                switch (i){
                    case R.id.upperRB:
                        timePosition =0;
                        break;
                    case R.id.lowerRB:
                        timePosition =1;
                        break;
                }
                break;
            case R.id.colorRG:
                switch (i){
                    case R.id.color1RB:
                        colorIndex =0;
                        break;
                    case R.id.color2RB:
                        colorIndex =1;
                        break;
                    case R.id.color3RB:
                        colorIndex =2;
                        break;
                    case R.id.color4RB:
                        colorIndex =3;
                        break;
                    case R.id.color5RB:
                        colorIndex =4;
                        break;
                    case R.id.color6RB:
                        colorIndex =5;
                        break;
                    case R.id.color7RB:
                        colorIndex =6;
                        break;
                    case R.id.color8RB:
                        colorIndex =7;
                        break;
                    case R.id.color9RB:
                        colorIndex =8;
                        break;
                    case R.id.color10RB:
                        colorIndex =9;
                        break;
                    case R.id.color11RB:
                        colorIndex =10;
                        break;
                    case R.id.color12RB:
                        colorIndex =11;
                        break;
                    case R.id.color13RB:
                        colorIndex =12;
                        break;
                    case R.id.color14RB:
                        colorIndex =13;
                        break;
                    case R.id.color15RB:
                        colorIndex = 14;
                        break;
                }
                break;
        }
        updateUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 11002 (from requestTakePhoto) is handled; an empty grantResults array, as
        // when the request is interrupted, is ignored.
        Boolean permision = PermisionUtil.requestPermissionResult(grantResults);
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 11002:
                    if (permision) {
                        takePhoto();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.TEXT_permision_take_photo, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing. Request 2000 is the gallery chooser, whose image URI comes
        // in data; request 2001 is the camera, which wrote to tempImageUri; both go on to
        // cropping.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    showCropFragement(Objects.requireNonNull(data.getData()));
                    break;
                case 2001:
                    showCropFragement(tempImageUri);
                    break;
            }
        }
    }


    /**
     * Redraws the preview and then syncs the custom controls, both only for the "SDK_CRP" SDK.
     */
    private void updateUI(){
        switch (SDK){
            case "SDK_CRP":
                updateDisplayCardViewContent();
                updateCustomCardViewContent();
                break;
        }
    }

    private void updateDisplayCardViewContent(){
        // The listener is detached while the picker is set from the field, so the change from code
        // is not handled as user input that would call updateUI again.
        if(displayTypeNP.getValue() != displayType){
            displayTypeNP.setOnValueChangedListener(null);
            displayTypeNP.setValue(displayType);
            displayTypeNP.setOnValueChangedListener(this);
        }
        // The custom type shows only the zone that matches timePosition, for example timePosition
        // 1 shows lowerDisplayZoneLL and hides the upper one.
        switch (displayType){
            case DISPLAY_TYPE_DIGITAL:
                upperDisplayZoneLL.setVisibility(View.GONE);
                lowerDisplayZoneLL.setVisibility(View.GONE);
                displayIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_digital));
                break;
            case DISPLAY_TYPE_ANALOGIC:
                upperDisplayZoneLL.setVisibility(View.GONE);
                lowerDisplayZoneLL.setVisibility(View.GONE);
                displayIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_analog));
                break;
            case DISPLAY_TYPE_CUSTOM:
                upperDisplayZoneLL.setVisibility(timePosition == 0?View.VISIBLE:View.GONE);
                lowerDisplayZoneLL.setVisibility(timePosition == 1?View.VISIBLE:View.GONE);

                // The cropped bitmap is shown when present; otherwise the default custom face
                // drawable.
                if(customBackground != null){
                    displayIV.setImageBitmap(customBackground);
                }else{
                displayIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom));
                }
                break;
        }
        // Both zones get the same icon, so changing timePosition only needs to toggle zone
        // visibility; NONE clears the icon.
        switch (aboveTimeType){
            case DISPLAY_CONTENT_NONE:
                upperAboveTimeIV.setImageDrawable(null);
                lowerAboveTimeIV.setImageDrawable(null);
                break;
            case DISPLAY_CONTENT_DATE:
                upperAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_date));
                lowerAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_date));
                break;
            case DISPLAY_CONTENT_SLEEP:
                upperAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_sleep));
                lowerAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_sleep));
                break;
            case DISPLAY_CONTENT_CARDIO:
                upperAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_cardio));
                lowerAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_cardio));
                break;
            case DISPLAY_CONTENT_STEPS:
                upperAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_steps));
                lowerAboveTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_steps));
                break;
        }
        switch (bellowTimeType){
            case DISPLAY_CONTENT_NONE:
                upperBellowTimeIV.setImageDrawable(null);
                lowerBellowTimeIV.setImageDrawable(null);
                break;
            case DISPLAY_CONTENT_DATE:
                upperBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_date));
                lowerBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_date));
                break;
            case DISPLAY_CONTENT_SLEEP:
                upperBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_sleep));
                lowerBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_sleep));
                break;
            case DISPLAY_CONTENT_CARDIO:
                upperBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_cardio));
                lowerBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_cardio));
                break;
            case DISPLAY_CONTENT_STEPS:
                upperBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_steps));
                lowerBellowTimeIV.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.img_feel_custom_steps));
                break;
        }
        // All six overlays get the same tint; with the default colorIndex 2 each one uses
        // colors[2].
        for (ImageView imageView : imageViewsToTint){
            imageView.setColorFilter(colors[colorIndex]);
        }
    }

    private void updateCustomCardViewContent(){

        // The time position, content and colour controls are only visible for the custom type.
        customLL.setVisibility(displayType == DISPLAY_TYPE_CUSTOM?View.VISIBLE:View.GONE);
        customCV.setVisibility(displayType == DISPLAY_TYPE_CUSTOM?View.VISIBLE:View.GONE);

        // setChecked would call onCheckedChanged, so the group listener is detached around it and
        // only the missing check is set.
        RadioButton nextTimePositionRB = timePosition ==0?upperRB:lowerRB;
        if(!nextTimePositionRB.isChecked()){
            timePositionRG.setOnCheckedChangeListener(null);
            nextTimePositionRB.setChecked(true);
            timePositionRG.setOnCheckedChangeListener(this);
        }

        if(aboveTimeNP.getValue() != aboveTimeType){
            aboveTimeNP.setOnValueChangedListener(null);
            aboveTimeNP.setValue(aboveTimeType);
            aboveTimeNP.setOnValueChangedListener(this);
        }

        if(bellowTimeNP.getValue() != bellowTimeType){
            bellowTimeNP.setOnValueChangedListener(null);
            bellowTimeNP.setValue(bellowTimeType);
            bellowTimeNP.setOnValueChangedListener(this);
        }

        // Assumes the colour radio buttons are direct children of colorRG in the same order as
        // color1RB to color15RB, so child colorIndex is the matching button.
        RadioButton nextRB = (RadioButton)colorRG.getChildAt(colorIndex);
        if(!nextRB.isChecked()){
            colorRG.setOnCheckedChangeListener(null);
            nextRB.setChecked(true);
            colorRG.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Sends the face type first. For the custom type it sends the layout and, from the layout
     * callback, saves the preference and starts any pending background transfer; other types save
     * the preference at once.
     */
    private void save(){
        switch (SDK){
            case "SDK_CRP":
                AppDeviceManager.getInstance().setWatchFace(displayType);
                if(displayType == DISPLAY_TYPE_CUSTOM){
                    // Arguments are the time position, both content codes, the colour value,
                    // whether the default background is wanted (no bitmap), whether the bitmap was
                    // already sent, and an MD5 of the bitmap's JPEG bytes.
                    AppDeviceManager.getInstance().setWatchFaceContent(timePosition,
                            aboveTimeType,
                            bellowTimeType,
                            colors[colorIndex],
                            customBackground == null,
                            backgroundSent,
                            getMD5_Hash(customBackground),
                            new CRPDeviceManager.CustomContent() {
                        @Override
                        public void onScreenContentChanged() {
                            // The settings are stored once the device reports the layout change,
                            // before any background transfer starts.
                            setCustomDisplayPreference();
                            // A transfer only starts when a bitmap exists and has not been sent;
                            // after a successful send, saving again only resends the layout.
                            if(customBackground != null && !backgroundSent) {
                                // UI work in these callbacks is posted to the main looper; the
                                // dialog is posted before the transfer starts, so it is queued
                                // ahead of any posted progress update.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendingBackgroundV = AppDialog.showSendingBackgroun(getActivity());
                                    }
                                });
                                AppDeviceManager.getInstance().setWatchFaceBackground(customBackground, new CRPDeviceManager.CustomBackground() {
                                    @Override
                                    public void onBackgoundSendingStart() {
                                        Log.i(TAG, "onTransProgressStarting");
                                    }

                                    @Override
                                    public void onBackgoundSendingProgress(final int percentage) {
                                        Log.i(TAG, "onTransProgressChanged: " + percentage);
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(sendingBackgroundV != null){
                                                    TextView percentajeTV = sendingBackgroundV.findViewById(R.id.percentageTV);
                                                    // Shows the value as a percentage, for example 42
                                                    // becomes "42 %" in the default locale.
                                                    percentajeTV.setText(String.format(Locale.getDefault(),"%1$d %%",percentage));
                                                    // The text is red while below 100 and green from 100
                                                    // on.
                                                    percentajeTV.setTextColor(ContextCompat.getColor(App.getInstance().getApplicationContext(),percentage >= 100?R.color.green:R.color.red));
                                                    ProgressBar installPB = sendingBackgroundV.findViewById(R.id.installPB);
                                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                                        // Values above the bar's maximum are shown as 100,
                                                        // for example 105 with a maximum of 100; the
                                                        // animated setProgress overload needs API 24.
                                                        installPB.setProgress(percentage > installPB.getMax()? 100:percentage,true);
                                                    }
                                                    else{
                                                        installPB.setProgress(percentage > installPB.getMax()? 100:percentage);
                                                    }
                                                    if(percentage >= 100){
                                                        installPB.setProgressDrawable(ContextCompat.getDrawable(App.getInstance().getApplicationContext(), R.drawable.progress_bar_download_complete));
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onBackgoundSendingCompleted() {
                                        Log.i(TAG, "onTransCompleted");
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(sendingBackgroundV != null){
                                                    TextView percentajeTV = sendingBackgroundV.findViewById(R.id.percentageTV);
                                                    // Completion forces the display to 100 % in green
                                                    // even if the last progress callback reported less.
                                                    percentajeTV.setText(String.format(Locale.getDefault(),"%1$d %%",100));
                                                    percentajeTV.setTextColor(ContextCompat.getColor(App.getInstance().getApplicationContext(),R.color.green));
                                                    ProgressBar installPB = sendingBackgroundV.findViewById(R.id.installPB);
                                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        installPB.setProgress(100, true);
                                                    } else {
                                                        installPB.setProgress(100);
                                                    }
                                                    installPB.setProgressDrawable(ContextCompat.getDrawable(App.getInstance().getApplicationContext(), R.drawable.progress_bar_download_complete));
                                                    // backgroundSent and the preference are only updated
                                                    // when the dialog view exists, since both sit inside
                                                    // the null check.
                                                    backgroundSent = true;
                                                    setCustomDisplayPreference();
                                                    // Created inside a runnable on the main looper, so
                                                    // this Handler is bound to the main thread and
                                                    // closes the dialog 2000 ms after completion.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AppDialog.hide();
                                                        }
                                                    },2000);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onBackgoundSendingError(String error) {
                                        Log.i(TAG, "onError: " + error);
                                        // backgroundSent stays false, so the next save tries the
                                        // transfer again; dismissing the message goes back only if
                                        // the fragment is still attached.
                                        AppDialog.showMessage(getActivity(),getString(R.string.TEXT_background_error),true, new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                if(getActivity() != null && isAdded()) {
                                                    getActivity().onBackPressed();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
                else{
                    setCustomDisplayPreference();
                }
                break;
        }
    }

    /**
     * Hashes the bitmap after compressing it to JPEG at quality 90, so the result depends on that
     * encoding rather than on raw pixels. A null bitmap returns the preset string without hashing.
     */
    private String getMD5_Hash(Bitmap customBackground) {
        String digestResult = "00000000000000000000000000000000";

        if(customBackground != null){
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            customBackground.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            final byte[] byteBuffer = byteArrayOutputStream.toByteArray();
            try {
                // 1. Get a MessageDigest instance for MD5.
                MessageDigest mdigest = MessageDigest.getInstance("MD5");
                // 2. Call update(), passing to it your data as a byte array.
                mdigest.update(byteBuffer);
                // 3. Now call digest() to complete the hash computation.
                byte[] digest = mdigest.digest();
                // Signum 1 makes the digest a positive number. Leading zeros are kept, so the
                // result is always 32 characters.
                digestResult = String.format(Locale.US, "%032x", new BigInteger(1, digest));
            } catch (final NoSuchAlgorithmException nsae) {
                // If MD5 is unavailable, the preset string is returned as the hash.
                nsae.printStackTrace();
            }
        }

        return digestResult;
    }

    /**
     * Reads "displayType,timePosition,above,below,colorIndex,hasBackground,backgroundSent". For
     * example "2,0,1,4,5,true,false" means custom, time upper, date above, steps below, colour 5,
     * load the stored file, not yet sent. Each of the seven fields must be present, and
     * Integer.parseInt throws on text that is not a number.
     */
    private void getCustomDisplayPreference() {
        String stringCustomDisplayConfig = (String) SharedPreferencesUtil.get(getContext(),"custom_display","");
        if(stringCustomDisplayConfig != null && !stringCustomDisplayConfig.isEmpty()){
            String[] elements = stringCustomDisplayConfig.split(",");
            displayType = Integer.parseInt(elements[0]);
            timePosition = Integer.parseInt(elements[1]);
            aboveTimeType = Integer.parseInt(elements[2]);
            bellowTimeType = Integer.parseInt(elements[3]);
            colorIndex = Integer.parseInt(elements[4]);
            if(Boolean.parseBoolean(elements[5])){
                // Loads only when the stored flag says a background exists; if the file cannot be
                // decoded, customBackground still ends up null.
                loadCustomBackgeoundFile();
            }
            else{
                customBackground = null;
            }
            backgroundSent = Boolean.parseBoolean(elements[6]);
        }
        else{
            // With nothing stored, the defaults are digital, time lower, nothing above, date
            // below, colour 2, no background. They are written at once as "0,1,0,1,2,false,false".
            displayType = DISPLAY_TYPE_DIGITAL;
            timePosition = DISPLAY_TIME_LOWER_POSITION;
            aboveTimeType = DISPLAY_CONTENT_NONE;
            bellowTimeType = DISPLAY_CONTENT_DATE;
            colorIndex = 2;
            customBackground = null;
            backgroundSent = false;
            setCustomDisplayPreference();
        }
    }

    /**
     * Writes the fields in the order getCustomDisplayPreference parses them. It uses the App
     * instance as context, so the device callbacks can call it whether or not the fragment is
     * attached.
     */
    private void setCustomDisplayPreference() {
        StringBuilder sb = new StringBuilder();
        sb.append(displayType);
        sb.append(",");
        sb.append(timePosition);
        sb.append(",");
        sb.append(aboveTimeType);
        sb.append(",");
        sb.append(bellowTimeType);
        sb.append(",");
        sb.append(colorIndex);
        sb.append(",");
        // Stores only whether a bitmap exists; the image itself is read back from
        // custom_background.jpg by loadCustomBackgeoundFile.
        sb.append(customBackground != null);
        sb.append(",");
        sb.append(backgroundSent);
        SharedPreferencesUtil.put(App.getInstance(),"custom_display",sb.toString());
    }

    /**
     * canScrollHorizontally(-1) is true when colours are hidden to the left and (1) when they are
     * hidden to the right; each arrow shows only in that case.
     */
    private void updateColorsScrollControl() {
        if(colorsHSV.canScrollHorizontally(-1)){
            movementLeftScrollControllFL.setVisibility(View.VISIBLE);
        }
        else{
            movementLeftScrollControllFL.setVisibility(View.GONE);
        }

        if(colorsHSV.canScrollHorizontally(1)){
            movementRightScrollControllFL.setVisibility(View.VISIBLE);
        }
        else{
            movementRightScrollControllFL.setVisibility(View.GONE);
        }
    }

    /**
     * Names the photo file from the current time in the app's external cache. The FileProvider
     * authority is the package name plus ".provider" and must match a declared provider. The
     * camera writes the full image to that URI; if no app handles the capture intent, nothing
     * starts.
     */
    private void takePhoto() {
        tempImageFile = new File(getActivity().getExternalCacheDir(),
                System.currentTimeMillis()+".jpg");
        tempImageUri = FileProvider.getUriForFile(
                getContext(),
                getContext().getApplicationContext()
                        .getPackageName() + ".provider", tempImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 2001);
        }
    }

    /**
     * Passes the image URI as a string under "customDisplaySelectedImageUri" and opens
     * CropFragment through MainActivity; the result returns via MainActivity and is picked up in
     * onResume.
     */
    private void showCropFragement(Uri selectedImageUri) {
        CropFragment cropFragment = CropFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("customDisplaySelectedImageUri",selectedImageUri.toString());
        cropFragment.setArguments(args);
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.openFragment(cropFragment);

    }

    /**
     * Reads custom_background.jpg from the root of external storage; decodeFile returns null when
     * the file is missing or cannot be decoded.
     */
    private void loadCustomBackgeoundFile() {
        File mediaFile = new File(Environment.getExternalStorageDirectory(), "custom_background.jpg");
        customBackground = BitmapFactory.decodeFile(mediaFile.getPath());
    }

    /**
     * Deletes the same file that loadCustomBackgeoundFile reads; a missing file is skipped and a
     * failed delete is only logged.
     */
    private void deleteCustomBackgeoundFile() {
        File file = new File(Environment.getExternalStorageDirectory(), "custom_background.jpg");
        if(file.exists()) {
            if(!file.delete()){
                Log.i(TAG, "Unable to delete file: " + file.getPath());
            }
        }
    }

    /**
     * Opens a chooser for any image type; the chosen URI returns to onActivityResult under request
     * 2000.
     */
    public void selectPicture() {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.TEXT_select_image)), 2000);
    }


    /**
     * Takes the photo at once if every camera permission is already granted; otherwise it asks for
     * them with request code 11002, the code onRequestPermissionsResult checks.
     */
    public void requestTakePhoto() {
        if (PermisionUtil.allPermissionGranted(getContext(), AppParameters.PERMISION_TAKE_PHOTO)) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    AppParameters.PERMISION_TAKE_PHOTO,
                    11002);
        }
    }
}
