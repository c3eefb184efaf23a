/*
 * Exposes key strings as public static fields. They are not final, so assigning one changes the
 * key for every later reader, and the compiler cannot inline them as constants. Most values are
 * lower snake case, but several differ from their field names.
 */
package com.ralvano.flexiclient.prefs;

public class PrefKeys {
    public static String eventAction = "event_action";
    /**
     * The value is LOV_TAG, not a form of the field name, so a search for stored data has to use
     * that text.
     */
    public static String LOV_FIELD = "LOV_TAG";
    public static String floatingLabel = "floating_label";
    public static String renderFlag = "render_flag";
    public static String quickReconnect = "quick_reconnect";
    public static String screenAwake = "screen_awake";
    public static String commandListening = "command_listening";
    public static String dataStreamer = "data_streamer";
    public static String useBtScanner = "use_bt_scanner";
    public static String accessToken = "access_token";
    /**
     * The only value here in mixed case; any comparison against this key must use exactly
     * BtScannerAddress.
     */
    public static String btScannerAddress = "BtScannerAddress";
    public static String adminPass = "admin_pass";
    public static String lastHost = "last_host";
    public static String lastPort = "last_port";
    public static String lastSecure = "last_secure";
    /**
     * Stored as last_session_id, next to the lastHost, lastPort and lastSecure keys.
     */
    public static String SESSION_ID = "last_session_id";
    public static String offlineAutoSync = "offline_auto_sync";
    public static String offlineSyncFrequency = "offline_sync_frequency";
    public static String barcodeScanner = "barcode_scanner";
    public static String barcodeAction = "barcode_action";
    public static String barcodeData = "barcode_data";
    public static String orientation = "orientation";
    public static String flexiClientPref = "flexi_client_pref";
    public static String RECONNECT_DATA = "reconnect_data";

    /**
     * host and port are separate keys from last_host and last_port above, so writing one does not
     * change the other.
     */
    public static String host = "host";
    public static String port = "port";
    public static String site = "site";
    /**
     * PAGE_TITLE is title and HEADER_TITLE is title_lov, while titleId is title_id; the shared
     * prefix does not make them the same key.
     */
    public static String PAGE_TITLE = "title";
    public static String titleId = "title_id";
    public static String HEADER_TITLE = "title_lov";
    public static String COLUMN_NAMES = "column_names";
    public static String fontSize = "font_size";
    public static String scanIndicator = "scan_indicator";
    public static String quickScan = "quick_scan";
    public static String enableScan = "enable_scan";
    public static String keyboardState = "keyboard_state";
    public static String loggingState = "logging_state";
    public static String isArabic = "is_arabic";
    public static String ON_PAGE_ENTERED = "on_page_entered";
    public static String onExit = "on_exit";
    public static String isConnected = "is_connected";
    public static String isOffline = "is_offline";
    public static String offlineState = "offline_state";

    public static String USER_ID = "user_id";
    public static String userName = "user_name";
    public static String responsibilityId = "responsibility_id";
    public static String menuId = "menu_id";
    public static String APPLICATION_ID = "application_id";
    /** Base URL of the licence server that RegisterActivity asks. */
    public static String licenseServer = "license_server";
}
