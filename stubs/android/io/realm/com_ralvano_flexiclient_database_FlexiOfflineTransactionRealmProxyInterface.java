// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// FlexiOfflineTransaction, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_FlexiOfflineTransactionRealmProxyInterface {
    void realmSet$id(int value);
    void realmSet$applicationId(long value);
    void realmSet$syncId(int value);
    void realmSet$createdBy(long value);
    void realmSet$lastUpdateBy(long value);
    void realmSet$content(String value);
    void realmSet$host(String value);
    void realmSet$creationDate(String value);
    int realmGet$id();
    void realmSet$lastUpdateDate(String value);
    long realmGet$applicationId();
    void realmSet$status(String value);
    String realmGet$content();
    void realmSet$message(String value);
    String realmGet$host();
    int realmGet$syncId();
    String realmGet$creationDate();
    long realmGet$createdBy();
    String realmGet$lastUpdateDate();
    long realmGet$lastUpdateBy();
    String realmGet$status();
    String realmGet$message();
}
