// Stand-in for Google Play services vision (not served by any registry): one decoded code, with
// the fields the app reads. Parcelable, so it can travel in an Intent.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    public String displayValue;
    public String rawValue;
    public Point[] cornerPoints;

    public Barcode(String rawValue, String displayValue, Point[] cornerPoints) {
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.cornerPoints = cornerPoints;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Barcode && String.valueOf(rawValue).equals(((Barcode) other).rawValue);
    }

    @Override
    public int hashCode() {
        return String.valueOf(rawValue).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these three fields are parcelled, whereas the library's Barcode also parcels its
     * format, value type and other fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(rawValue);
        out.writeString(displayValue);
        out.writeTypedArray(cornerPoints, flags);
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in.readString(), in.readString(), in.createTypedArray(Point.CREATOR));
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
