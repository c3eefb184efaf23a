// Stand-in for Realm Java's generated proxy interface of Synchronization (io.realm.SynchronizationRealmProxyInterface,
// shrunk to io.realm.u): the accessors the model implements.
package io.realm;

public interface u {
    void realmSet$syncId(int value);
    void realmSet$createdBy(long value);
    void realmSet$lastUpdateBy(long value);
    int realmGet$syncId();
    String realmGet$syncDate();
    void realmSet$syncDate(String value);
    String realmGet$host();
    void realmSet$host(String value);
    String realmGet$creationDate();
    void realmSet$creationDate(String value);
    long realmGet$createdBy();
    void realmSet$lastUpdateDate(String value);
    String realmGet$lastUpdateDate();
    void realmSet$status(String value);
    long realmGet$lastUpdateBy();
    String realmGet$status();
}
