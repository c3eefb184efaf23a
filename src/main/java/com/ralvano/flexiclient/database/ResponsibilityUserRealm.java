/*
 * Stores user-to-responsibility links from the server in the default Realm and reads back the
 * responsibility ids for a user and host. Writes run in one transaction per batch. Reads copy
 * plain ids out before the instance is closed, so no managed objects leave this class.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ResponsibilityUserRealm for the manipulation of the responsibility users in the local database
 */

public class ResponsibilityUserRealm {
	
	/**
	 * Used only as the log tag.
	 */
	private final String realmName = "FlexiMenuRealm";
	
	public void saveResponsibilityUsers(final ActionArray responsibilityUsers, final String host) {
		Realm realm = Realm.getDefaultInstance();
		try {
			realm.executeTransaction(transactionRealm -> insertResponsibilityUsers(responsibilityUsers, host, transactionRealm));
		} finally {
			realm.close(); 
		}
	}
	
	/**
	 * Each element is an inner array [id, responsibilityId, userId]. For example [[5,7,12]] links
	 * responsibility 7 to user 12 in row 5 for the given host.
	 */
	private void insertResponsibilityUsers(ActionArray aActionArray, String aHost, Realm theRealm) {
		for (int i = 0; i < aActionArray.length(); i++) {
			ActionArray lActionArray = aActionArray.getArray(i);
			ResponsibilityUser lResponsibilityUser = theRealm.where(ResponsibilityUser.class)
			    								.equalTo("id", lActionArray.getLong(0))
			    								.findFirst();
			// Upsert by primary key: an existing row is updated, so sending the same link again
			// does not fail.
			if (lResponsibilityUser == null) {
				lResponsibilityUser = theRealm.createObject(ResponsibilityUser.class, lActionArray.getLong(0));
			}
			
			lResponsibilityUser.setResponsibilityId(lActionArray.getLong(1));
			lResponsibilityUser.setUserId(lActionArray.getLong(2));
			lResponsibilityUser.setHost(aHost);
			Log.v(realmName, lResponsibilityUser.toString());
		}
	}
	
	/**
	 * Returns an empty list when no rows match. The order follows the query results, since no sort
	 * is asked for.
	 */
	public List<Long> getResponsibilityIds(long userId, String host) {
		List<Long> ids = new ArrayList<>();
		
		Realm realm = Realm.getDefaultInstance();
		RealmResults<ResponsibilityUser> users = realm.where(ResponsibilityUser.class)
												 	  .equalTo("userId", userId)
												 	  .equalTo("host", host)
												 	  .findAll();
		if (users != null) {
			// The ids are read while the instance is still open, because managed rows cannot be
			// read after realm.close().
			for (ResponsibilityUser user : users) {
				ids.add(user.getResponsibilityId());
			}
		}		
		realm.close();
		
		return ids;
	}
}
