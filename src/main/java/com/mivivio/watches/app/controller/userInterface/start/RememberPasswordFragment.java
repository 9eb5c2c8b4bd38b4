/*
 * Asks the SSO service to reset the password for an email. The button rejects an empty field, and
 * rememberPassword then shows a sending message and posts the reset request. On success a
 * check-your-email dialog appears whose button closes it and performs back navigation on the host
 * activity. Server errors are shown as messages, and connection errors offer a retry.
 */
package com.mivivio.watches.app.controller.userInterface.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;

public class RememberPasswordFragment extends BaseFragment {

    // Vars
    private View view;
    private EditText emailET;

    // Instance
    private static RememberPasswordFragment instance;
    /**
     * Lazily creates the shared fragment; since newInstance overwrites the static field, this
     * returns the most recently created instance.
     */
    public static RememberPasswordFragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }
    public static RememberPasswordFragment newInstance() {
        return instance = new RememberPasswordFragment();
    }

    // LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_start_remember_password, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field and the button listener are bound again on every resume.
        emailET = (EditText) view.findViewById(R.id.emailACET);
        Button rememberB = (Button) view.findViewById(R.id.rememberB);
        rememberB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, and unlike registration the address
                // format isn't checked here.
                if(emailET.getText().toString().equals("")) {
                    AppDialog.showMessage(getActivity(), getResources().getString(R.string.TEXT_fill_required));
                } else {
                    rememberPassword();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Methods

    private void rememberPassword() {
        ((BaseActivity)getActivity()).hideKeyboard();
        // The sending message stays up until one of the callbacks replaces it with another dialog.
        AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_sending_request), false);
        AppManager.getInstance().postSSOResetPassword(emailET.getText().toString(), new AppCallback() {
            @Override
            public void ok() {
                AppDialog.showRememberPasswordCheckEmail(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialog.hide();
                        // The dialog is hidden first, and then back navigation on the host
                        // activity moves the user off this screen after a successful request.
                        getActivity().onBackPressed();
                    }
                });
            }

            @Override
            public void error(String message) {
                AppDialog.showMessage(getActivity(), message);
            }

            @Override
            public void connectionError(String message) {
                AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry resends the request with whatever the email field holds at that
                        // moment.
                        rememberPassword();
                    }
                }, getString(R.string.B_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialog.hide();
                    }
                });
            }
        });
    }
}
