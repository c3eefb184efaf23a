// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// FlexiMenu, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_FlexiMenuRealmProxyInterface {
    void realmSet$sequenceNumber(int value);
    void realmSet$id(long value);
    long realmGet$id();
    void realmSet$parentId(long value);
    void realmSet$name(String value);
    String realmGet$name();
    void realmSet$applicationId(long value);
    void realmSet$icon(String value);
    long realmGet$parentId();
    void realmSet$host(String value);
    long realmGet$applicationId();
    void realmSet$creationDate(String value);
    int realmGet$sequenceNumber();
    void realmSet$createdBy(String value);
    String realmGet$icon();
    void realmSet$lastUpdateDate(String value);
    String realmGet$host();
    void realmSet$lastUpdateBy(String value);
    String realmGet$creationDate();
    String realmGet$createdBy();
    String realmGet$lastUpdateDate();
    String realmGet$lastUpdateBy();
}
