package com.ralvano.flexiclient.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.aw;

/**
 * Wraps a string value so that it can be kept in the RealmList of a table row's values.
 */
public class RealmString extends RealmObject implements aw {

	@PrimaryKey
	private int id;
	private String parentName;
	private String key;
	private String value;

	public String getParentName() {
		return d();
	}

	public void setParentName(String parentName) {
		d(parentName);
	}

	public void setType(String key) {
		e(key);
	}

	public String getValue() {
		return f();
	}

	public void setValue(String value) {
		f(value);
	}

	@Override
	public String toString() {
		return "RealmString{" +
				"parentName='" + d() + '\'' +
				", key='" + e() + '\'' +
				", value='" + f() + '\'' +
				'}';
	}

	@Override
	public void a(int id) {
		this.id = id;
	}

	@Override
	public int c() {
		return id;
	}

	@Override
	public String d() {
		return parentName;
	}

	@Override
	public void d(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public String e() {
		return key;
	}

	@Override
	public void e(String key) {
		this.key = key;
	}

	@Override
	public String f() {
		return value;
	}

	@Override
	public void f(String value) {
		this.value = value;
	}
}
