/*
 * Holds the app-wide scanner link in static fields; connect builds a new BluetoothService and, for
 * KDC devices, a ScannerReader, both reporting to the given handler, then starts connecting.
 * restoreConnection reuses the device and service of the last connect.
 */
package com.ralvano.flexiclient.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

/**
 * The one Bluetooth scanner connection of the app: FlexiActivity connects and reads through it,
 * SettingActivity drops it when another scanner is picked. Messages to the handler: 1 state change
 * (arg1 3 connected, 4 lost, 5 failed), 2 bytes read (arg1 count), 4 device name ("device_name"),
 * from BluetoothService; 6 a scanned line (arg1 count), from ScannerReader; 255 no valid scanner
 * address, so one must be picked in the settings.
 */
public class BluetoothState {

    public static BluetoothService service;

    // Only for KDC scanners (names starting "KD"), whose bytes FlexiActivity passes through it.
    public static ScannerReader reader;

    public static BluetoothDevice device;

    public static String deviceName;

    /**
     * Written by BluetoothService: true from a made link until it drops or stop runs.
     */
    public static boolean connected;

    /**
     * Written by ScannerReader.setConnected.
     */
    public static boolean readerReady;

    public static boolean dataReceived;

    public static boolean autoReconnect = true;

    public static boolean active;

    public static boolean paused;

    public static void connect(String address, Context context, Handler handler) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // On a malformed address only message 255 is sent; device, reader and service keep their
        // earlier values. checkBluetoothAddress wants six colon-separated pairs of uppercase hex
        // digits.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            handler.sendEmptyMessage(255);
            return;
        }
        device = adapter.getRemoteDevice(address);
        deviceName = device.getName();
        reader = deviceName != null && deviceName.startsWith("KD") ? new ScannerReader(handler) : null;
        service = new BluetoothService(handler);
        active = true;
        service.connect(device);
    }

    /**
     * Needs an earlier connect with a valid address; otherwise service is null.
     */
    public static void restoreConnection() {
        service.connect(device);
    }
}
