package com.qs.outreach;

import android.content.Context;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Tracker that reports newly detected barcodes to the callback implemented by the context.
 */
class BarcodeTracker extends Tracker<Barcode> {
    private BarcodeGraphicTrackerCallback mListener;
    /**
     * The context must implement BarcodeGraphicTrackerCallback. Otherwise the cast throws when the
     * tracker is created.
     */
    BarcodeTracker(Context context) { mListener = (BarcodeGraphicTrackerCallback) context; }
    /**
     * Passes a newly detected barcode with a display value to the listener.
     */
    @Override
    public void onNewItem(int id, Barcode item) {
        // Barcodes without a decoded display value are ignored. onNewItem runs once per newly
        // tracked barcode.
        if (item.displayValue != null) {
            mListener.onDetectedQrCode(item);
        }
    }
    public interface BarcodeGraphicTrackerCallback { void onDetectedQrCode(Barcode barcode); }
}
