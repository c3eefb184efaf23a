package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.be;

/**
 * Refresh timing record stored by Realm. The named accessors map by argument type: b(int) writes
 * intervalSeconds, b(long) writes id, and c(long) writes lastRefreshTime. d, e and f read id,
 * lastRefreshTime and intervalSeconds.
 */
public class RefreshTimer extends RealmObject implements be {
    @PrimaryKey
    long id;
    long lastRefreshTime;
    int intervalSeconds;

    public long getId() {
        return d();
    }

    public long getLastRefreshTime() {
        return e();
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.c(lastRefreshTime);
    }

    public int getIntervalSeconds() {
        return f();
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.b(intervalSeconds);
    }

    @Override
    public void b(int realmGet$intervalSeconds) {
        this.intervalSeconds = realmGet$intervalSeconds;
    }

    @Override
    public void b(long realmGet$id) {
        this.id = realmGet$id;
    }

    @Override
    public void c(long realmGet$lastRefreshTime) {
        this.lastRefreshTime = realmGet$lastRefreshTime;
    }

    @Override
    public long d() {
        return id;
    }

    @Override
    public long e() {
        return lastRefreshTime;
    }

    @Override
    public int f() {
        return intervalSeconds;
    }
}
