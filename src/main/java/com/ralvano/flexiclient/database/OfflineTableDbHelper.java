/*
 * Manages a separate SQLite file whose tables are defined at run time rather than in onCreate.
 * createTable drops a table, then rebuilds it from parallel arrays of column names and type words.
 * insertData writes one row of string values, and queryData runs raw SQL and returns every row as
 * a String array. Each call opens the database and closes it again before returning.
 */
package com.ralvano.flexiclient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * SQLite helper for the offline tables database.
 */

public class OfflineTableDbHelper extends SQLiteOpenHelper {
	

	static String TAG = "OfflineTableDbHelper" ;
	
	public OfflineTableDbHelper(Context context){
		// Database file "FlexiOffline.db", schema version 1, default cursor factory.
		super(context, "FlexiOffline.db", null, 1);
	}

	/**
	 * Left empty because all tables are created later by createTable.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { 				
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {				
	}
	
	/**
	 * columns and dataTypes are parallel arrays, and dataTypes must be at least as long as
	 * columns. Any existing table of that name is dropped with all its rows, so calling this again
	 * throws away earlier data.
	 */
	protected void createTable (String tableName, String[] columns, String[] dataTypes) {
		int i;
		SQLiteDatabase db = getWritableDatabase();
		String createQuery;
		
		String dropExistedQuery = "DROP TABLE IF EXISTS " + tableName;
		Log.v(TAG, "createTable.dropExistedQuery = " + dropExistedQuery);
		db.execSQL(dropExistedQuery);
		
		createQuery = "CREATE TABLE " + tableName + "(" ;
		for ( i=0; i < columns.length; i++ ) {
			createQuery += columns[i] + " ";
			// Type words are matched without regard to case: "string" becomes TEXT, "number" and
			// "date" become INTEGER, and "float" becomes REAL.
			if ( "string".equalsIgnoreCase(dataTypes[i])) {
				createQuery += "TEXT" + " ,";
			} else if ("number".equalsIgnoreCase(dataTypes[i])) {				
				createQuery += "INTEGER" + " ,";
			} else if ("date".equalsIgnoreCase(dataTypes[i])) {
				createQuery += "INTEGER" + " ,";						
			} else if ("float".equalsIgnoreCase(dataTypes[i])) {
				createQuery += "REAL" + " ,";						
			}
		}
		
		// Removes the final character, the comma after the last column. For example columns {NAME,
		// AGE} with types {string, number} give "CREATE TABLE T(NAME TEXT ,AGE INTEGER )".
		createQuery = createQuery.substring(0, createQuery.length()-1) + ")" ;
		Log.v( TAG,  "createTable.createTableQuery = " + createQuery); 
			
		db.execSQL(createQuery);
		db.close();				  
	}
	
	/**
	 * Every value goes in as a String, and SQLite converts it according to the column's declared
	 * type.
	 */
	protected void insertData (String tableName, String[] columns, String[] dataTypes, String[] values) {
		int i;
		
		SQLiteDatabase db = getWritableDatabase();
		
        ContentValues particularRow = new ContentValues();

        // Stops at the shorter of the two arrays, so extra columns are left out of the row and
        // extra values are ignored.
        for (i=0; i < columns.length && i < values.length; i++) {
			particularRow.put(columns[i], values[i]);
		}					
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and the result is only
		// logged here.
		long rowID = db.insert(tableName, null, particularRow);
		
		Log.v( TAG,  "insertData.rowID=" + rowID); 
		db.close();			
	}
	

	/**
	 * values fills the ? placeholders in the query in order and may be null. The result is a list
	 * of String arrays, one per row, in cursor order.
	 */
	public ArrayList  queryData (String query, String[] values) {
		String[] rowTemp;
		
		Log.v( TAG,  "queryData.query=" + query +  ",values=" + (( values == null)? "" : values.length) ); 
		
		
		ArrayList<String[]> resultRows = new ArrayList<String[]>();		

		SQLiteDatabase db = getReadableDatabase();
		Cursor cur;
		
		cur = db.rawQuery(query, values);
	    while (cur.moveToNext()) {
	         rowTemp = new String[cur.getColumnCount()];
	         
	         for ( int i=0; i < cur.getColumnCount(); ++i ) {
	        	// SQL NULL is turned into an empty string, so a caller cannot tell NULL apart from
	        	// a stored "".
	        	if(cur.isNull(i)){
	        		rowTemp[i] = "";
	        	} else {
					rowTemp[i] = cur.getString(i);
				}
			}

	         resultRows.add( rowTemp);
	    }		    
	    cur.close();
	    db.close();
	    return resultRows;		  
	}		

	
}
