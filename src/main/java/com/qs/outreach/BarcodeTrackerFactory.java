/*
 * Creates a new BarcodeTracker for each barcode the multi-processor starts tracking, handing every
 * tracker the same context, which the tracker uses as its detection callback.
 */
package com.qs.outreach;

import android.content.Context;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private Context mContext;
    BarcodeTrackerFactory(Context barcodeContext) { this.mContext = barcodeContext; }
    @Override
    public Tracker<Barcode> create(Barcode barcode) { return new BarcodeTracker(mContext); }
}
