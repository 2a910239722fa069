/*
 * Builds the scanning pipeline in onCreate: a BarcodeDetector whose results pass through a
 * MultiProcessor, which asks BarcodeTrackerFactory for a tracker per detected code and hands it
 * this activity as the callback. The camera source feeds frames to the detector only between
 * onResume and onPause. When onDetectedQrCode fires, the activity hands the code back to its
 * caller and closes.
 */
package com.qs.outreach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Runs the camera into a barcode detector and returns the first code found under "Barcode".
 */
public class BarcodeCaptureActivity extends Activity implements BarcodeTracker.BarcodeGraphicTrackerCallback {
    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarcodeDetector detector = new BarcodeDetector.Builder(this).build();
        detector.setProcessor(new MultiProcessor.Builder<>(new BarcodeTrackerFactory(this)).build());
        cameraSource = new CameraSource.Builder(this, detector).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped on every pause, so the camera runs only while this
        // screen is in front.
        cameraSource.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraSource.stop();
    }

    @Override
    public void onDetectedQrCode(Barcode barcode) {
        Intent data = new Intent();
        data.putExtra("Barcode", barcode);
        // Callers must check for CommonStatusCodes.SUCCESS, not Activity.RESULT_OK, and read the
        // Parcelable Barcode extra.
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }
}
