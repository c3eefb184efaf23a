/*
 * Realm model of a stored table row, with an int key, the parent table name and a RealmList of
 * RealmString values. The public getters and setters wrap the generated proxy accessors. On a
 * managed row the list is live Realm data, not a plain Java list.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_TableRow2RealmProxyInterface;

/**
 * Realm model of a table row with its values, stored in the local database.
 */

public class TableRow2 extends RealmObject implements com_ralvano_flexiclient_database_TableRow2RealmProxyInterface {

	/**
	 * Primary key. There is no public setter, so it is supplied when the row is created.
	 */
	@PrimaryKey
	private int id;
	private String parentName;
	/**
	 * Ordered list of linked RealmString objects. Setting it on a managed row replaces the stored
	 * links.
	 */
	private RealmList<RealmString> values;
	
	public int getId() {
		return realmGet$id();
	}
	
	/**
	 * Realm needs a public no-argument constructor to create instances.
	 */
	public TableRow2()
	{

	}

	public String getParentName() {
		return realmGet$parentName();
	}

	public void setParentName(String parentName) {
		realmSet$parentName(parentName);
	}

	public RealmList<RealmString> getValues() {
		return realmGet$values();
	}

	public void setValues(RealmList<RealmString> values) {
		realmSet$values(values);
	}

	/**
	 * Omits the id and prints the parent name and the value list.
	 */
	@Override
	public String toString() {
		return "FlexiTableRow{" +
				"parentName='" + realmGet$parentName() + '\'' +
				", values=" + realmGet$values() +
				'}';
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}

	@Override
	public void realmSet$values(RealmList values) {
		this.values = values;
	}

	@Override
	public void realmSet$parentName(String parentName) {
		this.parentName = parentName;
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
	public RealmList realmGet$values() {
		return values;
	}
}
