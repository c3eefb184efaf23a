// Stand-in for Realm Java (io.realm): the superclass of the stored models. The stand-in keeps
// the model objects themselves in its in-memory store, so there is nothing to add here.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
