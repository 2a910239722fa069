// Stand-in for the device camera of Google Play services vision (not served by any registry):
// there is no camera here, so a running camera passes on to its detector each picture it is
// shown through showPicture.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;

public class CameraSource {
    private static CameraSource running;
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public void start() {
        running = this;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
    }

    /** Shows a picture to the running camera, if any; false when no camera runs. */
    public static boolean showPicture(Bitmap picture) {
        if (running == null) {
            return false;
        }
        running.detector.receiveFrame(new Frame.Builder().setBitmap(picture).build());
        return true;
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
