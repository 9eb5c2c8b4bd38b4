/*
 * Registers a new account. The register button checks, in order, that the terms box is ticked,
 * that the password is at least six characters once trimmed, and that the email matches Android's
 * email pattern, and it shows the message for the first rule that fails. register then sends the
 * email, the raw password and the newsletter choice to the SSO register call and opens
 * WelcomeActivity on success. The two text labels open web pages through ACTION_VIEW intents.
 */
package com.mivivio.watches.app.controller.userInterface.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.userInterface.welcome.WelcomeActivity;

public class RegisterFragment extends BaseFragment {

    // Vars
    private View view;
    private EditText emailET;
    private EditText passwordET;
    private CheckBox termsCB;
    private CheckBox newsletterCB;
    private TextView termsTV;
    private TextView newsletterTV;

    // Instance
    private static RegisterFragment instance;
    /**
     * Lazily creates the shared fragment; because newInstance overwrites the static field, this
     * returns the most recently created instance.
     */
    public static RegisterFragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }
    public static RegisterFragment newInstance() {
        return instance = new RegisterFragment();
    }

    // Static TAG
    private static String TAG = RegisterFragment.class.getSimpleName();

    // LifeCycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_start_register, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up again on each resume, and the email field reuses the id emailACET
        // but is treated here as a plain EditText.
        emailET = (EditText) view.findViewById(R.id.emailACET);
        passwordET = (EditText) view.findViewById(R.id.passwordET);
        termsCB = (CheckBox) view.findViewById(R.id.termsCB);
        termsTV = (TextView) view.findViewById(R.id.termsTV);
        newsletterCB = (CheckBox) view.findViewById(R.id.newsletterCB);
        newsletterTV = (TextView) view.findViewById(R.id.newsletterTV);
        Button registerB = (Button) view.findViewById(R.id.registerB);
        termsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.URL_aviso_legal);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        newsletterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.watchmaker.example/clausulas-envio";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        registerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(termsCB.isChecked() == false) {
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_accept_terms_of_use));
                } else if(StringUtil.rtrim(StringUtil.ltrim(passwordET.getText().toString())).length() < 6) {
                    AppDialog.showMessage(getActivity(), getContext().getString(R.string.TEXT_magento_register_validation_password_length));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString()).matches()) {
                    AppDialog.showMessage(getActivity(), getContext().getString(R.string.TEXT_magento_register_validation_email));
                } else {
                    register();
                }
            }
        });
    }

    // Methods

    private void register() {
        ((BaseActivity)getActivity()).hideKeyboard();
        // The registering message stays up until success hides it or an error replaces it.
        AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_registering), false);
        AppManager.getInstance().postSSORegister(emailET.getText().toString(), passwordET.getText().toString(), newsletterCB.isChecked(), new AppCallback() {
            @Override
            public void ok() {
                AppDialog.hide();
                // Unlike the login routing, this start adds no default extra to the intent.
                startActivity(new Intent(getContext(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }

            @Override
            public void error(String message) {
                // Server errors are shown word for word and the form stays filled, so the user can
                // edit it and submit again.
                AppDialog.showMessage(getActivity(), message);
            }

            @Override
            public void connectionError(String message) {
                // Reload calls register again with the current field values, without repeating the
                // checks in the click handler.
                AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        register();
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
