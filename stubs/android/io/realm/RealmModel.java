// Stand-in for Realm Java (io.realm): the marker of a class stored in a Realm.
package io.realm;

public interface RealmModel {
}
