package com.ralvano.flexiclient.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvano.flexiclient.prefs.PrefKeys;

/**
 * Mobile application preference handler
 */
public class AppPreferences {
    // reference to the context
    private final Context context;
    // the user preferences object
    private SharedPreferences preferences;
    // the preferences editor object
    private SharedPreferences.Editor editor;

    /**
     * Constructor
     */
    public AppPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(PrefKeys.flexiClientPref, Context.MODE_PRIVATE);
        // One editor is shared by all setters, and each setter commits at once.
        editor = preferences.edit();
    }

    /**
     * Set a string value for a preference
     */
    public void putString(String key, String value)
    {
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread. Its boolean result is
        // ignored, so a failed write goes unnoticed.
        editor.commit();
    }

    /**
     * Set an integer value for a preference
     */
    public void putInt(String key, int value)
    {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Set a boolean value for a preference
     */
    public void putBoolean(String key, boolean value)
    {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Set a float value for a preference
     */
    public void setFloat(String key, Float value)
    {
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Set a long value for a preference
     */
    public void setLong(String key, long value)
    {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Get the string value of a preference
     */
    public String getString(String key)
    {
        // Returns null for an absent key.
        return preferences.getString(key, null);
    }

    /**
     * Get the integer value of a preference
     */
    public int getInt(String key)
    {
        // Returns 0 when the key is absent, which is the same as a stored 0.
        return preferences.getInt(key, 0);
    }

    /**
     * Get the boolean value of a preference
     */
    public boolean getBoolean(String key)
    {
        return preferences.getBoolean(key, false);
    }

    /**
     * Get the long value of a preference
     */
    public Long getLong(String key)
    {
        // The primitive long is boxed into a Long on return. An absent key gives 0.
        return preferences.getLong(key, 0);
    }

    /**
     * Get the float value of a preference
     */
    public float getFloat(String key)
    {
        return preferences.getFloat(key, 0f);
    }

    /**
     * remove a preference
     */
    public void remove(String key)
    {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Check if a preference exists
     * @return true if yes
     */
    public boolean contains(String key)
    {
        // contains is true for a key of any type. A getter of a different type on that key throws
        // ClassCastException.
        if (preferences.contains(key)) return true;
        return false;
    }

    /**
     * Return the configured font size
     */
    public float getTextSize()
    {
        // 16.0f applies only while no font size has ever been stored.
        float size = 16.0f;

        if (this.contains(PrefKeys.fontSize))
        {
            size = this.getFloat(PrefKeys.fontSize);
        }

        return size;
    }

    /**
     * Return the configured barcode scanner default scan indicator (strip)
     */
    public String getScanIndicator()
    {
        // This default is used only while no indicator is stored; a stored value replaces it
        // unchanged.
        String indicator = "28";

        if (this.contains(PrefKeys.scanIndicator))
        {
            indicator = this.getString(PrefKeys.scanIndicator);
        }

        return indicator;
    }

    /**
     * Return true if the mobile is configured to use a barcode scanner
     */
    public boolean isScanEnabled()
    {
        // Scanning, keyboard, logging, quick reconnect and screen-awake default to on when unset.
        // The other flags default to off.
        boolean enabled = true;

        if (this.contains(PrefKeys.enableScan))
        {
            enabled = this.getBoolean(PrefKeys.enableScan);
        }

        return enabled;
    }

    /**
     * Return true if the configuration allows invocation of the on-screen keyboard
     * @return true if yes
     */
    public boolean isKeyboardEnabled()
    {
        boolean keyboardOn = true;

        if (this.contains(PrefKeys.keyboardState))
        {
            keyboardOn = this.getBoolean(PrefKeys.keyboardState);
        }

        return keyboardOn;
    }

    /**
     * Return true if the configuration has enabled event logging
     */
    public boolean isLoggingEnabled()
    {
        boolean logOn = true;

        if (this.contains(PrefKeys.loggingState))
        {
            logOn = this.getBoolean(PrefKeys.loggingState);
        }

        return logOn;
    }

    /**
     * Return true if the configuration has enabled floating labels
     */
    public boolean isFloatingLabelEnabled()
    {
        boolean flag = false;

        if (this.contains(PrefKeys.floatingLabel))
        {
            flag = this.getBoolean(PrefKeys.floatingLabel);
        }

        return flag;
    }

    /**
     * Return the configured render flag
     */
    public boolean getRenderFlag()
    {
        boolean flag = false;

        if (this.contains(PrefKeys.renderFlag))
        {
            flag = this.getBoolean(PrefKeys.renderFlag);
        }

        return flag;
    }

    /**
     * Return true if the quick reconnect flag is enabled
     */
    public boolean isQuickReconnectEnabled()
    {
        boolean flag = true;

        if (this.contains(PrefKeys.quickReconnect))
        {
            flag = this.getBoolean(PrefKeys.quickReconnect);
        }

        return flag;
    }

    /**
     * Return true if the keep screen awake configuration item is enabled
     */
    public boolean isScreenAwakeEnabled()
    {
        boolean flag = true;

        if (this.contains(PrefKeys.screenAwake))
        {
            flag = this.getBoolean(PrefKeys.screenAwake);
        }

        return flag;
    }

    /**
     * Return true if the voice commands setting is enabled
     */
    public boolean isCommandListeningEnabled()
    {
        boolean flag = false;

        if (this.contains(PrefKeys.commandListening))
        {
            flag = this.getBoolean(PrefKeys.commandListening);
        }

        return flag;
    }

    /**
     * Return true if the use bluetooth scanner config item is set
     */
    public boolean isBtScannerEnabled()
    {
        boolean flag = false;

        if (this.contains(PrefKeys.useBtScanner))
        {
            flag = this.getBoolean(PrefKeys.useBtScanner);
        }

        return flag;
    }

    /**
     * Persist the bluetooth address of the connected scanner
     */
    public void setBtScannerAddress(String address)
    {
        // This commits immediately, like the generic setters.
        editor.putString(PrefKeys.btScannerAddress, address);
        editor.commit();
    }

    /**
     * Return the user's currently configured access token
     */
    public String getAccessToken()
    {
        // Returns an empty string, not null, when no token is stored.
        String token = "";

        if (this.contains(PrefKeys.accessToken))
        {
            token = this.getString(PrefKeys.accessToken);
        }

        return token;
    }

    /**
     * Return the stored application id
     */
    public long getApplicationId()
    {
        Log.v("SharedPref", "SharedPref.getApplicationId");
        // This reads directly without contains, so 0 stands for both an absent key and a stored 0.
        return preferences.getLong(PrefKeys.APPLICATION_ID, 0);
    }

    /**
     * Return true if the data streamer setting is enabled
     */
    public boolean isDataStreamerEnabled()
    {
        boolean flag = false;

        if (this.contains(PrefKeys.dataStreamer))
        {
            flag = this.getBoolean(PrefKeys.dataStreamer);
        }

        return flag;
    }

    /**
     * Return the session identifier; the same session id is always returned
     */
    public String getSessionId()
    {
        return "1";
    }

    /**
     * Return the id of the authenticated user
     */
    public long getUserId()
    {
        Log.v("SharedPref", "SharedPref.getUserId");
        return preferences.getLong(PrefKeys.USER_ID, 0);
    }

    /**
     * Set and persist the id of the authenticated user
     */
    public void setUserId(long id)
    {
        Log.v("SharedPref", "SharedPref.setUserId:id=" + id);
        editor.putLong(PrefKeys.USER_ID, id);
        editor.commit();
    }

    /**
     * Set the username of the authenticated user
     */
    public void setUserName(String userName)
    {
        Log.v("SharedPref", "SharedPref.setuserName:userName=" + userName);
        editor.putString(PrefKeys.userName, userName);
        editor.commit();
    }

    /**
     * Return the users currently configured administrator password
     */
    public String getAdminPass()
    {
        String s = ""; // none until one is set: the first is set with an empty old password
        if (this.contains(PrefKeys.adminPass))
        {
            s = this.getString(PrefKeys.adminPass);
        }
        return s;
    }

    /**
     * Return the configured type of barcode scanner
     */
    public int getBarcodeScanner()
    {
        Log.v("SharedPref", "SharedPref.getBarcodeScanner");
        // Returns 0 when no scanner type was stored.
        return preferences.getInt(PrefKeys.barcodeScanner, 0);
    }

    /**
     * Set and persist the type of barcode scanner
     */
    public void setBarcodeScanner(int barcodeScanner)
    {
        Log.v("SharedPref", "SharedPref.setBarcodeScanner:barcodeScanner=" + barcodeScanner);
        editor.putInt(PrefKeys.barcodeScanner, barcodeScanner);
        editor.commit();
    }

    /**
     * Return the stored barcode action
     */
    public String getBarcodeAction()
    {
        Log.v("SharedPref", "SharedPref.getBarcodeAction");
        // An absent barcode action or barcode data reads as an empty string.
        return preferences.getString(PrefKeys.barcodeAction, "");
    }

    /**
     * Set and persist the specific barcode action
     */
    public void setBarcodeAction(String barcodeAction)
    {
        Log.v("SharedPref", "SharedPref.setBarcodeAction:barcodeScanner=" + barcodeAction);
        editor.putString(PrefKeys.barcodeAction, barcodeAction);
        editor.commit();
    }

    /**
     * Return the stored barcode data
     */
    public String getBarcodeData()
    {
        Log.v("SharedPref", "SharedPref.getBarcodeData");
        return preferences.getString(PrefKeys.barcodeData, "");
    }

    /**
     * Set and persist the barcode data
     */
    public void setBarcodeData(String barcodeData)
    {
        Log.v("SharedPref", "SharedPref.setBarcodeData:barcodeScanner=" + barcodeData);
        editor.putString(PrefKeys.barcodeData, barcodeData);
        editor.commit();
    }

    /**
     * Get the user configured orientation mode
     */
    public int getOrientation()
    {
        // Returns 0 when no orientation was stored.
        return preferences.getInt(PrefKeys.orientation, 0);
    }
}
