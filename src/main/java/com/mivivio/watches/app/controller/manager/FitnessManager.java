/*
 * Builds and queues the app's HTTP calls to a fitness back end: login and registration, the user's
 * profile, photo and device, per-day activity, sleep, cardio, sport, goal, fatigue and ECG
 * records, previously connected devices and show requests. One lazily created shared instance
 * holds a ConnManager and a base address, both set by init, which must run before any request
 * method or the connManager dereference throws. Each method appends a path to the base address,
 * fills string maps from its arguments, and hands a GET, POST or multipart request to the
 * connection singleton's queue. Results arrive only through the supplied ConnCallback, and the
 * range fetches share syncYears to decide how far back from today they reach.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.collection.ActivityDetailCollection;
import com.mivivio.watches.app.model.collection.CardioDetailCollection;
import com.mivivio.watches.app.model.collection.FatigueDetailCollection;
import com.mivivio.watches.app.model.collection.SleepQualityDetailCollection;
import com.mivivio.watches.app.model.collection.SportDetailCollection;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.CardioDay;
import com.mivivio.watches.app.model.database.EcgDay;
import com.mivivio.watches.app.model.database.FatigueDay;
import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.SleepQualityDay;
import com.mivivio.watches.app.model.database.SportDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FitnessManager {

    private final String TAG = FitnessManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and then reused; calling init again replaces
     * connManager and ip on this same instance, affecting every later request.
     */
    private static FitnessManager instance;
    private ConnManager connManager;

    /**
     * Number of years every range fetch reaches back: with the default of 2, a call asks for the
     * same month and day two years earlier up to today. It is package-private, so code in this
     * package can change the window for all range fetches at once.
     */
    Integer syncYears = 2;

    /**
     * Returns the shared instance, creating it on first use; the instance cannot send anything
     * until init has supplied the connection manager and the base address.
     */
    public static FitnessManager getInstance(){
        if (instance == null)
            instance = new FitnessManager();
        return instance;
    }

    /**
     * Must run before any request, because every method dereferences connManager and prefixes ip.
     * The base address is concatenated verbatim with relative paths such as "login", so it must
     * already end with whatever separator the server's paths need.
     */
    public void init(Context c, String ip) {
        connManager = new ConnManager(c);
        this.ip = ip;
    }
    
    /**
     * Base address read by every request method; it stays null until init runs, and a null would
     * make each URL begin with the text "null".
     */
    private String ip;
    
    /**
     * Sends the credentials as POST values through the three-argument postRequest, so no apikey
     * header map goes with it.
     */
    public void postLogin(String email, String password, ConnCallback callback){
        String url = this.ip + "login";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("email", email);
        postParams.put("password", password);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, callback));
    }

    /**
     * The accessToken travels as a body value beside the credentials, again without a header map.
     */
    public void postRegister(String accessToken, String email, String password, ConnCallback callback){
        String url = this.ip + "account/register";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("email", email);
        postParams.put("password", password);
        postParams.put("accessToken", accessToken);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, callback));
    }

    public void getPerson(String apiKey, ConnCallback callback){
        String url = this.ip + "user/person";
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        // The apikey map is the fourth getRequest argument, the position
        // getPreviouslyConnectedDevices fills with its header map, while the third is null here.
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Converts each profile field to text and posts it to the same path getPerson reads, with the
     * apikey in a separate header map.
     */
    public void postPerson(String apiKey, String name, boolean gender, Date birthday, Integer weight, Integer height, Integer stepLength, String affinityTest, ConnCallback callback){
        String url = this.ip + "user/person";
        HashMap<String, String> postParams = new HashMap<>();

    //Gender
        String isMale = "0";
        // true is sent as "1" and false as "0".
        if (gender)
            isMale = "1";

    //Birthday
        String birthday1 = "";
        // A null birthday is sent as an empty string, so the key is always present in the body.
        if (birthday != null)
            birthday1 = DateUtil.formatDate(birthday, "yyyy-MM-dd");

        // weight and height are unboxed, so neither may be null, and integer division truncates: a
        // weight of 72500 posts as "72" and a height of 1755 as "175".
        postParams.put("name", name);
        postParams.put("gender", isMale);
        postParams.put("birthDay", birthday1);
        //POST in kg
        postParams.put("weight", Integer.toString(weight / 1000));
        //POST in cm
        postParams.put("height", Integer.toString(height / 10));
        //POST in cm
        postParams.put("stepLength", Integer.toString(80));
        //POST in steps
        postParams.put("goal", Integer.toString(stepLength));
        // The key is only added when affinityTest is non-null, so otherwise the server sees it
        // absent rather than empty.
        if (affinityTest != null)
            postParams.put("afinity_test",affinityTest);

        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getPersonSincronizationData(String apiKey, ConnCallback callback){
        String url = this.ip + "user/person/sincronizationdata";
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Posts a smaller subset than postPerson, namely email, name, gender and birthday, with the
     * same gender and empty-birthday conversions.
     */
    public void postPersonSincronizationData(String apiKey, String email,String name, boolean gender, Date birthday, ConnCallback callback){
        String url = this.ip + "user/person/sincronizationdata";
        HashMap<String, String> postParams = new HashMap<>();

    //Gender
        String isMale = "0";
        if (gender)
            isMale = "1";

    //Birthday
        String birthday1 = "";
        if (birthday != null)
            birthday1 = DateUtil.formatDate(birthday, "yyyy-MM-dd");

        postParams.put("email", email);
        postParams.put("name", name);
        postParams.put("gender", isMale);
        postParams.put("birthDay", birthday1);

        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    /**
     * Here the apikey rides in the parameter map handed to the multipart request together with the
     * bitmap, and the uploadType query is already baked into the URL.
     */
    public void postPhoto(String apiKey, Bitmap bitmap, ConnCallback callback){
        String url = this.ip + "user/person/photo?uploadType=formData";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postMultiPartRequest(url, bitmap, postParams, callback));
    }

    /**
     * The sku argument is sent under the key "serial".
     */
    public void postDeviceSKU(String apiKey, String sku, ConnCallback callback){
        String url = this.ip + "user/device";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("serial", sku);
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearActivityData(String apiKey, ConnCallback callback){
        // Each date part comes from its own Calendar read of today; the start subtracts syncYears
        // from the year only. Calendar months count from 0, hence the +1, and month and day are
        // written without zero padding, so a single-digit month appears as one digit.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String url = this.ip + "user/activitydays/" + startDate + "/to/" + endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * date is placed into the path as given, so the caller must supply it already formatted; the
     * matching post formats its date as yyyy-MM-dd.
     */
    public void getActivityData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/activityday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Posts one day's totals and its detail list to the dated path; activityDay and collection are
     * dereferenced without null checks, so both must be present.
     */
    public void postActivityData(String apiKey, ActivityDay activityDay, ActivityDetailCollection collection, ConnCallback callback){
        String date = DateUtil.formatDate(activityDay.getDate(),"yyyy-MM-dd");
        String url = this.ip + "user/activityday/" + date;
        HashMap<String, String> postParams = new HashMap<>();

        postParams.put("steps", Integer.toString(activityDay.getSteps()));
        // calories and distance are doubles and go out as Java decimal text, so 2.5 becomes "2.5"
        // and 3 becomes "3.0".
        postParams.put("calories", Double.toString(activityDay.getCalories()));
        postParams.put("distance", Double.toString(activityDay.getDistance()));
        // aerobicSteps and activityTime are always sent as "0", whatever the day holds.
        postParams.put("aerobicSteps", "0");
        postParams.put("activityTime", "0");
        // The collection's text is wrapped in square brackets to form the list value the server
        // receives.
        postParams.put("details", "[" + collection.getCollectionDetails() + "]");
        // standing_hours is only added when the day has a value, so a missing value leaves the key
        // out.
        if (activityDay.getStandingHours() != null)
            postParams.put("standing_hours", "" + Integer.toString(activityDay.getStandingHours()));

        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearSleepQualityData(String apiKey, ConnCallback callback){
        // Same syncYears window and unpadded date text as getYearActivityData, on the sleep range
        // path.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String url = this.ip + "user/sleepqualitydays/"+startDate+ "/to/"+endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void getSleepQualityData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/sleepqualityday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Each sleep stage is sent as "0" when null or zero, and otherwise divided by
     * DateUtil.MINUTE_TIME before conversion.
     */
    public void postSleepQualityData(String apiKey, SleepQualityDay sleepQualityDay, SleepQualityDetailCollection collection, ConnCallback callback){
        String date = DateUtil.formatDate(sleepQualityDay.getDate(),"yyyy-MM-dd");
        String url = this.ip + "user/sleepqualityday/" + date;
        HashMap<String, String> postParams = new HashMap<>();

    //awake
        String awake = "0";
        // The null test must come first: the comparison with 0 unboxes the value, and the && stops
        // before that happens on null.
        if (sleepQualityDay.getAwake() != null && sleepQualityDay.getAwake() != 0) //minutes
            awake =  Long.toString(sleepQualityDay.getAwake() / DateUtil.MINUTE_TIME);

    //light
        String light = "0";
        if (sleepQualityDay.getLight() != null && sleepQualityDay.getLight() != 0) //minutes
            light = Double.toString(sleepQualityDay.getLight() / DateUtil.MINUTE_TIME);

    //deep
        String deep = "0";
        if (sleepQualityDay.getDeep() != null && sleepQualityDay.getDeep() != 0) //minutes
            deep = Double.toString(sleepQualityDay.getDeep()  / DateUtil.MINUTE_TIME);

        postParams.put("awake", awake);
        postParams.put("light", light);
        postParams.put("deep", deep);
        postParams.put("details", "[" + collection.getCollectionDetails() + "]");

        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearCardioData(String apiKey, ConnCallback callback){
        // Same window and date text as the other range fetches, on the cardio path.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            String url = this.ip + "user/cardiodays/" + startDate + "/to/" + endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void getCardioData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/cardioday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void postCardioData(String apiKey, CardioDay cardioDay, CardioDetailCollection collection, ConnCallback callback){
        // Returns without queuing a request and without calling the callback when there is no day
        // or no rate, since rate is unboxed for the body.
        if (cardioDay == null || cardioDay.getRate() == null)
            return;

        String date = DateUtil.formatDate(cardioDay.getDate(),"yyyy-MM-dd");
        String url = this.ip + "user/cardioday/" + date;
        HashMap<String, String> postParams = new HashMap<>();

        postParams.put("rate", Integer.toString(cardioDay.getRate()));
        postParams.put("details", "[" + collection.getCollectionDetails() + "]");

        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearSportData(String apiKey, ConnCallback callback){
        // Same window and date text as the other range fetches, on the sport path.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String url = this.ip + "user/sportdays/" + startDate + "/to/" + endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Asks for sport days updated since a start date: a given date is formatted zero-padded as
     * yyyy-MM-dd in the default locale, while null falls back to the unpadded syncYears-back date
     * the range fetches use.
     */
    public void getSportDataToUpdate(String apiKey,Date date, ConnCallback callback){
        String startDate = "";
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            startDate = dateFormat.format(date);
        }
        else
            startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Only a start date goes in the path; there is no end segment.
        String url = this.ip + "user/sportdaysupdated/" + startDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void getSportData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/sportday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Sends only the bracketed detail list; sportDay and collection are used without null checks.
     */
    public void postSportData(String apiKey, SportDay sportDay, SportDetailCollection collection, ConnCallback callback){
        String date = DateUtil.formatDate(sportDay.getDate(),"yyyy-MM-dd");
        String url = this.ip + "user/sportday/" + date;
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("details", "[" + collection.getCollectionDetails() + "]");
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearGoalData(String apiKey, ConnCallback callback){
        // Same window and date text as the other range fetches, on the goal path.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String url = this.ip + "user/goaldays/" + startDate + "/to/" + endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void getGoalData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/goalday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void postGoalData(String apiKey, Goal goal, ConnCallback callback){
        // A null goal is dropped with no request and no callback; otherwise the step, calorie and
        // distance targets are posted as whole numbers for the goal's date.
        if (goal == null)
            return;

        String date = DateUtil.formatDate(goal.getGoalDate(),"yyyy-MM-dd");
        String url = this.ip + "user/goalday/" + date;
        HashMap<String, String> postParams = new HashMap<>();

        postParams.put("steps", Integer.toString(goal.getStepsGoal()));
        postParams.put("calories", Integer.toString(goal.getCaloriesGoal()));
        postParams.put("distance", Integer.toString(goal.getDistanceGoal()));

        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }


    /**
     * Here the apikey map is the fourth getRequest argument and an empty map, not null, fills the
     * third.
     */
    public void getPreviouslyConnectedDevices(String apiKey, ConnCallback callback){
        String url = this.ip + "user/previouslyconnecteddevicesandroid";
        HashMap<String, String> getParams = new HashMap<>();
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, getParams, headerParams, callback));
    }

    /**
     * devices is forwarded unchanged as one string value.
     */
    public void postPreviouslyConnectedDevices(String apiKey, String devices, ConnCallback callback){
        String url = this.ip + "user/previouslyconnecteddevicesandroid";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("devices", devices);
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearFatigueData(String apiKey, ConnCallback callback){
        // Same window and date text as the other range fetches, on the fatigue path.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String url = this.ip + "user/fatiguedays/"+startDate+ "/to/"+endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void getFatigueData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/fatigueday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void postFatigueData(String apiKey, FatigueDay fatigueDay, FatigueDetailCollection collection, ConnCallback callback){
        // A null day returns before any request is built and the callback is never called; the
        // collection is still dereferenced unchecked.
        if (fatigueDay == null)
            return;

        String date = DateUtil.formatDate(fatigueDay.getDate(),"yyyy-MM-dd");
        String url = this.ip + "user/fatigueday/" + date;
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("details", "[" + collection.getCollectionDetails() + "]");
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getYearEcgData(String apiKey, ConnCallback callback){
        // Same window and date text as the other range fetches, on the ECG path.
        String startDate = Calendar.getInstance().get(Calendar.YEAR) - syncYears + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String endDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String url = this.ip + "user/ecgdays/"+startDate+ "/to/"+endDate;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    public void getEcgData(String apiKey, String date, ConnCallback callback){
        String url = this.ip + "user/ecgday/" + date;
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Unlike the other day posts, details is taken as ready JSON text from the day itself, with no
     * collection and no added brackets.
     */
    public void postEcgData(String apiKey, EcgDay ecgDay, ConnCallback callback){
        if (ecgDay == null)
            return;

        String date = DateUtil.formatDate(ecgDay.getDate(),"yyyy-MM-dd");
        String url = this.ip + "user/ecgday/" + date;
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("details", ecgDay.getEcgDetailsJson());
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }

    public void getShowRequests(String apiKey, ConnCallback callback){
        String url = this.ip + "user/showrequests";
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, getParams, callback));
    }

    /**
     * Both Integer arguments are turned into text with toString, so a null in either throws before
     * anything is queued.
     */
    public void postShowRequestStatus(String apiKey, Integer showRequestId, Integer status, ConnCallback callback) {
        String url = this.ip + "user/showrequeststatus";
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("showRequestId",showRequestId.toString());
        postParams.put("status",status.toString());
        HashMap<String, String> headerParams =  new HashMap<>();
        headerParams.put("apikey", apiKey);
        connManager.connSingleton.addToRequestQueue(connManager.postRequest(url, postParams, headerParams, callback));
    }
}
