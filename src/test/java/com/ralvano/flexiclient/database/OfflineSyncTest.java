/*
 * Feeds the OFFLINE sections from the server to each saver the way ResponseParser calls it, then
 * reads them back through the matching readers. Every saved row is scoped by host, so each test
 * also queries "OTHER" to show that rows do not leak between hosts. Several tests fix batch
 * behaviour: a row saved again under its id updates in place, and a bad entry throws and keeps
 * nothing from its batch. Tables go both to Realm and to an SQLite helper that answers SQL
 * queries.
 */
package com.ralvano.flexiclient.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvano.flexiclient.Afternoon;
import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The savers of the server's OFFLINE sections (as ResponseParser calls them), each read back
 * through the code's own readers.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest {
    /**
     * The host all rows are saved under; queries with "OTHER" show the host scoping.
     */
    private static final String HOST = "SITE1";
    private final Context context = RuntimeEnvironment.getApplication();

    /** A section of the OFFLINE content, as the server sends it. */
    private static ActionArray section(String json) {
        // Wraps the JSON under the key "s" and reads it back as an ActionArray, the type the
        // savers take.
        return new ActionObject("{\"s\":" + json + "}").getArray("s");
    }

    @Test
    public void usersAuthenticateByNamePasswordAndHost() {
        // Passwords arrive encoded as commons-codec's BCodec writes them ("secret").
        new UserRealm().saveUsers(section("[[7, \"alice\", \"=?UTF-8?B?c2VjcmV0?=\"]]"), HOST);

        // The name is looked up in upper case though it was saved in lower case, so name matching
        // ignores case.
        User user = new UserRealm().authenticate("ALICE", "secret", HOST);
        assertNotNull(user);
        assertEquals(7L, user.getId());
        assertNull(new UserRealm().authenticate("ALICE", "wrong", HOST));
        assertNull(new UserRealm().authenticate("ALICE", "secret", "OTHER"));
    }

    @Test
    public void responsibilityUsersGiveTheUsersResponsibilities() {
        ResponsibilityUserRealm realm = new ResponsibilityUserRealm();
        // Rows are [id, responsibility, user]. User 7 owns rows 1 and 2, and row 3 belongs to user
        // 8.
        realm.saveResponsibilityUsers(section("[[1, 10, 7], [2, 11, 7], [3, 12, 8]]"), HOST);
        // A row saved again under its id is updated, not duplicated.
        realm.saveResponsibilityUsers(section("[[2, 13, 7]]"), HOST);

        // Row 2 now carries 13 instead of 11, and still only one row has id 2.
        assertEquals(Arrays.asList(10L, 13L), realm.getResponsibilityIds(7, HOST));
        // An unknown host gives an empty list, not null.
        assertEquals(new ArrayList<Long>(), realm.getResponsibilityIds(7, "OTHER"));
    }

    @Test
    public void syncIdBecomesTheLastSyncId() {
        SyncRealm sync = new SyncRealm();
        // Without any synchronization the last sync id is -1.
        assertEquals(-1, sync.getLastSyncId(7, HOST));
        assertEquals(false, sync.hasSynchronization());

        // Arguments are the sync id, host, user and status.
        sync.saveSynchronization(4, HOST, 7, "C");

        assertEquals(4, sync.getLastSyncId(7, HOST));
        assertTrue(sync.hasSynchronization());
    }

    @Test
    public void applicationsGivePageAndNameAndABadFlagRollsBackTheBatch() {
        FlexiOfflineApplicationDao dao = new FlexiOfflineApplicationDao();
        // Rows are [id, name, flag, page id]; a null flag is accepted.
        dao.saveApplications(section("[[100, \"Stock\", \"offline=true\", 200], [101, \"Audit\", null, 201]]"), HOST);

        assertEquals(Long.valueOf(200), dao.findPageId(100, HOST));
        assertEquals("Audit", dao.findName(101, HOST));
        // An unknown host gives page id 0 rather than null.
        assertEquals(Long.valueOf(0), dao.findPageId(100, "OTHER"));

        // A flag without "=" throws inside the transaction: nothing of that batch is kept.
        assertThrows(RuntimeException.class, () -> dao.saveApplications(
                section("[[102, \"Count\", null, 202], [100, \"Renamed\", \"offline\", 200]]"), HOST));
        // Row 102 came first in the failing batch, yet it is not stored, and findName gives "" for
        // a missing row.
        assertEquals("", dao.findName(102, HOST));
        assertEquals("Stock", dao.findName(100, HOST));
    }

    @Test
    public void menusAreLoadedByParent() {
        FlexiMenuDao dao = new FlexiMenuDao();
        // Rows are [id, name, parent, application id, then two more values, the last being the
        // icon]. Two rows have parent 0 and one has parent 1.
        dao.saveMenus(section("[[1, \"Stock\", 0, 100, 1, \"box\"], [2, \"Audit\", 0, 101, 2, \"list\"],"
                + " [3, \"Count\", 1, 102, 1, \"box\"]]"), HOST);

        // Menus under parent 0 come back in the order they were saved.
        List<FlexiMenu> menus = dao.loadMenus(0, HOST);
        assertEquals(2, menus.size());
        assertEquals("Stock", menus.get(0).getName());
        assertEquals(100L, menus.get(0).getApplicationId());
        assertEquals("list", menus.get(1).getIcon());
        assertEquals(1, dao.loadMenus(1, HOST).size());
    }

    @Test
    public void responsibilitiesAreFoundByIdAndHost() {
        // Rows are [id, name, top menu].
        new MenuRealm().saveMenus(section("[[10, \"Warehouse\", 1]]"), HOST);

        FlexiResponsibility responsibility = new MenuRealm().getMenu(10, HOST);
        assertEquals("Warehouse", responsibility.getName());
        assertEquals(1L, responsibility.getTopMenu());
        assertNull(new MenuRealm().getMenu(10, "OTHER"));
    }

    @Test
    public void pagesKeepTheirJson() {
        String json = "{\"title\":\"Stock\"}";
        // The section is built directly as [page id, title, page JSON] rather than parsed from
        // text.
        new FlexiOfflinePageDao().savePages(new ActionArray().put(new ActionArray().put(200).put("Stock page").put(json)), HOST);

        assertEquals(json, new FlexiOfflinePageDao().findPage(200, HOST).getPageJson());
        assertNull(new FlexiOfflinePageDao().findPage(200, "OTHER"));
    }

    @Test
    public void tablesAreStoredInRealmAndQueriedInSqlite() {
        // Each table object gives its name, column names, column types and rows. The context lets
        // the saver write the rows into SQLite as well as Realm.
        new FlexiTableDao().saveTables(section("[{\"name\": \"items\", \"column_name\": [\"code\", \"name\"],"
                + " \"column_type\": [\"number\", \"string\"],"
                + " \"rows\": [[1, \"Bolt\"], [2, \"Nut\"], [3, \"Bolt M8\"]]}]"), context, HOST);

        List<FlexiOfflineTable> tables = new FlexiTableDao().loadTables();
        assertEquals(1, tables.size());
        assertEquals("items", tables.get(0).getName());
        assertEquals("name", tables.get(0).getColumnNames().get(1).getValue());
        assertEquals("Nut", tables.get(0).getRows().get(1).getValues().get(1).getValue());

        // LIKE 'Bolt%' matches "Bolt" and "Bolt M8" but not "Nut". Every value comes back as a
        // String, including the number column.
        List<?> rows = new OfflineTableDbHelper(context)
                .queryData("SELECT code, name FROM items WHERE name LIKE ? ORDER BY code", new String[] {"Bolt%"});
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"1", "Bolt"}, (String[]) rows.get(0));
        assertArrayEquals(new String[] {"3", "Bolt M8"}, (String[]) rows.get(1));
    }

    @Test
    public void synchronizationsAreListedNewestFirst() {
        SyncRealm sync = new SyncRealm();
        sync.saveSynchronizations(section("[{\"sync_id\": 1, \"sync_status\": \"C\"}, {\"sync_id\": 2, \"sync_status\": \"W\"}]"), 7, HOST);

        List<Synchronization> synchronizations = sync.getSynchronizations(7, HOST);
        assertEquals(2, synchronizations.size());
        // Sync id 2 comes before sync id 1.
        assertEquals(2, synchronizations.get(0).getSyncId());
        assertEquals("W", synchronizations.get(0).getStatus());
        assertEquals(1, synchronizations.get(1).getSyncId());
    }

    @Test
    public void transactionStatusesUpdateThePendingTransactions() {
        Realm realm = Realm.getDefaultInstance();
        // Two pending transactions, ids 1 and 2 for user 7, are created directly, with no status.
        realm.executeTransaction(r -> {
            for (int id = 1; id <= 2; id++) {
                FlexiOfflineTransaction pending = r.createObject(FlexiOfflineTransaction.class, id);
                pending.setHost(HOST);
                pending.setLastUpdateBy(7);
            }
        });
        realm.close();
        OfflineTransactionRealm transactions = new OfflineTransactionRealm();
        assertNull(transactions.getTransactions(7, HOST).get(0).getStatus());

        // Only transaction 2 receives the status, message and sync id 4; transaction 1 is left as
        // it was.
        transactions.saveTransactions(section("[{\"transaction_id\": 2, \"status\": \"s\", \"message\": \"Saved\"}]"), HOST, 7, 4);

        List<FlexiOfflineTransaction> stored = transactions.getTransactions(7, HOST);
        // Transactions come back ordered by id, so index 0 is transaction 1.
        assertNull(stored.get(0).getStatus());
        assertEquals("s", stored.get(1).getStatus());
        assertEquals("Saved", stored.get(1).getMessage());
        assertEquals(4, stored.get(1).getSyncId());
    }

    @Test
    public void aShortTableRowIsKeptWithItsMissingColumnsEmpty() {
        // The second row, [2], has no value for the name column.
        new FlexiTableDao().saveTables(section("[{\"name\": \"items\", \"column_name\": [\"code\", \"name\"],"
                + " \"column_type\": [\"number\", \"string\"], \"rows\": [[1, \"Bolt\"], [2]]}]"), context, HOST);

        assertEquals(1, new FlexiTableDao().loadTables().size());
        List<?> rows = new OfflineTableDbHelper(context).queryData("SELECT code, name FROM items ORDER BY code", null);
        assertEquals(2, rows.size());
        // The missing column is stored as an empty string.
        assertArrayEquals(new String[] {"2", ""}, (String[]) rows.get(1));
    }

    @Test
    public void aBadSynchronizationEntryDropsItsBatchAndLeavesTheStoreWritable() {
        SyncRealm sync = new SyncRealm();
        // The second entry has no sync_status, so the call throws and neither entry is kept.
        assertThrows(RuntimeException.class, () -> sync.saveSynchronizations(
                section("[{\"sync_id\": 1, \"sync_status\": \"C\"}, {\"sync_id\": 2}]"), 7, HOST));

        // A write after the failure succeeds, so the failed batch left the store usable.
        sync.saveSynchronization(3, HOST, 7, "C");
        assertEquals(1, sync.getSynchronizations(7, HOST).size());
    }

    @Test
    public void afternoonDatesAreStoredOnTheTwentyFourHourClock() throws Exception {
        Afternoon.run(() -> {
            new SyncRealm().saveSynchronization(4, HOST, 7, "C");
            new OfflineTransactionRealm().saveTransaction(100, "{}", HOST, 7);

            String syncDate = new SyncRealm().getSynchronizations(7, HOST).get(0).getSyncDate();
            String transactionDate = new OfflineTransactionRealm().getTransactions(7, HOST).get(0).getCreationDate();
            // Characters 11 and 12 are read as the hour. An afternoon hour on a 12-hour clock
            // would read "02" or "03" and fail this comparison with "14".
            assertTrue(syncDate, syncDate.substring(11, 13).compareTo("14") >= 0);
            assertTrue(transactionDate, transactionDate.substring(11, 13).compareTo("14") >= 0);
        });
    }
}
