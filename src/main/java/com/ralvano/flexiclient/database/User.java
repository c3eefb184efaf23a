/*
 * Realm model of a login account on one host: id, username, encoded password and audit strings.
 * UserRealm writes these rows from server data and matches username, password and host to
 * authenticate. Reads and writes go through the generated proxy accessors, and the only public
 * getter is getId.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_UserRealmProxyInterface;

/**
 * Realm model of a user in the local database.
 */

public class User extends RealmObject implements com_ralvano_flexiclient_database_UserRealmProxyInterface {
	
	/**
	 * Primary key, taken from the first element of each server row.
	 */
	@PrimaryKey
	private long id;
	/**
	 * UserRealm stores it in upper case, so lookups must compare against upper case text.
	 */
	private String username;
	/**
	 * Holds the value exactly as the server sent it. UserRealm.authenticate compares it with its
	 * own encoding of the typed password.
	 */
	private String password;
	private String host;
	private String creationDate;
	private String createdBy;
	private String lastUpdateDate;
	private String lastUpdateBy;

	/**
	 * The only public getter. The other fields are read only through the realmGet$ methods.
	 */
	public long getId() {
		return realmGet$id();
	}

	public void setUsername(String username) {
		realmSet$username(username);
	}

	public void setPassword(String password) {
		realmSet$password(password);
	}

	public void setHost(String host) {
		realmSet$host(host);
	}

	@Override
	public String toString() {
		// The stored password is masked so it never ends up in the logs
		return "FlexiUser{" +
				"id=" + realmGet$id() +
				", username='" + realmGet$username() + '\'' +
				", password='****'" +
				", host='" + realmGet$host() + '\'' +
				", creationDate='" + realmGet$creationDate() + '\'' +
				", createdBy='" + realmGet$createdBy() + '\'' +
				", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
				", lastUpdateBy='" + realmGet$lastUpdateBy() + '\'' +
				'}';
	}

	@Override
	public void realmSet$id(long id) {
		this.id = id;
	}

	@Override
	public long realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$username() {
		return username;
	}

	/**
	 * Only the proxy getter exposes the stored password. No public getter returns it.
	 */
	@Override
	public String realmGet$password() {
		return password;
	}

	@Override
	public void realmSet$username(String username) {
		this.username = username;
	}

	@Override
	public String realmGet$host() {
		return host;
	}

	@Override
	public void realmSet$password(String password) {
		this.password = password;
	}

	@Override
	public String realmGet$creationDate() {
		return creationDate;
	}

	@Override
	public void realmSet$host(String host) {
		this.host = host;
	}

	@Override
	public String realmGet$createdBy() {
		return createdBy;
	}

	@Override
	public void realmSet$creationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public String realmGet$lastUpdateDate() {
		return lastUpdateDate;
	}

	@Override
	public void realmSet$createdBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String realmGet$lastUpdateBy() {
		return lastUpdateBy;
	}

	@Override
	public void realmSet$lastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public void realmSet$lastUpdateBy(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}
}
