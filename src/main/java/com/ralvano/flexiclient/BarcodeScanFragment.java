/*
 * Shows a dialog whose barcode view decodes continuously, hands the first decoded text to the
 * hosting context and then closes itself. onAttach requires the host to implement ScanListener and
 * keeps it as the listener. onCreateView attaches the shared callback to the view. onResume and
 * onPause start and stop decoding in step with the fragment. The two string arguments travel in
 * the argument bundle and are copied into fields in onCreate.
 */
package com.ralvano.flexiclient;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class BarcodeScanFragment extends DialogFragment {

    private String firstArg;
    private String secondArg;

    private CompoundBarcodeView barcodeView;

    private ScanListener listener;

    public BarcodeScanFragment() {
    }

    /**
     * The values go into the argument Bundle under "param1" and "param2" so that they survive the
     * platform recreating the fragment through the empty constructor.
     */
    public static BarcodeScanFragment newInstance(String param1, String param2) {
        BarcodeScanFragment fragment = new BarcodeScanFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_scan, container, false);
        // barcodeView is only assigned here, so onResume and onPause depend on the view having
        // been created first.
        barcodeView = (CompoundBarcodeView) view.findViewById(R.id.barcode_scanner);

        // Continuous mode keeps decoding frames until the callback dismisses the dialog after the
        // first accepted result.
        barcodeView.decodeContinuous(scanCallback);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScanListener fails at attach time with a RuntimeException
        // instead of later in the callback.
        if (context instanceof ScanListener) {
            listener = (ScanListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means a decode that arrives after detach is dropped by the null
        // check in the callback.
        listener = null;
    }

    @Override
    public void onResume() {
        barcodeView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        barcodeView.pause();
        super.onPause();
    }

    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results with null text, or arriving while no listener is attached, leave the dialog
            // open. Otherwise the listener is told first and the dialog is dismissed afterwards,
            // so the listener sees the fragment while it is still showing.
            if (result.getText() != null) {
                if (listener != null) {
                    listener.onScanResult(BarcodeScanFragment.this, result.getText());
                    BarcodeScanFragment.this.dismiss();
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * The fragment is passed along with the text so that a host with several dialogs can tell
     * which one produced the result.
     */
    public interface ScanListener {
        void onScanResult(Fragment fragment, String barcodeString);
    }

}
