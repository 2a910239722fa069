// Stand-in for Google Play services vision (not served by any registry): makes one tracker per
// item its detector finds, through the app's factory, and tells it of the item once.
package com.google.android.gms.vision;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiProcessor<T> {
    private final Factory<T> factory;
    private final Set<T> seen = new HashSet<>();
    private int nextId;

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    public void receiveDetections(List<T> items) {
        for (T item : items) {
            if (seen.add(item)) {
                factory.create(item).onNewItem(nextId++, item);
            }
        }
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory);
        }
    }
}
