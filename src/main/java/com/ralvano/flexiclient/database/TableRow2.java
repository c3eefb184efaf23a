package com.ralvano.flexiclient.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.w;

/**
 * Realm model of a table row with its values, stored in the local database.
 */

public class TableRow2 extends RealmObject implements w {

	@PrimaryKey
	private int id;
	private String parentName;
	private RealmList<RealmString> values;
	
	public int getId() {
		return d();
	}
	
	public TableRow2()
	{

	}

	public String getParentName() {
		return e();
	}

	public void setParentName(String parentName) {
		b(parentName);
	}

	public RealmList<RealmString> getValues() {
		return f();
	}

	public void setValues(RealmList<RealmString> values) {
		b(values);
	}

	@Override
	public String toString() {
		return "FlexiTableRow{" +
				"parentName='" + e() + '\'' +
				", values=" + f() +
				'}';
	}

	@Override
	public void a(int id) {
		this.id = id;
	}

	@Override
	public void b(RealmList values) {
		this.values = values;
	}

	@Override
	public void b(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public int d() {
		return id;
	}

	@Override
	public String e() {
		return parentName;
	}

	@Override
	public RealmList f() {
		return values;
	}
}
