/*
 * Records and reads the refresh timer row through a Realm supplied by the caller. The caller owns
 * that Realm and must keep it open while using the object findTimer returns.
 */
package com.ralvano.flexiclient.database;

import io.realm.Realm;

public class RefreshTimerStore {
    private Realm realm;

    public RefreshTimerStore(Realm realm) {
        this.realm = realm;
    }

    public void recordRefresh(long time) {
        realm.executeTransaction(t -> {
            // Only the first row found is updated. When none exists, the new row takes time as
            // both its key and its last refresh time, with a 60-second interval.
            RefreshTimer timer = t.where(RefreshTimer.class).findFirst();
            if (timer != null) {
                timer.setLastRefreshTime(time);
            } else {
                timer = t.createObject(RefreshTimer.class, time);
                timer.setLastRefreshTime(time);
                timer.setIntervalSeconds(60);
            }
        });
    }

    public RefreshTimer findTimer() {
        // Returns the managed object or null. It stays readable only while the Realm is open and
        // only on that Realm's thread.
        return realm.where(RefreshTimer.class).findFirst();
    }
}
