/*
 * Checks the paired-device list of DeviceListActivity. Tapping a bonded device ends the activity
 * with RESULT_OK and the device address in EXTRA_DEVICE_ADDRESS. With no bonded devices, tapping
 * the first row leaves the result cancelled. Both tests grant the Bluetooth scan and connect
 * permissions before the activity is built.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void pickingAPairedDeviceReturnsItsAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice scanner = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        // The only bonded device, which the test expects to be row 0 of the paired list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView paired = activity.findViewById(R.id.list_paired_devices);
        // populateItems makes the ListView create its rows, so performItemClick has a row to
        // click.
        shadowOf(paired).populateItems();
        shadowOf(paired).performItemClick(0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("00:11:22:AA:BB:CC",
                shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void theNoDevicesRowPicksNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView paired = activity.findViewById(R.id.list_paired_devices);
        shadowOf(paired).populateItems();
        // With nothing bonded, row 0 is the row that says no devices, and clicking it must not
        // pick anything.
        shadowOf(paired).performItemClick(0);

        // An Activity's result code is RESULT_CANCELED until setResult is called, so this shows
        // that no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
