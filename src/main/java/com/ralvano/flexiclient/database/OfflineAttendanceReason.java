/*
 * Realm model holding an offline attendance reason as an id and a code. It declares no primary key
 * and no public getters or setters, so it is read and written only through the generated proxy
 * accessors, which is what toString uses.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.com_ralvano_flexiclient_database_OfflineAttendanceReasonRealmProxyInterface;

/**
 * Realm model of an offline attendance reason.
 */

public class OfflineAttendanceReason extends RealmObject implements com_ralvano_flexiclient_database_OfflineAttendanceReasonRealmProxyInterface {

	/**
	 * Not annotated as a primary key, so Realm does not keep these ids unique.
	 */
	private long offlineReasonId;
	private String offlineReasonCode;

	/**
	 * Reads through the proxy getters so a managed instance prints its stored values.
	 */
	@Override
	public String toString() {
		return "OfflineAttendanceReason{" +
				"offlineReasonId=" + realmGet$offlineReasonId() +
				", offlineReasonCode='" + realmGet$offlineReasonCode() + '\'' +
				'}';
	}

	@Override
	public long realmGet$offlineReasonId() {
		return offlineReasonId;
	}

	@Override
	public void realmSet$offlineReasonId(long offlineReasonId) {
		this.offlineReasonId = offlineReasonId;
	}

	@Override
	public void realmSet$offlineReasonCode(String offlineReasonCode) {
		this.offlineReasonCode = offlineReasonCode;
	}

	@Override
	public String realmGet$offlineReasonCode() {
		return offlineReasonCode;
	}
}
