package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.ad;

/**
 * Realm model of a user for offline attendance.
 */

public class OfflineAttendanceUser extends RealmObject implements ad {

	private int id;
	private String userName;
	private String email;
	private String userType;
	private Integer pin;

	@Override
	public String toString() {
		return "OfflineAttendanceUserV{" +
				"id=" + a() +
				", userName='" + b() + '\'' +
				", email='" + c() + '\'' +
				", userType='" + d() + '\'' +
				", pin=" + e() +
				'}';
	}

	@Override
	public int a() {
		return id;
	}

	@Override
	public void a(int id) {
		this.id = id;
	}

	@Override
	public void a(Integer pin) {
		this.pin = pin;
	}

	@Override
	public void a(String userName) {
		this.userName = userName;
	}

	@Override
	public String b() {
		return userName;
	}

	@Override
	public void b(String email) {
		this.email = email;
	}

	@Override
	public String c() {
		return email;
	}

	@Override
	public void c(String userType) {
		this.userType = userType;
	}

	@Override
	public String d() {
		return userType;
	}

	@Override
	public Integer e() {
		return pin;
	}
}
