// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// TableRow2, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_TableRow2RealmProxyInterface {
    void realmSet$id(int value);
    void realmSet$values(RealmList value);
    void realmSet$parentName(String value);
    int realmGet$id();
    String realmGet$parentName();
    RealmList realmGet$values();
}
