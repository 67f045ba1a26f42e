/*
 * Holds one snapshot of device details as public string fields. Brand, model, OS release and SDK
 * level are read from Build when the object is created, and the remaining fields are filled
 * through setters. The getters and setters are plain field accessors, and toString prints every
 * field for logging.
 */
package com.lorvorio.cnml.deviceinfo;

import android.os.Build;

public class PhoneServiceInfo {
    public String serviceMarkId;
    public String imsi;
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String os = Build.VERSION.RELEASE;
    /**
     * Build.VERSION.SDK holds the API level as a string rather than an int.
     */
    public String osVersion = Build.VERSION.SDK;
    public String screenResolution;
    public String netType;

    public String getServiceMarkId() {
        return serviceMarkId;
    }

    public void setServiceMarkId(String serviceMarkId) {
        this.serviceMarkId = serviceMarkId;
    }

    public String getIMSI() {
        return imsi;
    }

    public void setIMSI(String iMSI) {
        this.imsi = iMSI;
    }

    /**
     * The accessor names for brand and screen resolution differ from the field names, so callers
     * must use getServiceBrank and getSreenResolution.
     */
    public String getServiceBrank() {
        return brand;
    }

    public void setServiceBrank(String serviceBrank) {
        this.brand = serviceBrank;
    }

    public String getServiceModel() {
        return model;
    }

    public void setServiceModel(String serviceModel) {
        this.model = serviceModel;
    }

    public String getServiceOs() {
        return os;
    }

    public void setServiceOs(String serviceOs) {
        this.os = serviceOs;
    }

    public String getServiceOsVersion() {
        return osVersion;
    }

    public void setServiceOsVersion(String serviceOsVersion) {
        this.osVersion = serviceOsVersion;
    }

    public String getSreenResolution() {
        return screenResolution;
    }

    public void setSreenResolution(String sreenResolution) {
        this.screenResolution = sreenResolution;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    @Override
    public String toString() {
        // Because of string concatenation, null fields print as the text null.
        return "PhoneServiceInfo [serviceMarkId=" + serviceMarkId + ", imsi="
                + imsi + ", brand=" + brand + ", model=" + model + ", os="
                + os + ", osVersion=" + osVersion + ", screenResolution="
                + screenResolution + ", netType=" + netType + "]";
    }

}
