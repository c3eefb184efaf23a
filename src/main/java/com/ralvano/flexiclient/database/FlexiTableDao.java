/*
 * Saves table schemas and rows from the server in two places at once. Realm receives
 * FlexiOfflineTable, RealmString and TableRow2 objects. OfflineTableDbHelper receives createTable
 * with the column names and types, then one insertData call per row. All tables in tableArray are
 * written inside one Realm transaction. The helper calls are outside Realm's rollback, so a
 * failure part way through cancels the Realm objects but not the helper's work. loadTables returns
 * detached copies of every stored table.
 */
package com.ralvano.flexiclient.database;

import android.content.Context;
import android.util.Log;

import com.ralvano.flexiclient.BaseApp;
import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

public class FlexiTableDao {
    private final String logTag = "FlexiTableRealm";

    public void saveTables(ActionArray tableArray, final Context context, final String connectedHost) {
        OfflineTableDbHelper dbHelper = new OfflineTableDbHelper(context);
        Realm realm = BaseApp.getInstance().getRealm();
        try {
            // executeTransaction passes this same Realm instance as t, so queries on realm inside
            // writeTables see the objects created earlier in the transaction.
            realm.executeTransaction(t -> writeTables(tableArray, connectedHost, realm, dbHelper, t));
        } finally {
            realm.close();
        }
    }

    private void writeTables(ActionArray tableArray, String connectedHost, Realm realm, OfflineTableDbHelper dbHelper, Realm t) {
        for (int i = 0; i < tableArray.length(); i++) {
            // Each element is an object with name, column_name, column_type and rows. rows is an
            // array of arrays with one value per column.
            ActionObject tableSchema = tableArray.getObject(i);

            FlexiOfflineTable table = t.where(FlexiOfflineTable.class).equalTo("name", tableSchema.getString("name")).findFirst();
            if (table == null)
                table = t.createObject(FlexiOfflineTable.class, tableSchema.getString("name"));

            table.setHost(connectedHost);

            String tableName = tableSchema.getString("name");
            Log.v(logTag, "Table Name " + tableName);

            RealmList<RealmString> cList = new RealmList<>();
            ActionArray cArray = tableSchema.getArray("column_name");
            String[] columnName = new String[cArray.length()];
            // RealmString ids are shared by column names, column types and row values across every
            // table, so the numbering keeps running. Example: on an empty store, two names, two
            // types and one row of two values use ids 1 to 6, and that row's TableRow2 gets id 1.
            for (int j = 0; j < cArray.length(); j++) {
                // Next primary key is the current highest id plus one
                Number maxId = realm.where(RealmString.class).max("id");
                int nextId = maxId == null ? 1 : maxId.intValue() + 1;

                RealmString realmString = t.createObject(RealmString.class, nextId);
                realmString.setType("column_name");
                realmString.setValue(cArray.getString(j));
                realmString.setParentName(tableSchema.getString("name"));
                cList.add(realmString);

                columnName[j] = cArray.getString(j);
                Log.v(logTag, "ColumnName Array:i = " + j + ", value =" + cArray.getString(j));
            }
            table.setColumnNames(cList);

            RealmList<RealmString> tList = new RealmList<>();
            ActionArray tArray = tableSchema.getArray("column_type");
            String[] columnType = new String[tArray.length()];
            for (int j = 0; j < tArray.length(); j++) {
                Number maxId = realm.where(RealmString.class).max("id");
                int nextId = maxId == null ? 1 : maxId.intValue() + 1;

                RealmString realmString = t.createObject(RealmString.class, nextId);
                realmString.setType("column_type");
                realmString.setValue(tArray.getString(j));
                realmString.setParentName(tableSchema.getString("name"));
                columnType[j] = tArray.getString(j);
                tList.add(realmString);
            }
            table.setColumnTypes(tList);

            Log.v(logTag, table.toString());
            // createTable receives the full name and type arrays before any insertData call for
            // this table.
            dbHelper.createTable(tableName, columnName, columnType);


            RealmList<TableRow2> rowsList = new RealmList<>();
            ActionArray rows = tableSchema.getArray("rows");
            Log.v(logTag, "Rows data " + rows.toString());
            for (int j = 0; j < rows.length(); j++) {
                // TableRow2 ids follow the same maximum-plus-one rule, counted separately from the
                // RealmString ids.
                Number maxId = realm.where(TableRow2.class).max("id");
                int nextId = maxId == null ? 1 : maxId.intValue() + 1;
                TableRow2 row2 = t.createObject(TableRow2.class, nextId);

                row2.setParentName(tableSchema.getString("name"));
                RealmList<RealmString> rowValues = new RealmList<>();
                String[] row = new String[rows.getArray(j).length()];
                for (int k = 0; k < rows.getArray(j).length(); k++) {
                    Number maxTId = realm.where(RealmString.class).max("id");
                    int nextTId = maxTId == null ? 1 : maxTId.intValue() + 1;
                    RealmString realmString = t.createObject(RealmString.class, nextTId);
                    realmString.setType("rows");
                    // Values of any JSON type are stored as their String.valueOf text, for example
                    // the number 12 becomes "12". The same text goes into both the Realm value and
                    // the row passed to insertData.
                    realmString.setValue(String.valueOf(rows.getArray(j).get(k)));
                    realmString.setParentName(tableSchema.getString("name"));
                    row[k] = String.valueOf(rows.getArray(j).get(k));
                    rowValues.add(realmString);
                }
                row2.setValues(rowValues);
                rowsList.add(row2);
                dbHelper.insertData(tableName, columnName, columnType, row);
            }
            table.setRows(rowsList);
            Log.v(logTag, table.toString());
        }
    }

    public List<FlexiOfflineTable> loadTables() {
        Realm realm = BaseApp.getInstance().getRealm();
        // copyFromRealm copies each table together with its column lists and rows, so the caller
        // can read them after the close below.
        List<FlexiOfflineTable> tableList = realm.copyFromRealm(realm.where(FlexiOfflineTable.class).findAll());

        realm.close();
        return tableList;
    }
}
