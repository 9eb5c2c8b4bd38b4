/*
 * Hosts the consent screen: onResume loads the consent fragment into the container, and that
 * fragment's accept button calls saveGDPRData. saveGDPRData records consent and the current time
 * for the current customer in the local Realm store, then posts the customer's profile with the
 * consent flag to the server. On success the main activity is started. A server error shows its
 * message, and a connection error offers a reload that resends the same data with the same
 * timestamp.
 */
package com.mivivio.watches.app.controller.userInterface.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.model.database.Customer;

import io.realm.Realm;

import java.util.Calendar;

import org.json.JSONArray;

public class GdprActivity extends BaseActivity {

    private JSONArray afinityTest = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gdpr);
        // The container is registered in onCreate so it is in place before loadFragment runs in
        // onResume.
        setContainer(findViewById(R.id.gdprFL));

        setWindowFullscreen(false);
        setWindowLayoutLimits(true);
        showActionBar(false);
        setInitIndex(1);
        setMain(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate repeats the transaction each time the activity
        // returns to the foreground; GdprFragment.getInstance hands back the cached fragment each
        // time.
        loadFragment(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Only index 1 maps to a fragment; any other index does nothing.
     */
    public void loadFragment(int index) {
        if (index == 1) {
            openFragmentWithTransaction(GdprFragment.getInstance(), "gdpr_fragment");
        }
    }

    /**
     * One Calendar is captured so the local record and the server post carry the same consent
     * time. The Realm instance is closed before the network call starts.
     */
    public void saveGDPRData() {
        Realm realm = Realm.getDefaultInstance();
        Calendar gdprCalendar = Calendar.getInstance();
        EntityManager.getInstance().customerRepository.setGDPR(realm, AppManager.getInstance().getCustomer(), true, gdprCalendar);
        realm.close();
        updateCustormer(gdprCalendar);
    }

    /**
     * Retrying from connectionError calls this method again with the same Calendar, so every retry
     * sends the original consent time rather than a new one.
     */
    private void updateCustormer(Calendar gdprCalendar){
        AppDialog.showMessage(this, getResources().getString(R.string.TEXT_sending_request), false);

        Customer customer = AppManager.getInstance().getCustomer();

        if(customer != null) {

            // The stored profile fields are resent unchanged; the literal true is the consent flag
            // matching the one already saved locally.
            AppManager.getInstance().postSSOCustomer(customer.getName(), customer.getLastname(), customer.getEmail(), customer.getBirthDate(), customer.getSex(), customer.getNif(), customer.getNewsletter(), true, gdprCalendar, new AppCallback() {
                @Override
                public void ok() {
                    AppDialog.hide();
                    // The main activity opens without a transition animation, and finish is not
                    // called here.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }

                @Override
                public void error(String error) {
                    AppDialog.showMessage(GdprActivity.this, error);
                }

                @Override
                public void connectionError(String error) {
                    // Reload re-enters updateCustormer, while Cancel only hides the dialog and
                    // leaves the user on this screen with the local consent already saved.
                    AppDialog.showQueryMessage(GdprActivity.this, null, error, false, getString(R.string.B_reload), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateCustormer(gdprCalendar);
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

}
