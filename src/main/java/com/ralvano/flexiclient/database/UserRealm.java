/*
 * Saves server user rows into the default Realm and checks login details against them. saveUsers
 * upserts every row in one transaction, upper-casing usernames. authenticate encodes the typed
 * password, looks for an exact match on username, encoded password and host, and returns a
 * detached copy or null.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;

import io.realm.Realm;

/**
 * Class UserRealm for the manipulation of the users in the local database
 */

public class UserRealm {
	
	/**
	 * Used only as the log tag.
	 */
	private final String realmName = "FlexiUserRealm";
	
	public void saveUsers(final ActionArray users, final String host) {
		Realm realm = Realm.getDefaultInstance();
		try {
			realm.executeTransaction(transactionRealm -> insertUsers(users, host, transactionRealm));
		} finally {
			realm.close(); 
		}
	}
	
	/**
	 * Each element is an inner array [id, username, password]. For example [[3,"ana","x"]] stores
	 * row 3 with username "ANA" and password "x" for the host.
	 */
	private void insertUsers(ActionArray aActionArray, String aHost, Realm theRealm) {
		for (int i = 0; i < aActionArray.length(); i++) {
			ActionArray lActionArray = aActionArray.getArray(i);
			User lFlexiUser = theRealm.where(User.class)
			    								.equalTo("id", lActionArray.getLong(0))
			    								.findFirst();
			if (lFlexiUser == null) {
				lFlexiUser = theRealm.createObject(User.class, lActionArray.getLong(0));
			}
			
			// Upper-cased with the default locale.
			lFlexiUser.setUsername(lActionArray.getString(1).toUpperCase());
			lFlexiUser.setPassword(lActionArray.getString(2));
			lFlexiUser.setHost(aHost);
			Log.v(realmName, lFlexiUser.toString());
		}
	}
	
	/**
	 * Returns null both when nothing matches and when encoding fails. The username is compared
	 * exactly, so an unconverted lower-case name never matches the upper-cased stored one.
	 */
	public User authenticate(String username, String password, String host) {
		User lUser = null;
		
		try {
			// Passwords are stored encoded, so the given one is encoded before the lookup
			org.apache.commons.codec.net.BCodec passwordDigest = new org.apache.commons.codec.net.BCodec();
			String lPasswordHashed = passwordDigest.encode(password);
			Realm lRealm = Realm.getDefaultInstance();
			lUser = lRealm.where(User.class).equalTo("username", username)
								  .equalTo("password", lPasswordHashed)
								  .equalTo("host", host)
								  .findFirst();
			
			if (lUser != null) {
				// Copied before close so the caller can still read the user afterwards.
				lUser = lRealm.copyFromRealm(lUser);
			}
			
			lRealm.close();
		} catch (org.apache.commons.codec.EncoderException e) {
			e.printStackTrace();
		}
		
		return lUser;
	}

}
