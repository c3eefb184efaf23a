/*
 * Wraps a WebSocket client as the app's single ConnectionCallback, kept in a static field by
 * create and returned by getInstance. Activities bind through setActivity or attachSite before
 * connecting, because every callback uses the log and preferences helpers those calls create.
 * Incoming text reaches onServerMessage. While a site activity is attached, it either answers a
 * negotiation or hands the page to FlexiActivity and detaches the site. Otherwise the text goes to
 * the ResponseParser together with the time measured since the last send or startConnection.
 */
package com.ralvano.flexiclient;

import android.content.Intent;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;
import com.ralvano.flexiclient.support.ResponseParser;
import com.ralvano.flexiclient.support.json.ActionObject;

import java.net.URI;

import org.apache.log4j.Logger;
import org.java_websocket.handshake.ServerHandshake;

public class FlexiWebSocketClient extends org.java_websocket.client.WebSocketClient implements ConnectionCallback {

    private static final Logger logger = LoggerFactory.createLogger(FlexiWebSocketClient.class);


    private static ConnectionCallback instance;

    /**
     * Each call replaces the stored client, so getInstance returns the one created most recently.
     */
    public static ConnectionCallback create(URI uri){
        instance = new FlexiWebSocketClient(uri, new org.java_websocket.drafts.Draft_6455());
        return instance;
    }

    /**
     * Returns null until create has been called.
     */
    public static ConnectionCallback getInstance(){
        return instance;
    }

    FlexiActivity flexiActivity;

    SiteActivity siteActivity;
    /**
     * Read in onClose to choose between the site activity's connection-error display and its
     * direct-error display.
     */
    boolean siteMode;

    private ResponseParser responseParser;

    String tag = FlexiWebSocketClient.class.getName();

    private long requestStartTime;


    private AppPreferences preferences;
    private AppLogger log;


    private FlexiWebSocketClient(URI serverUri, org.java_websocket.drafts.Draft_6455 draft) {
        super(serverUri, draft);
        logger.debug("connecting to server");
    }


    String buffer = "";

    @Override
    public void setActivity(FlexiActivity flexiActivity){

        this.flexiActivity = flexiActivity;
        this.preferences = new AppPreferences(flexiActivity);
        log = new AppLogger(flexiActivity, logger);
        // responseParser is only created here, so the parser branch of onServerMessage needs
        // setActivity to have been called.
        responseParser = new ResponseParser(flexiActivity);
    }

    @Override
    public void attachSite(SiteActivity siteActivity, boolean siteMode){
        this.siteActivity = siteActivity;
        // Replaces the preferences and log helpers with ones bound to the site activity and leaves
        // the parser from setActivity untouched.
        this.preferences = new AppPreferences(siteActivity);
        log = new AppLogger(siteActivity, logger);
        this.siteMode = siteMode;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        log.logDebug("Open");

        // Quick reconnect needs all three: the site activity asks for it, the preference is on,
        // and a non-empty access token is stored. FlexiActivity is then brought forward with the
        // "reconnect" extra, and the site is finished and detached.
        if(siteActivity != null && siteActivity.shouldReconnect()
                && preferences.isQuickReconnectEnabled()
                && !preferences.getAccessToken().equals("")) {

            Intent intent = new Intent(siteActivity, FlexiActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("reconnect", true);

            siteActivity.startActivity(intent);
            siteActivity.finish();
            siteActivity = null;
        }
    }

    // text message received from the socket
    @Override
    public void onMessage(String message) {
        onServerMessage(message);
    }

    @Override
    public void onServerMessage(String message) {

        long requestEndTime = System.currentTimeMillis();
        // Measured from the last send or startConnection. For example, a request stamped at 1000
        // ms and answered at 1250 ms gives 250 ms.
        long totalRequestTime = requestEndTime - requestStartTime;

        log.logDebug("end request at: " + requestEndTime);
        log.logDebug("total request time: " + totalRequestTime);
        log.logDebug(message);

        if(siteActivity != null) {
            preferences.putBoolean(PrefKeys.isConnected, true);

            ActionObject request = new ActionObject(message);

            // A negotiation is answered with action "MULTI_TENANT" and the company name as value.
            // The site activity's name wins, then the stored "set_company_name", then an empty
            // string.
            if(request.getString("action_type").equalsIgnoreCase("NEGOTIATION")){
                String appName = "MULTI_TENANT";

                ActionObject response = new ActionObject();
                response.put("action_type", "NEGOTIATION");

                ActionObject content = new ActionObject();
                content.put("action", appName);

                String companyName = preferences.getString("set_company_name");
                companyName = companyName == null ? "" : companyName;

                content.put("value", siteActivity.getCompanyName() != null ? siteActivity.getCompanyName() : companyName);

                response.put("content", content);

                send(response.toString());
            }else {
                // Any other message is treated as the first page and passed as the "page" extra.
                // Detaching the site afterwards sends all later messages down the parser branch.
                Intent i = new Intent(siteActivity, FlexiActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("page", message);
                siteActivity.startActivity(i);
                siteActivity.finish();
                siteActivity = null;
            }
        }else {
            responseParser.setProcessTime(totalRequestTime);
            responseParser.parseJson(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        log.logDebug("close " + code + ", " + reason + ", " + remote);

        preferences.putBoolean(PrefKeys.isConnected, false);

        // With no site attached, the close code and reason go to FlexiActivity's connect screen,
        // which assumes setActivity was called.
        if(siteActivity == null){
            log.logDebug("onClose.site activity is null");
            flexiActivity.navigateToConnect(code, reason);
        }else{
            log.logDebug("onClose.site activity is not null");
            log.logDebug("close " + code + ", " + reason + ", " + remote);
            // Site mode shows the raw reason. Otherwise a null or empty reason is replaced by
            // "Failed to connect" before showDirectError.
            if(siteMode){
                siteActivity.showConnectionError(reason, false);
            }else {
                log.logInfo("showDirectError3");
                if(reason == null || reason.equals("")){
                    reason = "Failed to connect";
                }
                siteActivity.showDirectError(reason);
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        log.logInfo(ex.getMessage());
        preferences.putBoolean(PrefKeys.isConnected, false);
        // Only with a site attached is the error turned into a close with code -1 and the
        // exception message; otherwise only the connected flag is cleared.
        if(siteActivity != null) {
            onClose(-1, ex.getMessage(), false);
        }
    }

    @Override
    public void send(String message){

        // The timestamp set here is what the next onServerMessage subtracts from. The progress bar
        // appears only when a FlexiActivity is bound.
        requestStartTime = System.currentTimeMillis();
        if(flexiActivity != null) {
            flexiActivity.showProgressBar();
        }
        log.logDebug("start request at: " + requestStartTime);
        log.logDebug("send " + message);
        System.out.println("SENDING " + message);
        super.send(message);
    }

    @Override
    public void startConnection(){
        requestStartTime = System.currentTimeMillis();
        log.logDebug("start request at: " + requestStartTime);
        connect();
    }

    @Override
    public void disconnect(){
        log.logDebug("Close");
        close();
    }
}
