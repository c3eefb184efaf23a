/*
 * Shows paired devices at once and nearby ones found by a scan, then hands the picked address back
 * to the caller. onCreate builds two list adapters, registers discoveryReceiver and checks the
 * Bluetooth permissions. Only once those are held does listPairedDevices fill the paired list,
 * either directly or from onRequestPermissionsResult. The scan button starts discovery, and the
 * receiver fills the second list and re-enables the button when discovery ends. A click on either
 * list goes through onDeviceClicked, which accepts only rows ending in a valid address, and
 * onDestroy stops discovery and unregisters the receiver.
 */
package com.ralvano.flexiclient;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found nearby, each as "name\n
 * address". Picking one returns its address in EXTRA_DEVICE_ADDRESS with RESULT_OK.
 */
public class DeviceListActivity extends AppCompatActivity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter bluetoothAdapter;

    private ArrayAdapter<String> pairedDevices;

    private ArrayAdapter<String> newDevices;

    private View scanButton;

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch the
     * adapters and the button directly; it gets one call per found device and one when discovery
     * ends.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired devices are listed already.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    newDevices.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // The button was disabled in onScanClicked; this is the only place that turns it
                // back on.
                scanButton.setEnabled(true);
                if (newDevices.isEmpty()) {
                    // The placeholder has no address at its end, so onDeviceClicked ignores a
                    // click on it, and onScanClicked clears it before the next scan.
                    newDevices.add(getString(R.string.no_devices_found));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Leaving without a pick is a cancel.
        setResult(RESULT_CANCELED);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        pairedDevices = new ArrayAdapter<>(this, R.layout.item_device);
        newDevices = new ArrayAdapter<>(this, R.layout.item_device);
        ListView pairedList = findViewById(R.id.list_paired_devices);
        pairedList.setAdapter(pairedDevices);
        pairedList.setOnItemClickListener(this::onDeviceClicked);
        ListView newList = findViewById(R.id.list_new_devices);
        newList.setAdapter(newDevices);
        newList.setOnItemClickListener(this::onDeviceClicked);
        scanButton = findViewById(R.id.btn_scan_devices);
        scanButton.setOnClickListener(this::onScanClicked);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, filter);

        // Android 12 (S) and later need the scan and connect permissions; older versions need fine
        // location for discovery to report devices.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // One missing permission is enough to request the whole set; the paired list then
            // waits for onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        listPairedDevices();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial closes the screen, and the result stays RESULT_CANCELED as set in onCreate;
        // an empty grantResults array passes the loop and lists the devices.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        listPairedDevices();
    }

    private void listPairedDevices() {
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            pairedDevices.add(device.getName() + "\n" + device.getAddress());
        }
        // Added only when the bonded set is empty; like the scan placeholder it carries no
        // address, so clicks on it are ignored.
        if (pairedDevices.isEmpty()) {
            pairedDevices.add(getString(R.string.no_paired_devices));
        }
    }

    private void onScanClicked(View view) {
        // Stays disabled until ACTION_DISCOVERY_FINISHED reaches the receiver, so this button
        // starts only one scan at a time.
        view.setEnabled(false);
        newDevices.clear();
        // A running discovery is cancelled first so that startDiscovery begins a new scan into the
        // cleared list.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    private void onDeviceClicked(AdapterView<?> parent, View view, int position, long id) {
        // Stops any scan before the result is returned, and also when the click lands on a
        // placeholder row.
        bluetoothAdapter.cancelDiscovery();
        String item = ((TextView) view).getText().toString();
        // The address is the last 17 characters; the "none" rows carry none.
        String address = item.substring(Math.max(0, item.length() - 17));
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery belongs to the adapter and would go on after this screen closes, so it is
        // stopped here; the receiver registered in onCreate is removed with it.
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(discoveryReceiver);
    }
}
