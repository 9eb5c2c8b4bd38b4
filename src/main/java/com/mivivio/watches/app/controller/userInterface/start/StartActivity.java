/*
 * Entry activity for the sign-in flow. onCreate sets up the container layout, records whether the
 * new-firmware notification action opened it, and calls tryLogin. tryLogin shows StartFragment
 * when there is no stored customer or the customer isn't marked logged. Otherwise it checks the
 * session through checkLogin and, on success, runs the sync calls and routes to Welcome, Gdpr,
 * Test or Main by the same rules LoginFragment applies after a manual login. A failed check also
 * falls back to StartFragment, from which the other start fragments are opened through
 * openFragment.
 */
package com.mivivio.watches.app.controller.userInterface.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.test.TestActivity;
import com.mivivio.watches.app.controller.userInterface.welcome.WelcomeActivity;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;

public class StartActivity extends BaseActivity {

    // LifeCycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Start fragments are placed into startFL through openFragment, so this container has to
        // be set before tryLogin runs.
        setContainer(findViewById(R.id.startFL));
        setWindowFullscreen(false);
        setWindowLayoutLimits(true);
        showActionBar(false);
        setInitIndex(1);
        setMain(true);

        Intent intent = getIntent();
        // The flag is written on every creation, as true or false, so a value left by an earlier
        // launch from the notification doesn't carry over.
        if(intent.getAction() != null && intent.getAction().equals("com.mivivio.watches.ACTION_NEW_FIRMWARE_NOTIFICATION")) {
            AppManager.getInstance().setOpenedByNewFirmwareNotification(true);
        } else {
            AppManager.getInstance().setOpenedByNewFirmwareNotification(false);
        }

        tryLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Methods

    public void tryLogin() {
        // Declared final so the callback reads the same customer that was checked here.
        final Customer customer = AppManager.getInstance().getCustomer();
        // With no stored customer, or one not marked logged, the server check is skipped and the
        // start fragment is shown.
        if(customer == null || customer.getLogged() == false) {
            openFragment(StartFragment.newInstance(), "start_wellcome_fragment");
        } else {
            AppManager.getInstance().checkLogin(new AppCallback() {
                @Override
                public void ok() {
                    Person person = customer.getPerson();

                    // Try sync old database
                    AppManager.getInstance().syncOldDatabase();
                    // Try get connected Devices
                    AppManager.getInstance().getPreviouslyConnectedDevices();
                    // Try send previously connected devices
                    AppManager.getInstance().postPreviouslyConnectedDevices();

                    // Same rule chain as in LoginFragment's ok branch: missing required fields, an
                    // age under 5, or a person whose four fields are each null or equal to the
                    // fixed values sends the user to WelcomeActivity with default=1. Keep the two
                    // copies in step.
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
                        Bundle bundle = new Bundle();
                        bundle.putInt("default",1);
                        startActivity(new Intent(getApplicationContext(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("default",1));
                    } else if(customer.getPerson() == null || customer.getPerson().getAfinityTest() != null && customer.getPerson().getAfinityTest().length() > 0) {
                        if(customer.getGdprAccepted() != null && customer.getGdprAccepted()) {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));}
                        else {
                            startActivity(new Intent(getApplicationContext(), GdprActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        }
                    }
                    else {
                        startActivity(new Intent(getApplicationContext(), TestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    }
                }
                @Override
                public void error(String message) {
                    // A failed session check shows the start fragment so the user can log in by
                    // hand.
                    openFragment(StartFragment.newInstance(), "start_wellcome_fragment");
                }
            });
        }
    }

}
