// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// Synchronization, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_SynchronizationRealmProxyInterface {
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
