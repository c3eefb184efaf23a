package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.ab;

/**
 * Realm model of an offline attendance reason.
 */

public class OfflineAttendanceReason extends RealmObject implements ab {

	private long offlineReasonId;
	private String offlineReasonCode;

	@Override
	public String toString() {
		return "OfflineAttendanceReason{" +
				"offlineReasonId=" + a() +
				", offlineReasonCode='" + b() + '\'' +
				'}';
	}

	@Override
	public long a() {
		return offlineReasonId;
	}

	@Override
	public void a(long offlineReasonId) {
		this.offlineReasonId = offlineReasonId;
	}

	@Override
	public void a(String offlineReasonCode) {
		this.offlineReasonCode = offlineReasonCode;
	}

	@Override
	public String b() {
		return offlineReasonCode;
	}
}
