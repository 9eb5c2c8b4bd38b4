/*
 * Stores and reads the bound device's MAC address, name, device id and a code string in one
 * private SharedPreferences file, each under its own key constant. Every getter returns "" when
 * its key was never written, and clearBindDevice writes "" instead of removing keys, so callers
 * treat an empty string as "nothing bound". saveBindDevice also writes the device name under the
 * device id key, so getDevId returns that name until setDevId overwrites it.
 */
package com.dramerel.aceband.ble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参数保存类
 */

public class Keeper {
    /**
     * Every method opens this same file name, so a value written by any setter here is what the
     * matching getter reads back.
     */
    public static final String KEEPER_FILE_NAME = "keep_file";

    /**
     * Only the string value is stored on disk, so renaming this constant leaves existing saved
     * data readable, while changing the value would orphan it.
     */
    public static final String kEY_DEVICE_NAME = "device_name";
    public static final String KEY_DEVICE_MAC_ADDRESS = "device_mac_address";
    public static final String KEY_SCODE = "scode";
    public static final String KEY_DEVICE_ID = "devid";


    public static String getBindDeviceMacAddress(Context context){
        SharedPreferences preferences = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE);
        // The "" default makes a never-bound device and a cleared one look the same to callers.
        return preferences.getString(KEY_DEVICE_MAC_ADDRESS, "");
    }

    /**
     * 获取绑定设备名称
     */
    public static String getBindDeviceName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(kEY_DEVICE_NAME, "");
    }

    /**
     * 保存绑定设备mac及名称
     */
    public static void saveBindDevice(Context context,String macAddress,String deviceName){
        SharedPreferences.Editor edit = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        edit.putString(KEY_DEVICE_MAC_ADDRESS,macAddress);
        edit.putString(kEY_DEVICE_NAME,deviceName);
        // The device id key gets the name here; setDevId can later replace it without touching the
        // MAC or name.
        edit.putString(KEY_DEVICE_ID,deviceName);
        // apply schedules the write in the background and commit then writes the same edits
        // synchronously, blocking the calling thread until stored.
        edit.apply();
        edit.commit();
    }


    /**
     * 删除绑定的设备
     */
    public static void clearBindDevice(Context context){
        SharedPreferences.Editor edit = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        // Keys are overwritten with "" rather than removed, which the getters cannot tell apart
        // from values that were never saved.
        edit.putString(KEY_DEVICE_MAC_ADDRESS,"");
        edit.putString(kEY_DEVICE_NAME,"");
        edit.putString(KEY_DEVICE_ID,"");
        edit.apply();
        edit.commit();
    }

    public static String getDevId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(KEY_DEVICE_ID, "");
    }

    public static void setDevId(Context context, String devId){
        SharedPreferences.Editor edit = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        edit.putString(KEY_DEVICE_ID, devId);
        edit.apply();
        edit.commit();
    }

    public static String getScode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(KEY_SCODE, "");
    }

    public static void setScode(Context context, String scode){
        SharedPreferences.Editor edit = context.getSharedPreferences(KEEPER_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        edit.putString(KEY_SCODE, scode);
        edit.apply();
        edit.commit();
    }

}
