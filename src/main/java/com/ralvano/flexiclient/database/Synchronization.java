/*
 * Realm model of one synchronization run, keyed by syncId and scoped by host and user. SyncRealm
 * creates these rows, sorts them by syncId and filters them on host and on either createdBy or
 * lastUpdateBy. All public accessors go through the generated proxy methods. Dates are plain
 * strings.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_SynchronizationRealmProxyInterface;

/**
 * Realm model of a synchronization run in the local database.
 */

public class Synchronization extends RealmObject implements com_ralvano_flexiclient_database_SynchronizationRealmProxyInterface {

	/**
	 * Primary key, so Realm rejects a second row with the same sync id. It is also the sort key
	 * SyncRealm uses to find the latest run.
	 */
	@PrimaryKey
	private int syncId;
	/**
	 * Stored as text in OfflineTransactionRealm.DATE_FORMAT, so sorting on this column would be by
	 * text, not by time.
	 */
	private String syncDate;
	private String host;
	private String creationDate;
	/**
	 * The two user columns are long ids here, unlike the String audit fields on the other models.
	 * SyncRealm matches the user on either one.
	 */
	private long createdBy;
	private String lastUpdateDate;
	private long lastUpdateBy;
	private String status;

	/**
	 * Read by SyncRealm.getLastSyncId on managed results while the Realm is still open.
	 */
	public int getSyncId() {
		return realmGet$syncId();
	}

	public void setSyncId(int syncId) {
		realmSet$syncId(syncId);
	}

	public String getSyncDate() {
		return realmGet$syncDate();
	}

	public void setSyncDate(String syncDate) {
		realmSet$syncDate(syncDate);
	}

	public String getHost() {
		return realmGet$host();
	}

	public void setHost(String host) {
		realmSet$host(host);
	}

	public void setCreationDate(String creationDate) {
		realmSet$creationDate(creationDate);
	}

	public void setCreatedBy(long createdBy) {
		realmSet$createdBy(createdBy);
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		realmSet$lastUpdateDate(lastUpdateDate);
	}

	public void setLastUpdateBy(long lastUpdateBy) {
		realmSet$lastUpdateBy(lastUpdateBy);
	}

	public String getStatus() {
		return realmGet$status();
	}

	public void setStatus(String status) {
		realmSet$status(status);
	}

	/**
	 * Prints every column. The user ids appear in quotes only because of how the string is built.
	 */
	@Override
	public String toString() {
		return "FlexiSynchronization{" +
				"syncId=" + realmGet$syncId() +
				", syncDate='" + realmGet$syncDate() + '\'' +
				", host='" + realmGet$host() + '\'' +
				", status='" + realmGet$status() + '\'' +
				", creationDate='" + realmGet$creationDate() + '\'' +
				", createdBy='" + realmGet$createdBy() + '\'' +
				", lastUpdateDate='" + realmGet$lastUpdateDate() + '\'' +
				", lastUpdateBy='" + realmGet$lastUpdateBy() + '\'' +
				'}';
	}

	@Override
	public void realmSet$syncId(int syncId) {
		this.syncId = syncId;
	}

	@Override
	public void realmSet$createdBy(long createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public void realmSet$lastUpdateBy(long lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	@Override
	public int realmGet$syncId() {
		return syncId;
	}

	@Override
	public String realmGet$syncDate() {
		return syncDate;
	}

	@Override
	public void realmSet$syncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	@Override
	public String realmGet$host() {
		return host;
	}

	@Override
	public void realmSet$host(String host) {
		this.host = host;
	}

	@Override
	public String realmGet$creationDate() { 
		return creationDate;
	}

	@Override
	public void realmSet$creationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public long realmGet$createdBy() {
		return createdBy;
	}

	@Override
	public void realmSet$lastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String realmGet$lastUpdateDate() {
		return lastUpdateDate;
	}

	@Override
	public void realmSet$status(String status) {
		this.status = status;
	}

	@Override
	public long realmGet$lastUpdateBy() {
		return lastUpdateBy;
	}

	@Override
	public String realmGet$status() {
		return status;
	}
}
