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
	
	public void saveTransactions(final ActionArray transactions, final String host, final long userId, final int syncId) {
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(transactionRealm -> insertTransactions(transactions, userId, host, syncId, transactionRealm));
		realm.close();	
	}
	
	private void insertTransactions(ActionArray transactions, long userId, String host, int syncId, Realm realm) {
		for(int i=0; i<transactions.length(); i++) {
			ActionObject transactionObject = transactions.getObject(i);
			FlexiOfflineTransaction transaction =  realm.where(FlexiOfflineTransaction.class)
														.equalTo("id", transactionObject.getInt("transaction_id"))
														.findFirst();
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
		transactions.addAll(realm.copyFromRealm(realm.where(FlexiOfflineTransaction.class)
								  .equalTo("host", host)
								  .equalTo("createdBy", userId)
								  .or()
								  .equalTo("lastUpdateBy", userId)
								  .findAll()));
		realm.close();
		Log.v(realmName, transactions.toString());
		
		return transactions;
	}
}
