/*
 * Signs a user in from the start screen: the email field suggests addresses saved earlier, picking
 * one fills in its saved password, and the enter button starts login once both fields are
 * non-empty. login tries the SSO check first. On success it runs the sync calls, optionally saves
 * the credentials and routes to one of four activities from the customer's profile. On an SSO
 * error it falls back to loginFitness, which logs in through the fitness call and then registers
 * the same credentials with SSO. Connection errors in either path offer a reload that restarts
 * login from the SSO step.
 */
package com.mivivio.watches.app.controller.userInterface.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.test.TestActivity;
import com.mivivio.watches.app.controller.userInterface.welcome.WelcomeActivity;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.RememberLogin;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment {

    private View view;
    private AutoCompleteTextView emailACET;
    private EditText passwordET;
    private CheckBox rememberCB;

    // Instance
    private static LoginFragment instance;
    /**
     * Returns the shared fragment and creates it on first use; because newInstance also overwrites
     * the static field, this returns whichever instance was created last.
     */
    public static LoginFragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }
    public static LoginFragment newInstance() {
        return instance = new LoginFragment();
    }

    // Static TAG
    private static String TAG = LoginFragment.class.getSimpleName();

    // LifeCycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated view so onResume can look up its children, which means onResume
        // relies on this having run first.
        view = inflater.inflate(R.layout.fragment_start_login, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the suggestion list and every listener on each resume, so credentials saved by
        // an earlier successful login appear the next time this screen comes back.
        List<String> recuerdaList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        List<RememberLogin> recuerda = EntityManager.getInstance().rememberLoginRepository.getAll(realm);
        // Copies each email into a plain string before the Realm is closed, because Realm objects
        // can't be read once their Realm closes; the adapter holds only these strings.
        for(RememberLogin aux : recuerda){
            recuerdaList.add(aux.getEmail());
        }
        realm.close();
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.dropdown_item, recuerdaList);
        emailACET = (AutoCompleteTextView) view.findViewById(R.id.emailACET);
        emailACET.setAdapter(adapter);
        // Suggestions appear only after three characters are typed, for example "ana" lists the
        // saved addresses that begin with it.
        emailACET.setThreshold(3);
        emailACET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Realm realm = Realm.getDefaultInstance();
                // Reads the email from the clicked row's text, which assumes the dropdown_item
                // layout inflates to an AppCompatTextView; if no stored record matches, the
                // password field is left as it is.
                String email = ((AppCompatTextView) view).getText().toString();
                RememberLogin recuerda = EntityManager.getInstance().rememberLoginRepository.getRememberLogin(realm, email);
                if(recuerda != null) {
                    passwordET.setText(recuerda.getPassword());
                }
                realm.close();
            }
        });
        // passwordET is bound after the item listener is registered, which works because that
        // listener runs only on a later user click.
        passwordET = (EditText) view.findViewById(R.id.passwordET);
        TextView forgetPasswordTV = (TextView) view.findViewById(R.id.forget_passTV);
        Button enterB = (Button) view.findViewById(R.id.enterB);
        rememberCB = (CheckBox) view.findViewById(R.id.rememberCB);

        enterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so a field holding only spaces still
                // goes to login.
                if(emailACET.getText().toString().equals("") || passwordET.getText().toString().equals("")) {
                    AppDialog.showMessage(getActivity(),getResources().getString(R.string.TEXT_fill_required));
                } else {
                    login();
                }
            }
        });

        forgetPasswordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity startActivity = (StartActivity) getActivity();
                // The cast requires the host to be StartActivity, and every tap creates a fresh
                // RememberPasswordFragment.
                startActivity.openFragment(RememberPasswordFragment.newInstance(), "start_remember_fragment");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Methods

    private void login() {
        ((BaseActivity)getActivity()).hideKeyboard();
        // The connecting message stays up until the ok branch hides it or an error branch replaces
        // it with another dialog.
        AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_message_connecting), false);
        // The credentials are read from the fields when the call is made, so a reload from the
        // connection-error dialog sends whatever the fields hold at that moment.
        AppManager.getInstance().checkSSOLogin(emailACET.getText().toString(), passwordET.getText().toString(), new AppCallback() {
            @Override
            public void ok() {
                AppDialog.hide();
                // Try sync old database
                AppManager.getInstance().syncOldDatabase();
                // Try get connected Devices
                AppManager.getInstance().getPreviouslyConnectedDevices();
                // Try send previously connected devices
                AppManager.getInstance().postPreviouslyConnectedDevices();
                // Email and password are stored only after a successful SSO login and only when
                // the remember box is ticked; the next resume then offers them as suggestions.
                if(rememberCB.isChecked()) {
                    Realm realm = Realm.getDefaultInstance();
                    EntityManager.getInstance().rememberLoginRepository.newRememberLogin(realm,emailACET.getText().toString(),passwordET.getText().toString());
                    realm.close();
                }
                Customer customer = AppManager.getInstance().getCustomer();
                Person person = customer.getPerson();

                // Goes to WelcomeActivity with extra default=1 if any required customer field is
                // null, or the age from the birth date is under 5, or a person exists whose name,
                // gender, height and weight are each null or equal to the fixed values compared
                // here. For example, a complete customer aged 30 whose person is named "Ana" fails
                // the last test and moves on to the affinity-test branch. StartActivity.tryLogin
                // repeats this chain, so the two copies must change together.
                if(customer.getSex() == null
                        || customer.getName() == null
                        || customer.getLastname() == null
                        || customer.getBirthDate() == null
                        || customer.getA_zip() == null
                        || AppUtil.getAge(customer.getBirthDate()) < 5
                        || (  person != null && ( person.getName() == null || person.getName().equals("Nombre") )
                        && ( person.getGender() == null || person.getGender()  )
                        && ( person.getHeight() == null || person.getHeight().intValue() == 1600 )
                        && ( person.getWeight() == null || person.getWeight().intValue() == 60000 )   ) ) {
                    startActivity(new Intent(getContext(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("default",1));
                } else if(customer.getPerson() == null || customer.getPerson().getAfinityTest() != null && customer.getPerson().getAfinityTest().length() > 0) {
                    if(customer.getGdprAccepted() != null && customer.getGdprAccepted()) {
                        startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));}
                    else {
                        startActivity(new Intent(getContext(), GdprActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }
                }
                else {
                    startActivity(new Intent(getContext(), TestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
            }
            @Override
            public void error(String message) {
                // Any SSO login error, whatever its message, falls back to the fitness login with
                // the same credentials instead of being shown to the user.
                loginFitness();
            }
            @Override
            public void connectionError(String message) {
                // Reload repeats the whole login from the SSO check, while cancel only hides the
                // dialog.
                AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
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

    /**
     * In the fallback path, a successful fitness login is followed by an SSO registration of the
     * same credentials with the newsletter flag off. MainActivity then opens directly, skipping
     * the profile, test and GDPR routing that login applies.
     */
    private void loginFitness() {
        AppManager.getInstance().postFitnessLogin(emailACET.getText().toString(), passwordET.getText().toString(), new AppCallback() {
            @Override
            public void ok() {
                AppManager.getInstance().postSSORegister(emailACET.getText().toString(), passwordET.getText().toString(), false, new AppCallback() {
                    @Override
                    public void ok() {
                        // The callback can arrive after the fragment has been detached, when
                        // getContext returns null, and in that case nothing is started.
                        if (getContext() == null) {
                            return;
                        }
                        getContext().startActivity(new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }

                    @Override
                    public void error(String message) {
                        // Any SSO registration error is shown as the invalid-password text taken
                        // from the application context, not as the server message.
                        AppDialog.showMessage(getActivity(), App.getInstance().getApplicationContext().getString(R.string.TEXT_api_magento_invalid_password));
                    }

                    @Override
                    public void connectionError(String message) {
                        AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry goes back to login, so the SSO check runs again before
                                // this path is reached.
                                login();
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

            @Override
            public void error(String message) {
                // A fitness login error shows the server message unchanged; this is where a login
                // ends up when both the SSO and the fitness calls reject it.
                AppDialog.showMessage(getActivity(), message);
            }
            @Override
            public void connectionError(String message) {
                AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in the other handlers, reload restarts from login rather than from
                        // loginFitness.
                        login();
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
