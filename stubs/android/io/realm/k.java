// Stand-in for Realm Java's generated proxy interface of FlexiOfflinePage (io.realm.FlexiOfflinePageRealmProxyInterface,
// shrunk to io.realm.k): the accessors the model implements.
package io.realm;

public interface k {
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
