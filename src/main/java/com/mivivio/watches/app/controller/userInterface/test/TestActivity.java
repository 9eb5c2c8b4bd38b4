/*
 * Runs a four-page questionnaire. Each page fragment reports its answer through setTestData, and
 * the answers are kept by position in one JSON array. The answer at position 3 completes the test.
 * saveTestData then writes the array through the person repository in a default Realm, posts the
 * customer's person data through AppManager and moves on with nextScreen. Every page's skip link
 * calls nextScreen directly, so on that path nothing is saved or posted.
 */
package com.mivivio.watches.app.controller.userInterface.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseActivity;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.gdpr.GdprActivity;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;

public class TestActivity extends BaseActivity {

    /**
     * Holds the answers at indexes 0 to 3 in page order, and lives only as long as this activity
     * instance.
     */
    private JSONArray afinityTest = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        setContainer(findViewById(R.id.testFL));

        setWindowFullscreen(false);
        setWindowLayoutLimits(true);
        showActionBar(false);

        setInitIndex(1);
        setMain(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to this activity asks for page 1 again.
        loadFragment(1);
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

    /**
     * Maps page numbers 1 to 4 to a freshly created fragment, so a reopened page starts from its
     * default answer; any other number does nothing.
     */
    public void loadFragment(int id) {
        switch (id) {
            case 1:
                openFragmentWithTransaction(Test_1_Fragment.newInstance(), "test_page_1_fragment");
                break;
            case 2:
                openFragmentWithTransaction(Test_2_Fragment.newInstance(), "test_page_2_fragment");
                break;
            case 3:
                openFragmentWithTransaction(Test_3_Fragment.newInstance(), "test_page_3_fragment");
                break;
            case 4:
                openFragmentWithTransaction(Test_4_Fragment.newInstance(), "test_page_4_fragment");
                break;
            default:
                break;
        }
    }

    public void setTestData(int i, int testData) {
        try {
            // JSONArray.put with an index replaces an existing entry or pads with nulls up to that
            // index, so answering a page twice keeps only the latest value; a negative index
            // throws and the exception is only printed.
            afinityTest.put(i, testData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fourth answer is the last one of the test
        if(i == 3) {
            saveTestData();
        }
    }

    public void saveTestData() {
        // The Realm instance is closed right after the write, before the post and the navigation
        // run.
        Realm db = Realm.getDefaultInstance();
        EntityManager.getInstance().personRepository.setAfinityTestJson(db, afinityTest);
        db.close();
        postPerson();
        nextScreen();
    }

    public void nextScreen() {
        Customer customer = AppManager.getInstance().getCustomer();
        // && binds tighter than ||, so this goes to MainActivity when there is no customer or the
        // GDPR flag is non-null and true; a customer whose flag is null or false goes to
        // GdprActivity.
        if(customer == null || customer.getGdprAccepted() != null && customer.getGdprAccepted()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } else {
            startActivity(new Intent(getApplicationContext(), GdprActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }
    }

    private void postPerson() {
        // Posts only when both a customer and its person exist; otherwise nothing is sent.
        if(AppManager.getInstance().getCustomer() != null && AppManager.getInstance().getCustomer().getPerson() != null) {
            Person person = AppManager.getInstance().getCustomer().getPerson();

            // None of the callbacks acts on the result, and saveTestData calls nextScreen whatever
            // the post's outcome.
            AppManager.getInstance().postFitnessPerson(person.getName(), person.getGender(), person.getBirthDate(), person.getWeight(), person.getHeight(), person.getGoal(), person.getAfinityTest(), new AppCallback() {
                @Override
                public void connectionError(String method) {
                }
                @Override
                public void ok() {
                }
                @Override
                public void error(String method) {
                }
            });
        }
    }
}
