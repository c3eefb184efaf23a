package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.action.json.ActionArray;

import io.realm.Realm;

/**
 * Class UserRealm for the manipulation of the users in the local database
 */

public class UserRealm {
	
	private final String realmName = "FlexiUserRealm";
	
	public void saveUsers(final ActionArray users, final String host) {
		Realm realm = Realm.getDefaultInstance();
		
		realm.a(transactionRealm -> insertUsers(users, host, transactionRealm));
		
		realm.close(); 
	}
	
	private void insertUsers(ActionArray aActionArray, String aHost, Realm theRealm) {
		for (int i = 0; i < aActionArray.length(); i++) {
			ActionArray lActionArray = aActionArray.getArray(i);
			User lFlexiUser = theRealm.where(User.class)
			    								.a("id", lActionArray.getLong(0))
			    								.d();
			if (lFlexiUser == null) {
				lFlexiUser = theRealm.createObject(User.class, lActionArray.getLong(0));
			}
			
			lFlexiUser.setUsername(lActionArray.getString(1).toUpperCase());
			lFlexiUser.setPassword(lActionArray.getString(2));
			lFlexiUser.setHost(aHost);
			Log.v(realmName, lFlexiUser.toString());
		}
	}
	
	public User authenticate(String username, String password, String host) {
		User lUser = null;
		
		try {
			// Passwords are stored encoded, so the given one is encoded before the lookup
			org.apache.a.a.b.a_2 passwordDigest = new org.apache.a.a.b.a_2();
			String lPasswordHashed = passwordDigest.a(password);
			Realm lRealm = Realm.getDefaultInstance();
			lUser = lRealm.where(User.class).a("username", username)
								  .a("password", lPasswordHashed)
								  .a("host", host)
								  .d();
			
			if (lUser != null) {
				lUser = lRealm.d(lUser);
			}
			
			lRealm.close();
		} catch (org.apache.a.a.b_2 e) {
			e.printStackTrace();
		}
		
		return lUser;
	}

}
