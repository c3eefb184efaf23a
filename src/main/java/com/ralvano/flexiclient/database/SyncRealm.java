/*
 * Records synchronization runs as Realm rows and answers questions about them. A single run can be
 * saved after it happens, or a server list can be saved in a batch. Callers can read the highest
 * sync id for a user and host, list runs newest first, or check whether any run exists at all.
 * Dates are formatted with OfflineTransactionRealm.DATE_FORMAT.
 */
package com.ralvano.flexiclient.database;

import android.util.Log;

import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;

import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class SyncRealm for the manipulation of the synchronizations in the local database
 */

public class SyncRealm {
	
	private final String realmName = "FlexiSyncRealm";
	
	/**
	 * The write runs inside executeTransaction, so a failure in createObject leaves nothing
	 * written.
	 */
	public void saveSynchronization(final int syncId, final String host, final long userId, final String status) {
		Realm realm = Realm.getDefaultInstance();
		try {
			realm.executeTransaction(transactionRealm -> writeSynchronization(syncId, host, userId, status, transactionRealm));
		} finally {
			realm.close();
		}
	}
	
	private void writeSynchronization(int syncId, String host, long userId, String status, Realm realm) {
		// The sync id is the primary key. Realm's createObject fails if a row with this id already
		// exists, so each id can be saved only once.
		Synchronization synch = realm.createObject(Synchronization.class, syncId);
		
		synch.setHost(host);
		// Creation, last update and sync dates are each formatted from a separate new Date(), so
		// they can differ slightly.
		synch.setCreationDate(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).format(new Date()));
		synch.setCreatedBy(userId);
		synch.setLastUpdateDate(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).format(new Date()));
		synch.setLastUpdateBy(userId);
		synch.setStatus(status);
		synch.setSyncDate(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).format(new Date()));
		
		Log.v(realmName, synch.toString());
	}
		
	/**
	 * Each element is an object with sync_id and sync_status. Unlike saveSynchronization, it opens
	 * and commits the transaction by hand, and the commit runs only after every element has been
	 * inserted.
	 */
	public void saveSynchronizations(ActionArray synchronizations, long userId, String host) {
		Realm realm = Realm.getDefaultInstance();
		try {
			realm.beginTransaction();
			for(int i=0; i<synchronizations.length(); i++) {
				ActionObject synchronizationObject = synchronizations.getObject(i);
				// Built as an unmanaged object and then handed to realm.insert, instead of using
				// createObject with a primary key.
				Synchronization synch = new Synchronization();
			
				synch.setSyncId(synchronizationObject.getInt("sync_id"));
				synch.setHost(host);
				synch.setCreationDate(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).format(new Date()));
				synch.setCreatedBy(userId);
				synch.setLastUpdateDate(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).format(new Date()));
				synch.setLastUpdateBy(userId);
				synch.setStatus(synchronizationObject.getString("sync_status"));
				synch.setSyncDate(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).format(new Date()));
				Log.v(realmName, synch.toString());
				// insert copies the object into the Realm. The local synch object stays unmanaged
				// and is not kept.
				realm.insert(synch);
			}
			realm.commitTransaction();
		} finally {
			realm.close();
		}
	}
	
	/**
	 * Returns -1 when the user has no synchronization for the host, so callers can tell that case
	 * apart from any real id.
	 */
	public int getLastSyncId(long userId, String host) {
		Realm realm = Realm.getDefaultInstance();
		List<Synchronization> synchronizations = null;
		int syncId = -1;
		
		// Sorted by id, so the last row is the highest sync id, whatever order the rows came in.
		synchronizations = realm.where(Synchronization.class).equalTo("host", host)
														 .equalTo("createdBy", userId)
														 .or()
														 .equalTo("host", host)
														 .equalTo("lastUpdateBy", userId)
														 .findAllSorted("syncId");
		
		if (synchronizations != null && synchronizations.size() > 0) {
			// The list is sorted ascending, so the last element has the highest id. For rows 3, 9
			// and 5 this returns 9.
			syncId = synchronizations.get(synchronizations.size()-1).getSyncId();
		}
		
		realm.close();
		return syncId;
	}
	
	/**
	 * Newest first by sync id. copyFromRealm detaches the rows so they stay readable after close.
	 */
	public List<Synchronization> getSynchronizations(long userId, String host) {
		Realm realm = Realm.getDefaultInstance();
		
		List<Synchronization> synchronizations = realm.copyFromRealm(realm.where(Synchronization.class)
				  											  .equalTo("host", host)
				  											  .equalTo("createdBy", userId)
				  											  .or()
				  											  .equalTo("host", host)
				  											  .equalTo("lastUpdateBy", userId)
				  											  .findAllSorted("syncId", Sort.DESCENDING));
		
		realm.close();
		return synchronizations;
	}
	
	/**
	 * Checks the whole table regardless of user or host. Only the null check on the result is used
	 * after close, never the object itself.
	 */
	public boolean hasSynchronization() {
		Realm realm = Realm.getDefaultInstance();
		
		Synchronization lSynch = realm.where(Synchronization.class)
									      .findFirst();
		
		realm.close();
		
		return lSynch != null ? true : false;
	}

}
