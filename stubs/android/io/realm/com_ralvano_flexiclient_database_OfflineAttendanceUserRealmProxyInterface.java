// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// OfflineAttendanceUser, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_OfflineAttendanceUserRealmProxyInterface {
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
