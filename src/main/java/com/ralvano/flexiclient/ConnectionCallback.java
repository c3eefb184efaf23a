package com.ralvano.flexiclient;

public interface ConnectionCallback {
    void startConnection();
    void sendMessage(String message);
    void disconnect();
    void attachActivity(FlexiActivity activity);
    void attachSite(SiteActivity activity, boolean siteMode);
    void onServerMessage(String message);
}
