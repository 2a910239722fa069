/*
 * Shows the no_event_chosen layout and nothing else; it has no logic of its own.
 */
package com.qs.outreach;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NoEventChosenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_event_chosen);
    }
}
