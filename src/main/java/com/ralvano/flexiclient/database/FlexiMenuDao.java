/*
 * Stores menu rows received from the server in the default Realm and reads them back as detached
 * copies. saveMenus runs writeMenus inside one transaction, so when any row throws, Realm cancels
 * the transaction and none of the rows from that call are stored. loadMenus then selects entries
 * by parentId and host.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class FlexiMenuDao {

    private final String logTag = "FlexiMenuRealm";

    public void saveMenus(ActionArray menuArray, String connectedHost) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(t -> writeMenus(menuArray, connectedHost, t));
        } finally {
            realm.close();
        }
    }

    private void writeMenus(ActionArray menuArray, String connectedHost, Realm t) {
        // Each row is an array holding id, name, parentId, applicationId, sequenceNumber and icon
        // at indexes 0 to 5; the host comes from the caller.
        for (int i = 0; i < menuArray.length(); i++) {
            ActionArray menuSchema = menuArray.getArray(i);

            FlexiMenu menu = t.where(FlexiMenu.class).equalTo("id", menuSchema.getLong(0)).findFirst();
            if (menu == null)
                menu = t.createObject(FlexiMenu.class, menuSchema.getLong(0));

            menu.setName(menuSchema.getString(1));
            menu.setParentId(menuSchema.getLong(2));
            menu.setApplicationId(menuSchema.getLong(3));
            menu.setSequenceNumber(menuSchema.getInt(4));
            menu.setIcon(menuSchema.getString(5));
            menu.setHost(connectedHost);
            Log.v(logTag, menu.toString());
        }
    }

    public List<FlexiMenu> loadMenus(long parentId, String host) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<FlexiMenu> menuRealmResults = realm.where(FlexiMenu.class)
                .equalTo("parentId", parentId)
                .equalTo("host", host)
                .findAll();

        List<FlexiMenu> menuList = null;
        if (menuRealmResults != null)
            menuList = realm.copyFromRealm(menuRealmResults);
        realm.close();
        return menuList;
    }
}
