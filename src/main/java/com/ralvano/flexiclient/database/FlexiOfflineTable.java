/*
 * Realm entity describing one offline table by name. It holds the column names and types as lists
 * of RealmString and the rows as TableRow2 objects. FlexiTableDao builds these lists while it
 * sends the same schema and rows to OfflineTableDbHelper, and loadTables returns detached copies
 * of every table.
 */
package com.ralvano.flexiclient.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_ralvano_flexiclient_database_FlexiOfflineTableRealmProxyInterface;

public class FlexiOfflineTable extends RealmObject implements com_ralvano_flexiclient_database_FlexiOfflineTableRealmProxyInterface {
    /**
     * Primary key, the table name sent by the server. Unlike the other entities the key is a
     * string, and saveTables matches on the name alone, so the same name from two hosts shares one
     * row whose host is the one saved last.
     */
    @PrimaryKey
    private String name;
    private String host;
    /**
     * columnNames and columnTypes are parallel lists: FlexiTableDao fills both in server order, so
     * entry j of each describes column j.
     */
    private RealmList<RealmString> columnNames;
    private RealmList<RealmString> columnTypes;
    /**
     * Each TableRow2 holds the values of one row in column order, one RealmString per column.
     */
    private RealmList<TableRow2> rows;

    public String getName() {
        return realmGet$name();
    }

    public RealmList<RealmString> getColumnNames() {
        return realmGet$columnNames();
    }

    public void setColumnNames(RealmList<RealmString> columnNames) {
        this.realmSet$columnNames(columnNames);
    }

    public void setColumnTypes(RealmList<RealmString> columnTypes) {
        this.realmSet$columnTypes(columnTypes);
    }

    public void setHost(String host) {
        this.realmSet$host(host);
    }

    public RealmList<TableRow2> getRows() {
        return realmGet$rows();
    }

    public void setRows(RealmList<TableRow2> rows) {
        this.realmSet$rows(rows);
    }

    @Override
    public String toString() {
        // Leaves out host; the lists are printed by their own toString.
        return "FlexiOfflineTable{" +
                "name='" + realmGet$name() + '\'' +
                ", columnNames=" + realmGet$columnNames() +
                ", columnTypes=" + realmGet$columnTypes() +
                ", rows=" + realmGet$rows() +
                '}';
    }

    @Override
    public void realmSet$name(String realmGet$name) {
        this.name = realmGet$name;
    }

    @Override
    public void realmSet$host(String realmGet$host) {
        this.host = realmGet$host;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$columnNames(RealmList realmGet$columnNames) {
        this.columnNames = realmGet$columnNames;
    }

    @Override
    public String realmGet$host() {
        return host;
    }

    @Override
    public void realmSet$columnTypes(RealmList realmGet$columnTypes) {
        this.columnTypes = realmGet$columnTypes;
    }

    @Override
    public RealmList realmGet$columnNames() {
        return columnNames;
    }

    @Override
    public void realmSet$rows(RealmList realmGet$rows) {
        this.rows = realmGet$rows;
    }

    @Override
    public RealmList realmGet$columnTypes() {
        return columnTypes;
    }

    @Override
    public RealmList realmGet$rows() {
        return rows;
    }
}
