/*
 * Realm entity for one application record, keyed by id and tagged with the host it came from.
 * FlexiOfflineApplicationDao writes name, the offline flag, pageId and host from server rows, and
 * later reads pageId or name back for a given id and host. That DAO never sets parameter or the
 * creation and update fields, so they stay null on the rows it creates.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_FlexiOfflineApplicationRealmProxyInterface;

/**
 * Offline-capable application stored by Realm.
 */
public class FlexiOfflineApplication extends RealmObject implements com_ralvano_flexiclient_database_FlexiOfflineApplicationRealmProxyInterface {
    /**
     * Primary key, taken from index 0 of the server row; writeApplications reuses the stored row
     * when the id is already present.
     */
    @PrimaryKey
    private long id;
    private String name;
    /**
     * writeApplications does not fill this field, so it stays null on rows created there; toString
     * still prints it.
     */
    private String parameter;
    /**
     * Written only through realmSet$isSupportOffline. A new row keeps false until an offline
     * flag arrives.
     */
    private boolean isSupportOffline;
    /**
     * Taken from index 3 of the server row. findPageId returns it, or 0 when no row matches both
     * id and host, so a stored pageId of 0 cannot be told apart from a missing row.
     */
    private long pageId;
    /**
     * Rewritten with the connected host on each save. Both DAO lookups require id and host to
     * match, so a row saved under one host is not found by a query for another host. Because saves
     * match on id alone, saving the same id from a second host moves the row to that host.
     */
    private String host;
    private String creationDate;
    private String createdBy;
    private String lastUpdateDate;
    private String lastUpdateBy;

    /**
     * parameter has no named setter here; only realmSet$parameter writes it.
     */
    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public void setSupportOffline(boolean supportOffline) {
        this.realmSet$isSupportOffline(supportOffline);
    }

    public long getPageId() {
        return realmGet$pageId();
    }

    public void setPageId(long pageId) {
        this.realmSet$pageId(pageId);
    }

    public void setHost(String host) {
        this.realmSet$host(host);
    }

    /**
     * Prints the offline flag as true or false, and parameter as null when it was never set.
     */
    @Override
    public String toString() {
        return "FlexiOfflineApplication{" +
                "id=" + realmGet$id() +
                ", name='" + realmGet$name() + '\'' +
                ", parameter='" + realmGet$parameter() + '\'' +
                ", isSupportOffline=" + realmGet$isSupportOffline() +
                ", pageId=" + realmGet$pageId() +
                ", host='" + realmGet$host() + '\'' +
                ", creationDate='" + realmGet$creationDate() + '\'' +
                ", createdBy='" + realmGet$createdBy() + '\'' +
                ", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
                ", lastUpdateBy='" + realmGet$lastUpdateBy() + '\'' +
                '}';
    }

    @Override
    public void realmSet$id(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void realmSet$isSupportOffline(boolean realmGet$isSupportOffline) {
        this.isSupportOffline = realmGet$isSupportOffline;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$pageId(long realmGet$pageId) {
        this.pageId = realmGet$pageId;
    }

    @Override
    public void realmSet$name(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$parameter(String realmGet$parameter) {
        this.parameter = realmGet$parameter;
    }

    @Override
    public String realmGet$parameter() {
        return parameter;
    }

    @Override
    public void realmSet$host(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public void realmSet$creationDate(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public boolean realmGet$isSupportOffline() {
        return isSupportOffline;
    }

    @Override
    public long realmGet$pageId() {
        return pageId;
    }

    @Override
    public void realmSet$createdBy(String realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public String realmGet$host() {
        return host;
    }

    @Override
    public void realmSet$lastUpdateDate(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public String realmGet$creationDate() {
        return creationDate;
    }

    @Override
    public void realmSet$lastUpdateBy(String realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }

    @Override
    public String realmGet$createdBy() {
        return createdBy;
    }

    @Override
    public String realmGet$lastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public String realmGet$lastUpdateBy() {
        return lastUpdateBy;
    }
}
