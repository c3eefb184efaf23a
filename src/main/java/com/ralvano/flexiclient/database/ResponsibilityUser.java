/*
 * Realm model linking a responsibility id to a user id for one host. ResponsibilityUserRealm fills
 * these rows from server data and reads them to list a user's responsibility ids. The public
 * setters cover only the link fields and host. Everything else is reachable only through the
 * realmGet$/realmSet$ proxy accessors.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_ResponsibilityUserRealmProxyInterface;

/**
 * Realm model linking a responsibility to a user in the local database.
 */

public class ResponsibilityUser extends RealmObject implements com_ralvano_flexiclient_database_ResponsibilityUserRealmProxyInterface {

	/**
	 * An int primary key, while ResponsibilityUserRealm looks it up and creates it with the long
	 * value from the server row.
	 */
	@PrimaryKey
	private int id;
	/**
	 * Plain columns with no Realm relation, so nothing checks that the ids exist in the
	 * FlexiResponsibility or User tables.
	 */
	private long responsibilityId;
	private long userId;
	private String host;
	/**
	 * Audit fields that the shown code never sets, so toString prints null for them on rows saved
	 * by ResponsibilityUserRealm.
	 */
	private String creationDate;
	private String createdBy;
	private String lastUpdateDate;
	private String lastUpdateBy;

	/**
	 * The only public getter, used by getResponsibilityIds to collect the ids.
	 */
	public long getResponsibilityId() {
		return realmGet$responsibilityId();
	}

	public void setResponsibilityId(long responsibilityId) {
		realmSet$responsibilityId(responsibilityId);
	}

	public void setUserId(long userId) {
		realmSet$userId(userId);
	}

	public void setHost(String host) {
		realmSet$host(host);
	}

	/**
	 * Used for verbose logging after each upsert and prints every column.
	 */
	@Override
	public String toString() {
		return "FlexiResponsibilityUser{" +
				"id=" + realmGet$id() +
				", responsibilityId=" + realmGet$responsibilityId() +
				", userId=" + realmGet$userId() +
				", host='" + realmGet$host() + '\'' +
				", creationDate='" + realmGet$creationDate() + '\'' +
				", createdBy='" + realmGet$createdBy() + '\'' +
				", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
				", lastUpdateBy='" + realmGet$lastUpdateBy() + '\'' +
				'}';
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}

	@Override
	public int realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$host(String host) {
		this.host = host;
	}

	@Override
	public long realmGet$responsibilityId() {
		return responsibilityId;
	}

	@Override
	public void realmSet$responsibilityId(long responsibilityId) {
		this.responsibilityId = responsibilityId;
	}

	@Override
	public void realmSet$creationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public long realmGet$userId() {
		return userId;
	}

	@Override
	public void realmSet$userId(long userId) {
		this.userId = userId;
	}

	@Override
	public void realmSet$createdBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String realmGet$host() {
		return host;
	}

	@Override
	public void realmSet$lastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String realmGet$creationDate() {
		return creationDate;
	}

	@Override
	public void realmSet$lastUpdateBy(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	@Override
	public String realmGet$createdBy() {
		return createdBy;
	}

	@Override
	public String realmGet$lastUpdateDate() {
		return lastUpdateDate;
	}

	@Override
	public String realmGet$lastUpdateBy() {
		return lastUpdateBy;
	}
}
