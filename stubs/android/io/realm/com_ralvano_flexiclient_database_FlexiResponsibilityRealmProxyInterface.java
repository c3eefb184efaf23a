// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// FlexiResponsibility, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_FlexiResponsibilityRealmProxyInterface {
    void realmSet$id(long value);
    long realmGet$id();
    void realmSet$topMenu(long value);
    void realmSet$name(String value);
    String realmGet$name();
    void realmSet$host(String value);
    long realmGet$topMenu();
    void realmSet$creationDate(String value);
    String realmGet$host();
    void realmSet$createdBy(String value);
    String realmGet$creationDate();
    void realmSet$lastUpdateDate(String value);
    String realmGet$createdBy();
    void realmSet$lastUpdateBy(String value);
    String realmGet$lastUpdateDate();
    String realmGet$lastUpdateBy();
}
