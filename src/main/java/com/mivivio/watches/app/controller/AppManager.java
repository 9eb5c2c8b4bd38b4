/*
 * Keeps the app's session and its data sync in one place. Screens call its methods, which send
 * requests through the server managers and, through on(), turn each answer into calls on an
 * AppCallback. Login goes to SSO first and then to the fitness server, whose key is kept in the
 * preferences under "accessToken" and read by apiKey() for every fitness request; the person is
 * then loaded and the download sync starts. The download sync runs its phases one after another:
 * each asks for a list of dates and then fetches those days one at a time, each request started
 * from the previous one's callback. The upload sync queues every pending day in one pass and marks
 * each synced when the server takes it; every read and write goes to the one Realm held in realm.
 */
package com.mivivio.watches.app.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.mivivio.watches.R;
import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.manager.AGPSManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.manager.FitnessManager;
import com.mivivio.watches.app.controller.manager.FotaManager;
import com.mivivio.watches.app.controller.manager.RftechProviderManager;
import com.mivivio.watches.app.controller.manager.SKUManager;
import com.mivivio.watches.app.controller.manager.SSOManager;
import com.mivivio.watches.app.controller.userInterface.main.device.FirmwareData;
import com.mivivio.watches.app.controller.userInterface.main.device.FirmwareVersion;
import com.mivivio.watches.app.controller.userInterface.start.StartActivity;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.CardioDay;
import com.mivivio.watches.app.model.database.Country;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.EcgDay;
import com.mivivio.watches.app.model.database.FatigueDay;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.PreviouslyConnectedDevice;
import com.mivivio.watches.app.model.database.Region;
import com.mivivio.watches.app.model.database.SleepQualityDay;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.rftech.provider.QueryCallback;

import io.realm.Realm;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session and sync facade: holds the UI thread's Realm and the logged customer, and joins the
 * screens to the servers' managers.
 */
public class AppManager {

    /**
     * The one AppManager, made by getInstance on first use and kept for the life of the process.
     */
    private static AppManager instance;

    public static AppManager getInstance() {
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    /** The UI thread's Realm, kept open for the life of the app. */
    public Realm realm = Realm.getDefaultInstance();

    /** Phases of the download sync, in the order they run; sent with its progress broadcasts. */
    public enum SyncingGetPhase {
        /**
         * syncGetPhase walks values() by index, so the declaration order is the run order; a new
         * constant needs its own case in syncGetPhase, syncGetDay, stored and storeDay, or it
         * falls into their default branches.
         */
        GetPhaseUpdatedSport, GetPhaseActivity, GetPhaseSleep, GetPhaseCardio, GetPhaseFatigue, GetPhaseECG, GetPhaseSport, GetPhaseGoal
    }

    /**
     * The shared EntityManager, whose repositories do every Realm read and write here.
     */
    private final EntityManager em = EntityManager.getInstance();
    /**
     * True from the start of syncGetWithApi until the last phase ends; while it is true,
     * syncGetWithApi does nothing, so only one download sync runs at a time.
     */
    private boolean syncingGetProcess = false;
    /**
     * Set by any list or day request of the current download that fails or can't be read; reset at
     * each start, and read only to decide whether the sport days' last-updated date moves on.
     */
    private boolean syncGetFailed = false;
    /**
     * Only stored here for the screens, which set and read it.
     */
    private boolean openedByNewFirmwareNotification = false;

    /** What a request does with the server's answer when the call went through. */
    private interface Answer {
        /**
         * May throw JSONException, for instance when a required key is missing; on() turns that
         * into callback.error.
         */
        void ok(JSONObject json) throws JSONException;
    }

    /**
     * Turns ConnManager's status into the callback's connectionError (no answer) or error (with the
     * server's message), or hands the answer on.
     */
    private ConnCallback on(final AppCallback callback, final Answer answer) {
        return new ConnCallback() {
            @Override
            public void callback(int status, HashMap<String, String> params, JSONObject json) {
                // These three statuses mean no answer came back, so the text is the generic
                // unable-to-connect message; any other status that is not API_OK is a refusal from
                // the server.
                if (status == ConnManager.API_TIME_OUT || status == ConnManager.API_NO_CONNECTION || status == ConnManager.API_NETWORK)
                    callback.connectionError(App.getInstance().getString(R.string.TEXT_api_unable_to_connect));
                else if (status != ConnManager.API_OK)
                    callback.error(json != null && json.has("message") ? json.optString("message") : App.getInstance().getString(R.string.TEXT_api_error));
                else try {
                    // Runs only on API_OK; the callback's ok methods are left to the Answer, which
                    // decides what result to hand on.
                    answer.ok(json);
                } catch (JSONException e) {
                    // A reply that lacks a field the Answer requires ends as the generic API
                    // error, not as a crash.
                    callback.error(App.getInstance().getString(R.string.TEXT_api_error));
                }
            }
        };
    }

    /** The fitness server's key of the logged account. */
    private String apiKey() {
        // An empty text when no fitness login has been stored, or after logout has removed the
        // key.
        return SharedPreferencesUtil.get(App.getInstance(), "accessToken", "").toString();
    }

    /** Revalidates the stored session; without a connection the stored session stands. */
    public void checkLogin(final AppCallback callback) {
        // Wraps the caller's callback so that a connection error counts as success: offline, the
        // app starts with what it has stored, while a refusal from the server is still passed on
        // as an error.
        final AppCallback session = new AppCallback() {
            @Override
            public void ok() {
                callback.ok();
            }

            @Override
            public void error(String description) {
                callback.error(description);
            }

            @Override
            public void connectionError(String description) {
                callback.ok();
            }
        };
        // The SSO answer replaces the stored customer; the person is then loaded through the same
        // wrapper, so a connection error while loading the person also ends in ok.
        SSOManager.getInstance().getCustomer(getCustomer(), on(session, json -> {
            em.customerRepository.newCustomer(realm, json);
            loadPerson(session);
        }));
    }

    public void checkSSOLogin(String email, String password, AppCallback callback) {
        // Login and register both answer with the SSO customer, so they share the same
        // continuation.
        SSOManager.getInstance().getLogin(email, password, on(callback, signedIn(email, password, callback)));
    }

    public void postSSORegister(String email, String password, boolean newsletter, AppCallback callback) {
        SSOManager.getInstance().postRegister(email, password, newsletter, on(callback, signedIn(email, password, callback)));
    }

    /**
     * Stores the SSO customer, then logs in to the fitness server; when that fails, the SSO session
     * token creates (or relinks) the fitness account. Ends by loading the person.
     */
    private Answer signedIn(final String email, final String password, final AppCallback callback) {
        return customer -> {
            // The customer must be stored first, since getCustomer() (used later by savePerson)
            // reads the logged customer back from Realm.
            em.customerRepository.newCustomer(realm, customer);
            // Shared by the login and the register path: stores the fitness key, then loads the
            // person and starts the download sync.
            final Answer keyed = json -> {
                SharedPreferencesUtil.put(App.getInstance(), "accessToken", json.getString("apikey"));
                loadPerson(callback);
            };
            // On API_OK, on() runs keyed directly, so this callback only needs error and
            // connectionError; a refused login falls back to registering, while a connection error
            // ends the flow.
            FitnessManager.getInstance().postLogin(email, password, on(new AppCallback() {
                @Override
                public void error(String description) {
                    // Registers with the SSO session token taken from the customer answer; if this
                    // fails too, the caller gets the error.
                    FitnessManager.getInstance().postRegister(customer.optString("accessToken"), email, password, on(callback, keyed));
                }

                @Override
                public void connectionError(String description) {
                    callback.connectionError(description);
                }
            }, keyed));
        };
    }

    /** Downloads the fitness profile as the logged customer's person, then starts the download sync. */
    private void loadPerson(final AppCallback callback) {
        // The order matters: savePerson links the person to the customer before the sync starts,
        // because syncGetWithApi returns at once while the customer has no person.
        FitnessManager.getInstance().getPerson(apiKey(), on(callback, json -> {
            savePerson(json);
            callback.ok();
            syncGetWithApi();
        }));
    }

    /**
     * Stores the fitness server's person (kg and cm there; g and mm here). Today's goal is written once the
     * person is the logged customer's, as newPerson writes it only for that person.
     */
    private void savePerson(JSONObject json) throws JSONException {
        // Units are converted to the stored ones, e.g. weight 70 (kg) becomes 70000 g and height
        // 175 (cm) becomes 1750 mm; gender 1 gives true, and a birthday that day() can't read is
        // stored as null.
        Person person = em.personRepository.newPerson(realm, json.getString("id"), json.optString("name"),
                json.optString("photoUrl"), day(json.optString("birthDay")), json.optInt("gender") == 1, json.optInt("weight") * 1000,
                json.optInt("height") * 10, json.optInt("stepLength"), json.optInt("goal"), json.optString("afinity_test"));
        em.customerRepository.setPerson(realm, getCustomer(), person);
        em.goalRepository.newOrUpdateGoal(realm, new Date(), person.getGoal(), person.getDistanceGoal(), person.getCalorieGoal());
    }

    public void postFitnessLogin(String email, String password, final AppCallback callback) {
        // Stores only the fitness key; unlike the login through signedIn, it neither loads the
        // person nor starts a sync.
        FitnessManager.getInstance().postLogin(email, password, on(callback, json -> {
            SharedPreferencesUtil.put(App.getInstance(), "accessToken", json.getString("apikey"));
            callback.ok();
        }));
    }

    public void postSSOResetPassword(String email, final AppCallback callback) {
        // Only the status counts here; the body of the answer is not used.
        SSOManager.getInstance().postResetPassword(email, on(callback, json -> callback.ok()));
    }

    public void postSSONewPassword(String password, String newPassword, final AppCallback callback) {
        SSOManager.getInstance().postNewPassword(getCustomer(), password, newPassword, on(callback, json -> callback.ok()));
    }

    /** The server answers with the whole customer, which is stored. */
    private Answer customerSaved(final AppCallback callback) {
        // Used by postSSOCustomer and postAddress, whose answers are the whole updated customer.
        return json -> {
            em.customerRepository.newCustomer(realm, json);
            callback.ok();
        };
    }

    public void postSSOCustomer(String name, String lastName, String email, Calendar birthDate, Boolean sex, String nif, Boolean newsletter, Boolean gdprAccepted, Calendar gdprDate, AppCallback callback) {
        SSOManager.getInstance().postCustomer(getCustomer(), name, lastName, email, birthDate, sex, nif, newsletter, gdprAccepted, gdprDate, on(callback, customerSaved(callback)));
    }

    public void postAddress(String name, String lastName, String company, String phone, String fax, String address1, String address2, String address3, String address4, String city, String zipCode, String countryId, int regionId, AppCallback callback) {
        SSOManager.getInstance().postAddress(getCustomer(), name, lastName, company, phone, fax, address1, address2, address3, address4, city, zipCode, countryId, regionId, on(callback, customerSaved(callback)));
    }

    /** Stores the countries with their regions and answers them keyed by country id ("ES"). */
    public void getCountries(final AppCallback callback) {
        SSOManager.getInstance().getCountries(on(callback, json -> {
            HashMap<String, Country> countries = new HashMap<>();
            // A reply without a "countries" array throws here, and on() reports it as the generic
            // error.
            JSONArray list = json.getJSONArray("countries");
            for (int i = 0; i < list.length(); i++) {
                Country country = em.countryRepository.newCountry(realm, list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name"));
                JSONArray regions = list.getJSONObject(i).getJSONArray("regions");
                for (int r = 0; r < regions.length(); r++) {
                    Region region = em.regionRepository.newRegion(realm, regions.getJSONObject(r).getInt("id"), regions.getJSONObject(r).getString("name"));
                    // The region is linked only when the country's list doesn't already hold it,
                    // so downloading the countries again doesn't link the same region object
                    // twice.
                    if (!country.getRegions().contains(region))
                        em.countryRepository.addRegion(realm, country, region);
                }
                // Keyed by the server's id, e.g. "ES", for callers to look countries up.
                countries.put(country.getServerId(), country);
            }
            callback.countries(countries);
        }));
    }

    /** weight in grams and height in millimetres, as stored; the server's copy of the person is stored back. */
    public void postFitnessPerson(String name, Boolean gender, Date birthDate, Integer weight, Integer height, Integer goal, String afinityTest, final AppCallback callback) {
        // A null gender is sent as false. The server's answer goes through savePerson, which also
        // rewrites today's goal.
        FitnessManager.getInstance().postPerson(apiKey(), name, Boolean.TRUE.equals(gender), birthDate, weight, height, goal, afinityTest, on(callback, json -> {
            savePerson(json);
            callback.ok();
        }));
    }

    public void postDeviceSKU(String sku, final AppCallback callback) {
        // The answer body is not used.
        FitnessManager.getInstance().postDeviceSKU(apiKey(), sku, on(callback, json -> callback.ok()));
    }

    public void getSKUwithBarCode(String serialNumber, final AppCallback callback) {
        // The callback gets null when the answer has no "sku" key.
        SKUManager.getInstance().geSKUwithBarCode(serialNumber, on(callback, json -> callback.ok(json.optString("sku", null))));
    }

    /** The latest firmware of the SKU; the caller compares its version with the watch's. */
    public void getLastFirmwareData(String sku, String version, String uniqueId, final AppCallback callback) {
        FotaManager.getInstance().getLastFirmwareData(sku, version, uniqueId, on(callback, json -> {
            // "notes" is required, but a language missing from it gives an empty text through
            // optString.
            JSONObject notes = json.getJSONObject("notes");
            // The version text is wrapped in FirmwareVersion so the caller can compare it; a
            // release date that day() can't read becomes null.
            callback.ok(new FirmwareData(new FirmwareVersion(json.getString("version")), json.getString("fileName"), json.getString("fileUrl"),
                    json.getInt("size"), day(json.getString("releaseDate")), notes.optString("es"), notes.optString("pt"), notes.optString("en"),
                    notes.optString("fr"), notes.optString("de"), notes.optString("it")));
        }));
    }

    public void getAGPSAccessToken(final AppCallback callback) {
        // The token is what getAGPSFileData takes next.
        AGPSManager.getInstance().getAGPSAccessToken(on(callback, json -> callback.ok(json.getString("token"))));
    }

    /** Answers the address of the latest A-GPS file. */
    public void getAGPSFileData(String accessToken, final AppCallback callback) {
        AGPSManager.getInstance().getAGPSFileData(accessToken, on(callback, json -> callback.ok(json.getString("url"))));
    }

    public void downloadAGPSFile(String url, AppCallback callback) {
        // The callback is passed on unwrapped, so AGPSManager calls it itself and the statuses are
        // not mapped by on().
        AGPSManager.getInstance().downloadAGPSFile(url, callback);
    }

    /** Adds the account's watches not known here, and keeps the linked ones (address to serial) in the preferences. */
    public void getPreviouslyConnectedDevices() {
        // Failures go to an AppCallback that overrides nothing; nothing is retried here.
        FitnessManager.getInstance().getPreviouslyConnectedDevices(apiKey(), on(new AppCallback() {}, json -> {
            JSONArray devices = json.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                // Only addresses not known here are added; a device already stored keeps its local
                // serial and deleted flag, even if the server says otherwise.
                if (em.previouslyConnectedDeviceRepository.getPreviouslyConnectedDevice(realm, device.getString("address")) == null)
                    em.previouslyConnectedDeviceRepository.newPreviouslyConnectedDevice(realm, device.getString("address"), device.optString("serialNumber"), device.optBoolean("deleted"));
            }
            HashMap<String, String> linked = new HashMap<>();
            // Built after the merge from the devices not marked deleted, and stored as the JSON
            // text of an address-to-serial map.
            for (PreviouslyConnectedDevice device : em.previouslyConnectedDeviceRepository.getNotDeletedPreviouslyConnectedDevices(realm))
                linked.put(device.getAddress(), device.getSerialNumber());
            SharedPreferencesUtil.put(App.getInstance(), "previous_connected_devices", new Gson().toJson(linked));
        }));
    }

    /** Sends every watch linked here, the unlinked ones marked deleted. */
    public void postPreviouslyConnectedDevices() {
        JSONArray devices = new JSONArray();
        try {
            for (PreviouslyConnectedDevice device : em.previouslyConnectedDeviceRepository.getAllPreviouslyConnectedDevices(realm))
                devices.put(new JSONObject().put("address", device.getAddress()).put("serialNumber", device.getSerialNumber()).put("deleted", Boolean.TRUE.equals(device.isDeleted())));
        } catch (JSONException e) {
            // If a put fails, the loop stops and the devices built so far are still sent below.
            e.printStackTrace();
        }
        // The answer is not used and nothing is marked, so this sends the full list every time.
        FitnessManager.getInstance().postPreviouslyConnectedDevices(apiKey(), devices.toString(), on(new AppCallback() {}, json -> {}));
    }

    /** Keeps the account's sharing requests in the preferences and tells the profile screen. */
    public void getShowRequests() {
        FitnessManager.getInstance().getShowRequests(apiKey(), on(new AppCallback() {}, json -> {
            // The key includes the customer's email, so each account keeps its own list; the
            // broadcast goes out after the write so that receivers read the new list.
            SharedPreferencesUtil.put(App.getInstance(), "show_requests_" + getCustomer().getEmail(), json.getJSONArray("showRequests").toString());
            App.getInstance().sendBroadcast(new Intent("com.mivivio.watches.ACTION_UPDATE_SHOW_REQUESTS"));
        }));
    }

    public void postShowRequest(Integer id, int status) {
        // Once the server takes the new status, the list is fetched again, which stores it and
        // broadcasts once more.
        FitnessManager.getInstance().postShowRequestStatus(apiKey(), id, status, on(new AppCallback() {}, json -> getShowRequests()));
    }

    /** Uploads the profile photo; the person's photo stays marked not synced until the server has it. */
    public void postPhoto(Bitmap bitmap) {
        // Marked unsynced before the upload, so a failed upload leaves the flag false.
        em.personRepository.setPhotoSynced(realm, false);
        FitnessManager.getInstance().postPhoto(apiKey(), bitmap, on(new AppCallback() {}, json -> {
            // The flag turns true only after the server's address for the photo has been stored.
            em.personRepository.setPhotoUrl(realm, json.optString("photoUrl"));
            em.personRepository.setPhotoSynced(realm, true);
        }));
    }

    /** The profile photo kept in the app's files (photo.jpg), or null when there is none. */
    public Drawable getThumbnail() {
        File photo = new File(App.getInstance().getFilesDir(), "photo.jpg");
        // Drawable.createFromPath decodes the file on each call; nothing is cached.
        return photo.exists() ? Drawable.createFromPath(photo.getPath()) : null;
    }

    public void setOpenedByNewFirmwareNotification(boolean openedByNewFirmwareNotification) {
        this.openedByNewFirmwareNotification = openedByNewFirmwareNotification;
    }

    public boolean isOpenedByNewFirmwareNotification() {
        return openedByNewFirmwareNotification;
    }

    /** Ends the session (the customer is no longer the logged one) and starts the app again at StartActivity. */
    public void logout() {
        // The customer is ended first, since getCustomer() finds no logged customer afterwards.
        em.customerRepository.logout(realm, getCustomer());
        // After this, apiKey() returns an empty text.
        SharedPreferencesUtil.remove(App.getInstance(), "accessToken");
        AppDialog.hide();
        Intent intent = new Intent(App.getInstance(), StartActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
        // the back stack, so Back can't return to the logged screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getInstance().startActivity(intent);
    }

    /** Imports the older app's data from its provider, then uploads it. */
    public void syncOldDatabase() {
        RftechProviderManager.getInstance().sync(new QueryCallback() {
            @Override
            public void done() {
                // Runs only when the provider import is done, so the upload pass below queries the
                // repositories after the imported data has gone through makeDefinitives.
                em.makeDefinitives(realm);
                syncPostWithApi();
            }
        });
    }

    /** A ConnCallback that marks the uploaded day synced when the server took it. */
    private ConnCallback synced(final Runnable mark) {
        // The answer body is not used; mark runs only on API_OK, so a day the server refused stays
        // pending and is sent again in a later pass.
        return on(new AppCallback() {}, json -> mark.run());
    }

    /** Uploads every finished day that the server does not have yet. */
    public void syncPostWithApi() {
        // Needs a logged customer with a person; otherwise nothing is sent.
        if (getCustomer() == null || getCustomer().getPerson() == null)
            return;
        // Read once, and every request of this pass uses the same key.
        String key = apiKey();
        FitnessManager fm = FitnessManager.getInstance();
        for (ActivityDay day : em.activityDayRepository.getActivityToUpload(realm)) {
            // The date is copied out so the callback can mark the day by its date when the answer
            // arrives later.
            final Date date = day.getDate();
            // Each day goes with its detail collection; all the requests are queued in this one
            // pass, with no order kept between them.
            fm.postActivityData(key, day, em.activityDayRepository.getDayCollection(realm, date), synced(() -> em.activityDayRepository.setSynced(realm, date, true)));
        }
        for (SleepQualityDay day : em.sleepQualityDayRepository.getSleepQualityToUpload(realm)) {
            final Date date = day.getDate();
            fm.postSleepQualityData(key, day, em.sleepQualityDayRepository.getDayCollection(realm, date), synced(() -> em.sleepQualityDayRepository.setSynced(realm, date, true)));
        }
        for (CardioDay day : em.cardioDayRepository.getCardioToUpload(realm)) {
            final Date date = day.getDate();
            fm.postCardioData(key, day, em.cardioDayRepository.getDayCollection(realm, date), synced(() -> em.cardioDayRepository.setSynced(realm, date, true)));
        }
        for (FatigueDay day : em.fatigueDayRepository.getFatigueDaysToUpload(realm)) {
            final Date date = day.getDate();
            fm.postFatigueData(key, day, em.fatigueDayRepository.getDayCollection(realm, date), synced(() -> em.fatigueDayRepository.setSynced(realm, date, true)));
        }
        for (EcgDay day : em.ecgDayRepository.getEcgDaysToUpload(realm)) {
            final Date date = day.getDate();
            // ECG days are sent without a separate detail collection.
            fm.postEcgData(key, day, synced(() -> em.ecgDayRepository.setSynced(realm, date, true)));
        }
        for (SportDay day : em.sportDayRepository.getSportToUpload(realm)) {
            final Date date = day.getDate();
            fm.postSportData(key, day, em.sportDayRepository.getDayCollection(realm, date), synced(() -> em.sportDayRepository.setSynced(realm, date, true)));
        }
        for (Goal goal : em.goalRepository.getGoalToUpload(realm)) {
            // Goals are keyed and marked by their goal date.
            final Date date = goal.getGoalDate();
            fm.postGoalData(key, goal, synced(() -> em.goalRepository.setSynced(realm, date, true)));
        }
    }

    public boolean isSyncingGetProcess() {
        return syncingGetProcess;
    }

    /**
     * Downloads, phase by phase, every day of the last two years that is not here, after fetching
     * again the synced sport days changed on the server; broadcasts its progress and its end.
     */
    public void syncGetWithApi() {
        // A second call while a download runs, or a call with no logged person, does nothing.
        if (syncingGetProcess || getCustomer() == null || getCustomer().getPerson() == null)
            return;
        syncingGetProcess = true;
        // Reset per run, so a failure from an earlier run doesn't hold back the sport last-updated
        // date.
        syncGetFailed = false;
        syncGetPhase(0);
    }

    private void syncGetPhase(final int index) {
        // Past the last phase: the flag is cleared, the end time is stored as last_sync_get (even
        // when some request failed), and the end is broadcast.
        if (index == SyncingGetPhase.values().length) {
            syncingGetProcess = false;
            SharedPreferencesUtil.put(App.getInstance(), "last_sync_get", DateUtil.formatDate(new Date(), "dd/MM/yyyy HH:mm"));
            App.getInstance().sendBroadcast(new Intent("com.mivivio.watches.ACTION_SYNC_GET_END"));
            return;
        }
        final SyncingGetPhase phase = SyncingGetPhase.values()[index];
        ConnCallback dates = new ConnCallback() {
            @Override
            public void callback(int status, HashMap<String, String> params, JSONObject json) {
                ArrayList<String> days = new ArrayList<>();
                // A failed list is flagged, but the phase still goes on with an empty list, so the
                // next phases run.
                if (status != ConnManager.API_OK)
                    syncGetFailed = true;
                // list stays null when the request failed or the answer has no "dates", and the
                // loop below then adds nothing.
                JSONArray list = json != null && status == ConnManager.API_OK ? json.optJSONArray("dates") : null;
                for (int i = 0; list != null && i < list.length(); i++)
                    if (stored(phase, day(list.optString(i))) == (phase == SyncingGetPhase.GetPhaseUpdatedSport))
                        days.add(list.optString(i));
                syncGetDay(index, days, 0);
            }
        };
        String key = apiKey();
        FitnessManager fm = FitnessManager.getInstance();
        switch (phase) {
            // Asks only for the sport days changed on the server since the person's last-updated
            // date.
            case GetPhaseUpdatedSport: fm.getSportDataToUpdate(key, getCustomer().getPerson().getSportDayLastUpdatedDate(), dates); break;
            case GetPhaseActivity: fm.getYearActivityData(key, dates); break;
            case GetPhaseSleep: fm.getYearSleepQualityData(key, dates); break;
            case GetPhaseCardio: fm.getYearCardioData(key, dates); break;
            case GetPhaseFatigue: fm.getYearFatigueData(key, dates); break;
            case GetPhaseECG: fm.getYearEcgData(key, dates); break;
            case GetPhaseSport: fm.getYearSportData(key, dates); break;
            // The default branch covers GetPhaseGoal, the one phase without its own case.
            default: fm.getYearGoalData(key, dates);
        }
    }

    private void syncGetDay(final int index, final ArrayList<String> days, final int i) {
        final SyncingGetPhase phase = SyncingGetPhase.values()[index];
        // The progress is sent before each day and once more at the end, so with three days the
        // receivers get 0/3, 1/3, 2/3 and 3/3.
        App.getInstance().sendBroadcast(new Intent("com.mivivio.watches.ACTION_SYNC_GET_PROGRESS")
                .putExtra("syncGetProgress", i).putExtra("syncGetTotal", days.size()).putExtra("syncGetPhase", phase));
        if (i == days.size()) {
            // Being the first phase, syncGetFailed here reflects only its own requests; the date
            // moves on only when they all worked, so a failed run asks again from the same point
            // next time.
            if (phase == SyncingGetPhase.GetPhaseUpdatedSport && !syncGetFailed)
                em.personRepository.setSportDayLastUpdatedDate(realm, new Date());
            syncGetPhase(index + 1);
            return;
        }
        final String date = days.get(i);
        // A day that fails is only flagged and then skipped. As it is still not stored, the next
        // run's list picks it up again for the usual phases.
        ConnCallback store = new ConnCallback() {
            @Override
            public void callback(int status, HashMap<String, String> params, JSONObject json) {
                try {
                    if (status == ConnManager.API_OK)
                        storeDay(phase, day(date), json);
                    else
                        syncGetFailed = true;
                } catch (JSONException e) {
                    syncGetFailed = true;
                    e.printStackTrace();
                }
                // The next day is requested only from this callback, so each phase's requests run
                // one at a time and in order.
                syncGetDay(index, days, i + 1);
            }
        };
        String key = apiKey();
        FitnessManager fm = FitnessManager.getInstance();
        switch (phase) {
            case GetPhaseActivity: fm.getActivityData(key, date, store); break;
            case GetPhaseSleep: fm.getSleepQualityData(key, date, store); break;
            case GetPhaseCardio: fm.getCardioData(key, date, store); break;
            case GetPhaseFatigue: fm.getFatigueData(key, date, store); break;
            case GetPhaseECG: fm.getEcgData(key, date, store); break;
            case GetPhaseGoal: fm.getGoalData(key, date, store); break;
            // The default branch covers both GetPhaseUpdatedSport and GetPhaseSport, which fetch a
            // day the same way.
            default: fm.getSportData(key, date, store);
        }
    }

    /** Whether the phase's day is here; for changed sport days, whether it is here and synced. */
    private boolean stored(SyncingGetPhase phase, Date date) {
        switch (phase) {
            case GetPhaseActivity: return em.activityDayRepository.getActivityDay(realm, date) != null;
            case GetPhaseSleep: return em.sleepQualityDayRepository.getSleepQualityDay(realm, date) != null;
            case GetPhaseCardio: return em.cardioDayRepository.getCardioDay(realm, date) != null;
            case GetPhaseFatigue: return em.fatigueDayRepository.getFatigueDay(realm, date) != null;
            case GetPhaseECG: return em.ecgDayRepository.getEcgDay(realm, date) != null;
            case GetPhaseGoal: return em.goalRepository.getGoal(realm, date) != null;
            case GetPhaseSport: return em.sportDayRepository.getSportDay(realm, date) != null;
            default:
                // The default branch is GetPhaseUpdatedSport: a day counts only if it is here and
                // its synced flag is true, a null flag counting as false.
                SportDay sportDay = em.sportDayRepository.getSportDay(realm, date);
                return sportDay != null && Boolean.TRUE.equals(sportDay.getSynced());
        }
    }

    /** Stores a downloaded day in the shapes FitnessManager uploads (details as [h,m,s,...] rows). */
    private void storeDay(SyncingGetPhase phase, Date date, JSONObject json) throws JSONException {
        // Without "details", the day is stored with no detail rows.
        JSONArray details = json.has("details") ? json.getJSONArray("details") : new JSONArray();
        switch (phase) {
            case GetPhaseActivity:
                // standing_hours is null when absent, not zero.
                em.activityDayRepository.newSyncedActivityDay(realm, date, json.optInt("steps"), json.optDouble("distance"), json.optDouble("calories"), json.has("standing_hours") ? json.optInt("standing_hours") : null);
                for (int i = 0; i < details.length(); i++) {
                    JSONArray d = details.getJSONArray(i);
                    // Columns 0 to 2 give the time of day; column 3 is a length in minutes scaled
                    // by DateUtil.MINUTE_TIME, e.g. 1.5 gives one and a half minutes in those
                    // units; column 4 is an integer, and columns 6 and 5 are passed in that order.
                    em.activityDetailRepository.newActivityDetailSynced(realm, at(date, d, 0), (long) (d.getDouble(3) * DateUtil.MINUTE_TIME), d.getInt(4), d.getDouble(6), d.getDouble(5));
                }
                break;
            case GetPhaseSleep:
                // The day's deep, light and awake totals come in minutes and are scaled by
                // MINUTE_TIME and cut to int; column 3 of each detail row is scaled by
                // SECOND_TIME.
                em.sleepQualityDayRepository.newSyncedSleepQualityDay(realm, date, (int) (json.optDouble("deep") * DateUtil.MINUTE_TIME), (int) (json.optDouble("light") * DateUtil.MINUTE_TIME), (int) (json.optDouble("awake") * DateUtil.MINUTE_TIME));
                for (int i = 0; i < details.length(); i++) {
                    JSONArray d = details.getJSONArray(i);
                    em.sleepQualityDetailRepository.newSleepQualityDetailSynced(realm, at(date, d, 0), (long) (d.getDouble(3) * DateUtil.SECOND_TIME), d.getInt(4), d.getInt(5));
                }
                break;
            case GetPhaseCardio:
                em.cardioDayRepository.newSyncedCardioDay(realm, date, json.optInt("rate"));
                for (int i = 0; i < details.length(); i++)
                    em.cardioDetailRepository.newCardioDetailSynced(realm, at(date, details.getJSONArray(i), 0), details.getJSONArray(i).getInt(3));
                break;
            case GetPhaseFatigue:
                em.fatigueDayRepository.newSyncedFatigueDay(realm, date);
                for (int i = 0; i < details.length(); i++)
                    em.fatigueDetailRepository.newFatigueDetailSynced(realm, at(date, details.getJSONArray(i), 0), details.getJSONArray(i).getInt(3));
                break;
            case GetPhaseECG:
                em.ecgDayRepository.newSyncedEcgDay(realm, date);
                for (int i = 0; i < details.length(); i++) {
                    JSONArray d = details.getJSONArray(i);
                    // Columns 0 to 2 give the start time and columns 3 to 5 the end time; column 6
                    // is kept as text, whatever its JSON type.
                    em.ecgDetailRepository.newEcgDetailSynced(realm, at(date, d, 0), at(date, d, 3), d.get(6).toString());
                }
                break;
            case GetPhaseGoal:
                // The goal's three values are read as integers, zero when absent.
                em.goalRepository.newSyncedGoal(realm, date, json.optInt("steps"), json.optInt("distance"), json.optInt("calories"));
                break;
            default:
                SportDay old = em.sportDayRepository.getSportDay(realm, date);
                // A changed day that is already here is replaced whole: its workouts go first,
                // then the day, before the day is built again from the answer.
                if (old != null) {
                    // The details are copied into a new list first, so that removing them doesn't
                    // change the list being walked.
                    for (SportDetail detail : new ArrayList<>(old.getSportDetails()))
                        em.sportDetailRepository.remove(realm, detail);
                    em.sportDayRepository.remove(realm, old);
                }
                em.sportDayRepository.newSyncedSportDay(realm, date);
                for (int i = 0; i < details.length(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    // Workouts that the server marks deleted are not stored.
                    if (d.optInt("deleted") == 1)
                        continue;
                    // The start is kept because each tracking, speed and altitude sample is timed
                    // from it.
                    Date start = day(d.getString("date"));
                    // Fields that are null or absent stay null through number and decimal;
                    // duration comes in seconds and is scaled by SECOND_TIME, e.g. 90 gives 90 *
                    // SECOND_TIME.
                    SportDetail detail = em.sportDetailRepository.newSportDetailSynced(realm, number(d, "sport"), start, day(d.getString("endDate")),
                            d.isNull("duration") ? null : d.getLong("duration") * DateUtil.SECOND_TIME, number(d, "steps"), decimal(d, "distance"),
                            decimal(d, "calories"), number(d, "count"), number(d, "goal"), number(d, "goal_type"));
                    // The three arrays are required; each row starts with seconds from the
                    // workout's start, followed by its values.
                    JSONArray points = d.getJSONArray("tracking"), speeds = d.getJSONArray("speeds"), altitudes = d.getJSONArray("altitudes");
                    for (int p = 0; p < points.length(); p++)
                        em.sportTrackingRepository.newSportTrackingSynced(realm, detail, after(start, points.getJSONArray(p)), points.getJSONArray(p).getDouble(1), points.getJSONArray(p).getDouble(2));
                    for (int p = 0; p < speeds.length(); p++)
                        em.sportSpeedRepository.newSportSpeedSynced(realm, detail, after(start, speeds.getJSONArray(p)), speeds.getJSONArray(p).getDouble(1));
                    for (int p = 0; p < altitudes.length(); p++)
                        em.sportAltitudeRepository.newSportAltitudeSynced(realm, detail, after(start, altitudes.getJSONArray(p)), altitudes.getJSONArray(p).getInt(1));
                }
        }
    }

    /** A server date, yyyy-M-d with or without HH:mm:ss; null when it is not one. */
    private static Date day(String text) {
        try {
            // A date alone (yyyy-MM-dd is ten characters) goes to getDate; anything longer is read
            // as a date with a time.
            return text.length() > 10 ? DateUtil.getDateTime(text) : DateUtil.getDate(text);
        } catch (ParseException e) {
            // Callers get null and pass it on as is, e.g. as a person's birthday or a firmware
            // release date.
            return null;
        }
    }

    /** The day's time given as hour, minute and second from position from of the row. */
    private static Date at(Date day, JSONArray row, int from) throws JSONException {
        // Uses the device's default time zone, so the same row gives the same local clock time on
        // that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // The day's date is kept and only hour, minute and second are replaced, e.g. row [7, 30,
        // 0] from position 0 gives 07:30:00 on that day; the milliseconds stay as they were in
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, row.getInt(from));
        calendar.set(Calendar.MINUTE, row.getInt(from + 1));
        calendar.set(Calendar.SECOND, row.getInt(from + 2));
        return calendar.getTime();
    }

    /** The time of a workout sample given in seconds from its start. */
    private static Date after(Date start, JSONArray row) throws JSONException {
        // E.g. a row starting with 90 gives start plus 90 * SECOND_TIME.
        return new Date(start.getTime() + row.getLong(0) * DateUtil.SECOND_TIME);
    }

    private static Integer number(JSONObject json, String name) {
        // A key that is missing or holds JSON null gives null rather than zero, e.g. "steps": null
        // gives null and "steps": 1200 gives 1200.
        return json.isNull(name) ? null : json.optInt(name);
    }

    private static Double decimal(JSONObject json, String name) {
        // Same as number, for decimal values.
        return json.isNull(name) ? null : json.optDouble(name);
    }

    public Customer getCustomer() {
        // Read from Realm on each call, with no copy kept; null when nobody is logged in, which
        // the sync methods check for before they start.
        return EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
    }
}
