// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// FlexiOfflineApplication, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_FlexiOfflineApplicationRealmProxyInterface {
    void realmSet$id(long value);
    void realmSet$isSupportOffline(boolean value);
    long realmGet$id();
    void realmSet$pageId(long value);
    void realmSet$name(String value);
    String realmGet$name();
    void realmSet$parameter(String value);
    String realmGet$parameter();
    void realmSet$host(String value);
    void realmSet$creationDate(String value);
    boolean realmGet$isSupportOffline();
    long realmGet$pageId();
    void realmSet$createdBy(String value);
    String realmGet$host();
    void realmSet$lastUpdateDate(String value);
    String realmGet$creationDate();
    void realmSet$lastUpdateBy(String value);
    String realmGet$createdBy();
    String realmGet$lastUpdateDate();
    String realmGet$lastUpdateBy();
}
