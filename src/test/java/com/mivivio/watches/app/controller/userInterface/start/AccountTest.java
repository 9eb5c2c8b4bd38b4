package com.mivivio.watches.app.controller.userInterface.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.dialog.CustomDialog;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.EntityManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
import static com.mivivio.watches.app.controller.userInterface.StartTest.call;
import static com.mivivio.watches.app.controller.userInterface.StartTest.launch;
import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share: the servers' stand-in around each test, and what the user sees and does. */
public abstract class AccountTest {
    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        // A dialog left by an earlier test goes, without its cancel action.
        if (CustomDialog.getAlertDialog() != null)
            CustomDialog.getAlertDialog().dismiss();
        server = StandInServer.start(18080);
    }

    @After
    public void stopServer() {
        await(() -> !m().isSyncingGetProcess());
        server.stop();
    }

    public static String text(int id) {
        return App.getInstance().getString(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void logOut() {
        while (m().getCustomer() != null)
            EntityManager.getInstance().customerRepository.logout(m().realm, m().getCustomer());
    }

    /** A new logged-in account; with a birth date, its profile is complete, with this affinity test and GDPR answer. */
    public static String account(Calendar birth, String test, boolean gdpr) {
        logOut();
        String email = "eva" + System.nanoTime() + "@correo.es";
        call(r -> m().postSSORegister(email, "secreto1", false, r));
        await(() -> !m().isSyncingGetProcess());
        if (birth != null) {
            call(r -> m().postSSOCustomer("Eva", "Gil", email, birth, false, "", false, gdpr, Calendar.getInstance(), r));
            call(r -> m().postAddress("Eva", "Gil", "", "", "", "", "", "", "", "", "28013", "ES", 161, r));
            call(r -> m().postFitnessPerson("Eva", false, birth.getTime(), 58000, 1650, 8000, test, r));
        }
        return email;
    }

    /** Opens the login screen from the start screen, as the user does, with no session. */
    public static StartActivity loginScreen() {
        logOut();
        StartActivity start = launch();
        idle();
        click(start, R.id.enterB);
        return start;
    }

    public static void enter(StartActivity start, String email, String password) {
        type(start, R.id.emailACET, email);
        type(start, R.id.passwordET, password);
        click(start, R.id.enterB);
    }

    public static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The dialog on screen. */
    public static AlertDialog dialog() {
        idle();
        AlertDialog d = CustomDialog.getAlertDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** Waits for the dialog on screen to show this message. */
    public static void shows(String message) {
        await(() -> CustomDialog.getAlertDialog() != null && CustomDialog.getAlertDialog().isShowing()
                && message.equals(((TextView) CustomDialog.getAlertDialog().findViewById(R.id.messageTV)).getText().toString()));
    }

    /** Waits for the app's screen the activity opens next (passing over the system's, such as the permission request). */
    public static Intent next(Activity a) {
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Opens the screen the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the date dialog with a click, sets the date and accepts it. */
    public static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        ((DatePicker) dialog().findViewById(R.id.dp)).updateDate(year, month, day);
        dialog().findViewById(R.id.firstButtonTV).performClick();
        idle();
    }

    /** Opens the number dialog with a click, sets the number and accepts it. */
    public static void pickNumber(Activity a, int id, int value) {
        click(a, id);
        ((NumberPicker) dialog().findViewById(R.id.np)).setValue(value);
        dialog().findViewById(R.id.firstButtonTV).performClick();
        idle();
    }

    /** A call to the fitness server made outside the app (GET without a form); its answer. */
    public static JSONObject fitness(String path, String apiKey, String form) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/fitness/" + path).openConnection();
        c.setRequestProperty("apikey", apiKey);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static String apiKey() {
        return SharedPreferencesUtil.get(App.getInstance(), "accessToken", "").toString();
    }

    /** The logged account's person as the fitness server holds it. */
    public static JSONObject serverPerson() throws IOException, JSONException {
        return fitness("user/person", apiKey(), null);
    }
}
