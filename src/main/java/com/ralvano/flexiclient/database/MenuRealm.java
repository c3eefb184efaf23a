/*
 * Writes menu rows from a server response into the default Realm and reads one back for a host.
 * saveMenus runs the whole batch inside one Realm transaction. getMenu returns a detached copy, so
 * the caller can use it after the instance is closed.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;

import io.realm.Realm;

/**
 * Class MenuRealm for the manipulation for the menu (responsibility) in the local database
 */

public class MenuRealm {
	
	/**
	 * Used only as the log tag.
	 */
	private final String realmName = "FlexiMenuRealm";
	
	public void saveMenus(final ActionArray menus, final String host) {
		Realm realm = Realm.getDefaultInstance();
		try {
			// executeTransaction commits when the lambda returns and cancels on an exception, so a
			// bad row leaves none of the batch written; finally then releases this thread's
			// instance.
			realm.executeTransaction(transactionRealm -> insertMenus(menus, host, transactionRealm));
		} finally {
			realm.close(); 
		}
	}
	
	/**
	 * Each element is an inner array [id, name, topMenu]. For example [[7,"Sales",3]] with host
	 * "h" leaves row 7 with name "Sales", topMenu 3 and host "h". Must run inside a write
	 * transaction.
	 */
	private void insertMenus(ActionArray aActionArray, String aHost, Realm theRealm) {
		for (int i = 0; i < aActionArray.length(); i++) {
			ActionArray lActionArray = aActionArray.getArray(i);
			FlexiResponsibility lFlexiResponsibility = theRealm.where(FlexiResponsibility.class)
			    								.equalTo("id", lActionArray.getLong(0))
			    								.findFirst();
			// Upsert: a row whose id already exists is overwritten field by field instead of being
			// created twice, which would break the primary key.
			if (lFlexiResponsibility == null) {
				lFlexiResponsibility = theRealm.createObject(FlexiResponsibility.class, lActionArray.getLong(0));
			}
			
			lFlexiResponsibility.setName(lActionArray.getString(1));
			lFlexiResponsibility.setTopMenu(lActionArray.getLong(2));
			lFlexiResponsibility.setHost(aHost);
			Log.v(realmName, lFlexiResponsibility.toString());
		}
	}
	
	/**
	 * The userId argument is compared with the responsibility's own id field, not with any user
	 * column, and the host must match as well. Returns null when nothing matches.
	 */
	public FlexiResponsibility getMenu(long userId, String host) {
		Realm realm = Realm.getDefaultInstance();
		FlexiResponsibility lFlexiResponsibility = realm.where(FlexiResponsibility.class)
										  .equalTo("id", userId)
										  .equalTo("host", host)
										  .findFirst();
		if (lFlexiResponsibility != null) {
			// Copied before close because a managed object becomes unusable once its Realm
			// instance is closed.
			lFlexiResponsibility = realm.copyFromRealm(lFlexiResponsibility);
		}
		realm.close();
		
		return lFlexiResponsibility;
	}
}
