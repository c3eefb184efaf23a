// Stand-in for Realm Java's generated proxy interface of OfflineAttendanceReason (io.realm.OfflineAttendanceReasonRealmProxyInterface,
// shrunk to io.realm.ab): the accessors the model implements.
package io.realm;

public interface ab {
    long realmGet$offlineReasonId();
    void realmSet$offlineReasonId(long value);
    void realmSet$offlineReasonCode(String value);
    String realmGet$offlineReasonCode();
}
