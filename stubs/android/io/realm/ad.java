// Stand-in for Realm Java's generated proxy interface of OfflineAttendanceUser (io.realm.OfflineAttendanceUserRealmProxyInterface,
// shrunk to io.realm.ad): the accessors the model implements.
package io.realm;

public interface ad {
    int realmGet$id();
    void realmSet$id(int value);
    void realmSet$pin(Integer value);
    void realmSet$userName(String value);
    String realmGet$userName();
    void realmSet$email(String value);
    String realmGet$email();
    void realmSet$userType(String value);
    String realmGet$userType();
    Integer realmGet$pin();
}
