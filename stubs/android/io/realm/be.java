// Stand-in for Realm Java's generated proxy interface of RefreshTimer (io.realm.RefreshTimerRealmProxyInterface,
// shrunk to io.realm.be): the accessors the model implements.
package io.realm;

public interface be {
    void realmSet$intervalSeconds(int value);
    void realmSet$id(long value);
    void realmSet$lastRefreshTime(long value);
    long realmGet$id();
    long realmGet$lastRefreshTime();
    int realmGet$intervalSeconds();
}
