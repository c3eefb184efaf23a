/*
 * Realm model that wraps a single string so that TableRow2 can hold a RealmList of values. Besides
 * the value it carries the parent table name and a key. Public accessors cover parentName, value
 * and the key (through setType), and all of them go through the generated proxy methods.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_RealmStringRealmProxyInterface;

/**
 * Wraps a string value so that it can be kept in the RealmList of a table row's values.
 */
public class RealmString extends RealmObject implements com_ralvano_flexiclient_database_RealmStringRealmProxyInterface {

	/**
	 * Primary key with no public setter, so whoever creates the object must supply it through
	 * createObject or realmSet$id.
	 */
	@PrimaryKey
	private int id;
	private String parentName;
	/**
	 * Written by setType. It has no public getter, and only toString reads it.
	 */
	private String key;
	private String value;

	public String getParentName() {
		return realmGet$parentName();
	}

	public void setParentName(String parentName) {
		realmSet$parentName(parentName);
	}

	/**
	 * Stores its argument in the key column. No separate type column exists.
	 */
	public void setType(String key) {
		realmSet$key(key);
	}

	public String getValue() {
		return realmGet$value();
	}

	public void setValue(String value) {
		realmSet$value(value);
	}

	/**
	 * Leaves out the id and prints the parent name, key and value.
	 */
	@Override
	public String toString() {
		return "RealmString{" +
				"parentName='" + realmGet$parentName() + '\'' +
				", key='" + realmGet$key() + '\'' +
				", value='" + realmGet$value() + '\'' +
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
	public String realmGet$parentName() {
		return parentName;
	}

	@Override
	public void realmSet$parentName(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public String realmGet$key() {
		return key;
	}

	@Override
	public void realmSet$key(String key) {
		this.key = key;
	}

	@Override
	public String realmGet$value() {
		return value;
	}

	@Override
	public void realmSet$value(String value) {
		this.value = value;
	}
}
