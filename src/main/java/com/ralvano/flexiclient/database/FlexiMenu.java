/*
 * Realm entity for one menu entry, keyed by id and tagged with the host it was loaded from.
 * FlexiMenuDao fills name, parentId, applicationId, sequenceNumber, icon and host from one server
 * row per entry, and reads one menu level back by parentId and host. FlexiMenuDao never writes the
 * creation and update fields, so rows it creates keep them null and toString prints null for each.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_FlexiMenuRealmProxyInterface;

/**
 * Menu entry stored by Realm. The named getters and setters delegate to the realmGet$ and
 * realmSet$ overrides, which read and write the fields directly.
 */
public class FlexiMenu extends RealmObject implements com_ralvano_flexiclient_database_FlexiMenuRealmProxyInterface {
    /**
     * Primary key, taken from index 0 of each server row. Realm refuses a second object with the
     * same key, so writeMenus looks the id up first and updates the stored entry instead of
     * creating a new one.
     */
    @PrimaryKey
    private long id;

    private String name;
    /**
     * Id of the entry this one sits under. loadMenus returns the entries whose parentId and host
     * both match, so one level of the menu is read by passing the parent's id. There is no named
     * getter; read it with realmGet$parentId.
     */
    private long parentId;
    /**
     * Taken from index 3 of the server row; getApplicationId is its only named reader.
     */
    private long applicationId;
    /**
     * Position taken from index 4 of the server row. loadMenus returns its results without
     * sorting, so code that shows entries in order has to sort by this value itself.
     */
    private int sequenceNumber;
    private String icon;
    /**
     * Overwritten with the connected host on every save. Entries are matched by id alone, so
     * saving an id that is already stored under another host moves it, and the entry then appears
     * in loadMenus only for the newer host.
     */
    private String host;
    private String creationDate;
    private String createdBy;
    private String lastUpdateDate;
    private String lastUpdateBy;

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public String getName() {
        return realmGet$name();
    }


    public void setSequenceNumber(int sequenceNumber) {
        this.realmSet$sequenceNumber(sequenceNumber);
    }

    public void setParentId(long parentId) {
        this.realmSet$parentId(parentId);
    }

    public long getApplicationId() {
        return realmGet$applicationId();
    }

    public void setIcon(String icon) {
        this.realmSet$icon(icon);
    }

    public void setApplicationId(long applicationId) {
        this.realmSet$applicationId(applicationId);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setHost(String host) {
        this.realmSet$host(host);
    }

    @Override
    public String toString() {
        // Reads every field through the realmGet$ getters. Unset string fields print as null.
        return "FlexiMenu{" +
                "id=" + realmGet$id() +
                ", name='" + realmGet$name() + '\'' +
                ", parentId=" + realmGet$parentId() +
                ", applicationId=" + realmGet$applicationId() +
                ", sequenceNumber=" + realmGet$sequenceNumber() +
                ", icon='" + realmGet$icon() + '\'' +
                ", host='" + realmGet$host() + '\'' +
                ", creationDate='" + realmGet$creationDate() + '\'' +
                ", createdBy='" + realmGet$createdBy() + '\'' +
                ", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
                ", lastUpdateBy='" + realmGet$lastUpdateBy() + '\'' +
                '}';
    }

    @Override
    public void realmSet$sequenceNumber(int realmGet$sequenceNumber) {
        this.sequenceNumber = realmGet$sequenceNumber;
    }

    @Override
    public void realmSet$id(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$parentId(long realmGet$parentId) {
        this.parentId = realmGet$parentId;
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
    public void realmSet$applicationId(long realmGet$applicationId) {
        this.applicationId = realmGet$applicationId;
    }

    @Override
    public void realmSet$icon(String realmGet$icon) {
        this.icon = realmGet$icon;
    }

    @Override
    public long realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$host(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public long realmGet$applicationId() {
        return applicationId;
    }

    /**
     * The creation and last-update fields have no named accessors. Only their realmSet$ and
     * realmGet$ methods reach them.
     */
    @Override
    public void realmSet$creationDate(String realmGet$creationDate) {
        this.creationDate = realmGet$creationDate;
    }

    @Override
    public int realmGet$sequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public void realmSet$createdBy(String realmGet$createdBy) {
        this.createdBy = realmGet$createdBy;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public void realmSet$lastUpdateDate(String realmGet$lastUpdateDate) {
        this.lastUpdateDate = realmGet$lastUpdateDate;
    }

    @Override
    public String realmGet$host() {
        return host;
    }

    @Override
    public void realmSet$lastUpdateBy(String realmGet$lastUpdateBy) {
        this.lastUpdateBy = realmGet$lastUpdateBy;
    }

    @Override
    public String realmGet$creationDate() {
        return creationDate;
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
