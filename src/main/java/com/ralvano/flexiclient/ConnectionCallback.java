/*
 * Connection lifecycle, text sending, activity binding and server-message delivery that the
 * activities rely on.
 */
package com.ralvano.flexiclient;

public interface ConnectionCallback {
    void startConnection();
    void reconnect();
    void send(String message);
    void disconnect();
    void setActivity(FlexiActivity activity);
    void attachSite(SiteActivity activity, boolean siteMode);
    void onServerMessage(String message);
}
