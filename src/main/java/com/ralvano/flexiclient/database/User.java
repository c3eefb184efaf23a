package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.y;

/**
 * Realm model of a user in the local database.
 */

public class User extends RealmObject implements y {
	
	@PrimaryKey
	private long id;
	private String username;
	private String password;
	private String host;
	private String creationDate;
	private String createdBy;
	private String lastUpdateDate;
	private String lastUpdateBy;

	public long getId() {
		return b();
	}

	public void setUsername(String username) {
		d(username);
	}

	public void setPassword(String password) {
		e(password);
	}

	public void setHost(String host) {
		f(host);
	}

	@Override
	public String toString() {
		// The stored password is masked so it never ends up in the logs
		return "FlexiUser{" +
				"id=" + b() +
				", username='" + c() + '\'' +
				", password='****'" +
				", host='" + e() + '\'' +
				", creationDate='" + f() + '\'' +
				", createdBy='" + g() + '\'' +
				", lastUpdateDate='" + h() + '\'' +
				", lastUpdateBy='" + i() + '\'' +
				'}';
	}

	@Override
	public void a(long id) {
		this.id = id;
	}

	@Override
	public long b() {
		return id;
	}

	@Override
	public String c() {
		return username;
	}

	@Override
	public String d() {
		return password;
	}

	@Override
	public void d(String username) {
		this.username = username;
	}

	@Override
	public String e() {
		return host;
	}

	@Override
	public void e(String password) {
		this.password = password;
	}

	@Override
	public String f() {
		return creationDate;
	}

	@Override
	public void f(String host) {
		this.host = host;
	}

	@Override
	public String g() {
		return createdBy;
	}

	@Override
	public void g(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public String h() {
		return lastUpdateDate;
	}

	@Override
	public void h(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String i() {
		return lastUpdateBy;
	}

	@Override
	public void i(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public void j(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}
}
