/*
 * Collects a user's name, surname, birth date, gender, postal code, weight and height, prefills
 * them from the logged-in customer in the default Realm, and checks them before saving.
 * registerPersonData writes the values to the local person repository and then sends a chain of
 * server posts. The customer post must succeed before the address post runs, and a successful
 * address post opens the test, main or GDPR activity. The calendar field is shared across the
 * birth-date picker, the prefill, the age check and the save. Weight and height are shown in whole
 * units but stored multiplied by 1000 and 10.
 */
package com.mivivio.watches.app.controller.userInterface.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches._library.CView.CNumberPicker;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.test.TestActivity;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Locale;

public class WelcomeFragment extends BaseFragment {

    // Debugging
    private static String TAG = WelcomeFragment.class.getSimpleName();

    // Singleton pattern
    private static WelcomeFragment instance = null;

    // Views
    private View view;
    /**
     * These view references are looked up again from the inflated view on every onResume; the
     * listeners and registerPersonData read them when they run.
     */
    private EditText nameET;
    private EditText surnameET;
    private TextView birthDateTV;
    private RadioButton manRB;
    private RadioButton womanRB;
    private TextView zipET;
    private LinearLayout weightLL;
    private LinearLayout heightLL;
    private TextView weightTV;
    private TextView heightTV;

    // Fields
    private Calendar calendar;

    // Constructor
    public WelcomeFragment() {
    }

    /**
     * Creates the shared instance lazily. Because newInstance overwrites the same static field,
     * this returns whichever fragment was created last, including the one WelcomeActivity opens on
     * resume.
     */
    public static WelcomeFragment getInstance() {
        if (instance == null)
            instance = newInstance();

        return instance;
    }

    /**
     * Always builds a new fragment and stores it as the static instance, replacing any earlier
     * one.
     */
    public static WelcomeFragment newInstance() {
        instance = new WelcomeFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root in the view field; onResume finds all children through it, so
        // this must run first.
        return view = inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Find items in the view
        nameET = view.findViewById(R.id.nameET);
        surnameET = view.findViewById(R.id.surnameET);
        birthDateTV = view.findViewById(R.id.birthDateTV);
        manRB = view.findViewById(R.id.manRB);
        womanRB = view.findViewById(R.id.womanRB);
        zipET = view.findViewById(R.id.zipET);
        weightLL = view.findViewById(R.id.weightLL);
        weightTV = view.findViewById(R.id.weightTV);
        heightLL = view.findViewById(R.id.heightLL);
        heightTV = view.findViewById(R.id.heightTV);
        // The register button is only needed to attach its listener, so it stays local.
        Button registerB = view.findViewById(R.id.registerB);

        // Init values
        if (calendar == null)
            calendar = Calendar.getInstance();

        // Set listeners

        // Birth date
        birthDateTV.setOnClickListener(new View.OnClickListener() {
            // The picker starts from the calendar field, which is today on the first run unless a
            // stored birth date replaces it below. The date picked here is what the age check and
            // the save later use.
            @Override
            public void onClick(View view) {
                // Show a dialog to select a new date
                AppDialog.showDatePickerDialog(getContext(), getResources().getString(R.string.TV_birthdate), calendar, new AppCallback() {

                    @Override
                    public void onDateSet(Calendar newWodDate) {

                        // Set the new date
                        birthDateTV.setText(DateUtil.formatDate(newWodDate.getTime(), getResources().getString(R.string.DATE_format)));
                        // This is a plain reference assignment, so the field now points at the
                        // Calendar object the dialog passed in.
                        calendar = newWodDate;

                        // Hide Dialog
                        AppDialog.hide();
                    }

                });
            }
        });

       // Man
        manRB.setOnClickListener(new View.OnClickListener() {
            // The two gender buttons are kept exclusive by hand. A click unchecks the other button
            // and swaps text colours: white for the chosen one, greyMed1 for the other.
            @Override
            public void onClick(View view) {

                //set values
                womanRB.setChecked(false);

                // Set color
                womanRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.greyMed1));
                manRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            }
        });

        // Woman
        womanRB.setOnClickListener(new View.OnClickListener() {
            // Mirror of the man handler with the roles swapped.
            @Override
            public void onClick(View view) {

                //set values
                manRB.setChecked(false);

                // Set color
                manRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.greyMed1));
                womanRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            }
        });

        // Weight
        weightLL.setOnClickListener(new View.OnClickListener() {
            // The picker opens at the weight now shown. If that text is not an integer, for
            // example before any value is picked, parsing throws and 60 is used, which is the
            // stored default of 60000 divided by 1000.
            @Override
            public void onClick(View view) {
                // Show a dialog to select a new weight
                Integer wodValue;

                try {
                    wodValue = Integer.parseInt(weightTV.getText().toString().trim());
                } catch (Exception ex) {
                    wodValue = 60;
                }

                // The maximum is passed before the minimum. The listener reads the picker when the
                // dialog's button is clicked.
                AppDialog.showNumberPickerDialog(getContext(), getResources().getString(R.string.TEXT_weight), AppParameters.APP_PROFILE_MAX_WEIGHT, AppParameters.APP_PROFILE_MIN_WEIGHT, wodValue, false, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set the selected value and hide dialog
                        CNumberPicker cNumberPicker = view.getRootView().getRootView().findViewById(R.id.np);

                        weightTV.setText(String.valueOf(cNumberPicker.getValue()));

                        // Set white color
                        weightTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                        AppDialog.hide();
                    }
                });
            }
        });

        // Height
        heightLL.setOnClickListener(new View.OnClickListener() {
            // Same flow as weight. The fallback of 160 matches the stored default of 1600 divided
            // by 10.
            @Override
            public void onClick(View view) {
                // Show a dialog to select a new height
                Integer wodValue;

                try {
                    wodValue = Integer.parseInt(heightTV.getText().toString().trim());
                } catch (Exception ex) {
                    wodValue = 160;
                }

                AppDialog.showNumberPickerDialog(getContext(), getResources().getString(R.string.TEXT_height), AppParameters.APP_PROFILE_MAX_HEIGHT, AppParameters.APP_PROFILE_MIN_HEIGHT, wodValue, false, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set the selected value and hide dialog
                        CNumberPicker cNumberPicker = view.getRootView().getRootView().findViewById(R.id.np);

                        // The displayed height is the picker value itself; the factor of 10 is
                        // applied only when saving.
                        heightTV.setText(String.valueOf(cNumberPicker.getValue()));

                        // Set white color
                        heightTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                        AppDialog.hide();
                    }
                });
            }
        });

        // Register button
        registerB.setOnClickListener(new View.OnClickListener() {
            // Name, surname, birth-date text and postal code must be non-empty after trimming both
            // ends, both number labels must have been replaced, and one gender must be checked.
            // For example, a surname of three spaces trims to length 0, so only the fill-data
            // message appears. When every field passes, the age computed from calendar must also
            // be at least 5.
            @Override
            public void onClick(View view) {

                // Validate inputs
                if (StringUtil.rtrim(StringUtil.ltrim(nameET.getText().toString())).length() == 0 || StringUtil.rtrim(StringUtil.ltrim(surnameET.getText().toString())).length() == 0 ||
                        StringUtil.rtrim(StringUtil.ltrim(birthDateTV.getText().toString())).length() == 0 || StringUtil.rtrim(StringUtil.ltrim(zipET.getText().toString())).length() == 0 ||
                        weightTV.getText().toString().equals(getString(R.string.TEXT_weight_name)) || heightTV.getText().toString().equals(getString(R.string.TEXT_height_name)) ||
                        !(manRB.isChecked() || womanRB.isChecked())) {

                    // Show the dialog
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_fill_user_data));

                } else {

                    // Check min age
                    if (AppUtil.getAge(calendar) < 5) {

                        // Show the dialog
                        AppDialog.showQueryMessage(getActivity(), getString(R.string.TEXT_age_not_enought_title), getString(R.string.TEXT_age_not_enought), false, getString(R.string.B_understood), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hide dialog
                                AppDialog.hide();
                            }
                        });

                    } else {
                        // Reached only when every field is filled and the age is 5 or more.
                        registerPersonData();
                    }
                }
            }
        });

        // Fill the values
        Realm realm = Realm.getDefaultInstance();

        // Opens a Realm instance that is closed at the end of onResume; every customer value is
        // read before that.
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        // With no logged-in customer, every field keeps its layout text. The user must fill all of
        // them, and the date picker starts at today.
        if (customer != null) {

            // Name
            if (customer.getName() != null) {
                nameET.setText(customer.getName());
            }

            // Surname
            if (customer.getLastname() != null) {
                surnameET.setText(customer.getLastname());
            }

            // Birth Date
            if (customer.getBirthDate() != null) {
                // The stored birth date becomes the shared calendar, so the picker, the age check
                // and the save all start from it.
                calendar = customer.getBirthDate();

                birthDateTV.setText(DateUtil.formatDate(calendar.getTime(), getResources().getString(R.string.DATE_format)));
            }

            // Gender
            if (customer.getSex() != null) {
                // Customer sex true means man, as saved from manRB.isChecked().
                if (!customer.getSex()) {
                    // false means woman and true means man, as saved from manRB.isChecked(). A
                    // null sex leaves both unchecked, so validation blocks until one is chosen.
                    womanRB.setChecked(true);
                    womanRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                } else {
                    manRB.setChecked(true);
                    manRB.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
            }

            // Zip code
            if (customer.getA_zip() != null) {
                zipET.setText(customer.getA_zip());
            }

            // Person info
            Person person = customer.getPerson();

            // The person counts as default only when every non-null field matches a default: name
            // "Nombre", gender true, height 1600 and weight 60000. For example, a stored weight of
            // 72000 fails the match, so defaultValues stays false and weight and height are filled
            // in.
            if (person != null) {

                // Whether the person still has the default values
                boolean defaultValues = false;

                // Check if all the values are the default ones
                if (!((person.getName() != null && !person.getName().equals("Nombre")) ||
                        (person.getGender() != null && !person.getGender()) ||
                        (person.getHeight() != null && person.getHeight().intValue() != 1600) ||
                        (person.getWeight() != null && person.getWeight().intValue() != 60000))) {

                    // In the default case, weight and height keep their labels whether or not the
                    // dialog appears, so the user has to pick both before registering.
                    defaultValues = true;

                    // Show a dialog if the activity was started with extras
                    if (getActivity().getIntent().getExtras() != null) {
                        // Show the dialog
                        AppDialog.showQueryMessage(getActivity(), getString(R.string.TEXT_default_values_title), getString(R.string.TEXT_default_values), true, null, null);
                    }
                }

                // Weight
                if (person.getWeight() != null && !defaultValues) {
                    // Integer division drops the remainder: a stored 72500 shows as 72, and a
                    // height of 1755 below shows as 175.
                    weightTV.setText(String.format(Locale.getDefault(), "%d", person.getWeight().intValue() / 1000));

                    // Set white color
                    weightTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }

                // Height
                if (person.getHeight() != null && !defaultValues) {
                    heightTV.setText(String.format(Locale.getDefault(), "%d", person.getHeight().intValue() / 10));

                    // Set white color
                    heightTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
            }
        }

        // Closes the instance opened above; nothing in onResume reads the customer after this.
        realm.close();
    }

    /**
     * Saves locally, then posts to the server. It relies on the check in the register listener:
     * weight and height texts must parse as integers, or parseInt throws. The Reload buttons call
     * it again, which repeats the local writes and every post.
     */
    private void registerPersonData() {

        // Show loading popUp
        AppDialog.showMessage(getContext(), getString(R.string.TEXT_saving), false);

        // Fill the values
        Realm realm = Realm.getDefaultInstance();

        // Get customer data
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

        // Get customer address values
        String a_nif = customer.getNif() != null ? customer.getNif() : "";
        // Nulls become empty strings here. The address callback uses these locals later, after
        // realm.close() has run at the end of this method.
        String a_name = customer.getA_name() != null ? customer.getA_name() : "";
        String a_lastName = customer.getA_lastname() != null ? customer.getA_lastname() : "";
        String a_company = customer.getA_company() != null ? customer.getA_company() : "";
        String a_phone = customer.getA_phone() != null ? customer.getA_phone() : "";
        String a_fax = customer.getA_fax() != null ? customer.getA_fax() : "";
        String a_address_1 = customer.getA_address_1() != null ? customer.getA_address_1() : "";
        String a_address_2 = customer.getA_address_2() != null ? customer.getA_address_2() : "";
        String a_address_3 = customer.getA_address_3() != null ? customer.getA_address_3() : "";
        String a_address_4 = customer.getA_address_4() != null ? customer.getA_address_4() : "";
        String a_city = customer.getA_city() != null ? customer.getA_city() : "";
        String a_countryId = customer.getA_country_id() != null ? customer.getA_country_id() : "";

        // A missing region id is sent as 0.
        int a_regionId = customer.getA_region_id() != null ? customer.getA_region_id().intValue() : 0;

        // Get customer person
        Person person = customer.getPerson();

        // Set inputs data to local database
        EntityManager.getInstance().personRepository.setName(realm, nameET.getText().toString());
        // Gender is stored as manRB.isChecked(), the same true-means-man rule the prefill reads
        // back.
        EntityManager.getInstance().personRepository.setGender(realm, manRB.isChecked());
        EntityManager.getInstance().personRepository.setBirthDate(realm, calendar.getTime());
        // Scales the displayed numbers to stored units: a height of 175 is saved as 1750, and a
        // weight of 72 as 72000.
        EntityManager.getInstance().personRepository.setHeight(realm, (Integer.parseInt(heightTV.getText().toString().trim()) * 10));
        EntityManager.getInstance().personRepository.setWeight(realm, (Integer.parseInt(weightTV.getText().toString().trim()) * 1000));

        // Send data to server
        if (person != null) {
            // Sent only when the customer has a person; it carries that person's goal and affinity
            // test along. Its callback is empty, and the customer post below starts without
            // waiting for it.
            AppManager.getInstance().postFitnessPerson(nameET.getText().toString(), manRB.isChecked(), calendar.getTime(), Integer.parseInt(weightTV.getText().toString().trim()) * 1000, (Integer.parseInt(heightTV.getText().toString().trim()) * 10), person.getGoal(), person.getAfinityTest(), new AppCallback() {

            });
        }

        // Send data to server
        AppManager.getInstance().postSSOCustomer(nameET.getText().toString(), surnameET.getText().toString(),
                customer.getEmail(), calendar, manRB.isChecked(), a_nif, customer.getNewsletter(),
                customer.getGdprAccepted(), customer.getGdprDate(), new AppCallback() {

                    // The address is posted only after the customer post reports ok. The postal
                    // code is read from the field when this callback runs.
                    @Override
                    public void ok() {

                        // Post address if the first step was successful
                        AppManager.getInstance().postAddress(a_name, a_lastName, a_company, a_phone, a_fax,
                                a_address_1, a_address_2, a_address_3, a_address_4, a_city, zipET.getText().toString(),
                                a_countryId, a_regionId, new AppCallback() {

                                    @Override
                                    public void ok() {

                                        // Hide loading pop Up
                                        AppDialog.hide();

                                        // Takes the customer from AppManager rather than from
                                        // Realm to choose where to go next.
                                        Customer customer = AppManager.getInstance().getCustomer();

                                        // A person whose affinity test is null or empty goes to
                                        // the test activity. Otherwise, including when there is no
                                        // person, accepted GDPR opens the main activity, and
                                        // anything else opens the GDPR screen.
                                        if (customer.getPerson() != null &&
                                                (customer.getPerson().getAfinityTest() == null || customer.getPerson().getAfinityTest().length() == 0)) {

                                            Intent mainIntent = new Intent(getContext(), TestActivity.class);
                                            // Opens the next screen without a transition
                                            // animation; the same flag is used for the main and
                                            // GDPR screens below.
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                            startActivity(mainIntent);
                                        } else {

                                            if (customer.getGdprAccepted() != null && customer.getGdprAccepted()) {
                                                Intent mainIntent = new Intent(getContext(), MainActivity.class);
                                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                                startActivity(mainIntent);
                                            } else {
                                                Intent mainIntent = new Intent(getContext(), GdprActivity.class);
                                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                                startActivity(mainIntent);
                                            }
                                        }
                                    }

                                    // Shows the server message in a dialog, and no navigation
                                    // happens.
                                    @Override
                                    public void error(String message) {

                                        // Show the dialog
                                        AppDialog.showMessage(getActivity(), message);

                                    }

                                    @Override
                                    public void connectionError(String message) {

                                        // Show the dialog
                                        AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Reload starts the whole save again from the local
                                                // writes.
                                                registerPersonData();
                                            }
                                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AppDialog.hide();
                                            }
                                        });
                                    }
                                }
                        );
                    }

                    // When the customer post fails, the address is never posted.
                    @Override
                    public void error(String message) {

                        // Show the dialog
                        AppDialog.showMessage(getActivity(), message);
                    }

                    @Override
                    public void connectionError(String message) {

                        // Show the dialog
                        AppDialog.showQueryMessage(getActivity(), null, message, false, getString(R.string.B_reload), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reload reruns the full sequence; Cancel only hides the dialog.
                                registerPersonData();
                            }
                        }, getString(R.string.B_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppDialog.hide();
                            }
                        });
                    }
                }
        );

        // Closed right after the posts are queued. The callbacks use the locals, the view fields
        // and AppManager's customer.
        realm.close();
    }
}
