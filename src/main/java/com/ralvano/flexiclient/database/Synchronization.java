package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.u;

/**
 * Realm model of a synchronization run in the local database.
 */

public class Synchronization extends RealmObject implements u {

	@PrimaryKey
	private int syncId;
	private String syncDate;
	private String host;
	private String creationDate;
	private long createdBy;
	private String lastUpdateDate;
	private long lastUpdateBy;
	private String status;

	public int getSyncId() {
		return e();
	}

	public void setSyncId(int syncId) {
		b(syncId);
	}

	public String getSyncDate() {
		return f();
	}

	public void setSyncDate(String syncDate) {
		f(syncDate);
	}

	public String getHost() {
		return g();
	}

	public void setHost(String host) {
		g(host);
	}

	public void setCreationDate(String creationDate) {
		h(creationDate);
	}

	public void setCreatedBy(long createdBy) {
		c(createdBy);
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		i(lastUpdateDate);
	}

	public void setLastUpdateBy(long lastUpdateBy) {
		d(lastUpdateBy);
	}

	public String getStatus() {
		return l();
	}

	public void setStatus(String status) {
		j(status);
	}

	@Override
	public String toString() {
		return "FlexiSynchronization{" +
				"syncId=" + e() +
				", syncDate='" + f() + '\'' +
				", host='" + g() + '\'' +
				", status='" + l() + '\'' +
				", creationDate='" + h() + '\'' +
				", createdBy='" + i() + '\'' +
				", lastUpdateDate='" + j() + '\'' +
				", lastUpdateBy='" + k() + '\'' +
				'}';
	}

	@Override
	public void b(int syncId) {
		this.syncId = syncId;
	}

	@Override
	public void c(long createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public void d(long lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	@Override
	public int e() {
		return syncId;
	}

	@Override
	public String f() {
		return syncDate;
	}

	@Override
	public void f(String syncDate) {
		this.syncDate = syncDate;
	}

	@Override
	public String g() {
		return host;
	}

	@Override
	public void g(String host) {
		this.host = host;
	}

	@Override
	public String h() { 
		return creationDate;
	}

	@Override
	public void h(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public long i() {
		return createdBy;
	}

	@Override
	public void i(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String j() {
		return lastUpdateDate;
	}

	@Override
	public void j(String status) {
		this.status = status;
	}

	@Override
	public long k() {
		return lastUpdateBy;
	}

	@Override
	public String l() {
		return status;
	}
}
