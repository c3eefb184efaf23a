package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.s;

/**
 * Realm model linking a responsibility to a user in the local database.
 */

public class ResponsibilityUser extends RealmObject implements s {

	@PrimaryKey
	private int id;
	private long responsibilityId;
	private long userId;
	private String host;
	private String creationDate;
	private String createdBy;
	private String lastUpdateDate;
	private String lastUpdateBy;

	public long getResponsibilityId() {
		return c();
	}

	public void setResponsibilityId(long responsibilityId) {
		c(responsibilityId);
	}

	public void setUserId(long userId) {
		d(userId);
	}

	public void setHost(String host) {
		b(host);
	}

	@Override
	public String toString() {
		return "FlexiResponsibilityUser{" +
				"id=" + b() +
				", responsibilityId=" + c() +
				", userId=" + d() +
				", host='" + e() + '\'' +
				", creationDate='" + f() + '\'' +
				", createdBy='" + g() + '\'' +
				", lastUpdateDate='" + h() + '\'' +
				", lastUpdateBy='" + i() + '\'' +
				'}';
	}

	@Override
	public void a(int id) {
		this.id = id;
	}

	@Override
	public int b() {
		return id;
	}

	@Override
	public void b(String host) {
		this.host = host;
	}

	@Override
	public long c() {
		return responsibilityId;
	}

	@Override
	public void c(long responsibilityId) {
		this.responsibilityId = responsibilityId;
	}

	@Override
	public void c(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public long d() {
		return userId;
	}

	@Override
	public void d(long userId) {
		this.userId = userId;
	}

	@Override
	public void d(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String e() {
		return host;
	}

	@Override
	public void e(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String f() {
		return creationDate;
	}

	@Override
	public void f(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	@Override
	public String g() {
		return createdBy;
	}

	@Override
	public String h() {
		return lastUpdateDate;
	}

	@Override
	public String i() {
		return lastUpdateBy;
	}
}
