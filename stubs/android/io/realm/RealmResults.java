// Stand-in for Realm Java (io.realm): the result of a query, a read-only List of the matching
// stored objects (a snapshot taken when the query ran, where real Realm keeps it live).
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Deletes every object of these results from the Realm; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        boolean deleted = realm.delete(items);
        items.clear();
        return deleted;
    }
}
