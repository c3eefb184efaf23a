// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// FlexiOfflinePage, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_FlexiOfflinePageRealmProxyInterface {
    void realmSet$id(long value);
    long realmGet$id();
    String realmGet$name();
    String realmGet$pageJson();
    void realmSet$name(String value);
    String realmGet$host();
    void realmSet$pageJson(String value);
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
