/*
 * Shows indoor maps on a Google map. When the map is ready, it fetches the building list from a
 * server, selects one fixed building and opens its floor "0". That floor plan is drawn as a tile
 * overlay, and the floor's points of interest are fetched next. The building, floor and POI
 * requests each run on a new thread and hand results back through runOnUiThread, with a progress
 * dialog shown meanwhile. The fields buildings, selectedBuilding and pois link the steps:
 * showBuilding must set selectedBuilding before loadFloorPlan or the change-floor action can run,
 * and pois must be loaded before a search or a POI marker tap works. Users can open other floors
 * from a building's detail dialog or the floor picker, search POI names by typing or by scanning a
 * barcode, and clear downloaded files.
 */
package com.ralvano.flexiclient.indoormap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ralvano.flexiclient.R;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can hand the map back. The map
 * field stays null until then, and every method that draws must run after onMapReady.
 */
public class IndoorMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap map;
    /**
     * Holds the markers placed by the latest search, so the next search can remove them. Markers
     * from loadPois and showBuilding are not added here, and only map.clear removes those.
     */
    List<Marker> markers = new ArrayList<>();
    EditText searchText;

    /**
     * Created empty in onMapReady and filled by the worker thread in loadBuildings. findBuilding
     * and showBuilding scan it in the order the server sent.
     */
    List<Building> buildings;
    /**
     * Null until the first loadPois parse ends. showSearchResults takes null to mean no floor
     * has been opened yet.
     */
    List<IndoorMapRecord> pois;
    /**
     * Set only by showBuilding, and null while no building is shown. The change-floor menu action
     * and loadFloorPlan both require it.
     */
    Building selectedBuilding;

    /**
     * Looked up in onPrepareOptionsMenu and null until the menu has been prepared. The search,
     * clear and scan-result paths dereference them.
     */
    MenuItem menuSearch;
    MenuItem menuBarcode;
    MenuItem menuProgressBar;
    MenuItem menuClear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_indoor_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called. The up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchText = (EditText)findViewById(R.id.text_search);
        // The search and done actions run the same search, but only search toggles the keyboard.
        // The done action is the one onActivityResult fires from code, and it leaves the keyboard
        // alone.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showSearchResults(searchText.getText().toString());
                    // toggleKeyboard flips the keyboard's state. After typing, the keyboard is
                    // open, so this call hides it.
                    toggleKeyboard();
                    handled = true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showSearchResults(searchText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        // The cast assumes R.id.map holds a SupportMapFragment. onMapReady is called once the map
        // can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_indoor_maps, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Items are cached on each prepare so the handlers below can switch the search and clear
        // icons without holding the Menu.
        menuSearch = menu.findItem(R.id.menu_search);
        menuBarcode = menu.findItem(R.id.menu_barcode);
        menuProgressBar = menu.findItem(R.id.menu_progress_bar);
        menuClear = menu.findItem(R.id.menu_clear);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // The scan result comes back through onActivityResult, which fills the search field
            // and runs the search. Unlocking the orientation lets the scanner rotate with the
            // device.
            case R.id.menu_barcode: {
                IntentIntegrator intentIntegrator = new IntentIntegrator(IndoorMapsActivity.this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.initiateScan();
                return true;
            }

            // Works only after showBuilding has selected a building; otherwise the action does
            // nothing but still reports the item as handled.
            case R.id.menu_change_floor: {
                if (selectedBuilding != null) {
                    showFloorPicker(selectedBuilding.getBuid());
                }
                return true;
            }

            // Swaps the search icon for the clear icon and shows the field. Here toggleKeyboard
            // opens the keyboard for the newly focused field.
            case R.id.menu_search:
                menuSearch.setVisible(false);
                searchText.setVisibility(View.VISIBLE);
                searchText.requestFocus();
                toggleKeyboard();
                menuClear.setVisible(true);
                return true;

            // Clearing takes two steps. With text present, the first press empties the field and
            // keeps it open; a press on the empty field hides it and restores the search icon.
            // Markers from the last search stay on the map either way.
            case R.id.menu_clear:
                if (!searchText.getText().toString().equals("")) {
                    searchText.setText("");
                } else {
                    searchText.setVisibility(View.GONE);
                    menuClear.setVisible(false);
                    menuSearch.setVisible(true);
                }
                return true;

            // getExternalFilesDir(null) is the app's own external files root. deleteDirectory
            // removes the files under it but leaves the folders.
            case R.id.menu_clear_cache: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                        .setTitle("Confirmation")
                        .setMessage("Do you want to clear cache? all floor plans will need to re-downloaded.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Clear folder
                                File cacheFolder = getExternalFilesDir(null);
                                deleteDirectory(cacheFolder);
                            }})
                        .setNegativeButton(android.R.string.no, null);

                dialog.show();


                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // Runs for any result delivered to this activity, so the search field reopens even when
        // the scan returned nothing. It needs the menu items cached by onPrepareOptionsMenu.
        menuSearch.setVisible(false);
        searchText.setVisibility(View.VISIBLE);
        searchText.requestFocus();
        menuClear.setVisible(true);


        // getContents gives the scanned text, and a null or empty value skips the search.
        final String contents = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent).getContents();

        if (!org.apache.commons.lang3.StringUtils.isEmpty(contents)) {
            // Firing IME_ACTION_DONE sends the scanned text through the editor listener set in
            // onCreate, which runs showSearchResults without toggling the keyboard.
            searchText.setText(contents);
            //Search
            searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Caps zoom at level 21. Later camera moves that ask for more, such as the zoom 30 jump on
        // a building tap, stop at this cap.
        map.setMaxZoomPreference(21.0F);

        // The list is created here rather than at its declaration, so findBuilding and
        // showBuilding must not run before the map is ready.
        buildings = new ArrayList<Building>();

        loadBuildings();

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Markers are told apart by their tag text: a tag containing "building_" is read
                // as a building id, and anything else as a POI id. This relies on building ids
                // containing that text and POI ids not containing it.
                if (marker.getTag().toString().contains("building_")) {

                    // The instant jump to the cap (30 becomes 21), followed by an animation out to
                    // 19, makes the camera zoom out onto the building.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 30.0F));
                    String buid = marker.getTag().toString();
                    // findBuilding returns null for an unknown id, and showBuildingDetail
                    // dereferences its argument, so the tag must name a loaded building.
                    Building building = findBuilding(buid);
                    showBuildingDetail(building);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 19.0F), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else{
                    String puid = marker.getTag().toString();
                    // POI markers are created only after pois has been set, by loadPois or by a
                    // search over loaded pois, so findPoi has a list to scan when this branch
                    // runs.
                    IndoorMapRecord poi = findPoi(puid);
                    showPoiDetail(poi);
                }
            }
        });

    }

    /**
     * Walks the tree depth first and deletes each regular file. Folders, including dir itself, are
     * left in place, and a dir that is not a directory is ignored.
     */
    private void deleteDirectory(File dir){

        if(dir.isDirectory()){
            for(File f : dir.listFiles()){
                if(f.isDirectory())
                    deleteDirectory(f);
                else
                    f.delete();
            }
        }
    }



    /**
     * Rebuilds the search markers. It removes the previous search's markers, then adds one for
     * each POI whose name contains keyword. An empty keyword matches every POI.
     */
    public void showSearchResults(String keyword){

        for (Marker m : markers)
        {
            m.remove();
        }
        markers.clear();

        if(pois!=null){

            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

            int poiCount = 0;

            for(IndoorMapRecord poi : pois){

                // String.contains is case-sensitive: the keyword "Rack" matches "Rack A1" but not
                // "rack a1".
                if(poi.getName().contains(keyword)) {

                    // Coordinates arrive from the server as strings. A value that is not a number
                    // throws NumberFormatException here.
                    LatLng latLng = new LatLng(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));

                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(poi.getName()));

                    // Only item POIs stay visible in a search, with the red icon. A non-item match
                    // is removed at once, yet it is still tagged and added to markers, and it
                    // counts toward poiCount and the camera bounds.
                    if(!poi.getType().equalsIgnoreCase("item")){
                        marker.remove();
                    }else{
                        // The drawable is scaled to 50 by 50 pixels, and the false flag turns off
                        // bilinear filtering.
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.marker_poi_red)).getBitmap(), 50, 50, false)));
                    }

                    latLngBounds.include(latLng);
                    marker.setTag(poi.getPuid());

                    markers.add(marker);
                    poiCount++;
                }
            }

            if(poiCount==0){
                Toast.makeText(IndoorMapsActivity.this, "No Result Found", Toast.LENGTH_SHORT).show();
            }else{
                LatLngBounds bounds = latLngBounds.build();
                // Fits all matches in the screen, with padding of a fifth of the screen height on
                // each side; on a screen 1920 pixels tall that is 384 pixels. A single match gives
                // zero-size bounds, so the camera centers on it, up to the zoom cap. This overload
                // takes the map size explicitly instead of reading it from the map view.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, (int) (getResources().getDisplayMetrics().heightPixels *0.2));
                map.moveCamera(cu);
            }


        }else{
            Toast.makeText(IndoorMapsActivity.this, "POI not loaded yet! please open a floor plan from building", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the POIs of one floor of a building on a worker thread, then stores them in pois and
     * draws their markers on the UI thread. loadFloorPlan calls it after a floor plan download
     * completes, and the building detail dialog calls it at once when a floor is opened.
     */
    public void loadPois(final String buid, final String floorNumber){

        // The dialog cannot be cancelled, so the user waits until the request returns or fails.
        final ProgressDialog dialog = new ProgressDialog(IndoorMapsActivity.this);
        dialog.setIndeterminate(true);
        dialog.setTitle("Loading");
        dialog.setMessage("Loading Point of Interest...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        new Thread(){
            @Override
            public void run() {
                JSONObject postParams = new JSONObject();
                try {
                    postParams.put("buid", buid);
                    postParams.put("floor_number", floorNumber);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = null;
                try {
                    // ApiClient.post sends the JSON body to the POI list URL and returns the reply
                    // as a string. On a URL or I/O error, data stays null.
                    data = ApiClient.post(IndoorMapUrls.poisUrl(), postParams.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The dialog is dismissed whether or not the request succeeded. After a failed
                // post, data is still null, and parsing "null" fails with a JSONException.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                    }
                });

                // The list is filled on this worker thread and replaces pois on the UI thread, so a
                // search never reads it while it grows. After a parse error it is empty or partly
                // filled rather than null, so a search then reports no results instead of "not
                // loaded".
                final List<IndoorMapRecord> loaded = new ArrayList<>();

                try {
                    JSONObject reply = new JSONObject(String.valueOf(data));

                    // getJSONArray throws when the pois key is missing or is not an array.
                    JSONArray jsonItems = reply.getJSONArray("pois");

                    // An empty array still replaces pois with an empty list after this toast, so a
                    // later search reports no results.
                    if(jsonItems.length()==0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IndoorMapsActivity.this, "No POI found", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // Every field is required. A missing key throws, and records already added
                    // stay in loaded. getJSONObject(i) is called again for each field, and each
                    // call returns the same element.
                    for(int i=0; i<jsonItems.length(); i++){
                        String puid = jsonItems.getJSONObject(i).getString("puid");
                        String name = jsonItems.getJSONObject(i).getString("name");
                        String description = jsonItems.getJSONObject(i).getString("description");
                        String poisType = jsonItems.getJSONObject(i).getString("pois_type");
                        String lat = jsonItems.getJSONObject(i).getString("coordinates_lat");
                        String lng = jsonItems.getJSONObject(i).getString("coordinates_lon");

                        IndoorMapRecord record = new IndoorMapRecord();
                        record.setPuid(puid);
                        record.setName(name);
                        record.setDescription(description);
                        record.setType(poisType);
                        record.setLatitude(lat);
                        record.setLongitude(lng);

                        // Records named "Connector", in any case, are dropped, so they are neither
                        // drawn nor searchable.
                        if(!record.getName().equalsIgnoreCase("Connector")){
                            loaded.add(record);
                        }



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Assigned on the UI thread, where showSearchResults and findPoi read it.
                        // These markers are not added to markers, so a later search leaves them in
                        // place; map.clear removes them.
                        pois = loaded;
                        for(IndoorMapRecord poi : pois){

                            LatLng latLng = new LatLng(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));

                            Marker marker = map.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .title(poi.getName()));

                            // This is the reverse of showSearchResults. Non-item POIs stay on the
                            // map with the plain icon, while item POIs get the red icon and are
                            // removed at once, so items appear only as search results.
                            if(!poi.getType().equalsIgnoreCase("item")){
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.marker_poi)).getBitmap(), 50, 50, false)));
                            }else{
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.marker_poi_red)).getBitmap(), 50, 50, false)));
                                marker.remove();
                            }


                            // The tag is the puid, which the info-window handler passes to
                            // findPoi.
                            marker.setTag(poi.getPuid());

                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Fetches every building on a worker thread and fills buildings. It then shows the fixed
     * building and opens floor "0" on the UI thread. It is called once, from onMapReady, after the
     * empty list has been created.
     */
    public void loadBuildings(){

        final ProgressDialog dialog = new ProgressDialog(IndoorMapsActivity.this);
        dialog.setIndeterminate(true);
        dialog.setTitle("Initiating");
        dialog.setMessage("Loading Maps and Buildings...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        new Thread(){
            @Override
            public void run() {
                JSONObject postParams = new JSONObject();
                try {
                    // The request body carries fixed username and password fields.
                    postParams.put("username", "username");
                    postParams.put("password", "pass");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = null;
                try {
                    // The progress dialog is dismissed only on success. On failure, an error
                    // dialog appears whose OK button finishes the activity.
                    data = ApiClient.post(IndoorMapUrls.buildingListUrl(), postParams.toString());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });

                } catch (URISyntaxException | IOException e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(IndoorMapsActivity.this)
                                    .setTitle("Error")
                                    .setMessage("Can't get building details from server")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                }



                // Parsing runs on both paths. After a failure, data is still null, and the catch
                // of Exception below absorbs the resulting error.
                try {
                    JSONObject reply = new JSONObject(data);

                    JSONArray jsonBuildings = reply.getJSONArray("buildings");
                    for(int i=0; i<jsonBuildings.length(); i++){
                        String name = jsonBuildings.getJSONObject(i).getString("name");
                        String lat = jsonBuildings.getJSONObject(i).getString("coordinates_lat");
                        String lng = jsonBuildings.getJSONObject(i).getString("coordinates_lon");
                        String buid = jsonBuildings.getJSONObject(i).getString("buid");
                        String address = jsonBuildings.getJSONObject(i).getString("address");
                        // Boolean.valueOf gives true only for the text "true" in any case; "1" or
                        // "yes" become false.
                        String isPublished = jsonBuildings.getJSONObject(i).getString("is_published");
                        String description = jsonBuildings.getJSONObject(i).getString("description");
                        String url = jsonBuildings.getJSONObject(i).getString("url");

                        // Coordinates are kept as strings and are parsed to doubles only when a
                        // marker is drawn.
                        Building building = new Building();
                        building.setBuid(buid);
                        building.setAddress(address);
                        building.setLatitude(lat);
                        building.setLongitude(lng);
                        building.setDescription(description);
                        building.setPublished(Boolean.valueOf(isPublished));
                        building.setUrl(url);
                        building.setName(name);
                        // Buildings are added on the worker thread. The UI thread reads the list
                        // in the runnable posted after this loop and in later taps.
                        buildings.add(building);

                    }

                    // showBuilding has to run before loadFloorPlan, because it sets
                    // selectedBuilding, which loadFloorPlan dereferences. It stays null when the
                    // server lists no building of that name.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBuilding("Warehouse Demo 2");
                            if (selectedBuilding != null) {
                                loadFloorPlan("0");
                            }
                        }
                    });



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * map.clear also drops floor overlays and POI markers, and selectedBuilding is reset. A call
     * with an unknown name therefore leaves no building selected, and the change-floor action does
     * nothing.
     */
    public void showBuilding(String name){

        map.clear();
        selectedBuilding = null;

        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        for(Building building : buildings){

            // Only the first building whose name matches, ignoring case, gets a marker and becomes
            // selectedBuilding. With no match, no point is included, and the camera stays where it
            // is, since build() would throw IllegalStateException.
            if(building.getName().equalsIgnoreCase(name)) {

                LatLng latLng = new LatLng(Double.valueOf(building.getLatitude()), Double.valueOf(building.getLongitude()));

                Marker marker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(building.getName()));

                // The building icon is scaled to 100 by 100 pixels, twice the size of the POI
                // icons.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.marker_building)).getBitmap(), 100, 100, false)));
                // The tag is the buid, which the info-window handler tests for "building_" and
                // then passes to findBuilding.
                marker.setTag(building.getBuid());
                selectedBuilding = building;
                latLngBounds.include(latLng);
                break;

            }

        }

        if (selectedBuilding == null) {
            return;
        }
        LatLngBounds bounds = latLngBounds.build();
        // Uses the same screen-sized fit and 20 percent padding as the search results.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, (int) (getResources().getDisplayMetrics().heightPixels *0.2));
        map.moveCamera(cu);
    }

    /**
     * Clears the map and downloads the plan of the given floor for selectedBuilding. Only when the
     * download completes does it load that floor's POIs and add the tile overlay. selectedBuilding
     * is read again in the completion callback, so the callback uses whichever building is
     * selected at that moment.
     */
    public void loadFloorPlan(String floor){

        map.clear();
        // The listener captures floorPlanDownloader and floor, so neither may be reassigned.
        FloorPlanDownloader floorPlanDownloader = new FloorPlanDownloader(IndoorMapsActivity.this, selectedBuilding.getBuid(), floor);
        floorPlanDownloader.setDownloadListener(new FloorPlanDownloader.DownloadListener() {

            @Override
            public void onDownloadComplete(String filePath, File file) {

                // dialog is set in onDownloadStart, and the check covers a completion reported
                // before any start.
                if(dialog!=null){
                    dialog.dismiss();
                }

                // POIs are requested only after a successful download. On error, neither the POIs
                // nor the overlay are added, and the map stays cleared.
                loadPois(selectedBuilding.getBuid(), floor);

                // The overlay draws tiles from a FloorTileProvider built for this building and
                // floor.
                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(new FloorTileProvider(getBaseContext(), selectedBuilding.getBuid(), floor));
                map.addTileOverlay(tileOverlayOptions);

            }

            @Override
            public void onDownloadError(String message) {

                if(dialog!=null){
                    dialog.dismiss();
                }
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
            }

            // The progress dialog is a field of the listener, so the start, complete and error
            // callbacks share one instance.
            private ProgressDialog dialog;
            @Override
            public void onDownloadStart() {

                dialog = new ProgressDialog(IndoorMapsActivity.this);
                dialog .setIndeterminate(true);
                dialog .setTitle("Downloading floor plan");
                dialog .setMessage("Please be patient...");
                // The dialog can be cancelled only with the back key, since touching outside is
                // off. Cancelling calls cancel(true) on the downloader.
                dialog .setCancelable(true);
                dialog .setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        floorPlanDownloader.cancel(true);
                    }
                });

                dialog.show();
            }
        });

        floorPlanDownloader.execute();

    }


    /**
     * Fills a dialog with a building's details and starts fetching its floors into the spinner.
     * building must be non-null. Opening a floor from this dialog does not change
     * selectedBuilding, so the change-floor action still uses the building shown by showBuilding.
     */
    public void showBuildingDetail(Building building){

        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_building_detail);

        dialog.setCancelable(true);

        TextView textBuildingName = (TextView)dialog.findViewById(R.id.text_building_name);
        EditText textDescription = (EditText)dialog.findViewById(R.id.text_description);
        EditText textAddress = (EditText)dialog.findViewById(R.id.text_address);
        EditText textUrl = (EditText)dialog.findViewById(R.id.text_url);
        final Spinner floorSpinner = (Spinner) dialog.findViewById(R.id.spinner_floor);
        Button btnFloorPlanOpen = (Button)dialog.findViewById(R.id.btn_load_floor_plan);

        textBuildingName.setText(building.getName());
        textDescription.setText(building.getDescription());
        textAddress.setText(building.getAddress());
        textUrl.setText(building.getUrl());

        // The spinner stays empty until the worker thread in loadFloorSpinner sets its adapter.
        loadFloorSpinner(building.getBuid(), floorSpinner);

        btnFloorPlanOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refused while the spinner holds no floor, before the list arrives or after it
                // failed. Any listed floor opens a floor plan.
                if (floorSpinner.getSelectedItemPosition()==Spinner.INVALID_POSITION) {
                    Toast.makeText(IndoorMapsActivity.this, "Please select a floor", Toast.LENGTH_LONG).show();
                    return;
                }

                // Unlike loadFloorPlan, this path starts the download, loadPois and the tile
                // overlay together, without waiting for the download to finish.
                map.clear();

                // The floor is read from the spinner three times within one click, so all three
                // reads give the same value.
                final FloorPlanDownloader floorPlanDownloader = new FloorPlanDownloader(IndoorMapsActivity.this, building.getBuid(), floorSpinner.getSelectedItem().toString());
                floorPlanDownloader.setDownloadListener(new FloorPlanDownloader.DownloadListener() {
                    @Override
                    public void onDownloadStart() {

                        progressDialog = new ProgressDialog(IndoorMapsActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setTitle("Downloading floor plan");
                        progressDialog.setMessage("Please be patient...");
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                floorPlanDownloader.cancel(true);
                            }
                        });

                        progressDialog.show();

                    }

                    // Set in onDownloadStart, so it is null if completion or an error arrives
                    // first.
                    private ProgressDialog progressDialog;

                    @Override
                    public void onDownloadComplete(String filePath, File file) {

                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDownloadError(String message) {

                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });

                floorPlanDownloader.execute();
                // The detail dialog closes right after the download starts, while the progress
                // dialog stays open.
                dialog.dismiss();

                loadPois(building.getBuid(), floorSpinner.getSelectedItem().toString());


                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(new FloorTileProvider(getBaseContext(), building.getBuid(), floorSpinner.getSelectedItem().toString()));
                map.addTileOverlay(tileOverlayOptions);

            }
        });

        dialog.show();

    }

    /**
     * Shows the display name, description and type. poi must be non-null.
     */
    public void showPoiDetail(IndoorMapRecord poi){

        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_poi_detail);

        dialog.setCancelable(true);

        EditText textPoiName = (EditText)dialog.findViewById(R.id.text_poi_name);
        EditText textPoiDesc= (EditText)dialog.findViewById(R.id.text_poi_desc);
        EditText textPoiType = (EditText)dialog.findViewById(R.id.text_poi_type);
        Button btnClose = (Button)dialog.findViewById(R.id.btn_close);

        textPoiName.setText(poi.getName());
        textPoiDesc.setText(poi.getDescription());
        textPoiType.setText(poi.getType());



        // Close dismisses the dialog. Since the dialog is cancelable, the back key also closes it.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }

        });

        dialog.show();

    }


    /**
     * A linear search by exact buid. The first match wins, and null means no loaded building has
     * that id.
     */
    public Building findBuilding(String buid){
        for(Building building : buildings){
            if(building.getBuid().equals(buid)){
                return building;
            }
        }
        return null;
    }

    /**
     * Matches on the puid. Requires pois to be loaded, and returns null when nothing matches.
     */
    public IndoorMapRecord findPoi(String puid){
        for(IndoorMapRecord poi : pois){
            if(poi.getPuid().equals(puid)){
                return poi;
            }
        }
        return null;
    }

    /**
     * Fetches a building's floor numbers on a worker thread and gives them to spinner through a
     * new adapter on the UI thread. Only the worker fills floors, and it finishes before the UI
     * runnable is posted, so the adapter sees the full list.
     */
    public void loadFloorSpinner(final String buid, final Spinner spinner){

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setTitle("Loading");
        dialog.setMessage("Loading Building floors...");
        // The dialog can be cancelled, but cancelling only hides it; the request still runs and
        // the spinner is still filled.
        dialog.setCancelable(true);
        dialog.show();

        final List<String> floors = new ArrayList<String>();

        new Thread(){
            @Override
            public void run() {
                JSONObject postParams = new JSONObject();
                try {
                    postParams.put("buid", buid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = null;
                try {
                    data = ApiClient.post(IndoorMapUrls.floorListUrl(), postParams.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                try {
                    JSONObject reply = new JSONObject(String.valueOf(data));

                    // A failed request, or a reply without floors, leaves floors empty. The
                    // spinner then gets an empty adapter, and the open button refuses to act.
                    JSONArray jsonItems = reply.getJSONArray("floors");
                    for(int i=0; i<jsonItems.length(); i++){
                        // Floor numbers are kept as the server's text and passed on unchanged to
                        // the download and POI requests.
                        String floorNumber = jsonItems.getJSONObject(i).getString("floor_number");
                        floors.add(floorNumber);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each row uses R.layout.item_spinner, and the floors keep the server's
                        // order.
                        ArrayAdapter<String> floorAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item_spinner, floors);
                        spinner.setAdapter(floorAdapter);
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the same floor request as loadFloorSpinner but shows the floors as radio buttons in a
     * new dialog, and checking one opens that floor through loadFloorPlan. It is reached from the
     * change-floor menu action, which requires selectedBuilding.
     */
    public void showFloorPicker(final String buid){

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setTitle("Loading");
        dialog.setMessage("Loading Building floors...");
        dialog.setCancelable(true);
        dialog.show();

        final List<String> floors = new ArrayList<String>();

        new Thread(){
            @Override
            public void run() {
                JSONObject postParams = new JSONObject();
                try {
                    postParams.put("buid", buid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = null;
                try {
                    data = ApiClient.post(IndoorMapUrls.floorListUrl(), postParams.toString());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();

                try {
                    JSONObject reply = new JSONObject(String.valueOf(data));

                    JSONArray jsonItems = reply.getJSONArray("floors");
                    for(int i=0; i<jsonItems.length(); i++){
                        String floorNumber = jsonItems.getJSONObject(i).getString("floor_number");
                        floors.add(floorNumber);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // This dialog shadows the progress dialog of the same name.
                        final Dialog dialog = new Dialog(IndoorMapsActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                        dialog.setContentView(R.layout.dialog_change_floor);
                        dialog.setCancelable(true);

                        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);


                        // Adds one button per floor, in server order. With no floors, the dialog
                        // opens empty.
                        for(String floorNumber : floors){
                            RadioButton radioButton = new RadioButton(IndoorMapsActivity.this);
                            radioButton.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The padding is 20 pixels above and below.
                            radioButton.setPadding(0, 20, 0, 20);
                            radioButton.setText(floorNumber);

                            radioGroup.addView(radioButton);

                            // The dialog is new each time, with no button checked, so any choice
                            // fires the listener, even the floor already shown, which is then
                            // reloaded.
                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        loadFloorPlan(buttonView.getText().toString());
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }

                        dialog.show();

                    }
                });
            }
        }.start();
    }

    /**
     * toggleSoftInput flips the keyboard, showing it when it is hidden and hiding it when it is
     * shown. Callers rely on the current state: the search menu action opens the keyboard, and the
     * search key closes it.
     */
    public void toggleKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggles the soft keyboard
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
