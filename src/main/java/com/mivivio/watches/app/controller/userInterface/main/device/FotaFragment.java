/*
 * Shows the watch's current firmware, asks the server for the latest firmware for this SKU and
 * device, and lets the user download and install it. onCreate registers one receiver for device
 * broadcasts and reads the version the device manager already knows. onResume asks the device for
 * its version and battery level, then queries the server until one reply has set apiChecked.
 * updateUI renders everything from the shared fields currentVersion, firmwareData and apiChecked
 * and from the downloaded file on disk. The single button downloads when no file is present and
 * installs when one is, and install picks a transfer path from the stored SDK value; progress,
 * error and finish broadcasts then drive the installing dialog until updateEnded deletes the file
 * and leaves the screen.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.CRPDeviceManager;
import com.mivivio.watches.app.controller.service.ZeronerFotaService;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.io.File;
import java.util.Locale;

/**
 * All state lives in instance fields shared by the lifecycle methods, the broadcast receiver and
 * the dialog callbacks, so any of them can re-render through updateUI.
 */
public class FotaFragment extends MainBaseFragment {

    final static private String TAG = FotaFragment.class.getSimpleName();

    // Views
    private CardView currentVersionCV;
    private TextView versionTV;
    private LinearLayout stateLL;
    private TextView stateTV;
    private LinearLayout upgradeLL;
    private TextView newVersionTV;
    private TextView newVersionDateTV;
    private TextView newVersionNotesTV;
    private Button showMoreB;
    private TextView newVersionSizeTV;
    private Button download_installB;
    /**
     * Holds the view returned by AppDialog.showInstallingFirmware in upgrade(); it stays null
     * until then, and both progress broadcasts skip updateProgress while it is null.
     */
    private View installingV;

    private View view;

    // Main variables
    private boolean apiChecked = false;
    /**
     * Last level from the battery broadcast. It starts at 0, so until that broadcast arrives
     * tryUpgrade treats the battery as below its threshold of 50 and blocks the install.
     */
    private int batteryLvl = 0;

    // Firmware
    private FirmwareVersion currentVersion;
    /**
     * Latest firmware returned by the server; null until getLastFirmware succeeds.
     * newFirmwareAvailable, isFileReady, showNotes, getNotesBySystemLanguaje, tryDownload and
     * updateEnded check it for null first.
     */
    private FirmwareData firmwareData;

    // Session
    private String SKU = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
    /**
     * Both values are read once, when the fragment object is created, and default to an empty
     * string; SKU goes into the server query and SDK selects the install path in upgrade().
     */
    private String SDK = (String) SharedPreferencesUtil.get(App.getInstance(), "SDK", "");

    /*====================================*/
    /*============ CONSTRUCTOR ===========*/
    /*====================================*/
    public static FotaFragment newInstance() {
        // The title is resolved from the application context because the new fragment has no
        // context of its own yet.
        FotaFragment fragment = new FotaFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_fota));

        return fragment;
    }

    /*==============================================*/
    /*============ FRAGMENT LIFE CYCLE ============*/
    /*============================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // Register base broadcast receivers
        getContext().registerReceiver(broadcastReceiver, receiverIntentFilter());

        // Get current firmware version from device
        String firmwareVersion = AppDeviceManager.getInstance().getFirmwareVersion();
        // A null or empty version leaves currentVersion null; the version broadcast requested in
        // onResume fills it in later.
        if(firmwareVersion != null && !firmwareVersion.isEmpty()){
            currentVersion = new FirmwareVersion(firmwareVersion);
        }
    }

    /**
     * Only inflates the layout and wires the listeners; visibility and texts are set later by
     * updateUI, first called from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fota, container, false);

        // Get references
        currentVersionCV = view.findViewById(R.id.currentVersionCV);
        versionTV = view.findViewById(R.id.versionTV);
        stateLL = view.findViewById(R.id.stateLL);
        stateTV = view.findViewById(R.id.stateTV);
        upgradeLL = view.findViewById(R.id.upgradeLL);
        newVersionTV = view.findViewById(R.id.newVersionTV);
        newVersionDateTV =  view.findViewById(R.id.newVersionDateTV);
        newVersionNotesTV = view.findViewById(R.id.newVersionNotesTV);

        // Notes
        showMoreB = view.findViewById(R.id.showMoreB);
        showMoreB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotes();
            }
        });

        newVersionSizeTV =  view.findViewById(R.id.newVersionSizeTV);
        download_installB = view.findViewById(R.id.download_installB);

        download_installB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file check runs on every click, so a file downloaded since the last render
                // switches this button from download to install.
                if(isFileReady()){
                    tryUpgrade();
                }else{
                    tryDownload();
                }
            }
        });

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Call get version to refresh UI with current value
        AppDeviceManager.getInstance().getCurrentFirmwareVersion();

        // Call battery level to refresh UI with current value
        AppDeviceManager.getInstance().getBatteryLvl();

        // Renders from whatever is known now; the version and battery replies requested just above
        // arrive later as broadcasts handled by the receiver.
        updateUI();
        // Repeats the server query on every resume until one reply succeeds, because apiChecked
        // becomes true only in that query's ok callback.
        if(!apiChecked){
            getLastFirmware();
        }
    }

    @Override
    public void onDestroy() {

        // Unregister broadcast receivers
        getContext().unregisterReceiver(broadcastReceiver);

        // Unregistering here matches the registration in onCreate; both calls must stay in the
        // same lifecycle pair, or the receiver is registered twice or unregistered without having
        // been registered.
        super.onDestroy();
    }

    /*=================================================*/
    /*============ BROADCAST - ON RECEIVED ============*/
    /*===============================================*/
    private static IntentFilter receiverIntentFilter() {
        // Two families of actions: the Fota_Service_* ones come from the service started in
        // upgrade() for one SDK value, and the package-prefixed ones carry version, battery and
        // update progress, error and end for the other path.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Fota_Service_BROADCAST_ERROR");
        intentFilter.addAction("Fota_Service_BROADCAST_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_FIRMWARE_VERSION_RECEIVED");
        intentFilter.addAction("com.mivivio.watches.ACTION_BATERY_LEVEL_RECEIVED");
        intentFilter.addAction("com.mivivio.watches.ACTION_FIRMWARE_UPDATE_PROGRESS");
        intentFilter.addAction("com.mivivio.watches.ACTION_FIRMWARE_UPDATE_ERROR");
        intentFilter.addAction("com.mivivio.watches.ACTION_FIRMWARE_UPDATE_ENDED");
        return intentFilter;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Intents without an action are ignored, and actions missing from the filter never
            // reach this receiver.
            if(action != null){
                switch (action){
                    case "com.mivivio.watches.ACTION_FIRMWARE_VERSION_RECEIVED":
                        // A version broadcast replaces any version read in onCreate and starts the
                        // server query if it has not yet succeeded.
                        currentVersion = new FirmwareVersion(intent.getStringExtra("fotaFirmwareVersion"));

                        updateUI();

                        if(!apiChecked){
                            getLastFirmware();
                        }
                        break;

                    case "com.mivivio.watches.ACTION_BATERY_LEVEL_RECEIVED":
                        // Get battery level
                        batteryLvl = intent.getIntExtra("fotaBatteryLevel", 0);
                        break;

                    case "com.mivivio.watches.ACTION_FIRMWARE_UPDATE_PROGRESS":
                        if (installingV != null) {
                            // A missing progress extra is shown as 0.
                            updateProgress(intent.getIntExtra("fotaFirmwareUpdateProgress", 0));
                        }

                        break;

                    case "com.mivivio.watches.ACTION_FIRMWARE_UPDATE_ENDED":
                        updateEnded();

                        // Show Complete message
                        break;

                    // Both error actions share one handler, so either transfer path ends in the
                    // same error dialog.
                    case "com.mivivio.watches.ACTION_FIRMWARE_UPDATE_ERROR":
                    case "Fota_Service_BROADCAST_ERROR":
                        // Show error on Installing pop up
                        onErrorReceived();
                        break;

                    case "Fota_Service_BROADCAST_PROGRESS":
                        // This action checks that the fragment is still attached before it touches
                        // the dialog.
                        if (getActivity() != null && isAdded()) {
                            final int fotaProgress = intent.getIntExtra("Fota_Service_EXTRA_DATA", 0);

                            // Non-negative values are percentages, so 37 shows 37 % in the
                            // installing dialog; negative values other than -6 are ignored.
                            if (fotaProgress >= 0) {
                                if (installingV != null) {
                                    updateProgress(fotaProgress);
                                }
                            } else if (fotaProgress == -6) {
                                // -6 signals that the firmware transfer has finished
                                updateEnded();
                            }
                        }
                        break;
                }
            }
        }
    };

    /*============================================*/
    /*============ FRAGMENT UI METHODS ===========*/
    /*============================================*/
    private void updateUI(){
        // Until the server has answered, the version card and the state and upgrade sections stay
        // hidden, even if the device version is already known.
        if(apiChecked) {
            currentVersionCV.setVisibility(View.VISIBLE);

            // Set current firmware version.
            String text;
            text = String.format(Locale.getDefault(), getString(R.string.TV_firmware_version),
                    (currentVersion != null && !currentVersion.get().isEmpty()) ? currentVersion.get() : "…");
            // Colors the part after the first colon: for a formatted text such as "Version: 1.2"
            // the substring " 1.2" is colored. Without a colon indexOf returns -1, so substring(0)
            // colors the whole text.
            String subString = text.substring(text.indexOf(":") + 1);
            SpannableStringBuilder stringBuilder = StringUtil.makeSectionOfTextColored(new SpannableStringBuilder(), text, new String[]{subString}, R.color.greyMed1);
            versionTV.setText(stringBuilder);

            // Show state
            if (currentVersion != null && !currentVersion.get().isEmpty()) {
                // The state and upgrade sections appear only once the device version is non-empty.
                boolean newFirmwareAvailable = newFirmwareAvailable();

                // Current firmware version matches the last version on server so, the device is updated.
                stateTV.setText(getString(newFirmwareAvailable ? R.string.TV_state_not_updated : R.string.TV_state_updated));
                stateLL.setVisibility(View.VISIBLE);

                // Show firmware
                if(newFirmwareAvailable){

                    // The same colon-split coloring is applied in turn to the new version, release
                    // date, notes and size.
                    text = String.format(Locale.getDefault(), getString(R.string.TV_firmware_version), firmwareData.getVersion().get());
                    subString = text.substring(text.indexOf(":") + 1);
                    stringBuilder = StringUtil.makeSectionOfTextColored(new SpannableStringBuilder(), text, new String[]{subString}, R.color.greyMed1);
                    newVersionTV.setText(stringBuilder);

                    // The release date is shown as year-month-day, for example 2-digit month and
                    // day after a 4-digit year.
                    String date = DateUtil.formatDate(firmwareData.getReleaseDate(), "yyyy-MM-dd");
                    text = String.format(Locale.getDefault(), getString(R.string.TV_firmware_date), date);
                    subString = text.substring(text.indexOf(":") + 1);
                    stringBuilder = StringUtil.makeSectionOfTextColored(new SpannableStringBuilder(), text, new String[]{subString}, R.color.greyMed1);
                    newVersionDateTV.setText(stringBuilder);

                    text = String.format(Locale.getDefault(), getString(R.string.TV_firmware_notes), getNotesBySystemLanguaje());
                    subString = text.substring(text.indexOf(":") + 1);
                    stringBuilder = StringUtil.makeSectionOfTextColored(new SpannableStringBuilder(), text, new String[]{subString}, R.color.greyMed1);
                    newVersionNotesTV.setText(stringBuilder);

                    // Converts the byte count from the server into a localized, human-readable
                    // size string.
                    String fileSize = Formatter.formatFileSize(getContext(), firmwareData.getSize());

                    text = String.format(Locale.getDefault(), getString(R.string.TV_firmware_size), fileSize);
                    subString = text.substring(text.indexOf(":") + 1);
                    stringBuilder = StringUtil.makeSectionOfTextColored(new SpannableStringBuilder(), text, new String[]{subString}, R.color.greyMed1);
                    newVersionSizeTV.setText(stringBuilder);

                    // The button label mirrors the click handler's choice between download and
                    // install.
                    if(isFileReady()){
                        download_installB.setText(getString(R.string.B_install));
                    }else{
                        download_installB.setText(getString(R.string.B_download));
                    }
                }

                upgradeLL.setVisibility(newFirmwareAvailable? View.VISIBLE : View.GONE);
            } else {
                stateLL.setVisibility(View.GONE);
                upgradeLL.setVisibility(View.GONE);
            }
        }else{
            currentVersionCV.setVisibility(View.GONE);
            stateLL.setVisibility(View.GONE);
            upgradeLL.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the version strings for plain inequality, not order: current "1.0.2" against server
     * "1.0.3" gives true, and a lower server version would also give true. With no server data it
     * returns false.
     */
    private boolean newFirmwareAvailable(){
        if(firmwareData != null){
            return !firmwareData.getVersion().get().equals(currentVersion.get());
        }

        return false;
    }

    private void showNotes(){
        if(firmwareData != null){
            // Shows the same language-selected notes as the card, in a dialog; it does nothing
            // before server data exists.
            AppDialog.showNewVersionNotes(getActivity(), getNotesBySystemLanguaje());
        }
    }

    /**
     * Picks the notes field that matches the language code of the configured UI locale. A French
     * locale gives the French notes, while a language outside the six listed, such as Japanese,
     * falls back to the Spanish notes. Returns null when no server data exists.
     */
    private String getNotesBySystemLanguaje(){
        if(firmwareData != null){
            Locale locale = getResources().getConfiguration().locale;

            if(locale.getLanguage().equals(new Locale("es").getLanguage())) {
                return firmwareData.getSpanishNotes();
            }else if(locale.getLanguage().equals(new Locale("pt").getLanguage())) {
                return firmwareData.getPortugueseNotes();
            }else if(locale.getLanguage().equals(new Locale("en").getLanguage())) {
                return firmwareData.getEnglishNotes();
            }else if(locale.getLanguage().equals(new Locale("de").getLanguage())) {
                return firmwareData.getGermanNotes();
            }else if(locale.getLanguage().equals(new Locale("fr").getLanguage())) {
                return firmwareData.getFrenchNotes();
            }else if(locale.getLanguage().equals(new Locale("it").getLanguage())) {
                return firmwareData.getItalianNotes();
            }else{
                return firmwareData.getSpanishNotes();
            }
        }

        return null;
    }

    private boolean isFileReady(){
        if(firmwareData != null){
            // Get directory
            File dir = new File(App.getInstance().getApplicationContext().getFilesDir(), "firmwares");

            // Create directory if not exist.
            if(!dir.exists()){
                dir.mkdir();
            }

            // See if file already exist in internal storage.
            File file = new File(dir, firmwareData.getFileName());
            if(file.exists()){
                return true;
            }
        }
        return false;
    }

    /**
     * Two steps: the user confirms the download, then connectivity is checked before download() is
     * called.
     */
    private void tryDownload(){
        if(firmwareData != null){
            AppDialog.showQueryMessage(getActivity(), getString(R.string.B_download), getString(R.string.TEXT_download_notice), false,
                    getString(R.string.B_download), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Check if connection is available
                            if(!ConnectionUtil.hasInternet(getContext())){
                                AppDialog.hide();

                                // Show no connection message
                                AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_no_internet), false,
                                        getString(R.string.B_reload), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Reload calls download() directly; a failure there
                                                // is reported through download()'s connectionError
                                                // callback.
                                                download();
                                            }
                                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AppDialog.hide();
                                            }
                                        });

                            }else {
                                AppDialog.hide();

                                download();
                            }
                        }
                    }, getString(R.string.B_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialog.hide();
                        }
                    });
        }
    }

    /**
     * Callers must have a non-null firmwareData, which tryDownload checks. The transfer is handed
     * to the downloading dialog with the server URL and size, and each callback closes the dialog
     * and re-renders so the button label follows the file state.
     */
    private void download(){
        AppDialog.showDownloadingFirmware(getActivity(), firmwareData.getFileUrl(), firmwareData.getSize(), new AppCallback(){
            @Override
            public void ok() {
                // Requests a fresh battery level so batteryLvl is current for the install check
                // that usually follows.
                AppDeviceManager.getInstance().getBatteryLvl();

                if (getActivity() != null && isAdded()) {
                    // After success the dialog closes and the UI re-renders 1000 ms later, and
                    // only if the fragment was attached when the callback ran.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppDialog.hide();

                            updateUI();
                        }
                    },1000);
                }
            }

            @Override
            public void connectionError(String message) {
                AppDialog.hide();

                if (getActivity() != null && isAdded()) {
                    AppDialog.showMessage(getActivity(), message, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            updateUI();
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                AppDialog.hide();

                updateUI();
            }
        });
    }

    /**
     * Rechecks the file, then asks for confirmation; a battery level below 50 shows a warning
     * instead of installing. For example, batteryLvl 49 shows the warning and stops, while 50
     * calls upgrade().
     */
    private void tryUpgrade() {
        if (isFileReady()) {
                // Show a confirmation message to install
                AppDialog.hide();
                AppDialog.showQueryMessage(getActivity(), getString(R.string.B_install), getString(R.string.TEXT_install_notice), false,
                        getString(R.string.B_install), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialog.hide();

                                if(batteryLvl < 50) {
                                    AppDialog.showQueryMessage(getActivity(), getString(R.string.B_install),
                                            getString(R.string.TEXT_battery_lvl_warning), false,
                                            getString(R.string.B_accept), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AppDialog.hide();
                                                }
                                            });
                                }else {
                                    upgrade();
                                }
                            }
                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialog.hide();
                            }
                        });
        }
    }

    /**
     * Checks again that the file exists and returns before any dialog opens if it does not. The
     * installing dialog opens before the transfer starts, so installingV is set by the time
     * progress broadcasts arrive.
     */
    private void upgrade() {
        File dir = new File(App.getInstance().getApplicationContext().getFilesDir(), "firmwares");

        // Create directory if not exist.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, firmwareData.getFileName());

        if (!file.exists()) {
            return;
        }

        installingV = AppDialog.showInstallingFirmware(getActivity());

        // SDK selects the transfer path. In the first case the manager receives the file and the
        // current version; in the second a service receives the wristband address, file path and
        // name as extras. Any other value starts no transfer.
        switch (SDK) {
            case "SDK_CRP":
                // Do CRP installation firmware version
                CRPDeviceManager.getInstance().updateFirmware(file, currentVersion.get());
                break;
            case "SDK_ZERONER_MEDIATEK":
                Intent intent = new Intent(getContext(), ZeronerFotaService.class);
                // Stops any running instance of the service before starting it with this
                // transfer's extras.
                getContext().stopService(intent);
                intent.putExtra("Fota_Service_EXTRA_DEVICE_ADDRESS", "" + SuperBleSDK.createInstance(getContext()).getWristBand().getAddress());
                intent.putExtra("Fota_Service_EXTRA_FILE_PATH", file.getPath());
                intent.putExtra("Fota_Service_EXTRA_DEVICE_NAME", SuperBleSDK.createInstance(getContext()).getWristBand().getName());
                getContext().startService(intent);
            break;
        }
    }

    /**
     * Shows a loading message, then asks the server for the latest firmware. When currentVersion
     * is null nothing is sent, and the version broadcast handler calls this again once a version
     * arrives. On either failure, cancelling the message sends the user back.
     */
    private void getLastFirmware(){
        AppDialog.hide();
        AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_loading), false);

        if(currentVersion != null) {
            // Close keyboard
            ((BaseActivity) getActivity()).hideKeyboard();

            // Get device name
            String name = AppDeviceManager.getInstance().getDevice().getName();

            // Request last firmware data
            AppManager.getInstance().getLastFirmwareData(SKU, currentVersion.get(), name, new AppCallback() {
                @Override
                public void ok(FirmwareData data) {
                    firmwareData = data;
                    // apiChecked is set only here, which stops further server queries from
                    // onResume and from the version broadcast.
                    apiChecked = true;

                    AppDialog.hide();

                    updateUI();
                }

                @Override
                public void error(String description) {
                    AppDialog.showMessage(getContext(), description, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AppDialog.hide();

                            getActivity().onBackPressed();
                        }
                    });
                }

                @Override
                public void connectionError(String description) {
                    AppDialog.showMessage(getContext(), description, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AppDialog.hide();

                            getActivity().onBackPressed();
                        }
                    });
                }
            });
        }
    }

    /*=============================================*/
    /*============ FRAGMENT HELP METHODS ==========*/
    /*===========================================*/
    public void onErrorReceived() {
        // Closes whatever dialog is open, including the installing one, and replaces it with a
        // cancelable error message; cancelling it leaves the screen.
        AppDialog.hide();


        if (getActivity() != null && isAdded()) {
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_firmware_error), true,  new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getActivity() != null && isAdded()) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        }
    }

    /**
     * Runs both for the update-ended broadcast and for progress -6. It deletes the downloaded file
     * so isFileReady turns false, cancels notification 2001, and after 1000 ms shows the
     * completion message.
     */
    private void updateEnded(){
        // Delete firmware from internal storage
        if(firmwareData != null){
            File dir = new File(App.getInstance().getApplicationContext().getFilesDir(), "firmwares");


            // Create directory if not exist.
            if (!dir.exists()) {
                dir.mkdir();
            }

            File file = new File(dir, firmwareData.getFileName());

            if (file.exists()){
                file.delete();
            }
        }

        // Remove notification if any
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.cancel(2001);
        }

        // Show Complete message
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppDialog.hide();

                if (getActivity() != null && isAdded()) {
                    AppDialog.showQueryMessage(getActivity(), getString(R.string.TITLE_firmware_sent), getString(R.string.TEXT_firmware_sent), false,
                            getString(R.string.B_accept), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppDialog.hide();

                                    // Clears the device manager's new-firmware flag before leaving
                                    // the screen.
                                    AppDeviceManager.getInstance().setNewFirmwareAvailable(false);

                                    // Close fragment
                                    getActivity().onBackPressed();
                                }
                            });
                }
            }
        },1000);
    }

    /**
     * installingV must be non-null here. Both progress paths check for that before calling.
     */
    private void updateProgress(int progress) {
        // Update percentage
        TextView percentageTV = installingV.findViewById(R.id.percentageTV);
        // Formats the progress as a number followed by a percent sign, for example 42 gives "42
        // %".
        percentageTV.setText(String.format(Locale.getDefault(), "%1$d %%", progress));

        // Color percentage
        int color = ContextCompat.getColor(App.getInstance().getApplicationContext(), (progress < 100)? R.color.red : R.color.green);
        // The text is red below 100 and green from 100 up.
        percentageTV.setTextColor(color);

        // Update progress bar
        ProgressBar installPB = installingV.findViewById(R.id.installPB);
        // The animated setProgress overload exists from API 24 (N); older versions set progress
        // without animation. Values above the bar's maximum become 100, so 105 with a maximum of
        // 100 shows 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installPB.setProgress((progress > installPB.getMax())? 100 : progress, true);
        } else {
            installPB.setProgress((progress > installPB.getMax())? 100 : progress);
        }

        // Update progress bar color if complete
        if(progress >= 100){
            // From 100 on, the bar's drawable is replaced with the completed style, and nothing
            // here switches it back.
            Drawable drawable = ContextCompat.getDrawable(App.getInstance().getApplicationContext(), R.drawable.progress_bar_download_complete);
            installPB.setProgressDrawable(drawable);
        }
    }
}
