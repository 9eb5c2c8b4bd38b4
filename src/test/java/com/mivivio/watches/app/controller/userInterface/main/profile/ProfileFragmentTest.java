/*
 * Drives the profile tab end to end under Robolectric: editing and saving fields, the photo,
 * sharing requests, the password change, logging out and the form checks. Each test makes a
 * session. Then profile() builds MainActivity from a launch intent, switches to the profile tab
 * and waits for the region and sharing data. It keeps the ActivityController so close() can tear
 * the activity down after the test. Saves go through the menu's save item, and results are read
 * back from the server record, the local customer and the goal repository.
 */
package com.mivivio.watches.app.controller.userInterface.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches._library.CView.CircleImageView;
import com.mivivio.watches._library.dialog.CustomDialog;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.start.AccountTest;
import com.mivivio.watches.app.controller.userInterface.start.StartActivity;
import com.mivivio.watches.app.controller.userInterface.start.StartFragment;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Region;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile: edit it, the photo, the sharing requests, the password, log out; its bounds and checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends AccountTest {

    /**
     * JUnit makes a new instance for each test, so this is null until profile() runs, and close()
     * then does nothing.
     */
    private ActivityController<MainActivity> controller;

    /** The program started with a stored session, on Today, then the profile tab, once the countries and sharing requests have come. */
    MainActivity profile() {
        controller = Robolectric.buildActivity(MainActivity.class, next(launch())).setup();
        MainActivity main = controller.get();
        tab(main, R.id.navigation_profile);
        // Waits until the province shows Madrid and the sharing-requests broadcast has been sent,
        // so the region list and request rows exist before a test taps them.
        await(() -> "Madrid".equals(((TextView) main.findViewById(R.id.provinceTV)).getText().toString()) && shadowOf(App.getInstance())
                .getBroadcastIntents().stream().anyMatch(i -> "com.mivivio.watches.ACTION_UPDATE_SHOW_REQUESTS".equals(i.getAction())));
        return main;
    }

    /** The profile is one shared screen, so its activity is closed as the system does. */
    @After
    public void close() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(item);
        idle();
    }

    /**
     * Clicks the menu's save item, then calls idle() so the save's dialogs and messages are up
     * before the next check.
     */
    static void save(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.saveI);
        idle();
    }

    static EntityManager em() { return EntityManager.getInstance(); }

    @Test
    public void editedProfileReachesBothServersAndTheGoalChangesFromToday() throws Exception {
        session();
        // Sets a goal of 8000 steps five days ago. The saved profile must change only today's
        // goal, and the final assertion checks that this older one keeps 8000.
        Date past = DateUtil.addDays(DateUtil.getTodayDate(), -5);
        em().goalRepository.newOrUpdateGoal(m().realm, past, 8000, 500, 20000);
        MainActivity main = profile();
        type(main, R.id.nameET, "Elena");
        pickDate(main, R.id.birthDateLL, 1988, Calendar.JUNE, 9);
        pickNumber(main, R.id.weightLL, 70);
        pickNumber(main, R.id.heightLL, 172);
        // This is the only goal input in this test; afterwards the server's goal and today's goal
        // are expected at 20000 steps.
        click(main, R.id.hardTB);
        type(main, R.id.addressET, "Calle Colón 3");
        type(main, R.id.cityET, "Valencia");
        type(main, R.id.zipCodeET, "46004");
        click(main, R.id.provinceTV);
        // Opens the region dialog and clicks each row whose Region name is Valencia, passing the
        // adapter's own row view and using the position as the id.
        ListView regions = dialog().findViewById(R.id.dialogLV);
        for (int i = 0; i < regions.getCount(); i++)
            if (((Region) regions.getItemAtPosition(i)).getName().equals("Valencia"))
                regions.performItemClick(regions.getAdapter().getView(i, null, regions), i, i);
        save(main);
        // Saving is done once the progress dialog closes; only then is the server record read.
        await(() -> !CustomDialog.getAlertDialog().isShowing());
        JSONObject person = serverPerson();
        assertEquals("Elena", person.getString("name"));
        // Calendar.JUNE is month 5 counted from zero, yet the server date reads 06: 1988, JUNE, 9
        // becomes 1988-06-09.
        assertEquals("1988-06-09", person.getString("birthDay"));
        assertEquals("70", person.getString("weight"));
        assertEquals("172", person.getString("height"));
        assertEquals("20000", person.getString("goal"));
        // Refreshes the local customer from the account before its name and address fields are
        // compared.
        call(r -> m().checkLogin(r));
        Customer customer = m().getCustomer();
        assertEquals("Elena", customer.getName());
        assertEquals("Calle Colón 3", customer.getA_address_1());
        assertEquals("Valencia", customer.getA_city());
        assertEquals("46004", customer.getA_zip());
        assertEquals(177, (int) customer.getA_region_id());
        Goal today = em().goalRepository.getGoalByDate(m().realm, new Date());
        assertEquals(20000, (int) today.getStepsGoal());
        assertEquals(1600, (int) today.getDistanceGoal());
        assertEquals(70000, (int) today.getCaloriesGoal());
        // The earlier goal keeps its 8000 steps, so the change applies from today only.
        assertEquals(8000, (int) em().goalRepository.getGoalByDate(m().realm, past).getStepsGoal());
    }

    /** A customer stored without surname or zip code, as an old account is, can save a new name. */
    @Test
    public void profileWithoutSurnameOrZipCodeIsSaved() throws Exception {
        session();
        MainActivity main = profile();
        // Realm writes must happen inside a transaction. This clears the stored surname and zip
        // while the screen is open, before the save.
        m().realm.beginTransaction();
        m().getCustomer().setLastname(null);
        m().getCustomer().setA_zip(null);
        m().realm.commitTransaction();
        type(main, R.id.nameET, "Elena");
        save(main);
        await(() -> !CustomDialog.getAlertDialog().isShowing());
        assertEquals("Elena", serverPerson().getString("name"));
    }

    @Test
    public void photoFromTheGalleryIsShownAndReachesTheServer() throws Exception {
        session();
        MainActivity main = profile();
        click(main, R.id.photoRL);
        // Picks the dialog's first option and takes the intent it starts for a result.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://galeria/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is registered under the content URI so the activity's content resolver
        // can open it when the result arrives.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // Leaving and reopening the tab rebuilds the profile view before the photo view is
        // checked.
        tab(main, R.id.navigation_today);
        tab(main, R.id.navigation_profile);
        assertNotNull(((CircleImageView) main.findViewById(R.id.photoCIV)).getDrawable());
        // Waits until the photo is marked synced and its URL starts with http; the server record
        // must then hold that same URL.
        await(() -> m().getCustomer().getPerson().isPhotoSynced() && m().getCustomer().getPerson().getPhotoUrl().startsWith("http"));
        String url = m().getCustomer().getPerson().getPhotoUrl();
        assertEquals(url, serverPerson().getString("photoUrl"));
        Bitmap sent = BitmapFactory.decodeStream(new URL(url).openStream());
        // Checks a 4:3 shape, that of the 40 by 30 source; for 40 by 30 both sides give 120.
        assertEquals(4 * sent.getHeight(), 3 * sent.getWidth());
    }

    @Test
    public void sharingRequestIsListedAndRevoked() throws Exception {
        account(null, "", true);
        call(r -> m().postFitnessPerson("Bea", false, null, 60000, 1600, 10000, "", r));
        // Declarators run left to right, so bea is the first account's key, read before session()
        // makes the second account, which becomes the current one.
        String bea = apiKey(), email = session();
        // Sends a show request as the first account to the second account's e-mail; the profile
        // then lists it as a row.
        fitness("user/showrequest", bea, "email=" + email);
        MainActivity main = profile();
        await(() -> main.findViewById(R.id.textTV) != null);
        assertEquals("Bea puede ver tus datos", ((TextView) main.findViewById(R.id.textTV)).getText().toString());
        click(main, R.id.deleteIV);
        dialog().findViewById(R.id.firstButtonTV).performClick();
        // The row's removal is awaited; then the server's request list for the current key must be
        // empty.
        await(() -> main.findViewById(R.id.textTV) == null);
        assertEquals(0, fitness("user/showrequests", apiKey(), null).getJSONArray("showRequests").length());
    }

    @Test
    public void changeThePasswordThenLogInWithIt() {
        String email = session();
        MainActivity main = profile();
        click(main, R.id.change_passwordB);
        // Each save changes one thing, so each check fails in turn: first a short new password,
        // then new and repeat differing, then a wrong current password rejected by the account,
        // then the right one.
        type(main, R.id.passwordET, "secreto1");
        type(main, R.id.newPasswordET, "corta");
        type(main, R.id.repeatPasswordET, "corta");
        save(main);
        shows(text(R.string.TEXT_magento_register_validation_password_length));
        type(main, R.id.newPasswordET, "nueva123");
        save(main);
        shows(text(R.string.TEXT_magento_register_validation_password_equal));
        type(main, R.id.passwordET, "otra123");
        type(main, R.id.repeatPasswordET, "nueva123");
        save(main);
        shows("Correo o contraseña incorrectos");
        type(main, R.id.passwordET, "secreto1");
        save(main);
        shows(text(R.string.TEXT_password_updated));
        dialog().cancel();
        idle();
        assertTrue(current(main) instanceof ProfileFragment);
        // Logging in with the new password is the final proof that the change reached the account.
        call(r -> m().checkSSOLogin(email, "nueva123", r));
    }

    /** From the profile's button: the session ends and the start screen shows. */
    @Test
    public void logOutEndsTheSessionAndShowsTheStartScreen() {
        session();
        MainActivity main = profile();
        click(main, R.id.logOutB);
        shows(text(R.string.TEXT_query_log_out));
        dialog().findViewById(R.id.firstButtonTV).performClick();
        assertNull(m().getCustomer());
        // The start screen is launched from the application, so its intent is taken from the
        // application's shadow and opened.
        StartActivity start = open(shadowOf(App.getInstance()).getNextStartedActivity());
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.startFL) instanceof StartFragment);
    }

    /** Goals out of the bars' range show clamped; saving checks name, surname, e-mail, zip and an age of 5, in that order, and saves nothing then. */
    @Test
    public void goalsAreClampedAndTheFormIsChecked() {
        session();
        call(r -> m().postFitnessPerson("Ana", false, new GregorianCalendar(1990, Calendar.MAY, 17).getTime(), 58000, 1650, 1000, "[1,2,0,1]", r));
        // Stores goals outside the profile bars' range; the three texts below expect the clamped
        // values.
        em().personRepository.setGoal(m().realm, 1000, 0, 99999, null);
        MainActivity main = profile();
        assertEquals(StringUtil.getFormatedNumber(4000), ((TextView) main.findViewById(R.id.stepsTV)).getText().toString());
        assertEquals(StringUtil.getFormatedNumber(70.0, 2), ((TextView) main.findViewById(R.id.distanciaTV)).getText().toString());
        assertEquals(StringUtil.getFormatedNumber(150), ((TextView) main.findViewById(R.id.caloriesTV)).getText().toString());
        // Each field made wrong comes earlier in the order than the last, so its message is the one shown.
        pickDate(main, R.id.birthDateLL, Calendar.getInstance().get(Calendar.YEAR) - 4, Calendar.JANUARY, 1);
        // Each row holds a field, the text to type or null, and the expected message. The birth
        // date is already set, so the first row only saves. Each next row breaks a field checked
        // earlier (zip, e-mail, surname, then a blank name), so its message replaces the last one.
        Object[][] steps = {{R.id.birthDateLL, null, R.string.TEXT_age_not_enought}, {R.id.zipCodeET, "", R.string.TEXT_zip_code_required},
                {R.id.emailET, "ana@correo", R.string.TEXT_magento_register_validation_email}, {R.id.surnameET, "", R.string.TEXT_surname_required},
                {R.id.nameET, " ", R.string.TEXT_name_required}};
        for (Object[] step : steps) {
            if (step[1] != null)
                type(main, (Integer) step[0], (String) step[1]);
            save(main);
            shows(text((Integer) step[2]));
        }
        // No save went through: the name and zip keep their stored values.
        assertEquals("Ana", m().getCustomer().getPerson().getName());
        assertEquals("28013", m().getCustomer().getA_zip());
    }
}
