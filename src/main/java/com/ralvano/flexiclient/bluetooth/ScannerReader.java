/*
 * Collects bytes into a fixed 256-byte buffer and sends it on as one message per line;
 * setConnected throws away any partial line.
 */
package com.ralvano.flexiclient.bluetooth;

import android.os.Handler;

import java.util.Arrays;

/**
 * Cuts a KDC scanner's byte stream into scanned lines: each line, ending in LF (CR dropped), goes
 * to the handler as message 6 with the bytes in obj and their count, LF included, in arg1.
 */
public class ScannerReader {

    public Handler handler;

    private final byte[] buffer = new byte[256];

    private int length;

    private boolean enabled = true;

    public ScannerReader(Handler handler) {
        this.handler = handler;
    }

    public void setConnected(boolean connected) {
        BluetoothState.readerReady = connected;
        length = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void processByte(byte b) {
        // Bytes arriving while disabled are dropped, but a partial line already held stays and
        // continues once re-enabled.
        if (!enabled || b == '\r') {
            return;
        }
        buffer[length++] = b;
        // A line with no LF is cut at 256 bytes, so the buffer never overflows; for "123\r\n" the
        // message has arg1 4 and the bytes '1', '2', '3', LF.
        if (b == '\n' || length == buffer.length) {
            handler.obtainMessage(6, length, -1, Arrays.copyOf(buffer, length)).sendToTarget();
            length = 0;
        }
    }
}
