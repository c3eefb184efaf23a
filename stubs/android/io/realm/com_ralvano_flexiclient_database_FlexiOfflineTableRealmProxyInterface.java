// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// FlexiOfflineTable, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_FlexiOfflineTableRealmProxyInterface {
    void realmSet$name(String value);
    void realmSet$host(String value);
    String realmGet$name();
    void realmSet$columnNames(RealmList value);
    String realmGet$host();
    void realmSet$columnTypes(RealmList value);
    RealmList realmGet$columnNames();
    void realmSet$rows(RealmList value);
    RealmList realmGet$columnTypes();
    RealmList realmGet$rows();
}
