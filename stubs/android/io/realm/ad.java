// Stand-in for Realm Java's generated proxy interface of OfflineAttendanceUser (io.realm.OfflineAttendanceUserRealmProxyInterface,
// shrunk to io.realm.ad): the accessors the model implements.
package io.realm;

public interface ad {
    int a(); // realmGet$id
    void a(int value); // realmSet$id
    void a(Integer value); // realmSet$pin
    void a(String value); // realmSet$userName
    String b(); // realmGet$userName
    void b(String value); // realmSet$email
    String c(); // realmGet$email
    void c(String value); // realmSet$userType
    String d(); // realmGet$userType
    Integer e(); // realmGet$pin
}
