/*
 * Keeps offline page submissions as Realm rows and records the results that come back from the
 * server. saveTransaction creates a pending row with the next free id. saveTransactions later
 * writes status, message and sync id onto rows this device already holds. getTransactions returns
 * detached copies for one user and host. Every method opens the default Realm and closes it before
 * returning.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineTransactionRealm {
	
	private final String realmName = "FlexiOfflineTransRealm";

	/** Pattern of the dates kept with offline transactions and synchronizations; the report parses them back with it. */
	public static final String DATE_FORMAT = "MM-dd-yyyy HH:mm:ss";
	
	/**
	 * The response is applied in one transaction, so an exception on any element cancels all of
	 * its updates.
	 */
	public void saveTransactions(final ActionArray transactions, final String host, final long userId, final int syncId) {
		Realm realm = Realm.getDefaultInstance();
		try {
			realm.executeTransaction(transactionRealm -> insertTransactions(transactions, userId, host, syncId, transactionRealm));
		} finally {
			realm.close();	
		}
	}
	
	/**
	 * Keeps a submitted offline page as a pending transaction (no status yet), which the next
	 * synchronization uploads. Returns the new transaction id.
	 */
	public int saveTransaction(final long applicationId, final String content, final String host, final long userId) {
		Realm realm = Realm.getDefaultInstance();
		// A one-element array because a lambda cannot assign to a local variable, and the id must
		// get out of the transaction.
		final int[] id = new int[1];
		try {
			realm.executeTransaction(transactionRealm -> id[0] = createTransaction(applicationId, content, host, userId, transactionRealm));
		} finally {
			realm.close();
		}
		return id[0];
	}

	/**
	 * Must run inside a write transaction. The max query and createObject read and write the same
	 * Realm, so no other write can take the id in between.
	 */
	private int createTransaction(long applicationId, String content, String host, long userId, Realm realm) {
		Number lastId = realm.where(FlexiOfflineTransaction.class).max("id");
		// The next id is the highest existing id plus one, or 1 for an empty table. For example,
		// with a max of 41 the new row gets 42.
		int id = lastId == null ? 1 : lastId.intValue() + 1;
		// A new SimpleDateFormat is built for each call, and the same value is used for both
		// creation and last update.
		String now = new SimpleDateFormat(DATE_FORMAT).format(new Date());
		FlexiOfflineTransaction transaction = realm.createObject(FlexiOfflineTransaction.class, id);
		transaction.setApplicationId(applicationId);
		transaction.setContent(content);
		transaction.setHost(host);
		transaction.setCreationDate(now);
		transaction.setCreatedBy(userId);
		transaction.setLastUpdateDate(now);
		transaction.setLastUpdateBy(userId);
		Log.v(realmName, transaction.toString());
		return id;
	}

	/**
	 * Each element is an object with transaction_id, status and message, and the rows are matched
	 * by the local primary key.
	 */
	private void insertTransactions(ActionArray transactions, long userId, String host, int syncId, Realm realm) {
		for(int i=0; i<transactions.length(); i++) {
			ActionObject transactionObject = transactions.getObject(i);
			FlexiOfflineTransaction transaction =  realm.where(FlexiOfflineTransaction.class)
														.equalTo("id", transactionObject.getInt("transaction_id"))
														.findFirst();
			// A result for a transaction this device does not hold is skipped.
			if (transaction == null) {
				continue;
			}
			transaction.setStatus(transactionObject.getString("status"));
			transaction.setMessage(transactionObject.getString("message"));
			// The update time is taken per row, so rows in one batch can differ by the time the
			// loop takes.
			transaction.setLastUpdateDate(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
			transaction.setLastUpdateBy(userId);
			transaction.setHost(host);
			// Links the row to the synchronization that reported its result.
			transaction.setSyncId(syncId);
			Log.v(realmName, transaction.toString());
		}
	}
	
	/**
	 * Returns rows for this host that the user either created or last updated. The host condition
	 * is repeated on each side of the or().
	 */
	public List<FlexiOfflineTransaction> getTransactions(long userId, String host) {
		List<FlexiOfflineTransaction> transactions = new ArrayList<>();
		
		Realm realm = Realm.getDefaultInstance();
		// copyFromRealm detaches the results so the list stays readable after the close below.
		transactions.addAll(realm.copyFromRealm(realm.where(FlexiOfflineTransaction.class)
								  .equalTo("host", host)
								  .equalTo("createdBy", userId)
								  .or()
								  .equalTo("host", host)
								  .equalTo("lastUpdateBy", userId)
								  .findAll()));
		realm.close();
		Log.v(realmName, transactions.toString());
		
		return transactions;
	}
}
