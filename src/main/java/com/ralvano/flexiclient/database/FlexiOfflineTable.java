package com.ralvano.flexiclient.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Offline table stored by Realm and keyed by table name. host is not part of the key, so the same
 * name saved from another host replaces this row's host and lists.
 */
public class FlexiOfflineTable extends RealmObject implements io.realm.m {
    @PrimaryKey
    private String name;
    private String host;
    private RealmList<RealmString> columnNames;
    private RealmList<RealmString> columnTypes;
    private RealmList<TableRow2> rows;

    public String getName() {
        return d();
    }

    public RealmList<RealmString> getColumnNames() {
        return f();
    }

    public void setColumnNames(RealmList<RealmString> columnNames) {
        this.d(columnNames);
    }

    public void setColumnTypes(RealmList<RealmString> columnTypes) {
        this.e(columnTypes);
    }

    public void setHost(String host) {
        this.c(host);
    }

    public RealmList<TableRow2> getRows() {
        return h();
    }

    public void setRows(RealmList<TableRow2> rows) {
        this.f(rows);
    }

    /**
     * host is left out of this text.
     */
    @Override
    public String toString() {
        return "FlexiOfflineTable{" +
                "name='" + d() + '\'' +
                ", columnNames=" + f() +
                ", columnTypes=" + g() +
                ", rows=" + h() +
                '}';
    }

    /**
     * Letter mapping by argument type: b(String) name, c(String) host, d(RealmList) columnNames,
     * e(RealmList) columnTypes, f(RealmList) rows. The getters d to h read name, host,
     * columnNames, columnTypes and rows in that order.
     */
    @Override
    public void b(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public void c(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void d(RealmList realmGet$columnNames) {
        this.columnNames = realmGet$columnNames;
    }

    @Override
    public String e() {
        return host;
    }

    @Override
    public void e(RealmList realmGet$columnTypes) {
        this.columnTypes = realmGet$columnTypes;
    }

    @Override
    public RealmList f() {
        return columnNames;
    }

    @Override
    public void f(RealmList realmGet$rows) {
        this.rows = realmGet$rows;
    }

    @Override
    public RealmList g() {
        return columnTypes;
    }

    @Override
    public RealmList h() {
        return rows;
    }
}
