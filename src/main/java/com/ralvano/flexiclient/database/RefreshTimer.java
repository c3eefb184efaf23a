/*
 * Realm entity holding the last refresh time and the refresh interval in seconds.
 * RefreshTimerStore updates the first row it finds and creates a row only when none exists.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_RefreshTimerRealmProxyInterface;

/**
 * Refresh timing record stored by Realm.
 */
public class RefreshTimer extends RealmObject implements com_ralvano_flexiclient_database_RefreshTimerRealmProxyInterface {
    /**
     * Primary key with no named setter. RefreshTimerStore sets it to the time of the first refresh
     * it records.
     */
    @PrimaryKey
    long id;
    long lastRefreshTime;
    /**
     * Set to 60 when RefreshTimerStore creates the row; later recordRefresh calls leave it
     * unchanged.
     */
    int intervalSeconds;

    public long getId() {
        return realmGet$id();
    }

    public long getLastRefreshTime() {
        return realmGet$lastRefreshTime();
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.realmSet$lastRefreshTime(lastRefreshTime);
    }

    public int getIntervalSeconds() {
        return realmGet$intervalSeconds();
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.realmSet$intervalSeconds(intervalSeconds);
    }

    @Override
    public void realmSet$intervalSeconds(int realmGet$intervalSeconds) {
        this.intervalSeconds = realmGet$intervalSeconds;
    }

    @Override
    public void realmSet$id(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void realmSet$lastRefreshTime(long realmGet$lastRefreshTime) {
        this.lastRefreshTime = realmGet$lastRefreshTime;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$lastRefreshTime() {
        return lastRefreshTime;
    }

    @Override
    public int realmGet$intervalSeconds() {
        return intervalSeconds;
    }
}
