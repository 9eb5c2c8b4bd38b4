/*
 * Drives a pedometer watch over the WearableManager link: it builds text commands behind
 * commandHeader and hands them to EXCDController, while onReceive queues each incoming packet on
 * one background thread where DataParser picks a protocol from the saved "sku" preference. For the
 * four listed sku values, parseNewData splits replies into schema-keyed maps that
 * processNewParsedData writes through EntityManager repositories, and most GET replies there send
 * the next request, from GET,0 up to GET,18; any other sku goes to parseData, whose has* flags
 * choose the next of GET,1 to GET,5 and PS,GET. sync() opens a run only when the link is available
 * and no run is active; syncProccess marks the run and resetSyncProcess closes it, after which
 * makeDefinitives and syncPostWithApi are called. The step flags, packet buffers and firstSync are
 * fields shared by the calling thread and the parser thread.
 */
package com.mivivio.watches.app.controller.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;
import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.yahoo_weather.YahooRequest;
import com.mivivio.watches._library.httpConnection.ConnSingleton;
import com.mivivio.watches.app.model.database.ActivityDetail;
import com.mivivio.watches.app.model.database.Alarm;
import com.mivivio.watches.app.model.database.CardioDetail;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.SleepQualityDetail;
import com.mivivio.watches.app.model.database.SleepQualityPeriod;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.iwown.controller.util.ByteUtil;
import com.mivivio.watches.mediatek.controller.EXCDController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept as a single lazily created object, so every caller and every queued DataParser sees the
 * same sync flags and buffers; none of them are reset except by sync(), disconnect() and the
 * parsing steps themselves.
 */
public class MediatekDeviceManager {

    /**
     * These are the working-mode values returned by WearableManager.getWorkingMode();
     * getConnectedDevices compares against them.
     */
    public static final int MODE_SPP = 0;
    public static final int MODE_DOGP = 1;
    private static final String TAG = MediatekDeviceManager.class.getSimpleName();
    /**
     * Static and single-threaded, so parseNewData and parseData never overlap, and the state they
     * carry between packets (commandLineBuffer, get5ByteArrayList, get5Command,
     * unsyncActivitiesIndexes and the has* flags) is changed by one packet at a time.
     */
    private static final Executor PARSER_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Holds the first four header fields; every outgoing command appends the payload length and a
     * space as the fifth field, for example "5 GET,0", where 5 is the length of "GET,0".
     * sendEXCDCommand relies on there being exactly five space-ended fields before the payload.
     */
    public static final String commandHeader = "KCT_PEDOMETER kct_pedometer 0 0 ";

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static MediatekDeviceManager instance;
    /**
     * Set true by the GET,0 reply in parseData and cleared by the GET,1 reply; while true, the end
     * of parseData asks for GET,1 again.
     */
    private Boolean hasActivityData;
    private Boolean hasRunTimeData;
    private Boolean hasSleepTimeData;
    /**
     * Stays null until sync() sets it false; becomes true when the legacy GET,0 reply has exactly
     * 11 fields. sendPsSet clamps the goal only when it is false, and the legacy GET,3 reply uses
     * the cumulative-movement format only when it is false.
     */
    private Boolean newFirmware;

    /**
     * True from sync() until resetSyncProcess or a packet arrives with no logged customer; while
     * true, sync() does nothing more, and every legacy packet ends with a choice of the next
     * request.
     */
    private Boolean syncProccess = false;
    private Boolean hasCardioTimeData;
    /**
     * Besides adding the GET,5 step, it selects the progress percentages sent with GET,1 to GET,4
     * (16/33/50/66 with it, 20/40/60/80 without).
     */
    private Boolean hasSportData;
    /**
     * The full RET,5 command built from the last GET,5 packet; when set, the next legacy step
     * resends it instead of GET,5. sync() and a "100" reply reset it to null.
     */
    private String get5Command = null;
    /**
     * Holds the comma-separated payload of a multi-packet reply in parseNewData until the packet
     * whose index equals the sum arrives; null means no such reply is pending.
     */
    private String commandLineBuffer = null;
    private EntityManager entityManager = EntityManager.getInstance();
    /**
     * Set by syncOnConnect and disconnect and cleared by the next new-protocol GET,0 reply, which
     * on that pass compares the app profile with the device profile before deciding which side to
     * update.
     */
    private boolean firstSync;

    /**
     * Null outside the GET,17/GET,18 phase of the new protocol; otherwise the sport indexes not
     * yet fetched, front first. Reaching an empty list ends that sync.
     */
    private List<String> unsyncActivitiesIndexes = null;
    /**
     * Binary chunks from legacy GET,5 packets, kept in arrival order until a packet whose third
     * value is "1" makes parseData concatenate, parse and replace the list.
     */
    private ArrayList<byte[]> get5ByteArrayList = new ArrayList<>();

    /**
     * Reads the sku preference again for every packet, so a changed sku takes effect from the next
     * packet onwards; with no saved sku the default "" sends packets to parseData.
     */
    private class DataParser extends AsyncTask<byte[], Void, Void> {
        @Override
        protected Void doInBackground(byte[]... bytes) {
            // Only these four sku strings select the new protocol; the same test guards the SET
            // commands further down and the SET,15,1 sent by sync().
            String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
            if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620"))
                {parseNewData(bytes[0]);}
            else {parseData(bytes[0]);}
            return null;
        }
    }

    /**
     * Set by the legacy GET,0 reply; after all data steps are done it makes parseData send PS,GET
     * once and then clears it.
     */
    private Boolean updateDevicePersonalData;


    /**
     * Returns the same object on every call after the first, creating it when the field is still
     * null.
     */
    public static MediatekDeviceManager getInstance() {
        if (instance == null) {
            instance = new MediatekDeviceManager();
        }
        return instance;
    }

    // WEARABLE MANAGER

    public int getWorkingMode() {
        return WearableManager.getInstance().getWorkingMode();
    }
    public void registerWearableListener(WearableListener listener) {
        WearableManager.getInstance().registerWearableListener(listener);
    }
    public void unregisterWearableListener(WearableListener listener) {
        WearableManager.getInstance().unregisterWearableListener(listener);
    }

    /**
     * In MODE_DOGP this lists GATT-connected devices; in MODE_SPP it lists bonded devices, whether
     * connected or not. Null entries are dropped.
     */
    public Collection<? extends BluetoothDevice> getConnectedDevices() {
        ArrayList<BluetoothDevice> dev_list = new ArrayList<>();
        BluetoothManager mgr;
        mgr = (BluetoothManager) App.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        // The mode is checked separately for each branch; with a mode value other than MODE_DOGP
        // or MODE_SPP neither branch adds anything and the returned list is empty.
        if (WearableManager.getInstance().getWorkingMode() == MODE_DOGP) {
            List<BluetoothDevice> unpaired_list;
            unpaired_list = mgr.getConnectedDevices(BluetoothProfile.GATT);
            for (BluetoothDevice dev : unpaired_list) {
                if (dev != null) {
                    dev_list.add(dev);
                }
            }
        }
        Set<BluetoothDevice> paired_list;
        paired_list = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (paired_list != null && WearableManager.getInstance().getWorkingMode() == MODE_SPP) {
            for (BluetoothDevice dev : paired_list) {
                if (dev != null) {
                    dev_list.add(dev);
                }
            }
        }
        return dev_list;
    }

    public void initWearableManager() {
        WearableManager.getInstance().init(true, App.getInstance(), "we had", R.xml.wearable_config);
    }

    public void scanDevice(boolean Enable, long ScanMiliSeconds) {
        WearableManager.getInstance().scanDevice(Enable);
    }

    public void setRemoteDevice(BluetoothDevice Device) {
        WearableManager.getInstance().setRemoteDevice(Device);
    }

    public void connect() {
        WearableManager.getInstance().connect();
    }

    public int getConnectState() {
        return WearableManager.getInstance().getConnectState();
    }

    /**
     * firstSync is set so the next GET,0 reply after reconnecting compares the profiles again, and
     * resetSyncProcess ends any progress display before the link is dropped.
     */
    public void disconnect() {
        firstSync = true;
        resetSyncProcess();
        WearableManager.getInstance().disconnect();
    }

    /**
     * Calls removeBond on the remote device by reflection; any exception, including the
     * NullPointerException raised when no remote device is set, is printed and ignored, and the
     * remote device is cleared in every case.
     */
    public void removeBond(){
        try {
            Method m = WearableManager.getInstance().getRemoteDevice().getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(WearableManager.getInstance().getRemoteDevice(),
                    (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WearableManager.getInstance().setRemoteDevice(null);
    }

    /**
     * Marks the run as the first after a connection, so its GET,0 reply lets the app profile
     * override the device profile when they differ.
     */
    public void syncOnConnect(){
        firstSync = true;
        Log.d(TAG,"Init syncOnConnect Process");
        sync();
    }

    /**
     * Starts a run only when the link is available and none is active; otherwise it either asks
     * WearableManager to connect and returns, leaving the caller to call sync() again, or does
     * nothing. All step flags and buffers are reset before the first request so leftovers of an
     * earlier run cannot steer this one.
     */
    public void sync() {
        if (!WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().connect();
        } else if (!syncProccess) {
            syncProccess = true;
            hasActivityData = false;
            hasRunTimeData = false;
            hasSleepTimeData = false;
            hasCardioTimeData = false;
            hasSportData = false;
            updateDevicePersonalData = false;
            newFirmware = false;
            get5Command = null;
            commandLineBuffer = null;
            Log.d(TAG,"Init Sync Process");
            AppDeviceManager.getInstance().startSyncProgress();
            String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
            // New-protocol devices are sent SET,15,1 before GET,0; both protocols then start with
            // the same GET,0 request, whose reply is handled by whichever parser the sku selects.
            if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620"))
                {sendCommand("SET,15,1");}
            sendGet0();
        }
    }

    /**
     * Ends the progress display only once; a second call while no run is active does nothing.
     */
    public void resetSyncProcess() {
        if (syncProccess) {
            syncProccess = false;
            AppDeviceManager.getInstance().endSyncProgress();
        }
    }

    /**
     * Sends GET,4 with no progress update; the reply is handled by the legacy GET,4 branch, and if
     * no run is active parseData stores the reading but sends no follow-up request.
     */
    public void getCardioContinuousDetail() {
        sendGet4(false);
    }

    //region Send Commands
    //--------------- Send Commands ----------------//

    public void setUserInfo() {
        sendPsSet();
    }

    /**
     * The length field 6 matches the six characters of "PS,GET", as the 6 in sendPsRet matches
     * "PS,RET".
     */
    private void sendPsGet() {
        sendEXCDCommand(commandHeader + "6 PS,GET");
    }

    private void sendPsRet() {
        sendEXCDCommand(commandHeader + "6 PS,RET");
    }

    /**
     * Sends the logged person's goal, height and weight as PS,SET. With newFirmware false the goal
     * is clamped to 4000..20000 and the clamped value is saved; with newFirmware null or true it
     * is sent unchanged. Example: goal 25000, height 1750, weight 70000 give
     * "PS,SET,20000|175|70", sent as header + "20 PS,SET,20000|175|70".
     */
    private void sendPsSet() {
        Realm realm = Realm.getDefaultInstance();
        Person person = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm).getPerson();
        int goal = person.getGoal();
        if (newFirmware != null && !newFirmware) {
            boolean save = false;
            if (goal > 20000) {
                goal = 20000;
                save = true;
            }
            if (goal < 4000) {
                goal = 4000;
                save = true;
            }
            if (save) {
                // The time goal is passed as null; only the step goal is changed here.
                EntityManager.getInstance().personRepository.setGoal(realm, goal,
                        person.getCalorieGoal(), person.getDistanceGoal(), null);
            }
        }
        realm.close();
        // Height and weight are divided by 10 and 1000 to get device units, the inverse of the ×10
        // and ×1000 applied when the PS reply is parsed.
        String data = "PS,SET," + goal + "|" +
                (person).getHeight() / 10 + "|" +
                (person).getWeight() / 1000;
        // The length field counts the characters of data, so the device can find the end of the
        // payload.
        sendEXCDCommand(commandHeader + data.length() + " " + data);
    }

    /* GET,0 - get device info */
    private void sendGet0(){
        // Progress starts at 0; the following steps report increasing percentages so the bar only
        // moves forward within a run.
        sendEXCDCommand(commandHeader + "5 GET,0");
        AppDeviceManager.getInstance().updateSyncProgress(0);
    }

    /* GET,1 - get history data (activity days, sleep periods, heart rate) */
    private void sendGet1(){
        sendEXCDCommand(commandHeader + "5 GET,1");
        // With a sport step there are five data steps, so the steps report 16, 33, 50, 66 and 83;
        // without it four steps report 20, 40, 60 and 80.
        AppDeviceManager.getInstance().updateSyncProgress(hasSportData ? 16 : 20);
    }

    private void sendRet1(){
        sendEXCDCommand(commandHeader + "5 RET,1");
    }

    /* GET,2 - get step history */
    private void sendGet2(){
        sendEXCDCommand(commandHeader + "5 GET,2");
        AppDeviceManager.getInstance().updateSyncProgress(hasSportData ? 33 : 40);
    }

    private void sendRet2(){
        sendEXCDCommand(commandHeader + "5 RET,2");
    }

    /* GET,3 - get sleep history */
    private void sendGet3() {
        sendEXCDCommand(commandHeader + "5 GET,3");
        AppDeviceManager.getInstance().updateSyncProgress(hasSportData ? 50 : 60);
    }

    private void sendRet3(){
        sendEXCDCommand(commandHeader+"5 RET,3");
    }

    /* GET,4 - get heart rate data */
    private void sendGet4(boolean syncing){
        // Progress is updated only when called from the sync chain; getCardioContinuousDetail
        // passes false so a one-off reading does not move the bar.
        sendEXCDCommand(commandHeader+"5 GET,4");
        if(syncing){
            AppDeviceManager.getInstance().updateSyncProgress( hasSportData ? 66 : 80);
        }

    }

    /* GET,5 - get sport data */
    private void sendGet5(){
        sendEXCDCommand(commandHeader + "5 GET,5");
        AppDeviceManager.getInstance().updateSyncProgress(83);
    }


    // The first five space separated fields are the header, the rest is sent as body
    private void sendEXCDCommand(String data){
        // Splits the command at the fifth space: the first five space-ended fields form the head
        // and the rest, including any further spaces, is the body. Example: "KCT_PEDOMETER
        // kct_pedometer 0 0 5 GET,0" gives head "KCT_PEDOMETER kct_pedometer 0 0 5 " and body
        // "GET,0".
        Log.d(TAG,"Send: " + data);
        byte[] bb = data.getBytes();
        String ss = new String(bb);
        String head="";
        String body="";
        int pos = 0;
        // pos counts the spaces seen so far; once it reaches 5 every remaining character goes to
        // the body, so spaces inside the payload are kept.
        for (int i = 0; i < ss.length(); i++) {
            char character = ss.charAt(i);
            if(pos==5){
                body += character;
            }else{
                head+=character;
                if(character==' '){
                    pos++;
                }
            }
        }
        EXCDController.getInstance().send(head,body.getBytes(),true,false,0);
    }

    /**
     * Prefixes the payload's character count; for example "GET,10" becomes "6 GET,10" after the
     * header.
     */
    private void sendCommand(String data){
        sendEXCDCommand(commandHeader + data.length() + " " + data);
    }

    //------------------------------//
    //endregion

    public void onReceive(byte[] data){
        // One parser thread of its own: packets are parsed one at a time, in arrival order.
        new DataParser().executeOnExecutor(PARSER_EXECUTOR, data);
    }

    //region Parse Data
    private void parseNewData(byte[] data) {
        // The packet is turned into text with the platform default charset; the first four
        // space-separated fields are a header and everything after the fourth space is the
        // comma-separated payload.
        String strData = new String(data);
        Realm realm = Realm.getDefaultInstance();
        // Records the position of every space; the header needs at least four, since get(3) marks
        // where the payload begins. Spaces inside the payload are also recorded but not used.
        ArrayList<Integer> indexes = new ArrayList<>();
        int index = -1;
        while ((index = strData.indexOf(" ", index + 1)) != -1) {
            indexes.add(index);
        }
        // The module name is the text before the first space; only KCT_PEDOMETER packets are
        // handled, others close the Realm and return.
        String module = strData.substring(0, indexes.get(0));
        String strCmd = strData.substring(0, indexes.get(3));
        // For example "KCT_PEDOMETER a b c GET,10,..." yields params starting "GET","10", followed
        // by the "|"-joined items.
        String strParams = strData.substring(indexes.get(3) + 1);
        String[] params = strParams.split(",");
        Log.d(TAG, "Receive: " + strCmd + " " + strParams);

        if (!module.equals("KCT_PEDOMETER")) {
            realm.close();
            return;
        }

        // Maps each schema key to its named sub-values, keeping payload order; repeated items get
        // numbered keys such as "data0", "data1".
        LinkedHashMap<String, LinkedHashMap<String, String>> parsedDataMap = new LinkedHashMap<>();
        boolean validCMD = false;
        // multipleDataIndex is the payload position where repeated items start (-1 for none);
        // indexParamIndex, packetIndexParamIndex and packetSumParamIndex locate the echo index,
        // packet number and packet total for multi-packet replies.
        int multipleDataIndex = -1;
        boolean couldBeMultiplePacket = false;
        int indexParamIndex = -1;
        int packetIndexParamIndex = -1;
        int packetSumParamIndex = -1;
        // Only the action/command pairs listed below are accepted; any other pair leaves validCMD
        // false and is logged as not parseable.
        switch (params[0]) {
            case "GET": {
                // Default positions for GET replies; they only matter for commands marked as
                // possibly multi-packet, which may override them below.
                packetSumParamIndex = 2;
                packetIndexParamIndex = 4;
                String command = params[1];
                switch (command) {
                    case "0":
                        validCMD = true;
                        break;
                    case "10":
                    case "12":
                    case "14":
                    case "17":
                        validCMD = true;
                        multipleDataIndex = 2;
                        break;
                    case "15":
                    case "16":
                        validCMD = true;
                        multipleDataIndex = 3;
                        break;
                    // GET,11 and GET,13 carry packet_sum at 2, packet_index at 3 and items from 4,
                    // matching their schemas.
                    case "11":
                    case "13":
                        validCMD = true;
                        multipleDataIndex = 4;
                        couldBeMultiplePacket = true;
                        packetIndexParamIndex = 3;
                        break;
                    // GET,18 carries the activity index at 2, packet_sum at 3, packet_index at 4,
                    // the pedometer summary at 5 and track items from 6.
                    case "18":
                        validCMD = true;
                        multipleDataIndex = 6;
                        couldBeMultiplePacket = true;
                        indexParamIndex = 2;
                        packetSumParamIndex = 3;
                        break;
                }
                break;
            }
            case "SET": {
                String command = params[1];
                switch (command) {
                    case "10":
                        validCMD = true;
                        break;
                    case "11":
                        validCMD = true;
                        break;
                    case "12":
                        validCMD = true;
                        break;
                    case "13":
                        validCMD = true;
                        multipleDataIndex = 3;
                        break;
                    case "14":
                        validCMD = true;
                        break;
                    case "16":
                        validCMD = true;
                        break;
                }
                break;
            }
            case "SEND": {
                String command = params[1];
                switch (command) {
                    case "10":
                        validCMD = true;
                        break;
                    case "11":
                        validCMD = true;
                        break;
                    case "12":
                        validCMD = true;
                        break;
                }
                break;
            }
        }

        // Multi-packet replies are merged first; single-packet replies fall straight through to
        // the schema step.
        if (validCMD) {
            if (couldBeMultiplePacket) {
                // The first packet is kept whole, including its header fields, so the merged text
                // still starts with action, command and the packet fields.
                if (commandLineBuffer == null) {
                    commandLineBuffer = strParams;
                } else {
                    // Later packets contribute only their item fields, appended to the buffer;
                    // their header fields are dropped.
                    StringBuilder valuesBuffer = new StringBuilder(commandLineBuffer);
                    int itemIndex = multipleDataIndex;
                    // For GET,18 copying starts at position 5 instead of 6.
                    if(params[0].equals("GET") && params[1].equals("18"))
                        itemIndex -= 1;
                    for (int i = itemIndex; i < params.length; i++) {
                        valuesBuffer.append(params[i]);
                        if (i != params.length - 1) {
                            valuesBuffer.append(",");
                        }
                    }
                    commandLineBuffer = valuesBuffer.toString();
                }

                // Until packet_index equals packet_sum the reply is held back and validCMD
                // cleared. A RET with action, command, the echo index when present, sum and index
                // is sent after every packet; for example packet 2 of 3 of GET,13 is answered
                // "RET,GET,13,3,2".
                if (Integer.parseInt(params[packetIndexParamIndex]) != Integer.parseInt(params[packetSumParamIndex])) {
                    // We are still waiting for additional Packets
                    validCMD = false;
                } else {
                    String messageIndex = params[packetIndexParamIndex];
                    String messageSum = params[packetSumParamIndex];
                    // The merged payload still holds the first packet's index, so the final
                    // packet's index and sum are written back into their positions after
                    // splitting.
                    params = commandLineBuffer.split(",");
                    params[packetIndexParamIndex] = messageIndex;
                    params[packetSumParamIndex] = messageSum;
                    commandLineBuffer = null;
                }

                // Send confirmation RET for Multi Packet Data
                sendCommand("RET," + params[0] + "," + params[1] + ","
                        + (indexParamIndex == -1 ? "" : params[indexParamIndex] + ",")
                        + params[packetSumParamIndex] + ","
                        + params[packetIndexParamIndex]);
            }

            // False here when a multi-packet reply is still incomplete, so nothing is stored until
            // the last packet.
            if (validCMD) {
                // Create Expected Data Map for processing
                LinkedHashMap<String, String[]> dataSchema = getExpectedParametersFor(params[0], params[1]);

                // Only logs: with repeated items expected but the payload ending before their
                // position, the reply carries no items; processing still continues with the fields
                // it has.
                if(multipleDataIndex != -1 && params.length <= dataSchema.size() - 1) {
                    Log.i(TAG, params[0] + "," + params[1] + ", - Empty Repetitive Data");
                }

                // Process Parameters
                for (int pi = 0; pi < params.length; pi++) {
                    // Positions before multipleDataIndex use the schema key at the same position;
                    // every position from it onwards uses the repeated key. Example: GET,10 with
                    // multipleDataIndex 2 maps positions 2, 3, 4 to "data".
                    int keyIndex = multipleDataIndex == -1 || pi < multipleDataIndex ? pi : multipleDataIndex;

                    // "|" is swapped for "@" before splitting because String.split takes a regex
                    // in which "|" means alternation; for example "a|b|c" gives three sub-values.
                    String[] valuesString = params[pi].replace("|", "@").split("@");
                    String key;
                    // GET,18 items come in two layouts: one whose first value is "8" uses the
                    // data_time_mode schema, any other uses data_gps_mode.
                    if(params[0].equals("GET") && params[1].equals("18") && keyIndex == multipleDataIndex){
                        if(valuesString[0].equals("8"))
                            key = "data_time_mode";
                        else
                            key = "data_gps_mode";
                    } else {
                        key = new ArrayList<>(dataSchema.keySet()).get(keyIndex);
                    }
                    // An item whose sub-value count differs from the schema is logged and dropped;
                    // the other items are still stored.
                    if(dataSchema.get(key).length == valuesString.length) {
                        LinkedHashMap<String, String> itemInfo = new LinkedHashMap<>();
                        for (int i = 0; i < valuesString.length; i++) {
                            itemInfo.put(dataSchema.get(key)[i], valuesString[i]);
                        }
                        // Numbers repeated items by their offset from the first one, e.g.
                        // multipleDataIndex 2 and pi 4 give "data2". For GET,18 both layouts share
                        // one counter, so keys may read "data_time_mode0", "data_gps_mode1".
                        if (multipleDataIndex != -1 && keyIndex == multipleDataIndex) {
                            key += String.valueOf(pi - multipleDataIndex);
                        }
                        parsedDataMap.put(key, itemInfo);
                    } else {
                        Log.e(TAG, params[0] + "," + params[1] + "," + key + " - Incorrect amount of data: " + valuesString.length + "/" + dataSchema.get(key).length);
                    }
                }

                // The same Realm is handed on and closed only after processing returns.
                processNewParsedData(params[0], params[1], parsedDataMap,realm);

            }
        } else {
            Log.e(TAG, strParams + " -  NO PARSEABLE MESSAGE RECEIVED");
        }
        realm.close();
    }

    /**
     * Writes each key and its named sub-values to the info log, one line per sub-value.
     */
    private void logParsedData(LinkedHashMap<String, LinkedHashMap<String, String>> parsedDataMap) {
        for (Map.Entry<String, LinkedHashMap<String, String>> typeEntry : parsedDataMap.entrySet()) {
            Log.i(TAG, "--->  " + typeEntry.getKey());
            for (Map.Entry<String, String> infoEntry : typeEntry.getValue().entrySet()) {
                Log.i(TAG, "\t\t\t\u21B3  " + infoEntry.getKey() + ": " + infoEntry.getValue());
            }
        }
    }

    /**
     * Returns the ordered layout of a reply: each key is a payload position in order, and its
     * array names the "|"-separated sub-values at that position. The last key of a command with
     * repeated items describes every item from that position on; an unknown pair returns an empty
     * map.
     */
    private LinkedHashMap<String, String[]> getExpectedParametersFor(String action, String command) {
        LinkedHashMap<String, String[]> expectedDataMap = new LinkedHashMap<>();
        switch (action) {
            case "GET": {
                switch (command) {
                    case "0":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("name", new String[]{"name"});
                        expectedDataMap.put("version", new String[]{"version"});
                        // The display field carries three "|"-separated values; most other GET,0
                        // fields carry one.
                        expectedDataMap.put("display", new String[]{"type", "width", "height"});
                        expectedDataMap.put("pedometer", new String[]{"num", "delta_num", "goal", "sex", "height", "weight", "distance_goal", "calorie_goal", "time_goal", "birthday"});
                        expectedDataMap.put("sleep", new String[]{"num", "delta_num", "start_time", "end_time"});
                        expectedDataMap.put("sit", new String[]{"sit"});
                        expectedDataMap.put("heartrate", new String[]{"heartrate"});
                        expectedDataMap.put("alarm", new String[]{"alarm"});
                        expectedDataMap.put("battery", new String[]{"battery"});
                        expectedDataMap.put("bt_address", new String[]{"bt_address"});
                        expectedDataMap.put("software_version", new String[]{"software_version"});
                        expectedDataMap.put("alert_type", new String[]{"alert_type"});
                        break;
                    case "10":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        // Each GET,10 item holds date, steps, distance, calories and time as one
                        // "|"-joined field.
                        expectedDataMap.put("data", new String[]{"date", "step", "distance", "calorie", "time"});
                        break;
                    case "11":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("packet_sum", new String[]{"packet_sum"});
                        expectedDataMap.put("packet_index", new String[]{"packet_index"});
                        // Each GET,11 item is one step record; processNewParsedData combines date
                        // and time into the record start.
                        expectedDataMap.put("data", new String[]{"date", "time", "mode", "delta_step", "delta_distance", "delta_calorie", "delta_time"});
                        break;
                    case "12":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("data", new String[]{"date", "deep_sleep", "light_sleep"});
                        break;
                    case "13":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("packet_sum", new String[]{"packet_sum"});
                        expectedDataMap.put("packet_index", new String[]{"packet_index"});
                        expectedDataMap.put("data", new String[]{"date", "mode", "time"});
                        break;
                    case "14":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("data", new String[]{"date_time", "ppm"});
                        break;
                    case "15":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("num", new String[]{"num"});
                        // GET,15 items describe alarms; "days" is a binary string that
                        // processNewParsedData rotates before parsing.
                        expectedDataMap.put("data", new String[]{"time", "days", "ring", "alert_type", "flag", "type"});
                        break;
                    case "16":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("cnt", new String[]{"cnt"});
                        expectedDataMap.put("data", new String[]{"time", "latitude", "longitude"});
                        break;
                    case "17":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("index", new String[]{"index"});
                        break;
                    case "18":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("index", new String[]{"index"});
                        expectedDataMap.put("packet_sum", new String[]{"packet_sum"});
                        expectedDataMap.put("packet_index", new String[]{"packet_index"});
                        // The GET,18 summary at position 5; data_time_mode and data_gps_mode
                        // describe the two item layouts after it, and which applies is chosen per
                        // item from its first value.
                        expectedDataMap.put("pedometer", new String[]{"mode", "goal_mode", "goal", "start_time", "end_time", "times", "step", "distance", "calories", "avg_pace", "avg_heartrate", "max_heartrate", "avg_altitude"});
                        expectedDataMap.put("data_time_mode", new String[]{"time_mode", "delta_timestamp", "delta_step", "delta_distance", "delta_calorie", "delta_pace", "heartrate", "altitude"});
                        expectedDataMap.put("data_gps_mode", new String[]{"gps_mode", "gps_timestamp", "latitude", "longitude"});
                        break;
                }
                break;
            }
            case "SET": {
                switch (command) {
                    case "10":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        // Same profile fields as the GET,0 pedometer entry without its num and
                        // delta_num counters.
                        expectedDataMap.put("data", new String[]{"goal", "sex", "height", "weight", "distance_goal", "calorie_goal", "time_goal", "birthday"});
                        break;
                    case "11":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("start_time", new String[]{"start_time"});
                        expectedDataMap.put("end_time", new String[]{"end_time"});
                        break;
                    case "12":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("time", new String[]{"time"});
                        break;
                    case "13":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("num", new String[]{"num"});
                        expectedDataMap.put("data", new String[]{"time", "days", "ring", "alert_type", "flag", "type"});
                        break;
                    case "14":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("data", new String[]{"active"});
                        break;
                    case "16":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("type", new String[]{"type"});
                        break;
                }
                break;
            }
            case "SEND": {
                switch (command) {
                    case "10":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("data", new String[]{"date", "step", "distance", "calorie", "time"});
                        break;
                    case "11":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("data", new String[]{"date", "time", "mode", "delta_step", "delta_distance", "delta_calorie", "delta_time"});
                        break;
                    case "12":
                        expectedDataMap.put("command", new String[]{"command"});
                        expectedDataMap.put("command_number", new String[]{"command_number"});
                        expectedDataMap.put("ppm", new String[]{"ppm"});
                        break;
                }
                break;
            }
        }
        return expectedDataMap;
    }

    /**
     * Stores a parsed reply and, during a sync, sends the acknowledgement and the next request.
     * The new-protocol chain runs GET,0, 10, 11, 12, 13, 14, 15, 16, 17 and then GET,18 once per
     * activity index; SET and SEND messages come unasked from the device and are handled without
     * moving the chain.
     */
    private void processNewParsedData(String action, String command, LinkedHashMap<String, LinkedHashMap<String, String>> infoHashmap, Realm realm) {
        switch (action) {
            case "GET": {
                switch (command) {
                    // Device units are converted to app units: height ×10, weight ×1000, calorie
                    // goal ×100, distance goal /10 (integer division) and time goal ×1000.
                    // Example: height 175, weight 70, distance_goal 55 and time_goal 60 become
                    // 1750, 70000, 5 and 60000.
                    case "0": { // Device Info
                        try {
                            // The sleep range, sedentary interval and alert type are written to
                            // preferences before the profile fields are parsed, so a failing
                            // birthday parse still keeps them.
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "sleepRangeStart", infoHashmap.get("sleep").get("start_time"));
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "sleepRangeEnd", infoHashmap.get("sleep").get("end_time"));
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "sedentary_interval", infoHashmap.get("sit").get("sit"));
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "alert_type", infoHashmap.get("alert_type").get("alert_type"));
                            boolean gender = infoHashmap.get("pedometer").get("sex").equals("1");
                            Date birthDate = DateUtil.getDate(infoHashmap.get("pedometer").get("birthday"));
                            int height = Integer.valueOf(infoHashmap.get("pedometer").get("height")) * 10;
                            int weight = Integer.valueOf(infoHashmap.get("pedometer").get("weight")) * 1000;
                            int goal = Integer.valueOf(infoHashmap.get("pedometer").get("goal"));
                            int calories = Integer.valueOf(infoHashmap.get("pedometer").get("calorie_goal")) * 100;
                            int distance = Integer.valueOf(infoHashmap.get("pedometer").get("distance_goal")) / 10;
                            long time = Integer.valueOf(infoHashmap.get("pedometer").get("time_goal")) * 1000;
                            boolean saveOnApp = true;
                            // When any of the eight app profile fields is null the comparison is
                            // skipped and the device values are saved; only when all are set and
                            // at least one differs is the app profile sent instead.
                            if (firstSync) {
                                firstSync = false;
                                Person person = entityManager.customerRepository.getLoggedCustomer(realm).getPerson();
                                // On the first sync the app data wins: send it to the device if it differs
                                if (person.getGender() != null && person.getBirthDate() != null
                                        && person.getHeight() != null && person.getWeight() != null
                                        && person.getGoal() != null && person.getCalorieGoal() != null
                                        && person.getDistanceGoal() != null && person.getTimeGoal() != null
                                        && (!person.getGender().equals(gender) || !person.getBirthDate().equals(birthDate)
                                        || !person.getHeight().equals(height) || !person.getWeight().equals(weight)
                                        || !person.getGoal().equals(goal) || !person.getCalorieGoal().equals(calories)
                                        || !person.getDistanceGoal().equals(distance) || !person.getTimeGoal().equals(time))) {
                                    saveOnApp = false;
                                    setUserInfoNEW();
                                }
                            }
                            if (saveOnApp) {
                                entityManager.personRepository.setGender(realm, gender);
                                entityManager.personRepository.setBirthDate(realm, birthDate);
                                entityManager.personRepository.setHeight(realm, height);
                                entityManager.personRepository.setWeight(realm, weight);
                                entityManager.personRepository.setGoal(realm, goal, calories, distance, time);
                            }
                        } catch (ParseException e) {
                            // A birthday that cannot be parsed skips the profile update, but the
                            // chain still goes on to GET,10 below.
                            e.printStackTrace();
                        }
                        // Requests daily totals next; the progress is set to 10.
                        sendCommand("GET,10");
                        AppDeviceManager.getInstance().updateSyncProgress(10);
                        break;
                    }
                    // Each item becomes an activity day: distance /100 and calories ×10, e.g.
                    // "date|1200|350|45|30" stores 1200 steps, 3.5 and 450. An item whose date
                    // fails to parse is skipped alone.
                    case "10": { // daily activity history
                        // save daily steps
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("data")) {
                                try {
                                    entityManager.activityDayRepository.newActivityDay(realm,
                                            DateUtil.getDate(pair.getValue().get("date")),
                                            Integer.parseInt(pair.getValue().get("step")),
                                            Double.parseDouble(pair.getValue().get("distance")) / 100,
                                            Double.parseDouble(pair.getValue().get("calorie")) * 10,
                                            null);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // GET,10 is single-packet, so its acknowledgement is sent here before
                        // GET,11.
                        sendCommand("RET,GET,10");
                        sendCommand("GET,11");
                        AppDeviceManager.getInstance().updateSyncProgress(20);
                        break;
                    }
                    // GET,11 is multi-packet, so its RETs were already sent per packet in
                    // parseNewData and none is sent here.
                    case "11": { // step history
                        // save activity details
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("data")) {
                                // Only records with a positive delta_step are saved; the start
                                // combines date and time with "yyyy-M-d HH:mm" and delta_time
                                // seconds are stored as milliseconds.
                                if (pair.getValue().containsKey("delta_step") && Integer.parseInt(pair.getValue().get("delta_step")) > 0)
                                    try {
                                        entityManager.activityDetailRepository.newActivityDetail(
                                                realm,
                                                DateUtil.getDate(pair.getValue().get("date") + " " + pair.getValue().get("time"), new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault())),
                                                Long.parseLong(pair.getValue().get("delta_time")) * 1000,
                                                Integer.parseInt(pair.getValue().get("delta_step")),
                                                Double.parseDouble(pair.getValue().get("delta_distance")) / 100,
                                                Double.parseDouble(pair.getValue().get("delta_calorie")) * 10);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                        // Moves on to GET,12 with progress 30.
                        sendCommand("GET,12");
                        AppDeviceManager.getInstance().updateSyncProgress(30);
                        break;
                    }
                    // The GET,12 summaries are not stored; the reply is only acknowledged before
                    // the detailed sleep records are requested.
                    case "12": {// sleep history
                        sendCommand("RET,GET,12");
                        sendCommand("GET,13");
                        AppDeviceManager.getInstance().updateSyncProgress(40);
                        break;
                    }
                    // Builds sleep segments from consecutive records: each record closes the
                    // segment opened by the previous record of the same date, which gives the
                    // segment its start time and mode. A record with a new date starts over, and
                    // the last record of each date opens no segment.
                    case "13": { // sleep detail
                        LinkedHashMap<String, String> lastData = null;
                        int continuousHours = 0;
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("data")) {
                                // On a date change the previous record and the day-shift counter
                                // are cleared, so no segment spans two dates.
                                if (lastData != null && !lastData.get("date").equals(pair.getValue().get("date"))) {
                                    lastData = null;
                                    continuousHours = 0;
                                }

                                // Dates failing to parse make getCalendarFromString return null;
                                // the resulting NullPointerException is caught below and that pair
                                // is skipped, while lastData still advances.
                                if (lastData != null) {
                                    try {
                                        Calendar startingSleepTime = getCalendarFromString(lastData.get("date") + " " + lastData.get("time"), "yyyy-MM-dd HH:mm", Locale.getDefault());
                                        Calendar endingSleepTime = getCalendarFromString(pair.getValue().get("date") + " " + pair.getValue().get("time"), "yyyy-MM-dd HH:mm", Locale.getDefault());
                                        // Once a midnight crossing or early start has been seen,
                                        // later segments of the same date are moved one day
                                        // forward. Example with range start 21:00: records 22:00,
                                        // 23:30, 01:00 give 22:00–23:30 unchanged, then
                                        // 23:30–01:00 with the end moved a day, and later pairs
                                        // shifted a day.
                                        if (continuousHours != 0){
                                            startingSleepTime.add(Calendar.DATE,1);
                                            endingSleepTime.add(Calendar.DATE,1);
                                        }else if (startingSleepTime.after(endingSleepTime)) {
                                            endingSleepTime.add(Calendar.DATE,1);
                                            continuousHours++;
                                        }else {
                                            // A segment whose start is earlier in the day than the
                                            // stored sleep range start, "21:00" by default, is
                                            // moved one day forward and marks the date as shifted.
                                            String mSleepRangeStart = SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sleepRangeStart", "21:00").toString();
                                            int hour = Integer.parseInt(mSleepRangeStart.split(":")[0]);
                                            int minute = Integer.parseInt(mSleepRangeStart.split(":")[1]);

                                            int mHour = Integer.parseInt(lastData.get("time").split(":")[0]);
                                            int mMinute = Integer.parseInt(lastData.get("time").split(":")[1]);

                                            // Compared by hour then minute; for example with a
                                            // 21:00 start a 02:15 record is moved a day while
                                            // 21:30 is not.
                                            if (mHour < hour || (mHour == hour && mMinute < minute)) {
                                                startingSleepTime.add(Calendar.DATE,1);
                                                endingSleepTime.add(Calendar.DATE,1);
                                                continuousHours ++;
                                            }
                                        }
                                        // Splits the segment at every full hour, comparing only
                                        // hour-of-day. Example: 22:40–00:15 becomes 22:40–23:00,
                                        // 23:00–00:00 and 00:00–00:15; a segment inside one hour
                                        // stays whole.
                                        List<Pair<Calendar,Calendar>> periods = new ArrayList<>();
                                        if(startingSleepTime.get(Calendar.HOUR_OF_DAY) == endingSleepTime.get(Calendar.HOUR_OF_DAY)){
                                            periods.add(new Pair<>(startingSleepTime,endingSleepTime));
                                        }else {
                                            // The clone keeps each piece's calendars separate,
                                            // since every piece keeps references to the calendars
                                            // it was given.
                                            Calendar startPeriod = (Calendar) startingSleepTime.clone();
                                            do {
                                                Calendar endPeriod = (Calendar) startPeriod.clone();
                                                endPeriod.set(Calendar.MINUTE, 0);
                                                endPeriod.set(Calendar.SECOND, 0);
                                                endPeriod.set(Calendar.MILLISECOND, 0);
                                                endPeriod.add(Calendar.HOUR_OF_DAY, 1);
                                                periods.add(new Pair<>(startPeriod, endPeriod));
                                                startPeriod = (Calendar) endPeriod.clone();
                                            } while (startPeriod.get(Calendar.HOUR_OF_DAY)!=endingSleepTime.get(Calendar.HOUR_OF_DAY));
                                            periods.add(new Pair<>(startPeriod, endingSleepTime));
                                        }

                                        for(Pair<Calendar,Calendar> period : periods){
                                            Calendar startingPeriod = period.first;
                                            Calendar endingPeriod = period.second;
                                            // The device mode is remapped: 1 stays 1, 0 becomes 2
                                            // and any other value becomes 0.
                                            Integer mode = Integer.valueOf(lastData.get("mode"));
                                            if (mode != 1) {
                                                mode = mode == 0 ? 2 : 0;
                                            }
                                            // Negative durations are clamped to 0, which gives
                                            // those pieces quality 0.
                                            Long duration = Math.max(0,endingPeriod.getTimeInMillis() - startingPeriod.getTimeInMillis());
                                            // Quality is whole minutes times 5 for mode 1 and
                                            // times 12 for mode 2, 0 otherwise; e.g. 20 minutes of
                                            // device mode 0 store mode 2 with quality 240.
                                            Integer quality = 0;
                                            if (mode == 1) {
                                                long minutesSlept = duration / DateUtil.MINUTE_TIME;
                                                quality = (int) (minutesSlept * 5);
                                            } else if (mode == 2) {
                                                long minutesSlept = duration / DateUtil.MINUTE_TIME;
                                                quality = (int) (minutesSlept * 12);
                                            }

                                            entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, startingPeriod.getTime(), duration, quality, mode);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The current record becomes the start of the next segment,
                                // whether or not this pair was stored.
                                lastData = pair.getValue();
                            }
                        }

                        // GET,13 is multi-packet, so no RET is sent here; GET,14 follows with
                        // progress 50.
                        sendCommand("GET,14");
                        AppDeviceManager.getInstance().updateSyncProgress( 50);
                        break;
                    }
                    // Readings of 0 are skipped; each other reading is stored and passed to
                    // GoogleFitManager as a 1 ms interval at its time.
                    case "14": { // heart rate
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("data")) {
                                try {
                                    Integer ppm = Integer.parseInt(pair.getValue().get("ppm"));
                                    if (ppm != 0) {
                                        CardioDetail detail = entityManager.cardioDetailRepository.newCardioDetail(
                                                realm, DateUtil.getDateTime(pair.getValue().get("date_time")), ppm);
                                        GoogleFitManager.getInstance().addHeartRate((float) ppm,detail.getDate().getTime(),detail.getDate().getTime()+1);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        sendCommand("RET,GET,14");
                        sendCommand("GET,15");
                        AppDeviceManager.getInstance().updateSyncProgress(60);
                        break;
                    }

                    // Alarms are numbered from 0 in the order of their items; that number is
                    // passed to newAlarm as the alarm index.
                    case "15": { // alarm
                        int i = 0;
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("data")) {
                                String strTime = pair.getValue().get("time");
                                String[] time = strTime.split(":");
                                int ho = Integer.valueOf(time[0]);
                                int mi = Integer.valueOf(time[1]);

                                String strDays = pair.getValue().get("days");
                                // Moves the first day flag to the end and puts a "1" in front so
                                // leading zeros survive; e.g. "1000001" becomes "10000011", stored
                                // as 131. setAlarms reverses this.
                                strDays = "1" + strDays.substring(1) + strDays.substring(0, 1);
                                int days = Integer.parseInt(strDays, 2);
                                boolean activate = pair.getValue().get("flag").equals("1");
                                int tone = Integer.parseInt(pair.getValue().get("ring"));
                                int mode = Integer.parseInt(pair.getValue().get("alert_type"));
                                int type = Integer.parseInt(pair.getValue().get("type"));
                                entityManager.alarmRepository.newAlarm(realm, i, null, ho, mi, days, activate, tone, mode, type);
                                i++;
                            }
                        }
                        sendCommand("RET,GET,15");
                        sendCommand("GET,16");
                        AppDeviceManager.getInstance().updateSyncProgress(70);
                        break;
                    }
                    // Location records are not stored; the reply is only acknowledged before
                    // asking for the sport list.
                    case "16": { // location
                        sendCommand("RET,GET,16");
                        sendCommand("GET,17");
                        AppDeviceManager.getInstance().updateSyncProgress(80);
                        break;
                    }
                    // Collects the indexes of stored sport activities; the first is requested with
                    // GET,18. With no index the list is empty and the end check below finishes the
                    // sync at once.
                    case "17": { // sport mode list
                        unsyncActivitiesIndexes = new ArrayList<>();
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("index")) {
                                unsyncActivitiesIndexes.add(pair.getValue().get("index"));
                            }
                        }
                        if (unsyncActivitiesIndexes.size() > 0) {
                            sendCommand("GET,18," + unsyncActivitiesIndexes.get(0));
                        }
                        AppDeviceManager.getInstance().updateSyncProgress(90);
                        break;
                    }
                    // Creates one SportDetail from the pedometer summary, then attaches every
                    // time-mode and GPS item to it; items follow the summary because the map keeps
                    // payload order.
                    case "18": { // sport mode data
                        SportDetail detail = null;
                        Integer type = 1;
                        for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                            if (pair.getKey().startsWith("pedometer")) {
                                // Maps the device mode 0..6 to the app's sport type numbers; any
                                // other value uses type 1.
                                switch (pair.getValue().get("mode")) {
                                    case "0":
                                        type = 1;
                                        break;
                                    case "1":
                                        type = 7;
                                        break;
                                    case "2":
                                        type = 16;
                                        break;
                                    case "3":
                                        type = 5;
                                        break;
                                    case "4":
                                        type = 20;
                                        break;
                                    case "5":
                                        type = 27;
                                        break;
                                    case "6":
                                        type = 28;
                                        break;
                                    default:
                                        type = 1;
                                        break;
                                }
                                // Timestamps arrive in seconds; after ×1000 the default zone's
                                // offset at that instant is subtracted, so with a zone at UTC+1 a
                                // value of 3600 s becomes epoch 0.
                                Long startTime = (Long.parseLong(pair.getValue().get("start_time")) * DateUtil.SECOND_TIME);
                                startTime -= TimeZone.getDefault().getOffset(startTime);
                                Date startDate = new Date(startTime);
                                Long endTime = (Long.parseLong(pair.getValue().get("end_time")) * DateUtil.SECOND_TIME);
                                endTime -= TimeZone.getDefault().getOffset(endTime);
                                Date endDate = new Date(endTime);
                                Long duration = Long.parseLong(pair.getValue().get("times")) * DateUtil.SECOND_TIME;
                                int steps = Integer.parseInt(pair.getValue().get("step"));
                                // Distance is divided by 10 and calories multiplied by 100 to
                                // reach the units stored by sportDetailRepository.
                                Double distance = Double.parseDouble(pair.getValue().get("distance")) / 10;
                                Double calories = Double.parseDouble(pair.getValue().get("calories")) * 100;
                                Integer goalMode = Integer.parseInt(pair.getValue().get("goal_mode"));
                                Integer goal = null;
                                // The goal is read only for goal_mode 0, 1 or 2; any other mode
                                // stores a null goal.
                                if (goalMode != 0 && goalMode != 1 && goalMode != 2) {
                                    goal = null;
                                } else {
                                    goal = Integer.parseInt(pair.getValue().get("goal"));
                                }
                                detail = entityManager.sportDetailRepository.newSportDetail(realm, type, startDate, endDate, duration, steps, distance, calories, null, goalMode, goal);
                            } else if (pair.getKey().startsWith("data_time_mode")) {
                                // Each time-mode item stores a non-zero heart rate, a pace and an
                                // altitude at its timestamp, shifted by the zone offset like the
                                // summary times.
                                Long timestampTime = (Long.parseLong(pair.getValue().get("delta_timestamp")) * DateUtil.SECOND_TIME);
                                timestampTime -= TimeZone.getDefault().getOffset(timestampTime);
                                Date timestampDate = new Date(timestampTime);
                                int heartRate = Integer.parseInt(pair.getValue().get("heartrate"));
                                if (heartRate != 0)
                                    entityManager.cardioDetailRepository.newCardioDetail(realm, timestampDate, heartRate);
                                // A pace of 0 is stored as 0. Otherwise types 5 and 16 store pace
                                // /1000 and all other types store 3600/pace, e.g. 300 gives 12.0.
                                Double pace = Double.parseDouble(pair.getValue().get("delta_pace"));
                                if(pace != 0){
                                    if(type == 5 || type == 16){
                                        pace = pace / 1000;
                                    }else {
                                        pace = 60 / (pace / 60);
                                    }
                                }
                                entityManager.sportSpeedRepository.newSportSpeed(realm, detail, timestampDate, pace);
                                int altitude = Integer.parseInt(pair.getValue().get("altitude"));
                                entityManager.sportAltitudeRepository.newSportAltitude(realm, detail, timestampDate, altitude);
                            } else if (pair.getKey().startsWith("data_gps_mode") && detail != null) {
                                Long timestampTime = (Long.parseLong(pair.getValue().get("gps_timestamp")) * DateUtil.SECOND_TIME);
                                timestampTime -= TimeZone.getDefault().getOffset(timestampTime);
                                Date timestampDate = new Date(timestampTime);
                                Double latitude = Double.parseDouble(pair.getValue().get("latitude"));
                                Double longitude = Double.parseDouble(pair.getValue().get("longitude"));
                                entityManager.sportTrackingRepository.newSportTracking(realm, detail, timestampDate, latitude, longitude);
                            }
                        }
                        // Drops the finished index and asks for the next; when none remain the end
                        // check below completes the sync.
                        unsyncActivitiesIndexes.remove(0);
                        if (unsyncActivitiesIndexes.size() > 0) {
                            sendCommand("GET,18," + unsyncActivitiesIndexes.get(0));
                        }
                        break;
                    }
                }
                // Finish the sync once every sport activity has been received
                if(unsyncActivitiesIndexes != null && unsyncActivitiesIndexes.size() == 0) {
                    // Runs after every GET reply but the list is non-null only during the sport
                    // phase, so it ends the sync once: weather lookup, end of progress, definitive
                    // Realm data and syncPostWithApi.
                    unsyncActivitiesIndexes = null;
                    getLastKnowLocation();
                    resetSyncProcess();
                    entityManager.makeDefinitives(realm);
                    AppManager.getInstance().syncPostWithApi();
                }
                break;
            }
            // SET messages carry settings changed on the device; each handled case answers
            // RET,SET,n,1 on success or RET,SET,n,0 when any exception occurs.
            case "SET": {
                switch (command) {
                    // Applies the device profile with the same unit conversions as the GET,0 reply
                    // and broadcasts ACTION_REALTIME_DATA_RECEIVED so screens can refresh.
                    case "10": {
                        try {
                            entityManager.personRepository.setGender(realm, infoHashmap.get("data").get("sex").equals("1"));
                            entityManager.personRepository.setBirthDate(realm, DateUtil.getDate(infoHashmap.get("data").get("birthday")));
                            entityManager.personRepository.setHeight(realm, Integer.valueOf(infoHashmap.get("data").get("height")) * 10);
                            entityManager.personRepository.setWeight(realm, Integer.valueOf(infoHashmap.get("data").get("weight")) * 1000);
                            int goal = Integer.valueOf(infoHashmap.get("data").get("goal"));
                            int calories = Integer.valueOf(infoHashmap.get("data").get("calorie_goal")) * 100;
                            int distance = Integer.valueOf(infoHashmap.get("data").get("distance_goal")) / 10;
                            long time = Integer.valueOf(infoHashmap.get("data").get("time_goal")) * 1000;
                            entityManager.personRepository.setGoal(realm, goal, calories, distance, time);
                            // The broadcast is sent before the acknowledgement; a failure in
                            // either reaches the catch, which sends the failure RET.
                            Intent intent = new Intent();
                            intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                            App.getInstance().getApplicationContext().sendBroadcast(intent);
                            sendCommand("RET,SET,10,1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendCommand("RET,SET,10,0");
                        }
                        break;
                    }
                    // Stores the new sleep range; processNewParsedData reads sleepRangeStart when
                    // placing GET,13 segments.
                    case "11": {
                        try {
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "sleepRangeStart", infoHashmap.get("start_time").get("start_time"));
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "sleepRangeEnd", infoHashmap.get("end_time").get("end_time"));
                            sendCommand("RET,SET,11,1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendCommand("RET,SET,11,0");
                        }
                        break;
                    }
                    // Stores the new sedentary interval; setSedentary sends this preference back
                    // to the device.
                    case "12": {
                        try {
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "sedentary_interval", infoHashmap.get("time").get("time"));
                            sendCommand("RET,SET,12,1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendCommand("RET,SET,12,0");
                        }
                        break;
                    }
                    // Stores each alarm with the same day rotation as the GET,15 reply, numbered
                    // from 0 in item order.
                    case "13": {
                        try {
                            int i = 0;
                            for (Map.Entry<String, LinkedHashMap<String, String>> pair : infoHashmap.entrySet()) {
                                if (pair.getKey().startsWith("data")) {
                                    String strTime = pair.getValue().get("time");
                                    String[] time = strTime.split(":");
                                    int ho = Integer.valueOf(time[0]);
                                    int mi = Integer.valueOf(time[1]);

                                    String strDays = pair.getValue().get("days");
                                    strDays = "1" + strDays.substring(1) + strDays.substring(0, 1);
                                    int days = Integer.parseInt(strDays, 2);
                                    boolean activate = pair.getValue().get("flag").equals("1");
                                    int tone = Integer.parseInt(pair.getValue().get("ring"));
                                    int mode = Integer.parseInt(pair.getValue().get("alert_type"));
                                    int type = Integer.parseInt(pair.getValue().get("type"));
                                    entityManager.alarmRepository.newAlarm(realm, i, null, ho, mi, days, activate, tone, mode, type);
                                    i++;
                                }
                            }
                            sendCommand("RET,SET,13,1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendCommand("RET,SET,13,0");
                        }
                        break;
                    }
                    // "1" broadcasts ACTION_OPEN_CAMERA and any other value ACTION_CLOSE_CAMERA.
                    case "14": {
                        try {
                            if (infoHashmap.get("data").get("active").equals("1")) {
                                Log.d(TAG,"Activate camera");
                                Intent intent = new Intent();
                                intent.setAction("com.mivivio.watches.ACTION_OPEN_CAMERA");
                                App.getInstance().getApplicationContext().sendBroadcast(intent);
                            } else {
                                Log.d(TAG,"Deactivate camera");
                                Intent intent = new Intent();
                                intent.setAction("com.mivivio.watches.ACTION_CLOSE_CAMERA");
                                App.getInstance().getApplicationContext().sendBroadcast(intent);
                            }
                            sendCommand("RET,SET,14,1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendCommand("RET,SET,14,0");
                        }
                        break;
                    }
                    // Stores the alert type; setAlertType sends this preference back, with "1" as
                    // default.
                    case "16": {
                        try {
                            SharedPreferencesUtil.put(App.getInstance().getApplicationContext(), "alert_type", infoHashmap.get("type").get("type"));
                            sendCommand("RET,SET,16,1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendCommand("RET,SET,16,0");
                        }
                        break;
                    }
                }
                break;
            }
            // SEND messages push live values; only SEND,11 is acknowledged, and SEND,12 is
            // accepted but ignored.
            case "SEND": {
                switch (command) {
                    // Stores today's totals with the same conversions as GET,10 and broadcasts
                    // ACTION_REALTIME_DATA_RECEIVED.
                    case "10": {
                        try {
                            entityManager.activityDayRepository.newActivityDay(realm, DateUtil.getDate(infoHashmap.get("data").get("date")), Integer.parseInt(infoHashmap.get("data").get("step")), Double.parseDouble(infoHashmap.get("data").get("distance")) / 100, Double.parseDouble(infoHashmap.get("data").get("calorie")) * 10, null);
                            Intent intent = new Intent();
                            intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                            App.getInstance().getApplicationContext().sendBroadcast(intent);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Stores one step record with the same conversions as GET,11, acknowledges it
                    // and then broadcasts.
                    case "11": {
                        try {
                            entityManager.activityDetailRepository.newActivityDetail(realm,
                                    DateUtil.getDate(infoHashmap.get("data").get("date") + " " + infoHashmap.get("data").get("time"), new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault())),
                                    Long.parseLong(infoHashmap.get("data").get("delta_time")) * 1000,
                                    Integer.parseInt(infoHashmap.get("data").get("delta_step")),
                                    Double.parseDouble(infoHashmap.get("data").get("delta_distance")) / 100,
                                    Double.parseDouble(infoHashmap.get("data").get("delta_calorie")) * 10);
                            sendCommand("RET,SEND,11");
                            Intent intent = new Intent();
                            intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
                            App.getInstance().getApplicationContext().sendBroadcast(intent);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "12": {
                        break;
                    }
                }
                break;
            }
        }
    }

    //region Send Info to Device
    //-----------------SEND INFO TO DEVICE---------------------//
    public void setUserInfoNEW(){
        // Sends the logged person's profile as SET,10 only for the four new-protocol sku values;
        // other devices are not sent anything.
        String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
        if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620")) {
            Realm realm = Realm.getDefaultInstance();
            Customer customer = entityManager.customerRepository.getLoggedCustomer(realm);
            Person person = customer.getPerson();
            StringBuilder command = new StringBuilder("SET,10,");
            int goal = person.getGoal();
            // A goal that is not a multiple of 1000 is raised by 500 and saved before sending;
            // e.g. 7500 becomes 8000.
            if (goal % 1000 != 0) {
                goal += 500;
                EntityManager.getInstance().personRepository.setGoal(realm,goal,
                        person.getCalorieGoal(),person.getDistanceGoal(),null);
            }
            // Fields follow the SET,10 schema order: goal, sex, height, weight, distance goal,
            // calorie goal, time goal, birthday.
            command.append(String.valueOf(goal));
            command.append("|");
            command.append(person.getGender() ? "1" : "0");
            command.append("|");
            command.append(String.valueOf(person.getHeight() / 10));
            command.append("|");
            command.append(String.valueOf(person.getWeight() / 1000));
            command.append("|");
            // Units are the inverse of the GET,0 conversion: distance ×10, calories /100, time
            // /1000, height /10, weight /1000.
            command.append(String.valueOf(person.getDistanceGoal() * 10));
            command.append("|");
            command.append(String.valueOf(person.getCalorieGoal()/100));
            command.append("|");
            command.append(String.valueOf(person.getTimeGoal()/1000));
            command.append("|");
            // The Realm is closed only after every person field has been read.
            command.append(DateUtil.formatDate(person.getBirthDate()));
            realm.close();
            sendCommand(command.toString());
        }
    }

    public void setSleepRange(String start,String end) {
        // Sends the range strings as given; the device is not asked to confirm them here.
        String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
        if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620")) {
            sendCommand("SET,11," + start + "," + end);
        }
    }

    public void setSedentary() {
        // Sends the stored sedentary interval, "0" when none was saved.
        String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
        if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620")) {
            sendCommand("SET,12," + SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "sedentary_interval", "0"));
        }
    }

    public void setAlarms() {
        // Sends SET,13 with the alarm count then one "|"-joined item per alarm; with no alarms the
        // command is "SET,13,0,0".
        String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
        if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620")) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Alarm> alarms = entityManager.alarmRepository.getAllAlarms(realm);
            StringBuilder command = new StringBuilder("SET,13,");
            command.append(alarms.size());
            if (alarms.size() != 0) {
                for (Alarm alarm : alarms) {
                    command.append(",");
                    command.append(String.valueOf(alarm.getHour()));
                    command.append(":");
                    command.append(String.valueOf(alarm.getMinute()));
                    command.append("|");
                    // Drops the leading "1" kept by the GET,15 parse and moves the last flag to
                    // the front; 131 gives "10000011", then "0000011", then "1000001".
                    String binaryDays = Integer.toBinaryString(alarm.getWeekdays()).substring(1);
                    binaryDays = binaryDays.substring(binaryDays.length()-1)+binaryDays.substring(0,binaryDays.length()-1);
                    command.append(binaryDays);
                    command.append("|");
                    command.append(String.valueOf(alarm.getTone()));
                    command.append("|");
                    command.append(String.valueOf(alarm.getMode()));
                    command.append("|");
                    command.append(alarm.getActivated() ?"1":"0");
                    command.append("|");
                    command.append(String.valueOf(alarm.getType()));
                }
            }else{
                command.append(",0");
            }
            realm.close();
            sendCommand(command.toString());
        }
    }

    public void setAlertType() {
        // Sends the stored alert type, "1" when none was saved.
        String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
        if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620")) {
            sendCommand("SET,16," + SharedPreferencesUtil.get(App.getInstance().getApplicationContext(), "alert_type", "1"));
        }
    }

    public void turnOffDevice(boolean turnOff) {
        // SET,17 carries "1" when turnOff is true and "0" otherwise.
        String sku = (String) SharedPreferencesUtil.get(App.getInstance(), "sku", "");
        if (sku.equals("9625") || sku.equals("9621") || sku.equalsIgnoreCase("9621SM1") || sku.equals("9620")) {
            sendCommand("SET,17,"+(turnOff?"1":"0"));
        }
    }

    //endregion

    private void parseData(byte[] data){
        // Handles every sku outside the new-protocol list. Packets are read only while a customer
        // is logged in; otherwise syncProccess is cleared and nothing is parsed.
        String strData = new String(data);
        Realm realm = Realm.getDefaultInstance();
        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        // Without a logged customer no repository or profile lookup can work, so the packet is
        // ignored.
        if(customer != null) {
            ArrayList<Integer> indexes = new ArrayList<>();
            int index = -1;
            while ((index = strData.indexOf(" ", index + 1)) != -1) {
                indexes.add(index);
            }
            String module = strData.substring(0, indexes.get(0));
            String strCmd = strData.substring(0, indexes.get(3));
            String strParams = strData.substring(indexes.get(3) + 1);
            String[] params = strParams.split(",");
            Log.d(TAG, "Receive: " + strCmd + " " + strParams);

            // Only KCT_PEDOMETER packets are handled; others close the Realm and return.
            if (!module.equals("KCT_PEDOMETER")) {
                realm.close();
                return;
            }

            // Sub-values are split by turning "|" into "_" first, so an underscore inside a value
            // also splits it.
            switch (params[0]) {
                case "GET": {
                    switch (params[1]) {
                        // Marks the four history steps as pending; an 11-field reply marks new
                        // firmware, and a field 10 of "SPC SPORT 2" adds the sport step.
                        case "0": {
                            hasActivityData = true;
                            hasRunTimeData = true;
                            hasSleepTimeData = true;
                            hasCardioTimeData = true;
                            if(params.length == 11){
                                newFirmware = true;
                                if(params[10].equals("SPC SPORT 2")){
                                    hasSportData = true;
                                }
                            }
                            // The personal data exchange runs after all data steps, so the device
                            // profile is compared only once history is stored.
                            updateDevicePersonalData = true;
                            break;
                        }
                        // Items from position 2 carry a type in their first value: "0" an activity
                        // day (5 values), "1" a sleep period (5 values), "3" a heart rate (3
                        // values); other types and wrong counts are skipped.
                        case "1": {
                            if (params.length > 2) {
                                for (int i = 2; i < params.length; i++) {
                                    String[] values = params[i].replace("|", "_").split("_");
                                    switch (values[0]) {
                                        case "0": { // activity day
                                            if (values.length == 5) {
                                                try {
                                                    entityManager.activityDayRepository.newActivityDay(realm,
                                                            DateUtil.getDate(values[1]),
                                                            Integer.parseInt(values[2]),
                                                            Integer.parseInt(values[3]) / 100d,
                                                            Double.parseDouble(values[4])*10,null);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        case "1": { // sleep period
                                            if (values.length == 5) {
                                                try {
                                                    entityManager.sleepQualityPeriodRepository.newSleepQualityPeriod(realm,
                                                            DateUtil.getDateTime(values[1]),
                                                            Long.parseLong(values[2]),
                                                            Integer.parseInt(values[3]),
                                                            Integer.parseInt(values[4]));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                        // Heart rate 0 is skipped; others are stored and passed to
                                        // GoogleFitManager as a 1 ms interval.
                                        case "3": {
                                            if (values.length == 3) {
                                                try {
                                                    int heartRate = Integer.parseInt(values[2]);
                                                    if(heartRate != 0){
                                                        CardioDetail detail = entityManager.cardioDetailRepository
                                                                .newCardioDetail(realm, DateUtil.getDateTime(values[1]), heartRate);
                                                        GoogleFitManager.getInstance().addHeartRate(Float.parseFloat(values[2]),detail.getDate().getTime(),detail.getDate().getTime()+1);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // The acknowledgement and the cleared flag make the end of this method
                            // move on to the next step.
                            sendRet1();
                            hasActivityData = false;
                            break;
                        }
                        // Records are cumulative day totals; each new record is turned into the
                        // difference from the previous one of the same day, stored at the previous
                        // record's time.
                        case "2": {
                            if (params.length > 2) {
                                ActivityDetail lastActivityDetail = null;
                                for (int i = 2; i < params.length; i++) {
                                    String[] values = params[i].replace("|", "_").split("_");
                                    if (values.length == 4) {
                                        try {
                                            Date date = DateUtil.getDateTime(values[0]);
                                            Integer step = Integer.parseInt(values[1]);
                                            Double distance = Integer.parseInt(values[2]) / 100d;
                                            Double calorie = Double.parseDouble(values[3])*10;
                                            // The first record is compared with the day's last
                                            // stored detail, if any.
                                            if (lastActivityDetail == null) {
                                                lastActivityDetail = entityManager.activityDetailRepository.getDayPreviousActivityDetail(realm, date);
                                            }
                                            //Mean its the first record
                                            if (lastActivityDetail == null && params.length == 3) {

                                                // A packet with a single record and no stored detail
                                                // for that day is saved as-is with duration 0; with
                                                // more records and no stored detail the first one
                                                // only becomes the baseline.
                                                if (step > 0) {
                                                    ActivityDetail activityDetail = entityManager.activityDetailRepository.newActivityDetail(realm, date,
                                                            Long.valueOf(0), step, distance, calorie);
                                                    if (activityDetail != null) {
                                                        GoogleFitManager.getInstance().addActivitySteps(activityDetail.getSteps(), activityDetail.getDate().getTime(),
                                                                activityDetail.getDate().getTime());
                                                    }
                                                }
                                            } else {
                                                // Example: previous 10:00 at 1000 steps, current
                                                // 10:15 at 1600 give a detail at 10:00 lasting
                                                // 900000 ms with 600 steps. Distance and calorie
                                                // differences are clamped at 0, and records of
                                                // another day are not compared.
                                                if (lastActivityDetail != null) {
                                                    if (DateUtil.getDate(date).equals(DateUtil.getDate(lastActivityDetail.getDate()))) {
                                                        Date lastDate = lastActivityDetail.getDate();
                                                        Long newDuration = date.getTime() - lastDate.getTime();
                                                        Integer newSteps = step - lastActivityDetail.getSteps();
                                                        Double newDistance = Math.max(distance - lastActivityDetail.getDistance(), 0);
                                                        Double newCalories = Math.max(calorie - lastActivityDetail.getCalories(),0);

                                                        // Only positive step differences are saved and sent
                                                        // to GoogleFitManager as steps and active time.
                                                        if (newSteps > 0) {
                                                            ActivityDetail activityDetail = entityManager.activityDetailRepository.newActivityDetail(realm, lastDate, newDuration, newSteps, newDistance, newCalories);
                                                            if (activityDetail != null) {
                                                                GoogleFitManager.getInstance().addActivitySteps(activityDetail.getSteps(), activityDetail.getDate().getTime(),
                                                                        activityDetail.getDate().getTime() + activityDetail.getDuration());
                                                                GoogleFitManager.getInstance().addActivityTime(activityDetail.getDate().getTime(),
                                                                        activityDetail.getDate().getTime() + activityDetail.getDuration());
                                                            }
                                                        }
                                                    }
                                                }

                                                // The current record becomes the baseline as an
                                                // unsaved object, so only differences are stored.
                                                lastActivityDetail = new ActivityDetail(date, Long.valueOf(0), step, distance, calorie);

                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            sendRet2();
                            hasRunTimeData = false;
                            break;
                        }
                        // A record whose first value is "0" ends the list; the rest of the packet
                        // is skipped.
                        case "3": { // sleep history
                            if (params.length > 2) {
                                SleepQualityDetail lastSleepQualityDetail = null;
                                for (int i = 2; i < params.length; i++) {

                                    String[] values = params[i].replace("|", "_").split("_");
                                    try{
                                        // a zero record ends the list
                                        if (values[0].equals("0")) {
                                            break;
                                        }
                                        Date date = DateUtil.getDateTime(values[0]);
                                        // Old firmware sends cumulative movement counts; each pair
                                        // of records becomes one detail stored at the earlier
                                        // time.
                                        if(!newFirmware){
                                            Integer movements = Integer.parseInt(values[1]);
                                            if (lastSleepQualityDetail == null) {
                                                lastSleepQualityDetail = entityManager.sleepQualityDetailRepository.getPreviousSleepDetailByPeriod(realm, date);
                                            }
                                            // A sleep period starting exactly at this record
                                            // clears the baseline, so no detail spans the start of
                                            // a period.
                                            SleepQualityPeriod exist = entityManager.sleepQualityPeriodRepository.getSleepQualityPeriodByDate(realm, date);
                                            if(exist != null && exist.getDate().equals(date)){
                                                lastSleepQualityDetail = null;
                                            }

                                            // Details shorter than a minute are not stored.
                                            // Quality is 0 without new movement, 2 above 11
                                            // movements per minute, else 1; e.g. 120 movements
                                            // over 10 minutes gives 12 per minute and quality 2.
                                            if (lastSleepQualityDetail != null) {
                                                Date lastDate = lastSleepQualityDetail.getDate();
                                                Long newDuration = Math.max(0, date.getTime() - lastDate.getTime());
                                                Integer newMovements = movements - lastSleepQualityDetail.getMovements();
                                                Integer newQuality = 0;
                                                if(newDuration >= DateUtil.MINUTE_TIME){
                                                    if(newMovements <= 0) {
                                                        newQuality = 0;
                                                    }else if((newMovements/(newDuration/DateUtil.MINUTE_TIME)) > 11){
                                                        newQuality = 2;
                                                    }else{
                                                        newQuality = 1;
                                                    }

                                                    if(newMovements >= 0) {
                                                        entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, lastDate, newDuration, newMovements, newQuality);
                                                    }
                                                }

                                                // Each pair with a baseline is sent to
                                                // GoogleFitManager as sleep, including pairs too
                                                // short to store.
                                                GoogleFitManager.getInstance().addSleepData(lastDate,date);
                                            }
                                            // The record becomes the next baseline as an unsaved
                                            // object.
                                            lastSleepQualityDetail = new SleepQualityDetail(date, Long.valueOf(0), movements, 0);
                                        }else{
                                            // New firmware sends start, length in seconds and a
                                            // type; the stored type is the value minus 1.
                                            if(values.length==3){
                                                Long duration = Integer.parseInt(values[1])*DateUtil.SECOND_TIME;
                                                // Splits the record at each half hour and full hour;
                                                // e.g. 22:20:00 lasting 25 minutes gives 10 minutes
                                                // to 22:30 and 15 to 22:45.
                                                int type = Integer.parseInt(values[2])-1;
                                                // Split the record at every half hour
                                                while (true) {
                                                    Calendar cal = Calendar.getInstance();
                                                    cal.setTime(date);
                                                    long minute = cal.get(Calendar.MINUTE)*DateUtil.MINUTE_TIME+cal.get(Calendar.SECOND)*DateUtil.SECOND_TIME;
                                                    Long partialDuration;
                                                    // minute is the offset into the current hour; a span
                                                    // crossing :30 or the full hour is cut at that
                                                    // boundary, otherwise the rest is taken whole.
                                                    if (minute < 30L * DateUtil.MINUTE_TIME && minute + duration > 30L * DateUtil.MINUTE_TIME) {
                                                        partialDuration = 30L * DateUtil.MINUTE_TIME - minute;
                                                    } else if (minute >= 30L * DateUtil.MINUTE_TIME && minute + duration > DateUtil.HOUR_TIME){
                                                        partialDuration = DateUtil.HOUR_TIME - minute;
                                                    }else{
                                                        partialDuration = duration;
                                                    }
                                                    // Quality is whole minutes times 5 for type 1 and
                                                    // times 12 for type 2; other types keep 0.
                                                    Integer quality = 0;
                                                    switch (type){
                                                        case 1:{
                                                            quality = (int) ((partialDuration/DateUtil.MINUTE_TIME)*5);
                                                            break;
                                                        }
                                                        case 2:{
                                                            quality = (int) ((partialDuration/DateUtil.MINUTE_TIME)*12);
                                                            break;
                                                        }
                                                    }
                                                    entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, date, partialDuration, quality, type);
                                                    // The next piece starts where this one ended.
                                                    date = new Date(date.getTime()+partialDuration);
                                                    duration = duration-partialDuration;
                                                    // A remainder under one minute is dropped and ends
                                                    // the loop.
                                                    if(duration < DateUtil.MINUTE_TIME){
                                                        duration = 0L;
                                                    }
                                                    if(duration < DateUtil.MINUTE_TIME){
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The acknowledgement and cleared flag let the end of this method pick
                            // the next step.
                            sendRet3();
                            hasSleepTimeData = false;
                            break;
                        }
                        // A first value of "0" or "1" marks one live reading: "1" with a non-zero
                        // rate is stored at the current time, and both are broadcast as
                        // ACTION_NEW_DEVICE_CARDIO_DATA. Any other first value means a list of
                        // date/rate pairs.
                        case "4": { //heart rate
                            if (params.length > 2) {
                                String[] values = params[2].replace("|", "_").split("_");
                                if(values[0].equals("0") || values[0].equals("1")) {
                                    Boolean continuous = values[0].equals("1");
                                    Integer heartRate = Integer.parseInt(values[1]);
                                    if (continuous && heartRate != 0) {
                                        CardioDetail detail = entityManager.cardioDetailRepository
                                                .newCardioDetail(realm, Calendar.getInstance().getTime(), heartRate);
                                        GoogleFitManager.getInstance().addHeartRate((float) heartRate,detail.getDate().getTime(),detail.getDate().getTime()+1);
                                    }
                                    // The broadcast is limited to this app's package and carries
                                    // the continuous flag and the rate.
                                    Intent intent = new Intent();
                                    intent.setAction("com.mivivio.watches.ACTION_NEW_DEVICE_CARDIO_DATA");
                                    intent.putExtra("continuous", continuous.booleanValue());
                                    intent.putExtra("ppm", heartRate);
                                    intent.setPackage(App.getInstance().getPackageName());
                                    App.getInstance().getApplicationContext().sendBroadcast(intent);
                                }else{
                                    // Each date|rate pair with a non-zero rate is stored, and sent
                                    // to GoogleFitManager when a date is set.
                                    for (int i = 2; i < params.length; i++) {
                                        values = params[i].replace("|", "_").split("_");
                                        if(values.length == 2) {
                                            try {
                                                int heartRate = Integer.parseInt(values[1]);
                                                if(heartRate != 0){
                                                    CardioDetail detail = entityManager.cardioDetailRepository
                                                            .newCardioDetail(realm, DateUtil.getDateTime(values[0]), heartRate);
                                                    if(detail != null && detail.getDate()!=null)
                                                        GoogleFitManager.getInstance().addHeartRate(Float.parseFloat(values[1]),detail.getDate().getTime(),detail.getDate().getTime()+1);
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            // No RET is sent for GET,4; clearing the flag lets the next step run.
                            hasCardioTimeData = false;
                            break;
                        }
                        // A value of "100" at position 2 ends the sport step. Any other value
                        // yields a RET,5 echoing its first four sub-values, kept in get5Command
                        // and sent as the next step while hasSportData stays true.
                        case "5": {
                            if (params.length > 2) {
                                if (!params[2].equals("100")) {
                                    String[] values = params[2].replace("|", "_").split("_");
                                    // The length field is computed for the RET text the same way
                                    // sendCommand does it.
                                    String strRet = "RET,5," + values[0] + "|" + values[1] + "|" + values[2] + "|" + values[3];
                                    get5Command = commandHeader + strRet.length() + " " + strRet;

                                    // When the third sub-value is not "1" the binary payload after
                                    // the fourth "|" of the raw bytes is kept; "1" makes the
                                    // collected chunks be parsed.
                                    if (!values[2].equals("1")) {
                                        int index1 = data.length;
                                        int verticalCountTmp = 0;
                                        for (int i = 0; i < data.length; i++) {
                                            //'|' = 124
                                            if (data[i] == 124) {
                                                verticalCountTmp++;
                                            }
                                            if (verticalCountTmp >= 4) {
                                                index1 = i;
                                                break;
                                            }
                                        }

                                        // The payload starts one byte after the fourth "|" found
                                        // in the raw bytes.
                                        index1 = index1 + 1;

                                        // binary payload after the fourth '|'
                                        byte[] subArray = new byte[data.length - index1];
                                        int jj = 0; //count of subArray
                                        for (int i = index1; i < data.length; i++) {
                                            subArray[jj] = data[i];
                                            jj++;
                                        }

                                        // Chunks are kept in arrival order so the concatenation
                                        // restores the stream.
                                        get5ByteArrayList.add(subArray);
                                    } else {
                                        // ArrayIndexOutOfBoundsException extends
                                        // IndexOutOfBoundsException, so a stream cut inside a
                                        // record is caught here and the list is still reset.
                                        try {
                                            parseGet5(realm, ByteUtil.concatByteArrays(get5ByteArrayList));
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                        get5ByteArrayList = new ArrayList<>();
                                    }
                                } else {
                                    // Clearing both lets the next step move past the sport data.
                                    get5Command = null;
                                    hasSportData = false;
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                // PS replies carry goal|height|weight, with height ×10 and weight ×1000 in app
                // units.
                case "PS": {
                    switch (params[1]) {
                        case "GET":
                        case "SET": {
                            // Only goal, height and weight are compared; the other profile fields
                            // are not part of PS.
                            Person person = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm).getPerson();
                            String[] values = params[2].replace("|", "_").split("_");
                            Integer goal = Integer.parseInt(values[0]);
                            Integer height = Integer.parseInt(values[1]) * 10;
                            Integer weight = Integer.parseInt(values[2]) * 1000;
                            // A GET reply differing from the app sends PS,SET so the app values
                            // win; a SET from the device makes the app store the device values
                            // instead.
                            if (params[1].equals("GET")) {
                                if (!person.getGoal().equals(goal) || !person.getHeight().equals(height) || !person.getWeight().equals(weight)) {
                                    sendPsSet();
                                }
                            } else {
                                // Only the step goal is saved; calorie, distance and time goals
                                // are passed as null.
                                if (!person.getGoal().equals(goal) || !person.getHeight().equals(height) || !person.getWeight().equals(weight)) {
                                    entityManager.personRepository.setHeight(realm, height);
                                    entityManager.personRepository.setWeight(realm, weight);
                                    entityManager.personRepository.setGoal(realm, goal, null, null, null);
                                }
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
            }
            // During a run every packet ends by choosing the next request in fixed priority:
            // GET,1, GET,2, GET,3, GET,4, then GET,5 or the stored RET,5, then PS,GET once, then
            // the end of the sync.
            if(syncProccess) {
                // Each step's reply clears its flag, so a typical run goes GET,0, GET,1, GET,2,
                // GET,3, GET,4, GET,5 and its RETs, PS,GET, and the PS reply then finishes the
                // run.
                if (hasActivityData) {
                    sendGet1();
                } else if (hasRunTimeData) {
                    sendGet2();
                } else if (hasSleepTimeData) {
                    sendGet3();
                } else if (hasCardioTimeData) {
                    sendGet4(true);
                } else if (hasSportData) {
                    if (get5Command == null) {
                        sendGet5();
                    } else {
                        sendEXCDCommand(get5Command);
                    }
                } else if (updateDevicePersonalData) {
                    // Cleared after sending so the next packet ends the sync.
                    sendPsGet();
                    updateDevicePersonalData = false;
                } else {
                    // With nothing pending, the run ends: progress closed, Realm data made
                    // definitive and syncPostWithApi called.
                    resetSyncProcess();
                    entityManager.makeDefinitives(realm);
                    AppManager.getInstance().syncPostWithApi();
                }
            }
        } else {
            // Clears the run without ending the progress display, since resetSyncProcess is not
            // called.
            syncProccess = false;
        }
        realm.close();
    }

    /**
     * Decodes the concatenated GET,5 stream into one SportDetail with tracking, speed, altitude
     * and per-minute heart rate. Each record starts with a head byte: top bits 11 mean absolute
     * values, 00 mean deltas from the previous record, anything else is rejected; lower bits flag
     * which fields follow.
     */
    private void parseGet5(Realm realm, byte[] data) throws IndexOutOfBoundsException{

        Long timestamp = 0L;

        Long accCount1 = 0L;
        Long accCount1Prev = 0L;

        Long accCount2 = 0L;
        Long accCount2Prev = 0L;

        Long accCount3 = 0L;
        Long accCount3Prev = 0L;

        Long acc1 = 0L;
        Long acc2 = 0L;
        Long acc3 = 0L;

        Long speed = 0L;
        Long heartRate = 0L;

        Long altitude = 0L;
        Long speedAcc = 0L;

        // Positions are integers in millionths of a degree; they are divided by 1e6 when stored.
        Integer lat = 0; //latitude  1/10^6 degree
        Integer lng = 0; //longtitude 1/10^6 degree

        Integer latPrev = 0;
        Integer lngPrev = 0;

        int index = 0;

        ArrayList<Integer> heartRates = new ArrayList<>();

        SportDetail sportDetail = null;
        Date startTime = null;
        Calendar calendar = null;

        // Stops at the end of the data; a record cut short raises an index exception handled by
        // the caller.
        while ((data.length != 0) && index < data.length) {
            int packet_head = data[index++];
            // Only the top two bits choose the record kind; the lower six flag the fields present.
            int packet_secPerPoint = packet_head & 0xC0;

            // Absolute values are big-endian: 4 bytes of seconds plus 3 of counter 1 when 0x20 is
            // set, 3 bytes of counter 2, 4+4 of position, 2+2 of altitude and secondary speed, 2
            // of speed, 2 of counter 3 plus 1 of heart rate.
            if (packet_secPerPoint == 0xC0) {// absolute values
                if ((packet_head & 0x20) != 0) { //timestamp recorded
                    timestamp = 0L;
                    timestamp |= (data[index++] & 0xFF) << 24;
                    timestamp |= (data[index++] & 0xFF) << 16;
                    timestamp |= (data[index++] & 0xFF) << 8;
                    timestamp |= (data[index++] & 0xFF);

                    accCount1 = 0L;
                    accCount1 |= (data[index++] & 0xFF) << 16;
                    accCount1 |= (data[index++] & 0xFF) << 8;
                    accCount1 |= (data[index++] & 0xFF);

                } else {
                    // Without a timestamp each record advances one second.
                    timestamp = timestamp + 1;
                }

                if ((packet_head & 0x10) != 0) {//counter 2 recorded
                    accCount2 = 0L;
                    accCount2 |= (data[index++] & 0xFF) << 16;
                    accCount2 |= (data[index++] & 0xFF) << 8;
                    accCount2 |= (data[index++] & 0xFF);
                }
                if ((packet_head & 0x08) != 0) {//location recorded
                    lat = 0;
                    lat |= (data[index++] & 0xFF) << 24;
                    lat |= (data[index++] & 0xFF) << 16;
                    lat |= (data[index++] & 0xFF) << 8;
                    lat |= (data[index++] & 0xFF);

                    lng = 0;
                    lng |= (data[index++] & 0xFF) << 24;
                    lng |= (data[index++] & 0xFF) << 16;
                    lng |= (data[index++] & 0xFF) << 8;
                    lng |= (data[index++] & 0xFF);
                } else {
                    // Without new position the previous one is repeated, so the change check below
                    // stores no tracking point.
                    lat = latPrev;
                    lng = lngPrev;
                }
                if ((packet_head & 0x04) != 0) { //1 altitude, speed recored
                    altitude = 0L;
                    altitude |= (data[index++] & 0xFF) << 8;
                    altitude |= (data[index++] & 0xFF);

                    speedAcc = 0L;
                    speedAcc |= (data[index++] & 0xFF) << 8;
                    speedAcc |= (data[index++] & 0xFF);
                }

                if ((packet_head & 0x02) != 0) { //1 speed recorded
                    speed = 0L;
                    speed |= (data[index++] & 0xFF) << 8;
                    speed |= (data[index++] & 0xFF);
                }

                if ((packet_head & 0x01) != 0) { //1 counter 3, heart rate recored
                    accCount3 = 0L;
                    accCount3 |= (data[index++] & 0xFF) << 8;
                    accCount3 |= (data[index++] & 0xFF);

                    heartRate = 0L;
                    heartRate |= (data[index++] & 0xFF);

                }

            } else if (packet_secPerPoint == 0x00) {// deltas over the previous values
                // A timestamp delta byte holds seconds in the high nibble and counter-1 steps in
                // the low nibble; e.g. 0x35 adds 3 seconds and 5.
                if ((packet_head & 0x20) != 0) { //1 timestamp recorded
                    acc1 = (long) (data[index++] & 0xFF);
                    timestamp = timestamp + ((acc1 & 0xf0) >> 4);
                    accCount1 = accCount1 + (acc1 & 0x0f);
                } else {
                    timestamp = timestamp + 1;
                }

                if ((packet_head & 0x10) != 0) {//2 acc counter recored2
                    acc2 = (long) (data[index++] & 0xFF);
                    accCount2 = accCount2 + acc2;
                }

                if ((packet_head & 0x08) != 0) {//3
                    // Position deltas are signed bytes: 0xFE has its 0x80 bit set and is extended
                    // to -2.
                    acc1 = (long) (data[index++] & 0xFF);
                    if ((acc1 & 0x80) != 0) {
                        acc1 = acc1 | 0xffffffffffffff80L;
                    }
                    lat = (int) (latPrev+acc1);
                    acc2 = (long) (data[index++] & 0xFF);
                    if ((acc2 & 0x80) != 0) {
                        acc2 = acc2 | 0xffffffffffffff80L;
                    }
                    lng = (int) (lngPrev+acc2);
                } else {
                    lat = latPrev;
                    lng = lngPrev;
                }

                if ((packet_head & 0x04) != 0) { //4
                    // One byte holds two signed 4-bit deltas: the high one for altitude, the low
                    // one for the secondary speed; e.g. 0x9F gives -7 and -1.
                    acc1 = (long) (data[index++] & 0xFF);
                    acc2 = (acc1 & 0xF0) >> 4;
                    acc3 = (acc1 & 0x0F);
                    if ((acc2 & 0x08) != 0) {
                        acc2 = acc2 | 0xfffffffffffffff8L;
                    }
                    if ((acc3 & 0x08) != 0) {
                        acc3 = acc3 | 0xfffffffffffffff8L;
                    }
                    altitude = altitude + acc2;
                    speedAcc = speedAcc + acc3;

                    // Altitude is kept as a signed 16-bit value, so a result with bit 15 set is
                    // extended to a negative number.
                    if ((altitude & 0x8000) != 0) {
                        altitude = altitude | 0xFFFFFFFFFFFF8000L;
                    }
                }

                // Speed changes by a signed byte delta, e.g. 0x80 subtracts 128.
                if ((packet_head & 0x02) != 0) { //5
                    acc1 = (long) (data[index++] & 0xFF);
                    if ((acc1 & 0x80) != 0) {
                        acc1 = acc1 | 0xffffffffffffff80L;
                    }
                    speed = speed + acc1;

                }

                // The top two bits add to counter 3 and the low six are a signed heart-rate delta;
                // e.g. 0x7F adds 1 to counter 3 and -1 to the heart rate.
                if ((packet_head & 0x01) != 0) { //6
                    acc1 = (long) (data[index++] & 0xFF);
                    acc2 = (acc1 >> 6) & 0x03;//前2bit
                    acc3 = ((acc1) & 0x3F);//后6bit

                    if ((acc3 & 0x20) != 0) {
                        acc3 = acc3 | 0xffffffffffffffe0L;
                    }

                    accCount3 = accCount3 + acc2;
                    heartRate = heartRate + acc3;
                }

            } else {
                // A rejected record restores the previous counters and latitude, leaves the
                // timestamp unchanged and reads no more bytes for it.
                Log.d(TAG,"Wrong Data");
                accCount1 = accCount1Prev;
                accCount2 = accCount2Prev;
                lat = latPrev;
                accCount3 = accCount3Prev;
            }

            // Seconds become a Date, are formatted as GMT wall-clock text and parsed back with
            // DateUtil.getDateTime to fill the calendar used for every stored row.
            Date timestampDate = new Date(timestamp*DateUtil.SECOND_TIME);
            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            //Time zone is GMT
            date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                calendar = Calendar.getInstance();
                calendar.setTime(DateUtil.getDateTime(date_format.format(timestampDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Converts the millionths into degrees, e.g. 41385000 gives 41.385.
            Double dLat = lat / 1e6;
            Double dLng = lng / 1e6;
            // Only records dated in the current year are stored; others still update the previous
            // values below.
            if(calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                // The first stored record creates the SportDetail with type 1 and only a start
                // time; the totals are filled in after the loop.
                if(sportDetail == null){
                    startTime = calendar.getTime();
                    sportDetail = EntityManager.getInstance().sportDetailRepository
                            .newSportDetail(realm, 1, startTime, null, null, null, null, null, null, null, null);
                }
                // A point is stored only when the position changed, both values are non-zero and
                // they lie within ±90 and ±180 degrees.
                if (!lat.equals(latPrev) || !lng.equals(lngPrev)) { //有位置数据
                    if (dLat != 0 && dLat >= -90 && dLat <= 90 && dLng != 0 && dLng >= -180 && dLng <= 180) {
                        //gps location success
                        Log.d(TAG, "New Tracking -> " + date_format.format(timestampDate) + " Lng -> " + dLng + " Lat -> " + dLat);
                        EntityManager.getInstance().sportTrackingRepository
                                .newSportTracking(realm, sportDetail,calendar.getTime(),dLat,dLng);
                    }
                }
                // Non-zero heart rates are collected until a record falls on second 0.
                Integer dHeartRate = heartRate.intValue();
                if (heartRate != 0) {
                    heartRates.add(dHeartRate);
                }
                // Save the average heart rate once per minute
                if (Integer.valueOf(DateUtil.formatDate(timestampDate, "ss")) == 0 && heartRates.size() != 0) {
                    // The integer mean is stored and the list restarted; e.g. 70, 72 and 75 give
                    // 217/3 = 72.
                    Integer accumulate = 0;
                    for (Integer hr : heartRates) {
                        accumulate += hr;
                    }
                    Integer hr = accumulate / heartRates.size();
                    if(hr != 0) {
                        EntityManager.getInstance().cardioDetailRepository
                                .newCardioDetail(realm, calendar.getTime(), hr);
                    }
                    heartRates = new ArrayList<>();
                }
                // Speed is stored divided by 100 and altitude as an integer, one row each per
                // stored record.
                Double dSpeed = speed / 100d;
                entityManager.sportSpeedRepository.newSportSpeed(realm,sportDetail,calendar.getTime(),dSpeed);
                Integer dAltitude = altitude.intValue();
                entityManager.sportAltitudeRepository.newSportAltitude(realm,sportDetail,calendar.getTime(),dAltitude);
                Double dSpeedAcc = speedAcc / 100d;
            }
            // The previous values feed the next delta record, including records outside the
            // current year.
            latPrev = lat;
            lngPrev = lng;
            accCount1Prev = accCount1;
            accCount2Prev = accCount2;
            accCount3Prev = accCount3;
        }

        // The final counters become the totals: counter 1 as steps, counter 2 /100 as distance and
        // counter 3 ×10 as calories; the end time is the last record's calendar.
        Integer dSteps = accCount1.intValue();
        Double dDistance = accCount2/100d;
        Double dCalories = accCount3*10d;
        // Updated only when a record of the current year created the detail.
        if(sportDetail != null && startTime != null && calendar != null)
            EntityManager.getInstance().sportDetailRepository
                    .update(realm, sportDetail, startTime, calendar.getTime(),
                            null, dSteps, dCalories, dDistance, null, null ,null);
    }
    //endregion

    private void getLastKnowLocation() {
        // Asks the fused location provider for its last known fix; only a successful non-null
        // result leads to a weather request, and failures are not listened for.
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getInstance());
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    getWeatherFromLocation(location);
                }
            }
        });
    }

    private void getWeatherFromLocation(Location location) {
        // The weather request runs on the ConnSingleton Volley queue; a JSON object response is
        // sent to the watch, other response types are ignored, and errors are only logged.
        YahooRequest request = new YahooRequest(location, Request.Method.GET, null, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (response instanceof JSONObject) {
                            sendWeatherToDevice((JSONObject) response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", "Yahoo Weather Error: " + error.getLocalizedMessage());
            }
        });
        ConnSingleton.getInstance(App.getInstance().getApplicationContext()).addToRequestQueue(request);
    }

    private void sendWeatherToDevice(JSONObject inputData) {
        // Builds "WEATHER;city;" followed by five forecasts joined by "|", each as weekday, date,
        // low, high, code and two more values. Any missing JSON field or fewer than five forecasts
        // throws JSONException and nothing is sent.
        StringBuilder data = new StringBuilder("WEATHER;");
        try {
            data.append(inputData.getJSONObject("location").getString("city"));
            data.append(";");
            JSONObject current_observation = inputData.getJSONObject("current_observation");
            // Pressure is multiplied by 100 and sent as a double string, e.g. "1015" becomes
            // "101500.0".
            String barometer = String.valueOf(Double.parseDouble(current_observation.getJSONObject("atmosphere").getString("pressure")) * 100);
            String temperature = current_observation.getJSONObject("condition").getString("temperature");
            JSONArray forecasts = inputData.getJSONArray("forecasts");
            // Exactly five forecasts, indexes 0 to 4, are sent; the separator is omitted after the
            // last.
            for (int i = 0; i <= 4; i++) {
                JSONObject forecast = forecasts.getJSONObject(i);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(forecast.getLong("date")*1000);

                // Forecast dates arrive in seconds; Calendar weekdays run 1 for Sunday to 7, so
                // subtracting 1 gives 0 for Sunday to 6.
                data.append(String.valueOf(cal.get(Calendar.DAY_OF_WEEK)-1));
                data.append(",");
                data.append(getStringFromCalendar(cal, "yyyy-MM-dd", Locale.getDefault()));
                data.append(",");
                data.append(forecast.getString("low"));
                data.append(",");
                data.append(forecast.getString("high"));
                data.append(",");
                data.append(forecast.getString("code"));
                data.append(",");

                // Only the first forecast carries the current temperature and pressure; the others
                // send "0,0" to keep the field count.
                if (i==0){
                    data.append(temperature);
                    data.append(",");
                    data.append(barometer);
                }else{
                    data.append("0,0");
                }
                if(i < 4) {
                    data.append("|");
                }
            }

            // sendCommand adds the length field, so the device receives the whole text as one
            // payload.
            sendCommand(data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region Parse Dates
    private Calendar getCalendarFromString(String dateString, String format, Locale locale) {
        // Returns null when the text does not match the format, after printing the error; callers
        // in GET,13 rely on the caught NullPointerException to skip that pair.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        try {
            date = sdf.parse(dateString);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getStringFromCalendar(Calendar cal, String format, Locale locale) {
        // A null calendar gives null instead of a formatted string.
        if (cal == null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(cal.getTime());
    }
    //endregion
}
