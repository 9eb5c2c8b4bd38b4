/*
 * Exercises the app's server calls end to end under Robolectric, against a local HTTP server
 * started before each test on port 18080 and stopped after it. Each request goes through m() with
 * a Result as its callback. call() then pumps the main looper through await() until some callback
 * method has set a state. register() and login() log out first and wait for the download sync that
 * follows. That way the stored data and the sync flag are settled before assertions, and stop()
 * waits on the same flag before closing the server. fitness() makes raw HTTP calls to the same
 * server to play the part of another client.
 */
package com.mivivio.watches.app.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;

import com.android.volley.Request;
import com.mivivio.watches.R;
import com.mivivio.watches._library.httpConnection.ConnSingleton;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.manager.yahoo_weather.YahooRequest;
import com.mivivio.watches.app.controller.userInterface.main.device.FirmwareData;
import com.mivivio.watches.app.controller.userInterface.main.device.FirmwareVersion;
import com.mivivio.watches.app.model.database.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.realm.Realm;
import io.realm.RealmObject;
import standin.server.StandInServer;

import static com.mivivio.watches._library.util.DateUtil.MINUTE_TIME;
import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static com.mivivio.watches.app.controller.userInterface.start.AccountTest.apiKey;
import static com.mivivio.watches.app.controller.userInterface.start.AccountTest.logOut;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server jobs through AppManager, as the screens call it, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    /**
     * Created in start() and closed in stop(), so each test gets a fresh server.
     */
    private StandInServer server;

    /** Records what the screens' callbacks receive. */
    static class Result extends AppCallback {
        /**
         * state stays null until the first callback arrives, and call() polls exactly that; it
         * becomes "ok", "error" or "connection", and text holds the message or payload.
         */
        String state, text;
        FirmwareData firmware;
        HashMap<String, Country> countries;
        /**
         * Every overload sets state, so call() ends whichever callback AppCallback invokes; a
         * later callback overwrites the fields of an earlier one.
         */
        public void ok() { state = "ok"; }
        public void ok(String t) { state = "ok"; text = t; }
        public void ok(FirmwareData f) { state = "ok"; firmware = f; }
        public void error(String t) { state = "error"; text = t; }
        public void connectionError(String t) { state = "connection"; text = t; }
        public void countries(HashMap<String, Country> c) { state = "ok"; countries = c; }
    }

    @Before
    public void start() throws IOException {
        // The port must match the one written into fitness(); the app itself takes its server
        // addresses from its resources.
        server = StandInServer.start(18080);
    }

    @After
    public void stop() {
        // A download sync started during the test is allowed to finish against the running server
        // before the server is closed beneath it.
        await(() -> !m().isSyncingGetProcess());
        server.stop();
    }

    static EntityManager em() { return EntityManager.getInstance(); }

    /** Runs the main looper (where Volley answers) until done. */
    static void await(BooleanSupplier done) {
        // Gives up after 20 seconds; assertTrue then fails the test with "timed out" instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs every task queued on the main looper, which is where Volley posts
            // responses, so callbacks fire only here; the 5 ms sleep lets the network threads
            // progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * The lambda must hand r to an AppManager method; the result returns after the first callback,
     * or the test fails after 20 s if none comes.
     */
    static Result call(Consumer<Result> request) {
        Result r = new Result();
        request.accept(r);
        await(() -> r.state != null);
        return r;
    }

    /** Registers a new account (as RegisterFragment does) and lets the download sync that follows end. */
    static String register(String name) {
        // Logging out first keeps the registration from running while a previous test's account is
        // still signed in.
        logOut();
        // The nanoTime suffix makes each address new, because registering an address that already
        // exists is answered with an error, as the first test checks.
        String email = name + System.nanoTime() + "@correo.es";
        assertEquals("ok", call(r -> m().postSSORegister(email, "secreto1", false, r)).state);
        // Registering starts a download sync; waiting here keeps its writes from landing during
        // the caller's assertions.
        await(() -> !m().isSyncingGetProcess());
        return email;
    }

    /**
     * Returns the Result whatever its state, so tests can assert failed logins as well as
     * successful ones.
     */
    static Result login(String email, String password) {
        logOut();
        Result r = call(x -> m().checkSSOLogin(email, password, x));
        await(() -> !m().isSyncingGetProcess());
        return r;
    }


    /** A call to the fitness server made outside the app (another phone, another account). */
    static String fitness(String method, String path, String apiKey, String form) throws IOException {
        // The apikey header selects the account; a non-null form is written as the request body,
        // which makes the connection send it with output enabled.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/fitness/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("apikey", apiKey);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For HTTP statuses of 400 and above, getInputStream throws an IOException, so a rejected
        // call fails the caller.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void registerThenLogInWithTheRightPasswordOnly() {
        String email = register("ana");
        // The person stored by the registration flow carries the name "Nombre" until a profile is
        // posted.
        assertEquals("Nombre", m().getCustomer().getPerson().getName());
        Result wrong = login(email, "otra123");
        assertEquals("error", wrong.state);
        assertEquals("Correo o contraseña incorrectos", wrong.text);
        assertEquals("ok", login(email, "secreto1").state);
        assertEquals(email, m().getCustomer().getEmail());
        // A second registration with the same address and password is rejected.
        assertEquals("error", call(r -> m().postSSORegister(email, "secreto1", false, r)).state);
        // An old fitness-server account moves into the shop's accounts, keeping its profile.
        logOut();
        // This address has an account only on the fitness server; logging in there and then
        // registering moves it over, and the person name "Lucía" comes from the old profile.
        assertEquals("ok", call(r -> m().postFitnessLogin("antiguo@correo.es", "antigua1", r)).state);
        assertEquals("ok", call(r -> m().postSSORegister("antiguo@correo.es", "antigua1", false, r)).state);
        assertEquals("Lucía", m().getCustomer().getPerson().getName());
    }

    @Test
    public void resetAndChangeThePassword() {
        String email = register("luis");
        assertEquals("ok", call(r -> m().postSSOResetPassword(email, r)).state);
        // The greedy pattern removes everything up to the last ": " in the mail, leaving only the
        // new password; "Tu contraseña: x7" would give "x7".
        String sent = server.mail(email).replaceAll(".*: ", "");
        // After the reset the original password no longer works.
        assertEquals("error", login(email, "secreto1").state);
        assertEquals("ok", login(email, sent).state);
        // Changing the password needs the current one, so the pre-reset password is refused and
        // the mailed one is accepted.
        assertEquals("error", call(r -> m().postSSONewPassword("secreto1", "nueva123", r)).state);
        assertEquals("ok", call(r -> m().postSSONewPassword(sent, "nueva123", r)).state);
        assertEquals("ok", login(email, "nueva123").state);
        assertEquals("error", call(r -> m().postSSOResetPassword("nadie@correo.es", r)).state);
    }

    @Test
    public void profileAndAddressAreSavedAndReadBack() {
        register("eva");
        Calendar birth = new GregorianCalendar(1990, Calendar.MAY, 17);
        assertEquals("ok", call(r -> m().postSSOCustomer("Eva", "García", m().getCustomer().getEmail(), birth, false, "", true, true, Calendar.getInstance(), r)).state);
        assertEquals("ok", call(r -> m().postAddress("Eva", "García", "", "600000000", "", "Calle Mayor 1", "", "", "", "Madrid", "28013", "ES", 161, r)).state);
        assertEquals("ok", call(r -> m().postFitnessPerson("Eva", false, birth.getTime(), 58000, 1650, 8000, "[1,2,0,1]", r)).state);
        // Spoiling the local copies means the values asserted below can only come from the
        // download that checkLogin triggers.
        em().customerRepository.setName(m().realm, m().getCustomer(), "Otra");
        em().personRepository.setWeight(m().realm, 1);
        assertEquals("ok", call(r -> m().checkLogin(r)).state);
        await(() -> !m().isSyncingGetProcess());
        Customer c = m().getCustomer();
        assertEquals("Eva", c.getName());
        assertEquals("García", c.getLastname());
        assertEquals(Boolean.FALSE, c.getSex());
        assertEquals(1990, c.getBirthDate().get(Calendar.YEAR));
        assertEquals(Boolean.TRUE, c.getGdprAccepted());
        assertEquals("28013", c.getA_zip());
        assertEquals(161, (int) c.getA_region_id());
        assertEquals(58000, (int) c.getPerson().getWeight());
        assertEquals(1650, (int) c.getPerson().getHeight());
        assertEquals("[1,2,0,1]", c.getPerson().getAfinityTest());
    }

    @Test
    public void countriesAreStoredWithTheirRegions() {
        Result r = call(x -> m().getCountries(x));
        Country spain = em().countryRepository.getCountry(m().realm, "ES");
        // assertSame requires the callback's map to hold the very instance that the repository
        // lookup returns.
        assertSame(spain, r.countries.get("ES"));
        assertEquals("España", spain.getName());
        assertTrue(spain.getRegions().contains(em().regionRepository.getRegion(m().realm, 161)));
        assertEquals("Madrid", em().regionRepository.getRegion(m().realm, 161).getName());
    }

    @Test
    public void serialNumberGivesTheSku() {
        // The SKU arrives as the text of ok(String); a serial the server doesn't know is answered
        // through error().
        assertEquals("9630", call(r -> m().getSKUwithBarCode("296300123456789", r)).text);
        assertEquals("error", call(r -> m().getSKUwithBarCode("111111111111111", r)).state);
    }

    @Test
    public void firmwareCheckFindsANewerVersionAndNoneWhenCurrent() throws IOException {
        FirmwareData latest = call(r -> m().getLastFirmwareData("9632", "1.0.0", "STAMINA-01", r)).firmware;
        assertTrue(latest.getVersion().compareTo(new FirmwareVersion("1.0.0")) > 0);
        // getFileUrl() is relative to the server_firmware resource, and the downloaded byte count
        // must equal the reported size.
        URL file = new URL(App.getInstance().getString(R.string.server_firmware) + latest.getFileUrl());
        assertEquals(latest.getSize(), file.openStream().readAllBytes().length);
        // Asking with the latest version returns that same version again rather than an error.
        FirmwareData current = call(r -> m().getLastFirmwareData("9632", latest.getVersion().get(), "STAMINA-01", r)).firmware;
        assertEquals(latest.getVersion(), current.getVersion());
        assertEquals("error", call(r -> m().getLastFirmwareData("9602", "1.0.0", "x", r)).state);
    }

    @Test
    public void everyKindOfDayUploadsAndDownloadsIntoAnEmptyStore() throws Exception {
        register("raul");
        Realm realm = m().realm;
        EntityManager em = em();
        // day is three days back; at8 is day plus eight hours and at9 is at8 plus sixty minutes,
        // so the sport session below lasts one hour.
        Date day = DateUtil.addDays(DateUtil.getTodayDate(), -3), at8 = new Date(day.getTime() + 8 * DateUtil.HOUR_TIME), at9 = new Date(at8.getTime() + 60 * MINUTE_TIME);
        em.activityDayRepository.newActivityDay(realm, day, 1200, 900.0, 60.0, 4);
        em.activityDetailRepository.newActivityDetail(realm, at8, 10 * MINUTE_TIME, 1200, 900.0, 60.0);
        // The 90-minute and 30-minute periods become the day's deep and light totals asserted
        // after the download.
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, new Date(day.getTime() + 60 * MINUTE_TIME), 90 * MINUTE_TIME, 3, 0);
        em.sleepQualityDetailRepository.newSleepQualityDetail(realm, new Date(day.getTime() + 150 * MINUTE_TIME), 30 * MINUTE_TIME, 7, 1);
        em.cardioDetailRepository.newCardioDetail(realm, at8, 72);
        em.fatigueDetailRepository.newFatigueDetail(realm, at8, 40);
        em.ecgDetailRepository.newEcgDetail(realm, at8, new Date(at8.getTime() + 30000), "[1,2,3]");
        SportDetail run = em.sportDetailRepository.newSportDetail(realm, 1, at8, at9, 60 * MINUTE_TIME, 4000, 5000.0, 300.0, 0, 0, 0);
        em.sportTrackingRepository.newSportTracking(realm, run, new Date(at8.getTime() + 60000), 40.4, -3.7);
        em.sportSpeedRepository.newSportSpeed(realm, run, new Date(at8.getTime() + 60000), 10.5);
        em.sportAltitudeRepository.newSportAltitude(realm, run, new Date(at8.getTime() + 60000), 650);
        em.goalRepository.newOrUpdateGoal(realm, day, 9000, 7, 300);
        em.makeDefinitives(realm);
        m().syncPostWithApi();
        // Each upload query empties only once its records have been sent, so this waits for every
        // kind of data, goals included.
        await(() -> em.activityDayRepository.getActivityToUpload(realm).isEmpty() && em.sleepQualityDayRepository.getSleepQualityToUpload(realm).isEmpty()
                && em.cardioDayRepository.getCardioToUpload(realm).isEmpty() && em.fatigueDayRepository.getFatigueDaysToUpload(realm).isEmpty()
                && em.ecgDayRepository.getEcgDaysToUpload(realm).isEmpty() && em.sportDayRepository.getSportToUpload(realm).isEmpty()
                && em.goalRepository.getGoalToUpload(realm).isEmpty());

        realm.beginTransaction();
        // Deleting every local record forces the download to rebuild each one; leftovers would let
        // the later assertions pass without any download.
        for (Class<? extends RealmObject> kind : List.of(ActivityDay.class, ActivityDetail.class, SleepQualityDay.class, SleepQualityDetail.class,
                CardioDay.class, CardioDetail.class, FatigueDay.class, FatigueDetail.class, EcgDay.class, EcgDetail.class, SportDay.class,
                SportDetail.class, SportTracking.class, SportSpeed.class, SportAltitude.class, Goal.class))
            realm.where(kind).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Collects the progress broadcasts and the end broadcast so the phases can be checked once
        // the sync is over.
        List<Intent> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.mivivio.watches.ACTION_SYNC_GET_PROGRESS");
        filter.addAction("com.mivivio.watches.ACTION_SYNC_GET_END");
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        m().syncGetWithApi();
        // Only an action ending in "END" finishes the wait; progress broadcasts alone keep it
        // polling.
        await(() -> !broadcasts.isEmpty() && broadcasts.get(broadcasts.size() - 1).getAction().endsWith("END"));

        // Each phase needs a broadcast whose progress equals its total, with a total of 0 for
        // GetPhaseUpdatedSport and 1 otherwise. The defaults -1 and -2 differ, so an intent
        // missing both extras can never match.
        for (AppManager.SyncingGetPhase phase : AppManager.SyncingGetPhase.values())
            assertTrue(phase.name(), broadcasts.stream().anyMatch(i -> i.getSerializableExtra("syncGetPhase") == phase
                    && i.getIntExtra("syncGetProgress", -1) == i.getIntExtra("syncGetTotal", -2)
                    && i.getIntExtra("syncGetTotal", 0) == (phase == AppManager.SyncingGetPhase.GetPhaseUpdatedSport ? 0 : 1)));
        ActivityDay activity = em.activityDayRepository.getActivityDay(realm, day);
        assertEquals(1200, (int) activity.getSteps());
        assertEquals(4, (int) activity.getStandingHours());
        assertEquals(10 * MINUTE_TIME, (long) activity.getActivityDetails().get(0).getDuration());
        SleepQualityDay sleep = em.sleepQualityDayRepository.getSleepQualityDay(realm, day);
        assertEquals(90 * MINUTE_TIME, (long) sleep.getDeep());
        assertEquals(30 * MINUTE_TIME, (long) sleep.getLight());
        assertEquals(72, (int) em.cardioDayRepository.getCardioDay(realm, day).getRate());
        assertEquals(40, (int) em.fatigueDayRepository.getFatigueDay(realm, day).getFatigueDetails().get(0).getValue());
        assertEquals("[1,2,3]", em.ecgDayRepository.getEcgDay(realm, day).getEcgDetails().get(0).getValues());
        SportDetail back = em.sportDayRepository.getSportDay(realm, day).getSportDetails().get(0);
        // The end date must survive the round trip to the exact millisecond.
        assertEquals(at9, back.getEndDate());
        assertEquals(4000, (int) back.getSteps());
        assertEquals(40.4, back.getSportTrackings().get(0).getLatitude(), 0);
        assertEquals(10.5, back.getSportSpeeds().get(0).getSpeed(), 0);
        assertEquals(650, (int) back.getSportAltitudes().get(0).getAltitude());
        assertEquals(9000, (int) em.goalRepository.getGoal(realm, day).getStepsGoal());
        // A finished download sync leaves a non-empty last_sync_get preference.
        assertNotEquals("", SharedPreferencesUtil.get(App.getInstance(), "last_sync_get", ""));
    }

    @Test
    public void previouslyConnectedDevicesRoundTrip() throws Exception {
        register("teo");
        em().previouslyConnectedDeviceRepository.newPreviouslyConnectedDevice(m().realm, "AA:BB:CC:00:11:22", "296300123456789", false);
        // Uploads the local device; the loop below polls the server with the same account's key
        // until it lists the address.
        m().postPreviouslyConnectedDevices();
        await(() -> {
            try { return fitness("GET", "user/previouslyconnecteddevicesandroid", apiKey(), null).contains("AA:BB:CC:00:11:22"); }
            catch (IOException e) { throw new AssertionError(e); }
        });
        // A second device is added from outside the app as a form field holding a URL-encoded JSON
        // array.
        fitness("POST", "user/previouslyconnecteddevicesandroid", apiKey(), "devices=" + URLEncoder.encode(new JSONArray().put(new JSONObject()
                .put("address", "DD:EE:FF:33:44:55").put("serialNumber", "296320123456789").put("deleted", false)).toString(), "UTF-8"));
        m().getPreviouslyConnectedDevices();
        // Polls until the downloaded device has been stored locally.
        await(() -> em().previouslyConnectedDeviceRepository.getPreviouslyConnectedDevice(m().realm, "DD:EE:FF:33:44:55") != null);
        // The preference must list both the uploaded address and the serial added from outside.
        String linked = SharedPreferencesUtil.get(App.getInstance(), "previous_connected_devices", "").toString();
        assertTrue(linked.contains("AA:BB:CC:00:11:22") && linked.contains("296320123456789"));
    }

    @Test
    public void sharingRequestsAreListedAndOneRevoked() throws Exception {
        register("bea");
        // Bea's profile is posted so that her name appears in the requests listed for the other
        // account.
        assertEquals("ok", call(r -> m().postFitnessPerson("Bea", false, null, 60000, 1600, 10000, "", r)).state);
        // Bea's key is read before registering hugo, since register() changes the signed-in
        // account.
        String bea = apiKey(), email = register("hugo");
        fitness("POST", "user/showrequest", bea, "email=" + email);
        // The request list is stored under a preference keyed by the signed-in email.
        String key = "show_requests_" + email;
        m().getShowRequests();
        await(() -> SharedPreferencesUtil.get(App.getInstance(), key, "").toString().contains("Bea"));
        JSONObject request = new JSONArray(SharedPreferencesUtil.get(App.getInstance(), key, "").toString()).getJSONObject(0);
        // Before any answer, the listed request has status 1.
        assertEquals(1, request.getInt("status"));
        // Answering with status 2 removes the request, so the stored list becomes "[]".
        m().postShowRequest(request.getInt("id"), 2);
        await(() -> SharedPreferencesUtil.get(App.getInstance(), key, "").equals("[]"));
    }

    @Test
    public void aGpsFileIsFetched() {
        // Each step feeds the next: the token yields a file URL, and that URL is downloaded.
        String token = call(r -> m().getAGPSAccessToken(r)).text;
        String url = call(r -> m().getAGPSFileData(token, r)).text;
        assertEquals("ok", call(r -> m().downloadAGPSFile(url, r)).state);
        // The file is saved under files/agps with the name taken from the URL's last path segment,
        // the slash included.
        File file = new File(App.getInstance().getFilesDir(), "agps" + url.substring(url.lastIndexOf('/')));
        assertEquals(2048, file.length());
        // A token the server doesn't accept makes the file lookup fail through error().
        assertEquals("error", call(r -> m().getAGPSFileData("caducado", r)).state);
    }

    @Test
    public void weatherComesSignedFromTheNearestCity() {
        Location madrid = new Location("test");
        madrid.setLatitude(40.45);
        madrid.setLongitude(-3.68);
        List<JSONObject> answer = new ArrayList<>();
        // The weather request goes straight onto the Volley queue rather than through m(); a
        // response is added to answer, and an error fails the test.
        ConnSingleton.getInstance(App.getInstance()).addToRequestQueue(new YahooRequest(madrid, Request.Method.GET, null, null, answer::add, e -> fail(String.valueOf(e))));
        await(() -> !answer.isEmpty());
        assertEquals("Madrid", answer.get(0).optJSONObject("location").optString("city"));
        // The answer must name Madrid as the nearest city and carry at least six forecasts.
        assertTrue(answer.get(0).optJSONArray("forecasts").length() >= 6);
    }
}
