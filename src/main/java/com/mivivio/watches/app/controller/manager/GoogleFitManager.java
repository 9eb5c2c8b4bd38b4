/*
 * Connects the app to Google Fit through a singleton that is created on first use.
 * checkGoogleAccount starts Google sign-in when no account is signed in. After that, the write
 * methods record walking and sleep sessions, step-count deltas and heart-rate readings in that
 * account's fitness history. Each write method looks up the last signed-in account and does
 * nothing when there is none, so sign-in must happen first. Writes are fire-and-forget: their
 * returned tasks are never observed, and only exceptions thrown while building or issuing a
 * request are logged. getUserData reads height and weight in the background and hands them back as
 * a broadcast, not as a return value.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GoogleFitManager {

    /**
     * Holds the single instance, which is created on the first getInstance call.
     */
    private static GoogleFitManager instance;
    private static final String TAG = GoogleFitManager.class.getSimpleName();
    /**
     * Assigned only in checkGoogleAccount, and only when no account is signed in, so it stays null
     * if sign-in was never needed.
     */
    GoogleSignInOptions googleSignInOptions;

    private GoogleFitManager() {

    }

    public static GoogleFitManager getInstance() {
        if (instance == null) {
            instance = new GoogleFitManager();
        }

        return instance;
    }

    /**
     * Launches the sign-in screen only when no account is cached; the outcome arrives in
     * MainActivity's onActivityResult, not here. MainActivity.getInstance() must be non-null
     * whenever sign-in is needed.
     */
    public void checkGoogleAccount() {

        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.getInstance());
        if (googleSignInAccount == null) {
            googleSignInOptions = new
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(App.getInstance(), googleSignInOptions);
            Intent intent = googleSignInClient.getSignInIntent();
            // MainActivity has to recognise this request code to handle the sign-in result.
            MainActivity.getInstance().startActivityForResult(intent, 50000);
        }
    }

    /**
     * Records one walking session spanning the two instants; with no signed-in account the call
     * has no effect.
     */
    public void addActivityTime(long startMillis, long endMillis) {
        try {
            Log.d(TAG, "addActivityTime Start");
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.getInstance());
            if (googleSignInAccount != null) {
                // Create a session with metadata about the activity.
                Session session = new Session.Builder()
                        .setName("walking")
                        .setIdentifier("Actividad de las " + new Date(startMillis))
                        .setActivity(FitnessActivities.WALKING)
                        .setStartTime(startMillis, TimeUnit.MILLISECONDS)
                        .setEndTime(endMillis, TimeUnit.MILLISECONDS)
                        .build();

                SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                        .setSession(session)
                        .build();

                // The returned task is not awaited, so failures reported later by Google Fit
                // bypass the catch block below.
                Fitness.getSessionsClient(App.getInstance(), googleSignInAccount).insertSession(insertRequest);
                Log.d(TAG, "addActivityTime Done");
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Exception on addActivityTime: \n" + e.getMessage());
        }
    }

    /**
     * Writes a single raw step-count delta covering the interval, so Google Fit attributes all the
     * steps to that span.
     */
    public void addActivitySteps(int steps, long startMillis, long endMillis) {
        try {
            Log.d(TAG, "addActivitySteps Start");
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.getInstance());
            if (googleSignInAccount != null) {
                DataSource dataSource =
                        new DataSource.Builder()
                                .setAppPackageName(App.getInstance())
                                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                                .setType(DataSource.TYPE_RAW)
                                .build();

                DataSet.Builder dataSetBuilder = DataSet.builder(dataSource);
                // Intervals shorter than one second are extended by one second
                if (endMillis - startMillis < 1000) {
                    // For example, start 10,000 and end 10,400 give a 400 ms gap, so end becomes
                    // 11,400. When end is before start by more than one second, the extension
                    // still leaves end before start.
                    endMillis += 1000;
                }
                dataSetBuilder.add(DataPoint.builder(dataSource)
                        .setField(Field.FIELD_STEPS, steps)
                        .setTimeInterval(startMillis, endMillis, TimeUnit.MILLISECONDS)
                        .build());
                DataSet dataSet = dataSetBuilder.build();
                // Like the session insert, this write is issued without waiting for its result.
                Fitness.getHistoryClient(App.getInstance(), googleSignInAccount).insertData(dataSet);
                Log.d(TAG, "addActivitySteps Done");
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Exception on addActivitySteps: \n" + e.getMessage());
        }
    }

    /**
     * Follows the same session pattern as addActivityTime, but with Date inputs. A null date makes
     * getTime throw, and that exception is caught and logged below.
     */
    public void addSleepData(Date dateStart, Date dateEnd) {
        try {
            Log.d(TAG, "addSleepData Start");
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.getInstance());
            if (googleSignInAccount != null) {

                Session sleepSession = new Session.Builder()
                        .setName("Sueño normal")
                        .setIdentifier("Tiempo dormido el " + dateStart)
                        .setActivity(FitnessActivities.SLEEP)
                        .setStartTime(dateStart.getTime(), TimeUnit.MILLISECONDS)
                        .setEndTime(dateEnd.getTime(), TimeUnit.MILLISECONDS)
                        .build();

                SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                        .setSession(sleepSession)
                        .build();

                Fitness.getSessionsClient(App.getInstance(), googleSignInAccount).insertSession(insertRequest);
                Log.d(TAG, "addSleepData Done");
            }
            // Logged whether or not an account was found, unlike the other write methods.
            Log.d(TAG, "addSleepData Finish");
        }
        catch (Exception e) {
            Log.d(TAG, "Exception on addSleepData: \n" + e.getMessage());
        }
    }

    /**
     * Stores one instantaneous BPM point at dateTime under a derived data source, whose stream
     * name keeps it apart from other sources of this app.
     */
    public void addHeartRate(Float heartRate, long dateTime, long heartRateDuration) {
        try {
            Log.d(TAG, "addHeartRate Start");
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.getInstance());
            if (googleSignInAccount != null) {
                DataSource dataSource =
                        new DataSource.Builder()
                                .setAppPackageName(App.getInstance())
                                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                                .setStreamName(" - heart count")
                                .setType(DataSource.TYPE_DERIVED)
                                .build();

                DataSet.Builder dataSetBuilder = DataSet.builder(dataSource);
                dataSetBuilder.add(DataPoint.builder(dataSource)
                        .setField(Field.FIELD_BPM, heartRate.floatValue())
                        .setTimestamp(dateTime, TimeUnit.MILLISECONDS)
                        .build());
                DataSet dataSet = dataSetBuilder.build();
                Fitness.getHistoryClient(App.getInstance(), googleSignInAccount).insertData(dataSet);
                Log.d(TAG, "addHeartRate Done");
            }
        }
        catch (Exception e) {
            Log.d(TAG, "Exception on addHeartRate: \n" + e.getMessage());
        }
    }

    /**
     * Requests read access to weight and height when it is missing, using code 50001 on
     * MainActivity, and returns without reading anything. The caller has to invoke this method
     * again once access is granted to get data.
     */
    public void getUserData() {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                        .build();
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(App.getInstance()), fitnessOptions)) {
            GoogleSignIn.requestPermissions(MainActivity.getInstance(), 50001, GoogleSignIn.getLastSignedInAccount(App.getInstance()), fitnessOptions);
        }
        else {
            // Tasks.await blocks, so the read runs off the main thread. The height and weight
            // fields carry the results to onPostExecute, and 0 means no value was found.
            new AsyncTask<String, Void, String>() {
                int height = 0;
                int weight = 0;

                @Override
                protected String doInBackground(String ... voids) {

                    GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.getInstance());
                    if (googleSignInAccount != null) {

                        // Covers everything from 1 ms after the epoch until now, with a limit of
                        // 1. Only the first point of each returned data set is used.
                        DataReadRequest readRequest =
                                new DataReadRequest.Builder()
                                        .read(DataType.TYPE_HEIGHT)
                                        .read(DataType.TYPE_WEIGHT)
                                        .setLimit(1)
                                        .setTimeRange(1L, Calendar.getInstance().getTimeInMillis(), TimeUnit.MILLISECONDS)
                                        .build();

                        Task<DataReadResponse> response = Fitness.getHistoryClient(App.getInstance(), googleSignInAccount).readData(readRequest);

                        try {
                            DataReadResponse dataReadResponse = Tasks.await(response);

                            if (dataReadResponse.getDataSets().size() > 0) {


                                for (DataSet dataSet : dataReadResponse.getDataSets()) {

                                    if (dataSet.getDataPoints().size() > 0) {

                                        DataPoint dataPoint = dataSet.getDataPoints().get(0);

                                        // Each data set is classified by comparing its data type
                                        // name, so a set adds to height or weight but never to
                                        // both.
                                        if (dataPoint.getDataSource().getDataType().getName().equals(DataType.TYPE_HEIGHT.getName())) {
                                            float heightMeters = Float.parseFloat(dataSet.getDataPoints().get(0).getValue(Field.FIELD_HEIGHT).toString());
                                            // Converts metres to whole centimetres by truncation.
                                            // For example, 1.756 m gives 175.6, which becomes 175.
                                            height = (int) (heightMeters * 100);
                                        }

                                        if (dataPoint.getDataSource().getDataType().getName().equals(DataType.TYPE_WEIGHT.getName())) {
                                            // Google Fit stores weight in kilograms; the cast
                                            // drops the fraction, so 72.8 becomes 72.
                                            weight = (int) Float.parseFloat(dataSet.getDataPoints().get(0).getValue(Field.FIELD_WEIGHT).toString());
                                        }
                                    }

                                }
                            }
                        } catch(Exception e){
                            // Any value parsed before the failure is kept; the rest stay 0.
                            e.printStackTrace();
                        }

                        Log.d(TAG, "getUserData Getted");
                    }
                    // The return value is ignored, because onPostExecute reads the fields instead.
                    return null;
                }

                // Runs on the main thread and broadcasts even when no account was found or the
                // read failed, so receivers must treat 0 as missing.
                @Override
                protected void onPostExecute(String response) {

                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.mivivio.watches.ACTION_GOOGLE_FIT_RESPONSE");
                        intent.putExtra("height", height);
                        intent.putExtra("weight", weight);
                        // Restricting the broadcast to this package keeps other apps from
                        // receiving the user's height and weight.
                        intent.setPackage(App.getInstance().getPackageName());
                        App.getInstance().sendBroadcast(intent);
                        Log.d(TAG, "getUserData Sended");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.execute();
        }
    }

}
