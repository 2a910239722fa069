/*
 * Checks the single-connection screen on the London event: the marks and notes a tap writes to the
 * stored card, deletion, the tabs each card shows, and groups. Each check on stored state reads
 * the connections table for event 101 through stored right after the action, so each change must
 * be written as it is made. The group test also binds an AddGroupRecycleAdapter holder by hand to
 * show that binding a row leaves every card's groups unchanged.
 */
package com.qs.outreach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectionTest extends AppTest {

    /**
     * Reads the card's row for event 101 directly rather than the newest card, and returns null
     * once the card is deleted.
     */
    private ConnectionStruct stored(int card) {
        return ConnectionData.getConnection(activity, card, 101, false);
    }

    @Test
    public void highlightThumbsStandNotesAndDelete() {
        openTapScreen("London");
        addCard("1002");
        tap(R.id.connectionHighlightedIcon);
        assertTrue(stored(1002).highlight);
        // The thumbs icon only opens the chooser; the choice writes the rating and hides the
        // chooser again.
        tap(R.id.connectionThumbsIcon);
        assertEquals(View.VISIBLE, view(R.id.chooseThumbsLayout).getVisibility());
        tap(R.id.chooseThumbsDownImage);
        assertEquals("down", stored(1002).rating);
        assertEquals(View.INVISIBLE, view(R.id.chooseThumbsLayout).getVisibility());
        // The stand icon switches the flag, here to false.
        tap(R.id.connectionStandThumbsIcon);
        assertFalse(stored(1002).stand);
        ((EditText) root().findViewById(R.id.tapNotesEditText)).setText("Wants a scholarship");
        assertEquals("Wants a scholarship", stored(1002).notes);

        // Kept so the test can check after deletion that the card's screen is no longer registered
        // on the EventBus.
        android.support.v4.app.Fragment card = screen();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion waits for the positive button of the confirmation dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(stored(1002));
        assertTrue(screen() instanceof MainTapFragment);
        // the card's screen is gone, and so is its place on the event bus
        assertFalse(EventBus.getDefault().isRegistered(card));
        // The tap screen shown after deletion reads 0, so it counts the table again.
        assertEquals("0", text(R.id.AllConnectionsCount));
        // Back leaves the tap screen; the deleted card's screen is not on the way
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof MainEventScreenFragment);
    }

    @Test
    public void eachConnectionShowsItsOwnTabsAndBackground() {
        openTapScreen("London");
        addCard("1001");
        assertEquals("1001", ((android.widget.TextView) root().findViewById(R.id.tapCardNumberLabel)).getText().toString());
        // London is a business tour: the background shows the member's business-school data
        waitFor("the candidate", () -> find(root(), "Banking") != null);
        // Gender and specialisation come from the member data fetched for the card, and membership
        // id 5001 is stored on the card row as well.
        assertEquals("Female", ((android.widget.TextView) root().findViewById(R.id.detailsGenderLabel)).getText().toString());
        // The WGST study-plans block is hidden for this business-tour card.
        assertEquals(View.GONE, ((LinearLayout) root().findViewById(R.id.WGSTstudyPlansData)).getVisibility());
        assertEquals(5001, stored(1001).membershipId);
        assertEquals("Finance", ((android.widget.TextView) root().findViewById(R.id.WMTdetailsSpecialisationLabel)).getText().toString());

        activity.onBackPressed();
        idle();
        addCard("1002");
        // The second card's data replaces the first card's in the pager, so Banking from 1001 must
        // not remain.
        waitFor("the second candidate", () -> "Tom Becker".equals(text(R.id.connectionCandidateNameLbl)));
        assertEquals("1002", ((android.widget.TextView) view(R.id.connectionPager).findViewById(R.id.tapCardNumberLabel)).getText().toString());
        assertTrue(find(view(R.id.connectionPager), "Automotive") != null);
        assertNull(find(view(R.id.connectionPager), "Banking"));

        // the first card opened again shows its tabs once more
        activity.onBackPressed();
        idle();
        addCard("1001");
        // Opening 1001 again rebuilds its tabs, and after loading the background shows Banking
        // once more.
        assertEquals("1001", ((android.widget.TextView) view(R.id.connectionPager).findViewById(R.id.tapCardNumberLabel)).getText().toString());
        waitFor("the first candidate again", () -> find(view(R.id.connectionPager), "Banking") != null);

        // a card the server does not know keeps only what the phone has
        activity.onBackPressed();
        idle();
        addCard("1009");
        // With no server data the name is empty, GMAT shows 0 and the membership id stays 0.
        assertEquals("", text(R.id.connectionCandidateNameLbl));
        assertEquals("0", ((android.widget.TextView) view(R.id.connectionPager).findViewById(R.id.detailsGMATLabel)).getText().toString());
        assertEquals(0, stored(1009).membershipId);
    }

    /**
     * Types the name into the add-group field and taps Add; a toast reports the outcome.
     */
    private void addGroup(String name) {
        ((EditText) view(R.id.groupNameText)).setText(name);
        tap(R.id.addButton);
    }

    @Test
    public void groupsAreAddedSwitchedAndDeleted() {
        openTapScreen("London");
        tap(R.id.GroupConstraintLayout);
        addGroup("Finance");
        assertEquals("The group has been saved.", ShadowToast.getTextOfLatestToast());
        addGroup("Finance");
        // A name already saved is refused, so only Finance and Law exist.
        assertEquals("You entered a duplicate group name.", ShadowToast.getTextOfLatestToast());
        addGroup("Law");
        activity.onBackPressed();
        idle();

        addCard("1001");
        ((ViewPager) view(R.id.connectionPager)).setCurrentItem(2);
        idle();
        RecyclerView groups = root().findViewById(R.id.addGroupRecycleView);
        ((Switch) groups.getChildAt(0).findViewById(R.id.groupSwitch)).setChecked(true);
        // Checking the switch writes the group's name to the card's groups at once.
        assertEquals("Finance", ConnectionData.getConnectionsForUpload(activity, 101).get(0).groups);

        // a holder rebound to another group shows that group's state and changes no other group
        AddGroupRecycleAdapter adapter = new AddGroupRecycleAdapter(activity, GroupData.getAllGroupsByCardId(activity, 1001), 1001, activity.getSupportFragmentManager());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(groups, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertTrue(((Switch) holder.itemView.findViewById(R.id.groupSwitch)).isChecked());
        adapter.bindViewHolder(holder, 1);
        assertFalse(((Switch) holder.itemView.findViewById(R.id.groupSwitch)).isChecked());
        // Rebinding set the switch states without rewriting the card's groups.
        assertEquals("Finance", ConnectionData.getConnectionsForUpload(activity, 101).get(0).groups);

        activity.onBackPressed();
        idle();
        tap(R.id.GroupConstraintLayout);
        // The group screen counts one connection in Finance.
        assertTrue(find(root(), "1 connections on group") != null);
        RecyclerView list = view(R.id.groupRecycleView);
        View emptyGroupDelete = list.getChildAt(1).findViewById(R.id.deleteButton);
        // Law, the empty group, is deleted with no dialog, and the second tap hits the same row
        // while it is leaving and must not delete another group.
        emptyGroupDelete.performClick();
        emptyGroupDelete.performClick(); // a second quick tap on the row going out changes nothing
        list.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        // Finance, which holds a card, asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<GroupStruct> left = GroupData.getAllGroups(activity);
        assertTrue(left.isEmpty());
        // Deleting Finance also removes it from the card's groups, which become null.
        assertNull(ConnectionData.getConnectionsForUpload(activity, 101).get(0).groups);
    }
}
