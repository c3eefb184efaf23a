// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// RefreshTimer, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_RefreshTimerRealmProxyInterface {
    void realmSet$intervalSeconds(int value);
    void realmSet$id(long value);
    void realmSet$lastRefreshTime(long value);
    long realmGet$id();
    long realmGet$lastRefreshTime();
    int realmGet$intervalSeconds();
}
