// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// User, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_UserRealmProxyInterface {
    void realmSet$id(long value);
    long realmGet$id();
    String realmGet$username();
    String realmGet$password();
    void realmSet$username(String value);
    String realmGet$host();
    void realmSet$password(String value);
    String realmGet$creationDate();
    void realmSet$host(String value);
    String realmGet$createdBy();
    void realmSet$creationDate(String value);
    String realmGet$lastUpdateDate();
    void realmSet$createdBy(String value);
    String realmGet$lastUpdateBy();
    void realmSet$lastUpdateDate(String value);
    void realmSet$lastUpdateBy(String value);
}
