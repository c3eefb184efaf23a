/*
 * Realm entity for one offline page, keyed by id, holding the page definition as JSON text
 * together with its name and its source host. FlexiOfflinePageDao stores pageJson exactly as it
 * arrives in the server row. findPage returns a detached copy matched by id and host, and
 * getPageJson is its only named reader of the content. The creation and update fields are never
 * written by that DAO and stay null.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_FlexiOfflinePageRealmProxyInterface;

/**
 * Offline page stored by Realm.
 */
public class FlexiOfflinePage extends RealmObject implements com_ralvano_flexiclient_database_FlexiOfflinePageRealmProxyInterface {
    /**
     * Primary key, taken from index 0 of the server row; savePages updates the stored row for a
     * known id instead of creating another.
     */
    @PrimaryKey
    private long id;
    private String name;
    /**
     * Raw JSON text from index 2 of the server row. Nothing here parses or checks it, so it is
     * kept unparsed, exactly as received.
     */
    private String pageJson;
    /**
     * Replaced by the connected host on each save. findPage only returns the page when this equals
     * the host it is given.
     */
    private String host;
    private String creationDate;
    private String createdBy;
    private String lastUpdateDate;
    private String lastUpdateBy;

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public String getPageJson() {
        return realmGet$pageJson();
    }

    public void setPageJson(String pageJson) {
        this.realmSet$pageJson(pageJson);
    }

    public void setHost(String host) {
        this.realmSet$host(host);
    }

    @Override
    public String toString() {
        // Prints the whole pageJson, and savePages logs every page this way, so the log line grows
        // with the size of the page.
        return "FlexiOfflinePage{" +
                "id=" + realmGet$id() +
                ", name='" + realmGet$name() + '\'' +
                ", pageJson='" + realmGet$pageJson() + '\'' +
                ", host='" + realmGet$host() + '\'' +
                ", creationDate='" + realmGet$creationDate() + '\'' +
                ", createdBy='" + realmGet$createdBy() + '\'' +
                ", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
                ", lastUpdateBy='" + realmGet$lastUpdateBy() + '\'' +
                '}';
    }

    /**
     * realmSet$id is the only writer of the primary key id.
     */
    @Override
    public void realmSet$id(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$pageJson() {
        return pageJson;
    }

    @Override
    public void realmSet$name(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public String realmGet$host() {
        return host;
    }

    @Override
    public void realmSet$pageJson(String realmGet$pageJson) {
        this.pageJson = realmGet$pageJson;
    }

    @Override
    public String realmGet$creationDate() {
        return creationDate;
    }

    @Override
    public void realmSet$host(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public String realmGet$createdBy() {
        return createdBy;
    }

    @Override
    public void realmSet$creationDate(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public String realmGet$lastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public void realmSet$createdBy(String realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public String realmGet$lastUpdateBy() {
        return lastUpdateBy;
    }

    @Override
    public void realmSet$lastUpdateDate(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public void realmSet$lastUpdateBy(String realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }
}
