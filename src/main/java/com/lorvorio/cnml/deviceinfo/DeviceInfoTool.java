/*
 * Collects identifiers, screen size and network type from the Android telephony, settings, window
 * and connectivity services into a PhoneServiceInfo. getPhoneServiceInfo fills each field in turn
 * and calls getAPNType for the network name. The stored context must be an Activity, because the
 * screen metrics come from its window manager.
 */
package com.lorvorio.cnml.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceInfoTool {
    private Context context;

    public DeviceInfoTool(Context context) {
        this.context = context;
    }

    public PhoneServiceInfo getPhoneServiceInfo() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        PhoneServiceInfo psi = new PhoneServiceInfo();
        // A missing subscriber id is stored as an empty string rather than null.
        String imsi = tm.getSubscriberId();
        if (imsi == null)
            imsi = "";
        psi.setIMSI(imsi);

        String imei = tm.getDeviceId();
        // No usable IMEI: derive a stable id from device id, SIM serial and ANDROID_ID
        if (TextUtils.isEmpty(imei) || imei.trim().equals("000000000000000")) {
            final String tmDevice;
            // String concatenation turns a null result into the text "null", so the hashCode calls
            // below never receive null.
            tmDevice = "" + tm.getDeviceId();
            final String tmSerial;
            tmSerial = "" + tm.getSimSerialNumber();
            final String androidId;
            androidId = ""
                    + Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            // The ANDROID_ID hash forms the high 64 bits, and the device id hash shifted left 32
            // and OR-ed with the SIM serial hash forms the low 64 bits, so the same three inputs
            // give the same UUID string on every call.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            imei = deviceUuid.toString();
        }
        psi.setServiceMarkId(imei);

        // Casting to Activity throws ClassCastException if the tool was built with a non-Activity
        // context, such as an application context.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        StringBuffer sb = new StringBuffer();
        // Produces width*height; for example, 1080 by 1920 pixels gives "1080*1920".
        sb.append(width).append("*").append(height);
        psi.setSreenResolution(sb.toString());
        psi.setNetType(getAPNType());

        return psi;
    }

    /**
     * Returns the active network's type name, or null when no network is active, so netType can
     * end up null.
     */
    private String getAPNType() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return null;
        }
        return networkInfo.getTypeName();
    }
}
