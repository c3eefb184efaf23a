// Stand-in for Realm Java's generated proxy interface of OfflineAttendanceReason (io.realm.OfflineAttendanceReasonRealmProxyInterface,
// shrunk to io.realm.ab): the accessors the model implements.
package io.realm;

public interface ab {
    long a(); // realmGet$offlineReasonId
    void a(long value); // realmSet$offlineReasonId
    void a(String value); // realmSet$offlineReasonCode
    String b(); // realmGet$offlineReasonCode
}
