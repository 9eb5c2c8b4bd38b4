/*
 * Lets the user change their account password on a screen whose options menu has a Save item.
 * onCreateView binds the current, new and repeated password fields, and onOptionsItemSelected
 * checks them when Save is tapped. It calls save only if they pass. save sends the current and new
 * password through AppManager and answers through AppDialog. On success it shows a message that
 * returns to the previous screen when dismissed; on failure it shows the server's error text, or a
 * retry prompt when the connection fails.
 */
package com.mivivio.watches.app.controller.userInterface.main.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

public class ChangePasswordFragment extends MainBaseFragment {

    /**
     * Builds the fragment with its toolbar title already resolved from the app's resources, so
     * callers pass nothing.
     */
    public static ChangePasswordFragment newInstance() {

        ChangePasswordFragment fragment = new ChangePasswordFragment();

        fragment.setTitle(App.getInstance().getString(R.string.TITLE_change_password));

        return fragment;
    }

    private EditText passwordET, repeatPasswordET, newPasswordET;

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this flag the host never calls onCreateOptionsMenu, and the Save item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_profile_change_password, container, false);

        passwordET = (EditText) view.findViewById(R.id.passwordET);
        repeatPasswordET = (EditText) view.findViewById(R.id.repeatPasswordET);
        newPasswordET = (EditText) view.findViewById(R.id.newPasswordET);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.saveI:
                // Checks run in a fixed order, each with its own message: any empty field first,
                // then a new password shorter than six characters, then a mismatch with the repeat
                // field. A field holding only spaces counts as filled, since the text is not
                // trimmed. For example, new "abc12" fails on length even if the repeat matches,
                // and new "abc123" with repeat "abc124" fails on equality.
                if (!passwordET.getText().toString().equals("") && !newPasswordET.getText().toString().equals("") && !repeatPasswordET.getText().toString().equals("")) {
                    if(newPasswordET.getText().toString().length()<6) {
                        AppDialog.showMessage(getActivity(), getContext().getString(R.string.TEXT_magento_register_validation_password_length));
                    } else if (newPasswordET.getText().toString().equals(repeatPasswordET.getText().toString())) {
                        save();
                    } else {
                        AppDialog.showMessage(getActivity(), getContext().getString(R.string.TEXT_magento_register_validation_password_equal));
                    }
                } else {
                    AppDialog.showMessage(getActivity(), getResources().getString(R.string.TEXT_fill_required));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Save counts as handled even when validation fails; other items go to the parent class.
        return true;
    }

    /**
     * The host activity must be a BaseActivity, because the keyboard is hidden through that cast
     * before the saving message is shown.
     */
    private void save() {

        ((BaseActivity) getActivity()).hideKeyboard();

        AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_saving), false);

        // The first field is sent as the current password and the second as the new one; the
        // repeat field is only used for the local check.
        AppManager.getInstance().postSSONewPassword(passwordET.getText().toString(), newPasswordET.getText().toString(), new AppCallback() {

            @Override
            public void ok() {

                // The screen closes only when this dialog is cancelled, which hides it and goes
                // back.
                AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_password_updated), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        AppDialog.hide();
                        getActivity().onBackPressed();
                    }
                });

            }

            @Override
            public void error(String error) {
                AppDialog.showMessage(getActivity(), error);
            }

            @Override
            public void connectionError(String error) {

                // Reload runs save again and reads the fields afresh, so any edits made meanwhile
                // are sent. Cancel only hides the dialog and leaves the form as it is.
                AppDialog.showQueryMessage(getActivity(), null, error, false, getString(R.string.B_reload), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        save();
                    }
                }, getString(R.string.B_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AppDialog.hide();
                    }
                });

            }
        });
    }
}
