/*
 * Connects the app to the wristband, and is reached as a single lazily created instance. Its
 * constructor registers a receiver for "com.mivivio.watches.ACTION_IWOWN_DATA" broadcasts, each
 * carrying a command type and a byte frame. Frames are parsed one at a time on a background
 * executor, then stored through the EntityManager repositories in a Realm instance opened for that
 * frame, forwarded to GoogleFitManager, or rebroadcast. sync() sets shared volatile flags, starts
 * an 8-second check loop on a Handler and requests current, activity and heart-rate data. Every
 * data frame marks the current window as busy, and the loop ends the sync after a quiet window
 * once its model-specific condition holds.
 */
package com.mivivio.watches.app.controller.manager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.ActivityDetail;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.iwown.controller.WristBandDevice;
import com.mivivio.watches.iwown.controller.util.ByteUtil;
import com.mivivio.watches.iwown.model.AlarmClock;
import com.mivivio.watches.iwown.model.CurrentData;
import com.mivivio.watches.iwown.model.DeviceInfo;
import com.mivivio.watches.iwown.model.DeviceOptions;
import com.mivivio.watches.iwown.model.HeartRateData;
import com.mivivio.watches.iwown.model.HeartRateDetail;
import com.mivivio.watches.iwown.model.HeartRateParams;
import com.mivivio.watches.iwown.model.KeyModel;
import com.mivivio.watches.iwown.model.PowerInfo;
import com.mivivio.watches.iwown.model.SedentaryReminder;
import com.mivivio.watches.iwown.model.SleepData;
import com.mivivio.watches.iwown.model.SportData;
import com.mivivio.watches.iwown.model.SportGoles;
import com.mivivio.watches.iwown.model.SportType;
import com.mivivio.watches.iwown.model.UserInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IwownDeviceManager {

  private static final String TAG = IwownDeviceManager.class.getSimpleName();

  /**
   * Values of the "data_type" extra that parseData dispatches on. A type not listed here,
   * including the -1 default for a missing extra, matches no case, but a Realm instance is still
   * opened and closed for it.
   */
  private static final int CMD_DEVICE_INFO        =   0;
  private static final int CMD_DEVICE_POWER       =   1;
  private static final int CMD_DEVICE_ALARM       =  21;
  private static final int CMD_SEDENTARY_REMINDER =  23;
  private static final int CMD_DEVICE_OPTIONS     =  25;
  private static final int CMD_DEVICE_SURPORT     =  26;
  private static final int CMD_SPORT_GOLES        =  28;
  private static final int CMD_DEVICE_GET_USER    =  33;
  private static final int CMD_MANUAL_MODE_CONTROL = 64;
  private static final int CMD_SEGMENT_DATA       =  40;
  private static final int CMD_DIALY_CURR_DATA    =  41;
  private static final int CMD_SETTING_HEARTRATE_PARAMS = 80;
  private static final int CMD_HEARTRATE_DATA       = 81;
  private static final int CMD_HEARTRATE_DETAIL     = 83;

  /**
   * Message id of the sync check and its delay in milliseconds. A check that finds frames received
   * since the previous check clears the flag and waits another 8000 ms, so a sync ends no sooner
   * than 8 s after it starts.
   */
  private final static int SYNC_INTERVAL_MSG = 1;
  private final static long SYNC_TIME_INTERVAL = 8000;

  private static IwownDeviceManager instance;
  // One frame at a time, in arrival order: frames of the same day read and then write its record.
  private static final Executor PARSER_EXECUTOR = Executors.newSingleThreadExecutor();

  /**
   * Written on the parser thread and read on the handler's thread, hence volatile.
   * syncReceivingData is set by every data frame and cleared by each check; hasGetHeartRate is set
   * only by heart-rate detail frames during a sync; syncing stops a second sync from starting.
   */
  private static volatile Boolean syncReceivingData = false;
  private static volatile Boolean hasGetHeartRate = false;
  private static volatile Boolean syncing = false;

  private Handler syncHandler;
  private EntityManager entityManager;

  /**
   * Not synchronized; the first call builds the instance and so registers the broadcast receiver,
   * and every later call returns that same object.
   */
  public static IwownDeviceManager getInstance() {
    if(instance == null) {
      instance = new IwownDeviceManager();
    }
    return instance;
  }

  private IwownDeviceManager() {
    // Not exported: only this app's own wristband parser may hand in data to be stored.
    ContextCompat.registerReceiver(App.getInstance().getApplicationContext(), broadcastReceiver(), intentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
    entityManager = EntityManager.getInstance();
  }

  /**
   * Created on first use with Handler(Callback), which binds to the Looper of the thread that
   * makes that first call; checks run there. Example: sync starts at t=0 and frames arrive until
   * t=5 s; the 8 s check sees the flag set, clears it and reschedules; the 16 s check finds it
   * clear and may end the sync.
   */
  public Handler getSyncHandler() {
    if(syncHandler == null) {
      syncHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
          String sku = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();
          // For the two sku values the sync ends on the first quiet window. For any other sku,
          // including the empty default, checks keep rescheduling until a heart-rate detail frame
          // has arrived during this sync.
          if(!syncReceivingData && (sku.equals("9614") || sku.equals("9622") || hasGetHeartRate)) {
            syncEnded();
          } else {
            syncReceivingData = false;
            getSyncHandler().sendEmptyMessageDelayed(SYNC_INTERVAL_MSG, SYNC_TIME_INTERVAL);
          }
          return false;
        }
      });
    }
    return syncHandler;
  }

  // -----------------------------------------------------------------------------------------------
  // Device Response
  // -----------------------------------------------------------------------------------------------
  private void parseData(int dataType, byte[] data) {

    // Runs only on PARSER_EXECUTOR. Each call opens its own default Realm instance, because Realm
    // instances are bound to the thread that opens them, and the finally block closes it on every
    // path, including a parse that throws.
    Log.d(TAG, "GET Command = " + dataType + " Data = " + ByteUtil.byteArrayToString(data));

    Realm realm = Realm.getDefaultInstance();

    try {
    switch (dataType) {
      case CMD_DEVICE_INFO:
        DeviceInfo deviceInfo = DeviceInfo.parse(data);
        Log.d(TAG, deviceInfo.toString());
        break;
      case CMD_DEVICE_POWER:
        PowerInfo deviceStatus = PowerInfo.parse(data);
        Log.d(TAG, deviceStatus.toString());
        break;
      case CMD_DEVICE_ALARM:
        AlarmClock alarmInfo = AlarmClock.parse(data);
        Log.d(TAG, alarmInfo.toString());
        processAlarms(alarmInfo);
        break;
      case CMD_SEDENTARY_REMINDER:
        for (SedentaryReminder sedentaryReminder: SedentaryReminder.parse(data)) {
          Log.d(TAG, sedentaryReminder.toString());
        }
        break;
      case CMD_DEVICE_OPTIONS:
        DeviceOptions deviceOptions = DeviceOptions.parse(data);
        Log.d(TAG, deviceOptions.toString());

        // The stored preference is the negation of the reported inverse-colour flag; syncOnConnect
        // and changeBackgroundColor read the same key.
        boolean backgroundColor = !deviceOptions.getInverse_color();
        SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "backgroundColor", backgroundColor);
        break;
      case CMD_DEVICE_SURPORT:
        SportType sportSupport = SportType.parse(data);
        Log.d(TAG, sportSupport.toString());

        // Device sport ids with no matching Sport are dropped, so the supported list can be
        // shorter than the reported one.
        ArrayList<Sport> sports = new ArrayList<>();
        for(int iwownID: sportSupport.getTypes()) {
          Sport sport = Sport.getSportByIwownID(iwownID);
          if(sport != null) {
            sports.add(sport);
          }
        }

        AppDeviceManager.getInstance().setSupportedSports(sports);
        break;
      case CMD_SPORT_GOLES:
        SportGoles sportGoles = SportGoles.parse(data);
        processSportGoles(sportGoles);
        Log.d(TAG, sportGoles.toString());
        break;
      case CMD_DEVICE_GET_USER:
        UserInfo userInfo = UserInfo.parse(data);
        Log.d(TAG, userInfo.toString());
        break;
      case CMD_HEARTRATE_DATA:
        syncReceivingData = true;

        HeartRateData heartRateData = HeartRateData.parse(data);
        Log.d(TAG, heartRateData.toString());
        break;
      case CMD_SETTING_HEARTRATE_PARAMS:
        HeartRateParams heartRateParams = HeartRateParams.parse(data);
        Log.d(TAG, heartRateParams.toString());
        break;
      case CMD_MANUAL_MODE_CONTROL:
        KeyModel keyModel = KeyModel.parse(data);
        // Only key codes 1 and 2 trigger an action; any other code is only logged.
        switch (keyModel.getKeyCode()) {
          case 1:
            App.getInstance().getApplicationContext().sendBroadcast(new Intent().setAction("android.settings.ACTION_DEVICE_CAMERA_SHOOT"));
            break;
          case 2:
            AppDeviceManager.getInstance().findMobile();
            break;
        }

        Log.d(TAG, keyModel.toString());
        break;
      case CMD_HEARTRATE_DETAIL: {
        // Progress and hasGetHeartRate change only inside a sync, but the detail is stored either
        // way; a null parse result stores nothing.
        if(syncing) {
          AppDeviceManager.getInstance().updateSyncProgress(66);
          hasGetHeartRate = true;
        }
        syncReceivingData = true;

        HeartRateDetail heartRateDetail = HeartRateDetail.parse(data);
        if(heartRateDetail != null) {
          Log.d(TAG, heartRateDetail.toString());
          processHeartRateDetail(realm, heartRateDetail);
        }
      } break;
      case CMD_SEGMENT_DATA: {
        if(syncing) {
          AppDeviceManager.getInstance().updateSyncProgress(33);
        }
        syncReceivingData = true;

        // The tenth byte chooses the parser: zero means sleep, anything else a sport segment. A
        // frame shorter than ten bytes throws here.
        if (data[9] == 0) {
            SleepData sleepData = SleepData.parse(data);
            Log.d(TAG, sleepData.toString());
            processSleepData(realm, sleepData);
        } else {
            SportData sportData = SportData.parse(data);
            // Type 255 segments are neither logged nor stored. Outside a sync, each accepted
            // segment also requests heart-rate data from the band.
            if(!sportData.getSportType().equals(255)) {
              Log.d(TAG, sportData.toString());
              processActivityDetail(realm, sportData);
              if(!syncing) {
                WristBandDevice.getInstance().syncHeartRateData(true);
              }
            }
        }
      } break;
      case CMD_DIALY_CURR_DATA: {
        syncReceivingData = true;

        CurrentData currentData = CurrentData.parse(data);
        Log.d(TAG, currentData.toString());
        // A day record is written only for types 0 and 1 with steps, calories and distance all
        // non-zero; the realtime broadcast below is sent for every current-data frame, stored or
        // not.
        if(currentData.getSportType() == 0 || currentData.getSportType() == 1) {
          if(currentData.getSteps() != 0 && currentData.getCalories() != 0 && currentData.getDistance() != 0) {
            entityManager.activityDayRepository.newActivityDay(realm, currentData.getDate(), currentData.getSteps(), currentData.getDistance(), currentData.getCalories(), null);
          }
        }

        Intent intent = new Intent();
        intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
        App.getInstance().getApplicationContext().sendBroadcast(intent);
      } break;
    }
    } finally {
      realm.close();
    }
  }

  private IntentFilter intentFilter() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.mivivio.watches.ACTION_IWOWN_DATA");
    return intentFilter;
  }

  private BroadcastReceiver broadcastReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        switch (action) {
          case "com.mivivio.watches.ACTION_IWOWN_DATA":
            // getByteArrayExtra gives null when the extra is absent, and that null is passed to
            // the parser unchanged.
            final int dataType = intent.getIntExtra("data_type", -1);
            final byte[] bytes = intent.getByteArrayExtra("data");

            // Run with executeOnExecutor on the shared single-thread executor, so parsing stays
            // off the receiver's thread and each frame starts only after earlier frames finish.
            new AsyncTask() {
              @Override
              protected Object doInBackground(Object[] objects) {
                parseData(dataType, bytes);
                return null;
              }
            }.executeOnExecutor(PARSER_EXECUTOR);
            break;
        }
      }
    };
  }

  // -----------------------------------------------------------------------------------------------
  // Sync Methods
  // -----------------------------------------------------------------------------------------------

  public void syncOnConnect() {
    // Does nothing while disconnected. Otherwise it sets the clock, sends the options with the
    // stored colour (true if none is stored), asks for supported sports and then starts the sync,
    // in that order.
    if(WristBandDevice.getInstance().isConnected()) {
      WristBandDevice.getInstance().setDate();

      boolean backgroundColor = (boolean) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "backgroundColor", true);
      WristBandDevice.getInstance().setOptions(false, true, false, false, true, false, 16, 8, 0, backgroundColor, false);
      WristBandDevice.getInstance().getSupportSports();

      sync();
    }
  }

  public void sync() {
    // A call made while a sync is running, or while the band is disconnected, returns without
    // effect. hasGetHeartRate is reset so the heart-rate condition applies to this sync only.
    if(WristBandDevice.getInstance().isConnected() && !syncing) {
      syncing = true;
      hasGetHeartRate = false;
      Log.d(TAG, "Init Sync Process");
      AppDeviceManager.getInstance().startSyncProgress();

      // Any pending check from an earlier loop is dropped and the flag cleared, so the new 8 s
      // window counts only frames from this sync.
      if(getSyncHandler().hasMessages(SYNC_INTERVAL_MSG)) {
        getSyncHandler().removeMessages(SYNC_INTERVAL_MSG);
        syncReceivingData = false;
      }
      getSyncHandler().sendEmptyMessageDelayed(SYNC_INTERVAL_MSG, SYNC_TIME_INTERVAL);

      // Progress goes to 5 here, to 33 on segment frames, to 66 on heart-rate detail frames, and
      // is closed by endSyncProgress in syncEnded.
      AppDeviceManager.getInstance().updateSyncProgress(5);
      WristBandDevice.getInstance().syncCurrentData(true);
      WristBandDevice.getInstance().syncActivityData(true);
      WristBandDevice.getInstance().syncHeartRateData(true);
    }
  }

  /**
   * Runs on the handler's thread. It uses AppManager's shared realm, not a fresh instance, and
   * calls makeDefinitives before syncPostWithApi.
   */
  private void syncEnded() {
    Log.d(TAG, "End Sync Process");
    syncing = false;
    AppDeviceManager.getInstance().endSyncProgress();

    // Stops the check loop. When reached from handleMessage, the current message is already
    // dequeued, so this only matters if another check was queued.
    if(getSyncHandler().hasMessages(SYNC_INTERVAL_MSG)) {
      getSyncHandler().removeMessages(SYNC_INTERVAL_MSG);
      syncReceivingData = false;
    }

    entityManager.makeDefinitives(AppManager.getInstance().realm);
    AppManager.getInstance().syncPostWithApi();
  }

  // -----------------------------------------------------------------------------------------------
  // User Info Methods
  // -----------------------------------------------------------------------------------------------

  public void getUserInfo() {
    // User-info frames that come back are only logged by parseData.
    WristBandDevice.getInstance().getUserInfo();
  }

  public void setUserInfo() {
    // The Realm instance is closed at the end whether or not a customer is logged in; with no
    // customer nothing is sent.
    Realm realm = Realm.getDefaultInstance();
    Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);

    if (customer != null) {
      Person person = customer.getPerson();
      int activityGoal = person.getGoal();
      // The goal is capped at 65000 before sending, e.g. a goal of 80000 is sent as 65000.
      if(activityGoal > 65000) activityGoal = 65000;

      // Integer division truncates: height 1805 is sent as 180 and weight 72500 as 72.
      WristBandDevice.getInstance().setUserInfo(
          person.getHeight().intValue() / 10,
          person.getWeight().intValue() / 1000,
          person.getGender(),
          person.getAge(),
          activityGoal);
    }
    realm.close();
  }

  // -----------------------------------------------------------------------------------------------
  // Device Methods
  // -----------------------------------------------------------------------------------------------

  public void getDeviceInfo() {
    // Device-info frames that come back are only logged by parseData.
    WristBandDevice.getInstance().getDeviceInfo();
  }

  // -----------------------------------------------------------------------------------------------
  // Alarm Methods
  // -----------------------------------------------------------------------------------------------

  public void getAlarm(int alarmIndex) {
    // An alarm frame that comes back is rebroadcast by processAlarms under the action "alarm".
    WristBandDevice.getInstance().getAlarm(alarmIndex);
  }

  /**
   * The parsed AlarmClock is put in a Bundle as a Parcelable under the key "alarm" so receivers
   * can read it back.
   */
  private void processAlarms(AlarmClock data) {
    Intent intent = new Intent();
    intent.setAction("alarm");

    Bundle bundle = new Bundle();
    bundle.putParcelable("alarm", data);
    intent.putExtras(bundle);

    App.getInstance().getApplicationContext().sendBroadcast(intent);
  }

  // -----------------------------------------------------------------------------------------------
  // Option Methods
  // -----------------------------------------------------------------------------------------------

  public void changeBackgroundColor() {
    // Toggles the stored colour. Example: stored true (also the default) sends false to the band
    // and then stores false; the preference is written after setOptions.
    boolean backgroundColor = (boolean) SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "backgroundColor", true);
    WristBandDevice.getInstance().setOptions(false, true, false, false, true, false, 16, 8, 0, !backgroundColor, false);
    SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "backgroundColor", !backgroundColor);
  }

  // -----------------------------------------------------------------------------------------------
  // Goles Methods
  // -----------------------------------------------------------------------------------------------

  public void getSports() {
    // Goal frames that come back are rebroadcast by processSportGoles under the action
    // "sport_goles".
    WristBandDevice.getInstance().getSportGoles(0);
  }

  /**
   * Key 1 is inserted first with the goal, then one entry per sport; a sport whose id is also 1,
   * or repeats another, overwrites the value but keeps the first position. The same map is sent
   * once for each day 0 to 6.
   */
  public void setSports(ArrayList<Sport> sports, int goal) {
    LinkedHashMap<Integer, Integer> goles = new LinkedHashMap<>();

    goles.put(1, goal);
    for(Sport s: sports) {
      goles.put(Sport.getIwownIDBySport(s), goal);
    }
    for(int i=0; i<=6; i++) {
      setSports(i, goles);
    }
  }

  /**
   * Frame layout: one day byte, then three bytes per entry: the goal's low four bits, its next
   * four bits, then the type id. Only the low eight bits of the goal are sent; e.g. goal 200
   * (0xC8) becomes 0x08, 0x0C.
   */
  private void setSports(int day, LinkedHashMap<Integer, Integer> goles) {
    ArrayList<Byte> bytes = new ArrayList<>();

    bytes.add((byte) day);
    for(Map.Entry<Integer, Integer> goal: goles.entrySet()) {
      int type = goal.getKey();
      int goal1 = goal.getValue();

      bytes.add((byte)(goal1 & 0x000F));
      bytes.add((byte)((goal1 >> 4) & 0x000F));
      bytes.add((byte) type);
    }

    WristBandDevice.getInstance().setSportGole(bytes);
  }

  /**
   * Rebroadcasts the parsed goals as a Parcelable extra under "sport_goles", mirroring
   * processAlarms.
   */
  private void processSportGoles(SportGoles data) {
    Intent intent = new Intent();
    intent.setAction("sport_goles");

    Bundle bundle = new Bundle();
    bundle.putParcelable("sport_goles", data);
    intent.putExtras(bundle);

    App.getInstance().getApplicationContext().sendBroadcast(intent);
  }

  // -----------------------------------------------------------------------------------------------
  // Activity Methods
  // -----------------------------------------------------------------------------------------------

  private void processActivityDetail(Realm realm, SportData sportData) {
    // Segments of type 255 and segments whose end is now or later are skipped. Duration is end
    // minus start in milliseconds; e.g. 10:00 to 10:30 gives 1800000.
    Calendar endDateTime = Calendar.getInstance();
    Calendar now = Calendar.getInstance();

    endDateTime.setTime(sportData.getEndDateTime());
    if(sportData.getSportType().equals(255)) return;
    if(now.compareTo(endDateTime) <= 0) return;

    String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");

    // Types 0 and 1 become walking activity details and are sent to Google Fit only when the
    // repository returns a record. Other types become sport details, and types with no mapped
    // Sport are dropped.
    if(sportData.getSportType().equals(0) || sportData.getSportType().equals(1)) {
      ActivityDetail activityDetail = entityManager.activityDetailRepository.newActivityDetail(realm, sportData.getStartDateTime(), (sportData.getEndDateTime().getTime()) - (sportData.getStartDateTime().getTime()), sportData.getSteps(), sportData.getDistance(), sportData.getCalorie());
      if(activityDetail != null) {
        GoogleFitManager.getInstance().addActivitySteps(activityDetail.getSteps(), activityDetail.getDate().getTime(), activityDetail.getDate().getTime() + activityDetail.getDuration());
        GoogleFitManager.getInstance().addActivityTime(activityDetail.getDate().getTime(), activityDetail.getDate().getTime() + activityDetail.getDuration());
      }
    } else {
      Sport sport = Sport.getSportByIwownID(sportData.getSportType());
      if(sport == null) return;
      entityManager.sportDetailRepository.newSportDetail(realm, sport.getSportId(), sportData.getStartDateTime(), sportData.getEndDateTime(), (sportData.getEndDateTime().getTime()) - (sportData.getStartDateTime().getTime()), sportData.getSteps(), sportData.getDistance(), sportData.getCalorie(), sportData.getCount(), null, null);
    }
  }

  // -----------------------------------------------------------------------------------------------
  // Heart Rate Methods
  // -----------------------------------------------------------------------------------------------

  private void processHeartRateDetail(Realm realm, HeartRateDetail heartRateDetail) {
    // Only readings from 1 to 254 are kept. Each one is stored and sent to Google Fit as a
    // one-millisecond interval at its timestamp.
    for (Map.Entry<Date, Integer> entry : heartRateDetail.getDetails().entrySet())
    {
      Date key = entry.getKey();
      Integer value = entry.getValue();

      if(value > 0 && value < 255) {
        entityManager.cardioDetailRepository.newCardioDetail(realm, key, value);
        GoogleFitManager.getInstance().addHeartRate((float) value, key.getTime(), (key.getTime()) + 1);
      }
    }
  }

  // -----------------------------------------------------------------------------------------------
  // Sleep Methods
  // -----------------------------------------------------------------------------------------------

  private void processSleepData(Realm realm, SleepData data) {
    // Only sleep types 3 and 4 are stored; every other sleep frame is ignored.
    int sleepType = data.getSleepType();

    if(sleepType == 3 || sleepType == 4) {
      sleepDataDetails(realm, data);
    }
  }

  private void sleepDataDetails(Realm realm, SleepData data) {
    Calendar dateStart = Calendar.getInstance();
    Calendar dateEnd = Calendar.getInstance();

    dateStart.setTime(data.getStartDateTime());
    dateEnd.setTime(data.getEndDateTime());

    // Type 3 is stored as 0 and type 4 as 1.
    int sleepType = data.getSleepType() == 3 ? 0 : 1;

    // Duration is taken as minutes and scaled by DateUtil.MINUTE_TIME. Example: start 23:40, 90
    // minutes: records are 23:40 for 20 minutes, next day 00:00 for 60 and 01:00 for 10, and the
    // loop ends when the next slice is 0.
    if(dateStart.get(Calendar.HOUR_OF_DAY) != (dateEnd.get(Calendar.HOUR_OF_DAY))) {

      // Split the sleep period into one detail per clock hour
      int hour = dateStart.get(Calendar.HOUR_OF_DAY);
      int count = data.getDuration();

      int minuteOfHour = 60 - dateStart.get(Calendar.MINUTE);
      int numberOfHours = count - minuteOfHour;

      do {
        entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, dateStart.getTime(), minuteOfHour * DateUtil.MINUTE_TIME, 0, sleepType);

        GoogleFitManager.getInstance().addSleepData(dateStart.getTime(), new Date(dateStart.getTime().getTime() + (minuteOfHour * DateUtil.MINUTE_TIME)));

        // Wrapping 23 to 0 also moves dateStart to the next day, so slices after midnight carry
        // the right date.
        hour = hour >= 23 ? 0 : hour + 1;
        if(hour == 0) {
          dateStart.add(Calendar.DAY_OF_YEAR, 1);
        }

        minuteOfHour = numberOfHours > 60 ? 60 : numberOfHours;
        numberOfHours = numberOfHours - minuteOfHour;
        dateStart.set(Calendar.HOUR_OF_DAY, hour);
        dateStart.set(Calendar.MINUTE, 0);
      } while (minuteOfHour > 0);

    } else {
      // Create sleep detail
      entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, data.getStartDateTime(), data.getDuration() * DateUtil.MINUTE_TIME, 0, sleepType);
      GoogleFitManager.getInstance().addSleepData(dateStart.getTime(), new Date(dateStart.getTime().getTime() + (data.getDuration() * DateUtil.MINUTE_TIME)));
    }
  }

  // -----------------------------------------------------------------------------------------------
  // Connect Methods
  // -----------------------------------------------------------------------------------------------

  public void scanDevice(boolean enabled, long timeoutMillis) {
    // true starts a BLE scan limited by the given timeout; false stops any running scan.
    if(enabled) {
      WristBandDevice.getInstance().startLeScan(timeoutMillis);
    } else {
      WristBandDevice.getInstance().stopLeScan();
    }
  }

  public BluetoothDevice getRemoteDevice(String address) {
    return WristBandDevice.getInstance().getRemoteDevice(address);
  }

  public void connect() {
    WristBandDevice.getInstance().connect();
  }

  public void findToConnect() {
    WristBandDevice.getInstance().findToConnect(20000);
  }

  public int getConnectState() {
    // Only two states are reported: connected or none.
    if(WristBandDevice.getInstance().isConnected()) return AppDeviceManager.STATE_CONNECTED;
    else return AppDeviceManager.STATE_NONE;
  }

  public void disconnect() {
    WristBandDevice.getInstance().disconnect();
  }

  public void sendNotification(String string) {
    // The text is handed to the band's font-library write with the app as context.
    WristBandDevice.getInstance().writeWristBandFontLibrary(App.getInstance(), 2, string);
  }

  public void setAlarm(int id, Integer hour, Integer minute, Integer repeat) {
    WristBandDevice.getInstance().setAlarm(id, hour, minute, repeat);
  }

  public void setSedentaryAlarm(Integer repeat, Integer startHour, Integer minutes) {
    WristBandDevice.getInstance().setSedentaryReminder(repeat, startHour, minutes);
  }

  public void setSchedule(Integer id, Integer repeat, Integer startTime, Integer runTime, Integer listNumber, String title, String eventProvser) {
    WristBandDevice.getInstance().setSchedule(id, repeat, startTime, runTime, listNumber, title, eventProvser);
  }

  public void clearAllSchedules() {
    WristBandDevice.getInstance().clearAllSchedules();
  }

  public void closeSchedule(int id, int repeat, int startTime, int runTime, int listNumber) {
    WristBandDevice.getInstance().closeSchedule(id, repeat, startTime, runTime, listNumber);
  }

  public void getSchedule() {
    WristBandDevice.getInstance().getSchedule();
  }

  public void getSchedule(Integer id, Integer repeat, Integer startTime, Integer runTime, Integer listNumber) {
    WristBandDevice.getInstance().getSchedule(id, repeat, startTime, runTime, listNumber);
  }

  public void setCamera(boolean cameraDevice) {
    WristBandDevice.getInstance().setCameraControl(cameraDevice);
  }

  public void getSedentary() {
    // A sedentary-reminder frame received later is only logged by parseData, not broadcast.
    WristBandDevice.getInstance().getSedentaryReminder();
  }
}
