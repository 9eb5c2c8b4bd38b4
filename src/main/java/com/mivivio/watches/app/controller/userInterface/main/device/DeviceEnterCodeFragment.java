/*
 * Turns a code typed by the user into a device model and opens that model's device list. A code of
 * exactly 15 characters is first resolved through AppManager.getSKUwithBarCode, which needs
 * internet access; its result, or the original code when the result is null, then goes through the
 * local check. Codes of any other length go straight to the local check. That check rejects empty
 * codes and codes starting with '8', asks AppDeviceManager.setModel for a model, posts the code
 * and navigates. The lost-code link opens model selection instead. AppDialog shows the progress
 * and error messages throughout.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

public class DeviceEnterCodeFragment extends MainBaseFragment {
    //Params
    private View view;
    /**
     * Read only when the check button is tapped, which is after onCreateView has assigned it, even
     * though the listener is set up first.
     */
    private EditText codeET;
    private LinearLayout lostCodeLL;
    private Button checkCodeB;

    public static DeviceEnterCodeFragment newInstance(){
        DeviceEnterCodeFragment deviceEnterCodeFragment = new DeviceEnterCodeFragment();
        deviceEnterCodeFragment.setTitle(App.getInstance().getString(R.string.TITLE_enter_code));

        return deviceEnterCodeFragment;
    }

    //OVERRIDED Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device_enter_code, container, false);

        checkCodeB = view.findViewById(R.id.checkCodeB);
        checkCodeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBarCode(codeET.getText().toString());
            }
        });

        codeET = view.findViewById(R.id.codeET);

        lostCodeLL = view.findViewById(R.id.lostCodeLL);
        lostCodeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides any dialog still showing before moving to manual model selection.
                AppDialog.hide();
                openFragment(DeviceSelectModelFragment.newInstance());
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //Own Public Methods
    public void checkBarCode(final String serialNumber){
        // Length decides the route: "123456789012345" (15 characters) goes to the remote lookup,
        // while "AB12" is checked locally.
        if (serialNumber.length() == 15){
            checkBarcodeWithAPI(serialNumber);
        } else {
            checkBarcodeWithoutAPI(serialNumber);
        }
    }

    //Own Private Methods
    private void checkBarcodeWithAPI(final String serialNumber){
        // Without internet the request is not attempted, and there is no local fallback for
        // 15-character codes.
        if (!ConnectionUtil.hasInternet(getContext())){
            AppDialog.hide();
            AppDialog.showMessage(getContext(), getResources().getString(R.string.TEST_scan_no_internet));
        } else {
            AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_sending_request), false);

            AppManager.getInstance().getSKUwithBarCode(serialNumber, new AppCallback() {
                @Override
                public void ok(String appDeviceSKU) {
                    AppDialog.hide();
                    // The answer may come after the screen was left.
                    if (!isAdded())
                        return;

                    // A null result falls back to the typed code, so the local check still runs on
                    // something.
                    checkBarcodeWithoutAPI(appDeviceSKU == null?serialNumber:appDeviceSKU);
                }

                @Override
                public void error(String errorMessage) {
                    // If the fragment is detached, the dialog is only hidden and no message is
                    // shown.
                    if (!isAdded()) {
                        AppDialog.hide();
                        return;
                    }
                    AppDialog.showMessage(getContext(), errorMessage);
                }
            });
        }
    }

    private void checkBarcodeWithoutAPI(String serialNumber){
        // The empty case must come first, or charAt(0) below would throw.
        if (serialNumber.length() == 0){
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_serial_number_not_valid));
        } else if (serialNumber.charAt(0) == '8'){
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_serial_number_not_8));
        } else {
            AppDeviceManager appDeviceManager = AppDeviceManager.getInstance();

            // A null result means the code matched no known model.
            AppDeviceManager.AppDeviceModel appDeviceModel = appDeviceManager.setModel(serialNumber);
            if (appDeviceModel != null){
                // The empty callback ignores the outcome, and navigation does not wait for the
                // post to finish.
                AppManager.getInstance().postDeviceSKU(serialNumber, new AppCallback() {});

                openFragment(DeviceListFragment.newInstance(appDeviceModel));
            } else {
                AppDialog.showMessage(getActivity(), getString(R.string.TEXT_serial_number_not_valid));
            }
        }
    }
}
