/*
 * Holds one server entry (site name, host, port and secure flag) as a Serializable bean whose Gson
 * names match its fields.
 */
package com.ralvano.flexiclient.support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Basic pojo for defining a server element
 */
public class ServerConfig implements Serializable {
    @SerializedName("site")
    public String site;
    @SerializedName("host")
    public String host;
    /**
     * When Gson reads JSON without a port or secure entry, these keep their Java defaults, 0 and
     * false.
     */
    @SerializedName("port")
    public int port;
    @SerializedName("secure")
    public boolean secure;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
