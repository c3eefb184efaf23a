/*
 * Holds the app's settings as one Gson-serializable object: toJson writes it out and fromJson
 * rebuilds it, with each field's JSON key taken from its SerializedName, not its Java name. Gson
 * fills fields by reflection, so keys missing from the input leave Java defaults: false, 0, 0.0f
 * or null. Getters and setters do no checking or copying.
 */
package com.ralvano.flexiclient.support;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvano.flexiclient.database.DeviceConfig;

import java.io.Serializable;
import java.util.List;

public class Settings implements Serializable {
    /**
     * Stored under "siteList", not "sites"; renaming the Java field is harmless, but changing the
     * annotation stops JSON written earlier from being read into this field.
     */
    @SerializedName("siteList")
    List<ServerConfig> sites;

    @SerializedName("themePresetList")
    List<DeviceConfig> themePresets;

    @SerializedName("keyboardState")
    boolean keyboardState;

    @SerializedName("logging")
    boolean logging;

    /**
     * Gson writes the float with a decimal point, so 14 becomes 14.0, and reads plain integer JSON
     * numbers into it as well.
     */
    @SerializedName("fontSize")
    float fontSize;

    /**
     * scanIndicator (a boolean) and scannerIndicator (a String) are separate keys with different
     * types, so each must get a value of its own type in the JSON.
     */
    @SerializedName("scanIndicator")
    boolean scanIndicator;

    @SerializedName("scannerIndicator")
    String scannerIndicator;

    /**
     * barcodeScanner and orientation are ints: a JSON value with a fraction, such as 1.5, makes
     * Gson throw when reading.
     */
    @SerializedName("barcodeScanner")
    int barcodeScanner;

    @SerializedName("barcodeAction")
    String barcodeAction;

    @SerializedName("barcodeData")
    String barcodeData;

    @SerializedName("renderFlag")
    boolean renderFlag;

    @SerializedName("quickReconnect")
    boolean quickReconnect;

    @SerializedName("keepScreenAwake")
    boolean keepScreenAwake;

    @SerializedName("enableSpeech")
    boolean enableSpeech;

    @SerializedName("dataStreamer")
    boolean dataStreamer;

    @SerializedName("btScanner")
    boolean btScanner;

    @SerializedName("fullscreen")
    boolean fullscreen;

    @SerializedName("companyName")
    String companyName;

    @SerializedName("orientation")
    int orientation;

    @SerializedName("virtualKeyboard")
    boolean virtualKeyboard;


    public List<ServerConfig> getSites() {
        return sites;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here and in toJson.
     */
    public void setSites(List<ServerConfig> sites) {
        this.sites = sites;
    }

    public List<DeviceConfig> getThemePresets() {
        return themePresets;
    }

    public void setThemePresets(List<DeviceConfig> themePresets) {
        this.themePresets = themePresets;
    }

    public boolean isKeyboardState() {
        return keyboardState;
    }

    public void setKeyboardState(boolean keyboardState) {
        this.keyboardState = keyboardState;
    }

    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isScanIndicator() {
        return scanIndicator;
    }

    public void setScanIndicator(boolean scanIndicator) {
        this.scanIndicator = scanIndicator;
    }

    public String getScannerIndicator() {
        return scannerIndicator;
    }

    public void setScannerIndicator(String scannerIndicator) {
        this.scannerIndicator = scannerIndicator;
    }

    public int getBarcodeScanner() {
        return barcodeScanner;
    }

    public void setBarcodeScanner(int barcodeScanner) {
        this.barcodeScanner = barcodeScanner;
    }

    public String getBarcodeAction() {
        return barcodeAction;
    }

    public void setBarcodeAction(String barcodeAction) {
        this.barcodeAction = barcodeAction;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public boolean isRenderFlag() {
        return renderFlag;
    }

    public void setRenderFlag(boolean renderFlag) {
        this.renderFlag = renderFlag;
    }

    public boolean isQuickReconnect() {
        return quickReconnect;
    }

    public void setQuickReconnect(boolean quickReconnect) {
        this.quickReconnect = quickReconnect;
    }

    public boolean isKeepScreenAwake() {
        return keepScreenAwake;
    }

    public void setKeepScreenAwake(boolean keepScreenAwake) {
        this.keepScreenAwake = keepScreenAwake;
    }

    public boolean isEnableSpeech() {
        return enableSpeech;
    }

    public void setEnableSpeech(boolean enableSpeech) {
        this.enableSpeech = enableSpeech;
    }

    public boolean isDataStreamer() {
        return dataStreamer;
    }

    public void setDataStreamer(boolean dataStreamer) {
        this.dataStreamer = dataStreamer;
    }

    public boolean isBtScanner() {
        return btScanner;
    }

    public void setBtScanner(boolean btScanner) {
        this.btScanner = btScanner;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isVirtualKeyboard() {
        return virtualKeyboard;
    }

    public void setVirtualKeyboard(boolean virtualKeyboard) {
        this.virtualKeyboard = virtualKeyboard;
    }

    /**
     * Gson omits null fields by default, so a null list or string is left out of the output and
     * reads back as null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Keys in the input that match no field are ignored, while a type mismatch throws
     * JsonSyntaxException; the JSON text null yields null rather than a Settings.
     */
    public static Settings fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Settings.class);
    }
}
