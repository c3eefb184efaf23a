// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// OfflineAttendanceReason, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_OfflineAttendanceReasonRealmProxyInterface {
    long realmGet$offlineReasonId();
    void realmSet$offlineReasonId(long value);
    void realmSet$offlineReasonCode(String value);
    String realmGet$offlineReasonCode();
}
