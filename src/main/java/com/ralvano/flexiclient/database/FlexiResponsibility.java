package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.q;

/**
 * Realm model of a responsibility (menu) in the local database.
 */
public class FlexiResponsibility extends RealmObject implements q {

	@PrimaryKey
	private long id;
	private String name;
	private long topMenu;
	private String host;
	private String creationDate;
	private String createdBy;
	private String lastUpdateDate;
	private String lastUpdateBy;

	public String getName() {
		return d();
	}

	public void setName(String name) {
		c(name);
	}

	public long getTopMenu() {
		return e();
	}

	public void setTopMenu(long topMenu) {
		c(topMenu);
	}

	public void setHost(String host) {
		d(host);
	}

	@Override
	public String toString() {
		return "FlexiResponsibility{" +
				"id=" + c() +
				", name='" + d() + '\'' +
				", topMenu=" + e() +
				", host='" + f() + '\'' +
				", creationDate='" + g() + '\'' +
				", createdBy='" + h() + '\'' +
				", lastUpdateDate='" + i() + '\'' +
				", lastUpdateBy='" + j() + '\'' +
				'}';
	}

	@Override
	public void b(long id) {
		this.id = id;
	}

	@Override
	public long c() {
		return id;
	}

	@Override
	public void c(long topMenu) {
		this.topMenu = topMenu;
	}

	@Override
	public void c(String name) {
		this.name = name;
	}

	@Override
	public String d() {
		return name;
	}

	@Override
	public void d(String host) {
		this.host = host;
	}

	@Override
	public long e() {
		return topMenu;
	}

	@Override
	public void e(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public String f() {
		return host;
	}

	@Override
	public void f(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String g() {
		return creationDate;
	}

	@Override
	public void g(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String h() {
		return createdBy;
	}

	@Override
	public void h(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
	}

	@Override
	public String i() {
		return lastUpdateDate;
	}

	@Override
	public String j() {
		return lastUpdateBy;
	}
}
