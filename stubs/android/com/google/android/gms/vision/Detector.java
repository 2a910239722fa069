// Stand-in for Google Play services vision (not served by any registry): a detector takes camera
// frames and hands what it finds to its processor.
package com.google.android.gms.vision;

public abstract class Detector<T> {
    protected MultiProcessor<T> processor;

    public void setProcessor(MultiProcessor<T> processor) {
        this.processor = processor;
    }

    public abstract void receiveFrame(Frame frame);
}
