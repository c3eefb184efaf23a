package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.action.json.ActionArray;
import com.ralvano.flexiclient.action.json.ActionObject;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineTransactionRealm {
	
	private final String realmName = "FlexiOfflineTransRealm";
	
	public void saveTransactions(final ActionArray transactions, final String host, final long userId, final int syncId) {
		Realm realm = Realm.getDefaultInstance();
		realm.a(transactionRealm -> insertTransactions(transactions, userId, host, syncId, transactionRealm));
		realm.close();	
	}
	
	private void insertTransactions(ActionArray transactions, long userId, String host, int syncId, Realm realm) {
		for(int i=0; i<transactions.length(); i++) {
			ActionObject transactionObject = transactions.getObject(i);
			FlexiOfflineTransaction transaction =  realm.where(FlexiOfflineTransaction.class)
														.a("id", transactionObject.getInt("transaction_id"))
														.d();
			transaction.setStatus(transactionObject.getString("status"));
			transaction.setMessage(transactionObject.getString("message"));
			transaction.setLastUpdateDate(new SimpleDateFormat("MM-dd-yyyy hh:mm:ss").format(new Date()));
			transaction.setLastUpdateBy(userId);
			transaction.setHost(host);
			transaction.setSyncId(syncId);
			Log.v(realmName, transaction.toString());
		}
	}
	
	public List<FlexiOfflineTransaction> getTransactions(long userId, String host) {
		List<FlexiOfflineTransaction> transactions = new ArrayList<>();
		
		Realm realm = Realm.getDefaultInstance();
		transactions.addAll(realm.where(FlexiOfflineTransaction.class)
								  .a("host", host)
								  .a("createdBy", userId)
								  .a()
								  .a("lastUpdateBy", userId)
								  .c());
		realm.close();
		Log.v(realmName, transactions.toString());
		
		return transactions;
	}
}
