// Stand-in for Realm Java's generated proxy interface of RefreshTimer (io.realm.RefreshTimerRealmProxyInterface,
// shrunk to io.realm.be): the accessors the model implements.
package io.realm;

public interface be {
    void b(int value); // realmSet$intervalSeconds
    void b(long value); // realmSet$id
    void c(long value); // realmSet$lastRefreshTime
    long d(); // realmGet$id
    long e(); // realmGet$lastRefreshTime
    int f(); // realmGet$intervalSeconds
}
