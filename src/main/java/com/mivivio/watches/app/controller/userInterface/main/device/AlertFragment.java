/*
 * Settings screen for proximity alerts. Two switches and two pickers store their values in shared
 * preferences, and every change is pushed to the PXP service through
 * LocalPxpFmpController.updatePxpParams. On resume, updateUI writes defaults for any missing
 * preference, shows the stored values, and pushes params only if it wrote a default. The range
 * controls are enabled only when both switches are on. Calibration shows a blocking progress
 * dialog for CALIBRATE_TIME. On success it stores a threshold and tolerance under keys suffixed
 * with the current range type. Dialog changes are routed through a Handler.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.mediatek.leprofiles.fmppxp.CalibrateListener;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.mediatek.controller.LocalPxpFmpController;

public class AlertFragment extends MainBaseFragment implements NumberPicker.OnValueChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = AlertFragment.class.getSimpleName();

    /**
     * The two switch keys hold booleans. The range type and size keys hold picker indices stored
     * as strings. The two calibrated keys serve as prefixes, with a range type appended.
     */
    public static final String ALERT_ENABLER_PREFERENCE = "alert_set_preference";
    public static final String RANGE_ALERT_CHECK_PREFERENCE = "range_alert_check_preference";
    public static final String RANGE_TYPE_PREFERENCE = "range_type_preference";
    public static final String RANGE_SIZE_PREFERENCE = "range_size_preference";
    public static final String RANGE_CALIBRATED_THRESHOLD_PREFERENCE = "range_calibrated_threshold_preference";
    public static final String RANGE_CALIBRATED_TOLERANCE_PREFERENCE = "range_calibrated_tolerance_preference";

    public static final boolean DEFAULT_ALERT_ENABLE = false;
    public static final boolean DEFAULT_RANGE_ALERT_ENABLE = false;
    /**
     * Defaults are picker indices, so 1 selects the second entry of the matching string array.
     */
    public static final int DEFAULT_RANGE_TYPE = 1;
    public static final int DEFAULT_RANGE_SIZE = 1;

    public static final int RANGE_SIZE_NEAR = 0;
    public static final int RANGE_SIZE_FAR = 1;

    /**
     * The duration handed to calibrateAlertThreshold along with the listener.
     */
    public final static int CALIBRATE_TIME = 10 * 1000;
    private static final int MESSAGE_DISMISS_PROGRESS_DIALOG = 0;
    private static final int MESSAGE_CALIBRATE_FINISHED = 1;
    /**
     * Passed in arg1 of MESSAGE_CALIBRATE_FINISHED to choose between the success and failure text.
     */
    private static final int CALIBRATION_SUCCESSFUL = 1;
    private static final int CALIBRATION_FAILED = 0;

    private CardView distanceCV;
    private SwitchCompat disconnectionSW;
    private SwitchCompat distanceSW;
    private NumberPicker rangeNP;
    private NumberPicker sizeNP;
    private Button calibrateB;
    private ProgressDialog mProgressDialog;

    private static AlertFragment instance;
    private View view;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread
     * constructing the fragment. The calibration callback posts here so dialog work runs on that
     * thread, whatever thread the callback itself uses.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_PROGRESS_DIALOG:
                    try {
                        // Any exception from checking or dismissing the dialog is logged instead
                        // of propagated, including when no dialog has been created yet.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "mProgressDialog.dismiss: " + e);
                    }
                    break;
                case MESSAGE_CALIBRATE_FINISHED:
                    if (msg.arg1 == CALIBRATION_SUCCESSFUL) {
                        AppDialog.showMessage(getActivity(), getString(R.string.TEXT_calibrate_success));
                    } else {
                        AppDialog.showMessage(getActivity(), getString(R.string.TEXT_calibrate_failed));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the single instance on first use and sets its title once from the application's
     * resources.
     */
    public static AlertFragment getInstance() {
        if (instance == null) {
            instance = new AlertFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_alert_range));
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_alert_setting, container, false);

        distanceCV = (CardView) view.findViewById(R.id.distanceCV);

        disconnectionSW = (SwitchCompat) view.findViewById(R.id.disconnectionSW);
        disconnectionSW.setOnCheckedChangeListener(this);
        distanceSW = (SwitchCompat) view.findViewById(R.id.distanceSW);
        distanceSW.setOnCheckedChangeListener(this);

        // The picker values are indices from 0 to length minus 1 over the displayed strings. With
        // three entries the stored range type is 0, 1 or 2.
        String array_spinner[] = getResources().getStringArray(R.array.range_alert_type_text);
        rangeNP = (NumberPicker) view.findViewById(R.id.rangeNP);
        rangeNP.setMinValue(0);
        rangeNP.setMaxValue(array_spinner.length - 1);
        rangeNP.setDisplayedValues(array_spinner);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value cannot be typed in.
        rangeNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, scrolling stops at the first and last entries.
        rangeNP.setWrapSelectorWheel(false);
        rangeNP.setOnValueChangedListener(this);

        String array_size_spinner[] = getResources().getStringArray(R.array.range_alert_size_text);
        sizeNP = (NumberPicker) view.findViewById(R.id.sizeNP);
        sizeNP.setMinValue(0);
        sizeNP.setMaxValue(array_size_spinner.length - 1);
        sizeNP.setDisplayedValues(array_size_spinner);
        sizeNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        sizeNP.setWrapSelectorWheel(false);
        sizeNP.setOnValueChangedListener(this);

        calibrateB = (Button) view.findViewById(R.id.calibrateB);
        calibrateB.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();
    }

    private void updateUI(){
        // Records whether any missing preference was filled with a default, which decides the
        // single push at the end.
        boolean reset = false;

        if (!SharedPreferencesUtil.contains(getContext(), ALERT_ENABLER_PREFERENCE)) {
            SharedPreferencesUtil.put(getContext(), ALERT_ENABLER_PREFERENCE, DEFAULT_ALERT_ENABLE);
            reset = true;
        }
        // setChecked fires the listener registered in onCreateView only when the state actually
        // changes. In that case onCheckedChanged writes the value back and pushes params.
        disconnectionSW.setChecked((Boolean) SharedPreferencesUtil.get(getContext(), ALERT_ENABLER_PREFERENCE, DEFAULT_ALERT_ENABLE));

        if (!SharedPreferencesUtil.contains(getContext(), RANGE_ALERT_CHECK_PREFERENCE)) {
            SharedPreferencesUtil.put(getContext(), RANGE_ALERT_CHECK_PREFERENCE, DEFAULT_RANGE_ALERT_ENABLE);
            reset = true;
        }
        distanceSW.setChecked((Boolean) SharedPreferencesUtil.get(getContext(), RANGE_ALERT_CHECK_PREFERENCE, DEFAULT_RANGE_ALERT_ENABLE));

        if (!SharedPreferencesUtil.contains(getContext(), RANGE_TYPE_PREFERENCE)) {
            SharedPreferencesUtil.put(getContext(), RANGE_TYPE_PREFERENCE, String.valueOf(DEFAULT_RANGE_TYPE));
            reset = true;
        }
        // NumberPicker.setValue does not notify the value-change listener, so restoring the
        // pickers never writes or pushes. A stored value that is not a number makes parseInt
        // throw.
        rangeNP.setValue(Integer.parseInt((String)SharedPreferencesUtil.get(getContext(), RANGE_TYPE_PREFERENCE, String.valueOf(DEFAULT_RANGE_TYPE))));

        if (!SharedPreferencesUtil.contains(getContext(), RANGE_SIZE_PREFERENCE)) {
            SharedPreferencesUtil.put(getContext(), RANGE_SIZE_PREFERENCE, String.valueOf(DEFAULT_RANGE_SIZE));
            reset = true;
        }
        sizeNP.setValue(Integer.parseInt((String)SharedPreferencesUtil.get(getContext(), RANGE_SIZE_PREFERENCE, String.valueOf(DEFAULT_RANGE_SIZE))));

        // Called explicitly because the switch listeners fire only when a switch changes state.
        // This keeps the enabled state and card colour consistent with the stored values.
        updateAlertEnablerRelatedPreference();

        if(reset) {
            // Pushes once after defaults are written, so a first run sends the initial parameters.
            LocalPxpFmpController.updatePxpParams(getActivity().getApplicationContext());
        }
    }

    private void updateAlertEnablerRelatedPreference() {
        // The card colour and the distance switch follow only the disconnection switch. The
        // pickers and the calibrate button need both switches on.
        boolean highlightAlert = disconnectionSW.isChecked();
        boolean highlightDistance = distanceSW.isChecked();
        int colorRes = highlightAlert ? R.color.white : R.color.greyLight2;
        distanceCV.setCardBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        distanceSW.setEnabled(highlightAlert);
        rangeNP.setEnabled(highlightAlert && highlightDistance);
        sizeNP.setEnabled(highlightAlert && highlightDistance);
        calibrateB.setEnabled(highlightAlert && highlightDistance);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.rangeNP:
                Log.i(TAG, "range picker value changed: " + String.valueOf(newVal));
                // The new index is stored as a string, matching how updateUI parses it back.
                SharedPreferencesUtil.put(getContext(), RANGE_TYPE_PREFERENCE, String.valueOf(newVal));
                break;
            case R.id.sizeNP:
                Log.i(TAG, "size picker value changed: " + String.valueOf(newVal));
                SharedPreferencesUtil.put(getContext(), RANGE_SIZE_PREFERENCE, String.valueOf(newVal));
                // warn user if size changed
                AppDialog.showMessage(getActivity(), getString(R.string.TEXT_pxp_range_size_warning));
                break;
            default:
                break;
        }
        // update pxp service
        LocalPxpFmpController.updatePxpParams(getActivity().getApplicationContext());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.disconnectionSW:
                Log.i(TAG, "disconnection switch checked changed: " + String.valueOf(isChecked));
                SharedPreferencesUtil.put(getContext(), ALERT_ENABLER_PREFERENCE, isChecked);
                break;
            case R.id.distanceSW:
                Log.i(TAG, "distance switch checked changed" + String.valueOf(isChecked));
                SharedPreferencesUtil.put(getContext(), RANGE_ALERT_CHECK_PREFERENCE, isChecked);
                break;
            default:
                break;
        }
        // Enablement is refreshed before the push, so the controls reflect the new switch state.
        updateAlertEnablerRelatedPreference();
        // update pxp service
        LocalPxpFmpController.updatePxpParams(getActivity().getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calibrateB:
                Log.i(TAG, "calibrate button clicked");
                calibratePxpThreshold();
                break;
            default:
                break;
        }
    }

    /**
     * The size is read from preferences, not from the picker. An index at or past the end of the
     * array is clamped to the last entry and saved back. For example, a stored 3 with two entries
     * becomes 1.
     */
    private void calibratePxpThreshold() {

        Context context = getActivity().getApplicationContext();

        // calibrate with current size setting
        int rangeSize = Integer.parseInt((String)SharedPreferencesUtil.get(context, RANGE_SIZE_PREFERENCE, String.valueOf(DEFAULT_RANGE_SIZE)));
        String[] rangeSizeArray = context.getResources().getStringArray(R.array.range_alert_size_text);
        if (rangeSize >= (rangeSizeArray.length)) {
            rangeSize = rangeSizeArray.length - 1;
            SharedPreferencesUtil.put(context, RANGE_SIZE_PREFERENCE, String.valueOf(rangeSize));
        }
        String rangeSizeText = rangeSizeArray[rangeSize];

        // The chosen size text is formatted into the dialog title.
        String dialog_title = context.getResources().getString(R.string.TEXT_calibrate_dialog_title, rangeSizeText);
        String dialog_message = context.getResources().getString(R.string.TEXT_calibrate_dialog_message);
        // The dialog is indeterminate and not cancelable, so it stays until the Handler receives
        // MESSAGE_DISMISS_PROGRESS_DIALOG.
        mProgressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.ProgressDialogTheme), dialog_title, dialog_message, true, false);
        Log.d(TAG, "calibratePxpThreshold(): " + rangeSize + ", " + rangeSizeText);

        LocalPxpFmpController.calibrateAlertThreshold(new CalibrateListener() {
            @Override
            public void onCalibrateFinished(boolean success, int threshold, int tolerance) {
                Log.d(TAG, "onCalibrateFinished: " + success + ", threshold: " + threshold + ", tolerance: " + tolerance);

                // fragment may be detached before callback after calibration, skip the callback to avoid exception
                if (isAdded()) {
                    // dismiss the calibrate dialog
                    Message dismissDialogMessage = mHander.obtainMessage(MESSAGE_DISMISS_PROGRESS_DIALOG);
                    dismissDialogMessage.sendToTarget();

                    if (success) {
                        // calibrate successful, show success message
                        Message callbackMessage = mHander.obtainMessage(MESSAGE_CALIBRATE_FINISHED, CALIBRATION_SUCCESSFUL, 0);
                        callbackMessage.sendToTarget();
                        // store the calibrated alert threshold and tolerance into sharedPreference
                        Context context = getActivity().getApplicationContext();
                        // The range type is read when calibration finishes, not when it starts, so
                        // the result is stored under whatever type is selected at that moment.
                        int rangeType = Integer.parseInt((String)SharedPreferencesUtil.get(getContext(), RANGE_TYPE_PREFERENCE, String.valueOf(DEFAULT_RANGE_TYPE)));
                        Log.d(TAG, "onCalibrateFinished for: " + rangeType);
                        // Keys get the range type as a suffix. With type 1 the threshold key is
                        // "range_calibrated_threshold_preference1".
                        String thresholdKey = RANGE_CALIBRATED_THRESHOLD_PREFERENCE + rangeType;
                        String toleranceKey = RANGE_CALIBRATED_TOLERANCE_PREFERENCE + rangeType;
                        SharedPreferencesUtil.put(context, thresholdKey, String.valueOf(threshold));
                        // store the tolerance with a margin of 2
                        SharedPreferencesUtil.put(context, toleranceKey, String.valueOf(tolerance + 2));

                        // Pushes the newly stored threshold and tolerance to the service.
                        LocalPxpFmpController.updatePxpParams(context);
                    } else {
                        // calibrate failed, show failed message
                        Message callbackMessage = mHander.obtainMessage(MESSAGE_CALIBRATE_FINISHED, CALIBRATION_FAILED, 0);
                        // A failed calibration shows its message but stores nothing and does not
                        // push.
                        callbackMessage.sendToTarget();
                    }
                } else {
                    Log.d(TAG, "onCalibrateFinished: error - fragment detached before callback!");
                }
            }
        }, CALIBRATE_TIME);
    }
}
