/*
 * Drives IndoorMapsActivity under Robolectric against a local IndoorMapServer, so building lists,
 * floor tiles and points all come from that server. setUp writes the server's base URL into the
 * app's shared preferences before the activity is built. It then waits until the map fragment has
 * handed over its GoogleMap and floor 0 is drawn. Each test acts through the menu, the search box,
 * dialogs or the activity's package-visible methods, then checks markers, the tile overlay, cached
 * files and toasts. Requests finish on worker threads and reach the screen through the main
 * looper, so waitFor keeps idling that looper while it polls a condition.
 */
package com.ralvano.flexiclient.indoormap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.server.IndoorMapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IndoorMapsActivityTest {

    /**
     * Building id used both as the lookup key for findBuilding and loadPois and as the folder name
     * under floor_plans in the cache.
     */
    private static final String WAREHOUSE = "building_warehouse_demo_2";

    private IndoorMapServer server;
    private IndoorMapsActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // The URL is read back from the server with getBaseUrl rather than built here, since the
        // server is started with 0 as its port.
        server = new IndoorMapServer().start(0);
        // commit() writes synchronously, so the URL is stored before the activity below is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("flexi_client_pref", Context.MODE_PRIVATE)
                .edit().putString(IndoorMapUrls.BASE_URL_KEY, server.getBaseUrl()).commit();
        activity = Robolectric.buildActivity(IndoorMapsActivity.class).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback runs on the main looper, so map stays null until waitFor idles that looper.
        fragment.getMapAsync(googleMap -> map = googleMap);
        // At start the screen opens "Warehouse Demo 2" and its floor "0".
        waitFor("floor 0", () -> map != null && !map.getTileOverlays().isEmpty() && titles().contains("Main Entrance"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buildingsAreListedAndTheDemoBuildingIsShown() {
        // The server serves two buildings.
        assertEquals(2, activity.buildings.size());
        Building warehouse = activity.findBuilding(WAREHOUSE);
        assertEquals("2 Depot Road, Dockside", warehouse.getAddress());
        // The selected building is the same instance as the one in the list, not an equal copy.
        assertSame(warehouse, activity.selectedBuilding);
        // The camera was fitted to the single building point, so it stops at the maximum zoom.
        assertEquals(45.0703, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(7.6869, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(21.0F, map.getCameraPosition().zoom, 0.0F);
    }

    @Test
    public void floorLoadsItsTilesAndPoints() {
        // "Connector" is dropped; items are loaded but kept off the map until searched.
        assertEquals(5, activity.pois.size());
        // Only three of the five loaded points become markers, in this order, and each marker's
        // tag is its point's id.
        assertEquals(List.of("Main Entrance", "Shipping Desk", "Forklift Bay"), titles());
        assertEquals("poi_w0_entrance", map.getMarkers().get(0).getTag());

        TileProvider tiles = map.getTileOverlays().get(0).getTileProvider();
        // IndoorMapServer.tileX and tileY give the zoom-21 tile that covers the building's own
        // coordinates, so the provider must return real image data for it.
        Tile tile = tiles.getTile(IndoorMapServer.tileX(7.6869, 21), IndoorMapServer.tileY(45.0703, 21), 21);
        Bitmap bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        assertEquals(256, bitmap.getWidth());
        // Tile (0,0) lies far from the building, so the provider answers with the NO_TILE constant
        // rather than null.
        assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 21));
        // The floor's tile archive is cached under floor_plans/<building>/<floor>/tiles.zip in the
        // external files directory; other tests rely on this path.
        assertTrue(new File(activity.getExternalFilesDir(null), "floor_plans/" + WAREHOUSE + "/0/tiles.zip").isFile());
    }

    @Test
    public void searchFindsMatchingPoints() {
        activity.searchText.setText("Pallet");
        // Sending IME_ACTION_DONE runs the search just as the keyboard's done key would.
        activity.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Two points match "Pallet". markers holds only the search results, and they are added to
        // the map beside the floor's own markers.
        assertEquals(2, activity.markers.size());
        assertEquals("poi_w0_pallet1001", activity.markers.get(0).getTag());
        assertTrue(map.getMarkers().containsAll(activity.markers));
        // The camera is moved onto the results.
        assertEquals(45.07045, map.getCameraPosition().target.latitude, 1e-6);

        activity.searchText.setText("Connector");
        activity.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "Connector" was dropped when the floor loaded, so the search finds nothing, the earlier
        // results are cleared and a toast is shown.
        assertTrue(activity.markers.isEmpty());
        assertEquals("No Result Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeFloorLoadsTheOtherFloor() {
        // The previous dialog is kept so the wait can tell when a new picker has appeared; the
        // picker only opens once the floor list arrives from the server.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(activity).clickMenuItem(R.id.menu_change_floor);
        waitFor("floor picker", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
        RadioGroup floors = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        assertEquals(2, floors.getChildCount());

        ((RadioButton) floors.getChildAt(1)).setChecked(true);
        waitFor("floor 1", () -> titles().contains("Office 101"));

        // The floor 0 markers are removed, not kept alongside the new ones.
        assertEquals(List.of("Office 101"), titles());
        assertEquals(2, activity.pois.size());
        assertTrue(new File(activity.getExternalFilesDir(null), "floor_plans/" + WAREHOUSE + "/1/tiles.zip").isFile());
    }

    @Test
    public void clearCacheEmptiesTheFolder() {
        File cache = activity.getExternalFilesDir(null);
        // setUp's download has already filled the cache.
        assertTrue(countFiles(cache) > 0);

        shadowOf(activity).clickMenuItem(R.id.menu_clear_cache);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the positive button run before the files are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, countFiles(cache));
        // The floor is fetched again the next time it is opened, and its points come back.
        activity.loadFloorPlan("0");
        File tiles = new File(cache, "floor_plans/" + WAREHOUSE + "/0/tiles.zip");
        waitFor("download again", () -> tiles.isFile() && !map.getTileOverlays().isEmpty()
                && titles().contains("Main Entrance"));
    }

    @Test
    public void tapOnAPointsInfoWindowOpensItsDetail() {
        Dialog before = ShadowDialog.getLatestDialog();
        // The first marker is Main Entrance, so its detail dialog must show that point's name and
        // description.
        map.performInfoWindowClick(map.getMarkers().get(0));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertNotSame(before, detail);
        assertEquals("Main Entrance", ((EditText) detail.findViewById(R.id.text_poi_name)).getText().toString());
        assertEquals("Goods and staff entrance", ((EditText) detail.findViewById(R.id.text_poi_desc)).getText().toString());
    }

    @Test
    public void theFirstFloorOfTheBuildingDetailOpens() {
        activity.loadFloorPlan("1");
        waitFor("floor 1", () -> titles().contains("Office 101"));

        // The spinner's adapter is set only after the floor list comes back from the server, hence
        // the wait below.
        activity.showBuildingDetail(activity.selectedBuilding);
        Dialog detail = ShadowDialog.getLatestDialog();
        Spinner floors = detail.findViewById(R.id.spinner_floor);
        waitFor("floor list", () -> floors.getAdapter() != null);
        // The spinner starts on the first floor, "0", even though floor 1 is on screen.
        assertEquals("0", floors.getSelectedItem());
        detail.findViewById(R.id.btn_load_floor_plan).performClick();
        waitFor("floor 0", () -> titles().contains("Main Entrance"));
    }

    @Test
    public void failedRequestsLeaveEmptyListsAndNoCrash() {
        // All later requests fail; tearDown stops the server a second time.
        server.stop();

        activity.showBuildingDetail(activity.selectedBuilding);
        Dialog detail = ShadowDialog.getLatestDialog();
        Spinner floors = detail.findViewById(R.id.spinner_floor);
        // A failed request still sets an adapter, with an empty list, instead of leaving it null.
        waitFor("empty floor list", () -> floors.getAdapter() != null);
        assertEquals(0, floors.getCount());
        detail.findViewById(R.id.btn_load_floor_plan).performClick();
        // With no floor selectable, the load button only shows a toast.
        assertEquals("Please select a floor", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_change_floor);
        waitFor("empty floor picker", () -> ShadowDialog.getLatestDialog() != detail
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
        // The picker still opens when its floor request fails, just with no choices.
        assertEquals(0, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).getChildCount());

        activity.loadPois(WAREHOUSE, "1");
        // A failed points request replaces pois with an empty list.
        waitFor("no points", () -> activity.pois.isEmpty());
    }

    @Test
    public void aBuildingMissingFromTheServerIsNotShown() {
        // "Harbour Store" is not among the served buildings.
        activity.showBuilding("Harbour Store");
        assertNull(activity.selectedBuilding);
        // Asking for it clears the previous building's markers as well as the selection.
        assertTrue(map.getMarkers().isEmpty());

        // With no building there is no floor to change to.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(activity).clickMenuItem(R.id.menu_change_floor);
        // Idling gives any posted dialog work the chance to run, so an unchanged latest dialog
        // shows that none was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pointsBeingParsedDoNotChangeTheListOnScreen() throws Exception {
        List<IndoorMapRecord> shown = activity.pois;
        activity.loadPois(WAREHOUSE, "1");
        // The main looper does not run here, so the list the screen searches stays as it was
        // while the worker reads the reply.
        Thread.sleep(1000);
        // The reply is parsed into a new list, and the field is swapped only on the main looper,
        // never filled in place.
        assertSame(shown, activity.pois);
        assertEquals(5, shown.size());

        // Once the looper runs, the new list of two floor 1 points takes its place.
        waitFor("floor 1 points", () -> activity.pois.size() == 2);
    }

    private static int countFiles(File dir) {
        int n = 0;
        // Recurses into subfolders and counts only files, so empty folders left behind count as 0.
        for (File f : dir.listFiles()) {
            n += f.isDirectory() ? countFiles(f) : 1;
        }
        return n;
    }

    /**
     * Titles follow the order in which map.getMarkers returns the markers.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** Runs the main looper until the worker threads have brought the screen to the state. */
    private void waitFor(String what, BooleanSupplier done) {
        // Deadline of 15 s. The looper is idled before each check, so work already queued passes
        // without a sleep. fail throws, which ends the loop on timeout.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives worker threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
