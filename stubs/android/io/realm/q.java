// Stand-in for Realm Java's generated proxy interface of FlexiResponsibility (io.realm.FlexiResponsibilityRealmProxyInterface,
// shrunk to io.realm.q): the accessors the model implements.
package io.realm;

public interface q {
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
