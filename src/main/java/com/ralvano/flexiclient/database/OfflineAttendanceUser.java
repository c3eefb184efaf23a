/*
 * Realm model of a user for offline attendance, with id, name, email, type and pin. It has no
 * primary key and no public accessors, so it is used only through the generated
 * realmGet$/realmSet$ methods, which toString also reads.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.com_ralvano_flexiclient_database_OfflineAttendanceUserRealmProxyInterface;

/**
 * Realm model of a user for offline attendance.
 */

public class OfflineAttendanceUser extends RealmObject implements com_ralvano_flexiclient_database_OfflineAttendanceUserRealmProxyInterface {

	private int id;
	private String userName;
	private String email;
	private String userType;
	/**
	 * Boxed Integer, so the column can hold null for a user without a pin, and toString then
	 * prints "pin=null".
	 */
	private Integer pin;

	/**
	 * Goes through the proxy getters so a managed instance shows its stored values instead of the
	 * unused Java fields.
	 */
	@Override
	public String toString() {
		return "OfflineAttendanceUserV{" +
				"id=" + realmGet$id() +
				", userName='" + realmGet$userName() + '\'' +
				", email='" + realmGet$email() + '\'' +
				", userType='" + realmGet$userType() + '\'' +
				", pin=" + realmGet$pin() +
				'}';
	}

	@Override
	public int realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}

	@Override
	public void realmSet$pin(Integer pin) {
		this.pin = pin;
	}

	@Override
	public void realmSet$userName(String userName) {
		this.userName = userName;
	}

	@Override
	public String realmGet$userName() {
		return userName;
	}

	@Override
	public void realmSet$email(String email) {
		this.email = email;
	}

	@Override
	public String realmGet$email() {
		return email;
	}

	@Override
	public void realmSet$userType(String userType) {
		this.userType = userType;
	}

	@Override
	public String realmGet$userType() {
		return userType;
	}

	@Override
	public Integer realmGet$pin() {
		return pin;
	}
}
