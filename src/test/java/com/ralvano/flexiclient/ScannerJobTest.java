/*
 * Drives the three non-camera inputs: broadcast intents from a built-in scanner, NFC tags carrying
 * NDEF text records, and a Bluetooth serial scanner. Each read must reach the server as action-15
 * messages. Each test writes its preferences before DeviceJobs.open, so the page starts with the
 * scanner already configured. Bluetooth tests wait on BluetoothState's static flags and feed bytes
 * through Robolectric's socket shadows. When one read holds several codes, they arrive as separate
 * messages: the first is checked after the mark and the rest are waited for.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;

import com.ralvano.flexiclient.bluetooth.BluetoothState;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.UUID;

/** J9: hardware scanner broadcasts, NFC tags and the Bluetooth scanner, each reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobTest {
    /**
     * One address is used both in preferences and in getRemoteDevice, so the app and the test
     * reach the same shadow device.
     */
    private static final String SCANNER = "00:11:22:AA:BB:CC";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used by every test to write its settings before the page opens.
     */
    private final AppPreferences prefs = new AppPreferences(app);
    private DeviceJobs jobs;

    @After
    public void stop() throws Exception {
        // Closes the session the test opened.
        jobs.close();
    }

    /** An NFC tag holding one NDEF text record. */
    static Tag ndefTag(String language, String text) {
        // The extras Ndef reads from a mock tag: cached message, maximum length, card state and
        // tag type.
        Bundle ndef = new Bundle();
        // A text record stores its language code in front of the text, so the reader has to skip
        // it to get the code.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord(language, text)));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // A four-byte id, one technology with its extras bundle at the same index, and no service
        // handle.
        return Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{6 /* NDEF */}, new Bundle[]{ndef}, 0L);
    }

    @Test
    public void scannerBroadcastAndNfcTagReachTheServer() throws Exception {
        prefs.setBarcodeScanner(2); // Honeywell, as the settings screen stores it
        // The action the receiver listens for and the extra holding the text; a broadcast only
        // counts when both match, as the last test checks.
        prefs.setBarcodeAction("com.ralvano.barcode_scan");
        prefs.setBarcodeData("data");
        // NFC must exist both in the shadow adapter and as a package feature, or getDefaultAdapter
        // returns null and no foreground dispatch can be set up.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Opened only after all settings are in place, so the activity starts with them.
        jobs = DeviceJobs.open("COMPONENTS", "All components");

        int mark = jobs.mark();
        // One broadcast holding two newline-separated codes.
        app.sendBroadcast(new Intent("com.ralvano.barcode_scan").putExtra("data", "PALLET-1\nPALLET-2"));
        // The first line goes out on its own, with no indicator in front, unlike camera and
        // Bluetooth scans.
        assertEquals("PALLET-1", jobs.sentSince(mark, 15).getString("value"));
        // The second line comes as a separate message; waitForSent matches against the raw JSON
        // text.
        jobs.waitForSent("\"value\":\"PALLET-2\"");

        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(jobs.activity);
        // Foreground dispatch is registered for this activity, so tags reach it as new intents.
        assertEquals(jobs.activity, shadowOf(nfc).getEnabledActivity()); // foreground dispatch is on
        // Two codes separated by "|" in a single text record.
        Tag tag = ndefTag("en", "BIN-4|BIN-5");
        mark = jobs.mark();
        // Delivers the tag the way dispatch does, with the tag and its cached message as extras.
        jobs.controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{Ndef.get(tag).getCachedNdefMessage()}));
        // The text is split on "|", and BIN-4 goes first.
        assertEquals("BIN-4", jobs.sentSince(mark, 15).getString("value"));
        jobs.waitForSent("\"value\":\"BIN-5\"");

        // a record whose language code is longer than two letters
        tag = ndefTag("en-US", "BIN-6");
        // "en-US" takes five bytes, so the text starts later in the payload than with "en"; the
        // value must still be exactly BIN-6.
        mark = jobs.mark();
        jobs.controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{Ndef.get(tag).getCachedNdefMessage()}));
        assertEquals("BIN-6", jobs.sentSince(mark, 15).getString("value"));
    }

    /**
     * Bluetooth scans must keep reaching the server after a dropped link and after the activity is
     * replaced.
     */
    @Test
    public void bluetoothScannerReachesTheServerAcrossDropsAndRecreation() throws Exception {
        // Both permissions are granted before any connect or scan call is made.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A disabled adapter would leave nothing to connect through.
        shadowOf(adapter).setEnabled(true);
        prefs.putBoolean(PrefKeys.useBtScanner, true);
        prefs.setBtScannerAddress(SCANNER);
        // Clears shadow device state left by other tests, so the first connection gets its own
        // socket.
        ShadowBluetoothDevice.reset();
        jobs = DeviceJobs.open("COMPONENTS", "All components");
        // The connection is made in the background; the test polls the static flag until it is
        // set.
        DeviceJobs.waitFor(() -> BluetoothState.connected);

        int mark = jobs.mark();
        // CR LF ends the code.
        feed(socket(adapter), "CASE-1\r\n");
        // Bluetooth scans get the indicator, like camera scans.
        assertEquals("\u001cCASE-1", jobs.sentSince(mark, 15).getString("value"));

        // the link drops; two seconds later the app connects again (a fresh socket)
        BluetoothSocket dropped = socket(adapter);
        // After the reset, the next socket() call returns a new socket, which the app's reconnect
        // uses.
        ShadowBluetoothDevice.reset();
        // Closing the feeder ends the app's input stream, and the flag below shows the app treats
        // that as a drop.
        shadowOf(dropped).getInputStreamFeeder().close();
        // Waiting for false first proves the drop was seen before the reconnect is awaited.
        DeviceJobs.waitFor(() -> !BluetoothState.connected);
        DeviceJobs.waitFor(() -> BluetoothState.connected);

        // a new screen takes over and moves on to another page; scans belong to the new screen
        jobs.controller.pause().stop().destroy();
        // The session's activity is replaced, while the Bluetooth link stays up and must now
        // deliver to the new screen.
        jobs.activity = Robolectric.buildActivity(FlexiActivity.class, new Intent(app, FlexiActivity.class)).setup().get();
        // Moves the new screen to a different page before the next scan.
        jobs.go("DIALOGS", "Dialogs and sounds");
        mark = jobs.mark();
        // Without a reset, socket() returns the same connected socket the app is reading.
        feed(socket(adapter), "CASE-2\r\n");
        JSONObject scan = jobs.sentSince(mark, 15);
        assertEquals("\u001cCASE-2", scan.getString("value"));
        // SPEAK_TEXT belongs to the Dialogs page, so the scan went to the new screen, not to the
        // destroyed one.
        assertEquals("SPEAK_TEXT", scan.getString("source"));
    }

    // Robolectric's Bluetooth devices share one socket until ShadowBluetoothDevice.reset().
    private static BluetoothSocket socket(BluetoothAdapter adapter) throws Exception {
        // Any UUID works, because the shadow device hands back its shared socket.
        return adapter.getRemoteDevice(SCANNER).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    private static void feed(BluetoothSocket socket, String scanned) throws Exception {
        // Uses the default charset; the test strings are ASCII, so the bytes are the same either
        // way.
        shadowOf(socket).getInputStreamFeeder().write(scanned.getBytes());
        // Flushes so the app's reader sees the bytes now.
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    @Test
    public void kdcScannerLinesAndDataWedgeFilter() throws Exception {
        prefs.setBarcodeScanner(1); // Zebra DataWedge
        prefs.setBarcodeAction("com.ralvano.barcode_scan");
        // The receiver reads this extra name; broadcasts using the "data" extra no longer count.
        prefs.setBarcodeData("com.symbol.datawedge.data_string");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Named before the page opens, so the app sees this name when it connects.
        shadowOf(adapter.getRemoteDevice(SCANNER)).setName("KDC200");
        prefs.putBoolean(PrefKeys.useBtScanner, true);
        prefs.setBtScannerAddress(SCANNER);
        ShadowBluetoothDevice.reset();
        jobs = DeviceJobs.open("COMPONENTS", "All components");
        // Waits for readerReady as well as the link before feeding any bytes.
        DeviceJobs.waitFor(() -> BluetoothState.connected && BluetoothState.readerReady);

        // a KDC scanner's bytes are cut into lines (CR dropped), each sent with the scan indicator
        int mark = jobs.mark();
        // One code split across two writes; one value, ITEM-9, is sent only once the line ends.
        feed(socket(adapter), "ITE");
        feed(socket(adapter), "M-9\r\n");
        assertEquals("\u001cITEM-9", jobs.sentSince(mark, 15).getString("value"));

        // only the configured action with the configured extra counts; empty lines are skipped
        mark = jobs.mark();
        // Wrong action with the right extra: ignored.
        app.sendBroadcast(new Intent("other.action").putExtra("com.symbol.datawedge.data_string", "NO-1"));
        // Right action with the old extra name: ignored.
        app.sendBroadcast(new Intent("com.ralvano.barcode_scan").putExtra("data", "NO-2"));
        // The empty line between YES-1 and YES-2 sends nothing.
        app.sendBroadcast(new Intent("com.ralvano.barcode_scan").putExtra("com.symbol.datawedge.data_string", "YES-1\n\nYES-2"));
        assertEquals("YES-1", jobs.sentSince(mark, 15).getString("value"));
        // YES-2 comes from the last broadcast, so once it is seen all three have been handled.
        jobs.waitForSent("YES-2");
        // getReceived holds every message the server got; none may contain a NO- value.
        assertEquals(0, jobs.server.getReceived().stream().filter(m -> m.contains("NO-")).count());
    }
}
