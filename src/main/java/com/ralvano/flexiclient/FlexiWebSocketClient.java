package com.ralvano.flexiclient;

import android.content.Intent;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;
import com.ralvano.flexiclient.support.ResponseParser;
import com.ralvano.flexiclient.support.json.ActionObject;

import java.net.URI;

import org.apache.b.l;
import org.b.e.h;

public class FlexiWebSocketClient extends org.b.a.a_2 implements ConnectionCallback {

    private static final l logger = LoggerFactory.createLogger(FlexiWebSocketClient.class);


    private static ConnectionCallback instance;

    public static ConnectionCallback create(URI uri){
        instance = new FlexiWebSocketClient(uri, new org.b.b.c_2());
        return instance;
    }

    public static ConnectionCallback getInstance(){
        return instance;
    }

    FlexiActivity flexiActivity;

    SiteActivity siteActivity;
    boolean siteMode;

    private ResponseParser connectionHelper;

    String tag = FlexiWebSocketClient.class.getName();

    private long requestStartTime;


    private AppPreferences preferences;
    private AppLogger log;


    private FlexiWebSocketClient(URI serverUri, org.b.b.c_2 draft) {
        super(serverUri, draft);
        logger.b((Object) "connecting to server");
    }


    String buffer = "";

    @Override
    public void attachActivity(FlexiActivity flexiActivity){

        this.flexiActivity = flexiActivity;
        this.preferences = new AppPreferences(flexiActivity);
        log = new AppLogger(flexiActivity, logger);
        connectionHelper = new ResponseParser(flexiActivity);
    }

    @Override
    public void attachSite(SiteActivity siteActivity, boolean siteMode){
        this.siteActivity = siteActivity;
        this.preferences = new AppPreferences(siteActivity);
        log = new AppLogger(siteActivity, logger);
        this.siteMode = siteMode;
    }

    @Override
    public void a(h handshakedata) {
        log.logDebug("Open");

        if(siteActivity.shouldReconnect()
                && preferences.isAnimationEnabled()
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
    public void b(String message) {
        onServerMessage(message);
    }

    @Override
    public void onServerMessage(String message) {

        long requestEndTime = System.currentTimeMillis();
        long totalRequestTime = requestEndTime - requestStartTime;

        log.logDebug("end request at: " + requestEndTime);
        log.logDebug("total request time: " + totalRequestTime);
        log.logDebug((message));

        if(siteActivity != null) {
            preferences.putBoolean(PrefKeys.isConnected, true);

            ActionObject request = new ActionObject(message);

            if(request.h("action_type").equalsIgnoreCase("NEGOTIATION")){
                String appName = "MULTI_TENANT";

                ActionObject response = new ActionObject();
                response.a("action_type", "NEGOTIATION");

                ActionObject content = new ActionObject();
                content.a("action", appName);

                String companyName = preferences.getString("set_company_name");
                companyName = companyName == null ? "" : companyName;

                content.a("value", siteActivity.getCompanyName() != null ? siteActivity.getCompanyName() : companyName);

                response.a("content", content);

                sendMessage(response.toString());
            }else {
                Intent i = new Intent(siteActivity, FlexiActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("page", message);
                siteActivity.startActivity(i);
                siteActivity.finish();
                siteActivity = null;
            }
        }else {
            connectionHelper.setProcessTime(totalRequestTime);
            connectionHelper.parseJson(message);
        }
    }

    @Override
    public void a(int code, String reason, boolean remote) {

        log.logDebug("close " + code + ", " + reason + ", " + remote);

        preferences.putBoolean(PrefKeys.isConnected, false);

        if(siteActivity == null){
            log.logDebug("onClose.site activity is null");
            flexiActivity.onConnectionClosed(code, reason);
        }else{
            log.logDebug("onClose.site activity is not null");
            log.logDebug("close " + code + ", " + reason + ", " + remote);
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
    public void a(Exception ex) {
        log.logInfo(ex.getMessage());
        preferences.putBoolean(PrefKeys.isConnected, false);
        if(siteActivity != null) {
            a(-1, ex.getMessage(), false);
        }
    }

    @Override
    public void sendMessage(String message){

        requestStartTime = System.currentTimeMillis();
        if(flexiActivity != null) {
            flexiActivity.onRequestStart();
        }
        log.logDebug("start request at: " + requestStartTime);
        log.logDebug("send " + message);
        System.out.println("SENDING " + message);
        super.a(message);
    }

    @Override
    public void startConnection(){
        requestStartTime = System.currentTimeMillis();
        log.logDebug("start request at: " + requestStartTime);
        e();
    }

    @Override
    public void disconnect(){
        log.logDebug("Close");
        f();
    }
}
