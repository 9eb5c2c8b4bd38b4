package com.mivivio.watches.app.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.mivivio.watches._library.util.CalendarUtil;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;

import java.util.Calendar;

public class AppUtil {

    /** Whole years from the birth date until today. */
    public static int getAge(Calendar birthDate) {
        return CalendarUtil.getYears(birthDate);
    }

    /** Sleep quality from 0 to 100: deep sleep counts whole, light sleep half, over all the time. */
    public static double getQualityPercentage(long deep, long light, long awake) {
        return CalendarUtil.getQualityPercentage((int) deep, (int) light, (int) awake);
    }

    /** Scans for watches find nothing while the location service is off. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * The bar code of a Fitness watch, which advertises its serial number (a model name such as "A2"
     * followed by the serial): the SKU of the model whose name the advertised name holds, then what
     * follows that name, so "A2123456" gives "9604123456". "" when no Fitness model matches.
     */
    public static String getBarCodeFromSerialNumber(String serialNumber) {
        if (serialNumber != null) {
            for (AppDeviceManager.AppDeviceModel model : AppDeviceManager.getAppDeviceModels()) {
                if (!model.getSDK().equals(AppDeviceManager.SDK_FITNESS))
                    continue;
                for (String name : model.getNames()) {
                    int index = serialNumber.toUpperCase().indexOf(name.toUpperCase());
                    if (index >= 0)
                        return model.getSKU() + serialNumber.substring(index + name.length()).trim();
                }
            }
        }
        return "";
    }

    /** The name of the model whose SKU begins the bar code (the longest such SKU), or null. */
    public static String getNameFromBarCode(String barCode) {
        AppDeviceManager.AppDeviceModel found = null;
        for (AppDeviceManager.AppDeviceModel model : AppDeviceManager.getAppDeviceModels()) {
            if (barCode.toUpperCase().startsWith(model.getSKU()) && (found == null || model.getSKU().length() > found.getSKU().length()))
                found = model;
        }
        return found == null ? null : found.getName();
    }

    public static String getAppVersion() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
