/*
 * Realm model for a menu row (called a responsibility here), keyed by the numeric id. MenuRealm
 * fills in name, topMenu and host and reads rows back by id and host. The public getters and
 * setters, like toString, go through the realmGet$/realmSet$ accessors. On a managed object
 * Realm's generated proxy overrides those accessors, so reading the plain fields directly would
 * bypass the stored data.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_FlexiResponsibilityRealmProxyInterface;

/**
 * Realm model of a responsibility (menu) in the local database.
 */
public class FlexiResponsibility extends RealmObject implements com_ralvano_flexiclient_database_FlexiResponsibilityRealmProxyInterface {

	/**
	 * Primary key. It has no public setter, so MenuRealm supplies it through createObject, using
	 * the first element of each server row.
	 */
	@PrimaryKey
	private long id;
	private String name;
	/**
	 * The third element of each server row. This code never interprets it; it only stores it and
	 * returns it.
	 */
	private long topMenu;
	private String host;
	/**
	 * The four audit fields can be set only through the proxy setters. MenuRealm never sets them,
	 * so they stay null on rows it creates and show as "null" in toString.
	 */
	private String creationDate;
	private String createdBy;
	private String lastUpdateDate;
	private String lastUpdateBy;

	public String getName() {
		return realmGet$name();
	}

	public void setName(String name) {
		realmSet$name(name);
	}

	public long getTopMenu() {
		return realmGet$topMenu();
	}

	public void setTopMenu(long topMenu) {
		realmSet$topMenu(topMenu);
	}

	public void setHost(String host) {
		realmSet$host(host);
	}

	@Override
	public String toString() {
		// Printed to the verbose log after each upsert in MenuRealm and includes every column, the
		// audit fields too.
		return "FlexiResponsibility{" +
				"id=" + realmGet$id() +
				", name='" + realmGet$name() + '\'' +
				", topMenu=" + realmGet$topMenu() +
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
	public void realmSet$topMenu(long topMenu) {
		this.topMenu = topMenu;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public void realmSet$host(String host) {
		this.host = host;
	}

	@Override
	public long realmGet$topMenu() {
		return topMenu;
	}

	@Override
	public void realmSet$creationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public String realmGet$host() {
		return host;
	}

	@Override
	public void realmSet$createdBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public String realmGet$creationDate() {
		return creationDate;
	}

	@Override
	public void realmSet$lastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String realmGet$createdBy() {
		return createdBy;
	}

	@Override
	public void realmSet$lastUpdateBy(String lastUpdateBy) {
		this.lastUpdateBy = lastUpdateBy;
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
