/*
 * Declares an empty support Fragment with no layout or behavior.
 */
package com.qs.outreach;

import android.support.v4.app.Fragment;

public class ManageConnectionsListFragment extends Fragment {
}
