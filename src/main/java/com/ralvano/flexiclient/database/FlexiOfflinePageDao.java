/*
 * Writes offline page rows into the default Realm within one transaction, and fetches a single
 * page by id and host. Each row is an array of id, name and page JSON. The host is supplied by the
 * caller, not read from the row.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;

import io.realm.Realm;

public class FlexiOfflinePageDao {
    private final String logTag = "FlexiOfflinePageRealm";

    public void savePages(ActionArray pageArray, String connectedHost) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(t -> writePages(pageArray, connectedHost, t));
        } finally {
            realm.close();
        }
    }

    private void writePages(ActionArray pageArray, String connectedHost, Realm t) {
        for (int i = 0; i < pageArray.length(); i++) {
            ActionArray pageSchema = pageArray.getArray(i);

            FlexiOfflinePage page = t.where(FlexiOfflinePage.class).equalTo("id", pageSchema.getLong(0)).findFirst();
            if (page == null)
                page = t.createObject(FlexiOfflinePage.class, pageSchema.getLong(0));

            page.setName(pageSchema.getString(1));
            page.setPageJson(pageSchema.getString(2));
            page.setHost(connectedHost);
            Log.v(logTag, page.toString());
        }
    }

    public FlexiOfflinePage findPage(long pageId, String connectedHost) {
        Realm realm = Realm.getDefaultInstance();

        FlexiOfflinePage page = realm.where(FlexiOfflinePage.class).equalTo("id", pageId)
                .equalTo("host", connectedHost)
                .findFirst();
        // Copies the page out of Realm so the caller can still read it after the close on the next
        // line; when nothing matches, null is returned.
        if (page != null)
            page = realm.copyFromRealm(page);
        realm.close();
        return page;
    }
}
