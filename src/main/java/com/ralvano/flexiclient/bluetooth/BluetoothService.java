/*
 * Runs the link on two worker threads: connect starts a ConnectThread that opens the socket and,
 * on success, hands it to connected, which starts a ConnectedThread that reads until the link
 * ends. Both threads report back through the synchronized methods connected and disconnected,
 * which drop reports from threads already replaced or cancelled. state and the two thread fields
 * are guarded by this object's lock, and BluetoothState.connected mirrors whether state is 3.
 * Results go out as handler messages, so the receiver sees them on the handler's thread.
 */
package com.ralvano.flexiclient.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Keeps one serial-port (RFCOMM) link to a Bluetooth scanner. States: 0 none (stopped), 1 listen
 * (idle, ready to connect), 2 connecting, 3 connected. It reports to the handler as BluetoothState
 * describes.
 */
public class BluetoothService {

    /**
     * The standard Serial Port Profile UUID, so the socket connects to the scanner's serial
     * service.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public Handler handler;

    private int state = 0;

    private ConnectThread connectThread;

    private ConnectedThread connectedThread;

    public BluetoothService(Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void start() {
        cancelThreads();
        state = 1;
    }

    public synchronized void connect(BluetoothDevice device) {
        // Cancelling first closes any open socket, so at most one link exists; the old threads
        // then fail and disconnected drops their reports.
        cancelThreads();
        state = 2;
        connectThread = new ConnectThread(device);
        connectThread.start();
    }

    public synchronized void stop() {
        cancelThreads();
        state = 0;
        BluetoothState.connected = false;
    }

    public void write(byte[] data) {
        ConnectedThread thread;
        // The thread is read under the lock but written to outside it, so a slow write does not
        // block connect, stop or the callbacks; writes while not in state 3 are dropped silently.
        synchronized (this) {
            if (state != 3) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(data);
    }

    /**
     * Not synchronized itself; every caller holds this object's lock, which keeps the thread
     * fields from changing under it.
     */
    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) {
        // A ConnectThread replaced by connect, or cleared by start or stop, while its connect was
        // finishing: its socket is closed and nothing is reported.
        if (thread != connectThread) {
            close(socket);
            return;
        }
        connectThread = null;
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        state = 3;
        BluetoothState.connected = true;
        // Two messages in this order: 4 with the device name under "device_name", then 1 with arg1
        // 3.
        Message message = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        message.setData(bundle);
        handler.sendMessage(message);
        handler.obtainMessage(1, 3, -1).sendToTarget();
    }

    // reason 5: the link could not be made; 4: it dropped. A thread cancelled by stop or a new
    // connect reports nothing.
    private synchronized void disconnected(Thread thread, int reason) {
        if (thread != connectThread && thread != connectedThread) {
            return;
        }
        connectThread = null;
        connectedThread = null;
        // A failed or lost link leaves the service idle (1), not stopped (0).
        state = 1;
        BluetoothState.connected = false;
        handler.obtainMessage(1, reason, -1).sendToTarget();
    }

    private static void close(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e("BluetoothService", "close failed", e);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        /**
         * Volatile because cancel reads it on the thread that calls start, connect or stop, while
         * run assigns it on this thread.
         */
        private volatile BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                // Discovery slows a connection down.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                // Blocks until the link is made or fails; a cancel from another thread closes the
                // socket and makes this throw, and the resulting disconnected call is dropped as
                // stale.
                socket.connect();
            } catch (IOException e) {
                close(socket);
                disconnected(this, 5);
                return;
            }
            connected(this, socket, device);
        }

        void cancel() {
            close(socket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            // One buffer is reused for every read, so each message gets its own copy of just the
            // bytes read; for a 7-byte read, arg1 is 7 and obj is a 7-byte array.
            byte[] buffer = new byte[1024];
            try {
                InputStream input = socket.getInputStream();
                int count;
                // read returns -1 when the stream ends; an IOException, such as the one cancel
                // causes by closing the socket, also ends the loop, and both paths reach
                // disconnected with 4.
                while ((count = input.read(buffer)) >= 0) {
                    handler.obtainMessage(2, count, -1, Arrays.copyOf(buffer, count)).sendToTarget();
                }
            } catch (IOException e) {
                Log.d("BluetoothService", "connection lost", e);
            }
            disconnected(this, 4);
        }

        void write(byte[] data) {
            try {
                // A failed write is only logged; the read loop is what notices a dropped link.
                socket.getOutputStream().write(data);
            } catch (IOException e) {
                Log.e("BluetoothService", "write failed", e);
            }
        }

        void cancel() {
            close(socket);
        }
    }
}
