// Stand-in for Google Play services vision (not served by any registry): a tracker that is told
// of each newly detected item. Only the member that the app calls.
package com.google.android.gms.vision;

public abstract class Tracker<T> {
    public void onNewItem(int id, T item) {
    }
}
