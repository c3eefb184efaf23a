/*
 * Saves application rows from the server into the default Realm, then answers lookups of one
 * application's pageId or name by id and host. Each method opens its own Realm instance and closes
 * it before returning. The lookups read the value they need before calling close, because a
 * managed object cannot be read after its Realm is closed.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;

import io.realm.Realm;

public class FlexiOfflineApplicationDao {
    private final String logTag = "FlexiOfflineAppRealm";

    public void saveApplications(ActionArray appArray, String connectedHost) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(t -> writeApplications(appArray, connectedHost, t));
        } finally {
            realm.close();
        }
    }

    private void writeApplications(ActionArray appArray, String connectedHost, Realm t) {
        // Each row holds the id at 0, the name at 1, an optional offline flag at 2 and pageId at
        // 3. When index 2 is null the flag is left as it is, so a new row keeps false and an
        // existing row keeps its earlier value. Otherwise the text after the first '=' is parsed:
        // "x=true" gives true, and any value other than true, ignoring case, gives false. A value
        // without '=' has no index 1, so the call throws and the whole transaction is cancelled.
        for (int i = 0; i < appArray.length(); i++) {
            ActionArray appSchema = appArray.getArray(i);

            FlexiOfflineApplication app = t.where(FlexiOfflineApplication.class).equalTo("id", appSchema.getLong(0)).findFirst();
            if (app == null)
                app = t.createObject(FlexiOfflineApplication.class, appSchema.getLong(0));
            // The offline flag arrives as "key=value"
            if (!appSchema.isNull(2))
                app.setSupportOffline(Boolean.parseBoolean(appSchema.getString(2).split("=")[1]));
            app.setName(appSchema.getString(1));
            app.setPageId(appSchema.getLong(3));
            app.setHost(connectedHost);
            Log.v(logTag, app.toString());
        }
    }

    public Long findPageId(long applicationId, String connectedHost) {
        Realm realm = Realm.getDefaultInstance();
        FlexiOfflineApplication app = realm.where(FlexiOfflineApplication.class).equalTo("id", applicationId)
                .equalTo("host", connectedHost)
                .findFirst();

        // Falls back to 0 when nothing matches; the primitive is then boxed into the Long return
        // type.
        long pageId = (app != null) ? app.getPageId() : 0;
        realm.close();
        return pageId;
    }

    public String findName(long applicationId, String connectedHost) {
        Realm realm = Realm.getDefaultInstance();
        FlexiOfflineApplication app = realm.where(FlexiOfflineApplication.class).equalTo("id", applicationId)
                .equalTo("host", connectedHost)
                .findFirst();

        // Gives an empty string rather than null when no row matches.
        String name = (app != null) ? app.getName() : "";
        realm.close();
        return name;
    }
}
