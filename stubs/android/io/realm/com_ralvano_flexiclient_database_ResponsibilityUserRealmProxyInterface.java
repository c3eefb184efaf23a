// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// ResponsibilityUser, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_ResponsibilityUserRealmProxyInterface {
    void realmSet$id(int value);
    int realmGet$id();
    void realmSet$host(String value);
    long realmGet$responsibilityId();
    void realmSet$responsibilityId(long value);
    void realmSet$creationDate(String value);
    long realmGet$userId();
    void realmSet$userId(long value);
    void realmSet$createdBy(String value);
    String realmGet$host();
    void realmSet$lastUpdateDate(String value);
    String realmGet$creationDate();
    void realmSet$lastUpdateBy(String value);
    String realmGet$createdBy();
    String realmGet$lastUpdateDate();
    String realmGet$lastUpdateBy();
}
