// Stand-in for Realm Java (io.realm): a list of models held in a field of another model.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
