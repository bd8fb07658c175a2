/*
 * Runs the order-request flow end to end under Robolectric against the test portal that
 * AppTestSupport starts. setUp logs in, opens the order screen, picks the first real site, waits
 * for that site's empty order list, and follows the add tap into AddNewOrderRequestActivity. One
 * test picks a category, model and type, sets quantities in the sizes dialog, submits, and checks
 * the stored order and the reloaded expandable list. The other test checks that a submit with no
 * size is refused.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNewOrderRequestActivityTest {

    ActivityController<TaskListActivity> home;
    AddNewOrderRequestActivity add;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
        home = Robolectric.buildActivity(TaskListActivity.class, AppTestSupport.login("ravi", "ravi@123")).setup();
        // The fragment builds its spinner from this cached list on resume, so the menu must not be
        // opened before the list has been stored.
        AppTestSupport.waitFor(() -> !HSWCRMAppPrefs.getInstance().getSiteList().isEmpty());
        AppTestSupport.menu(home.get(), R.id.action_order_request);
        Spinner sites = home.get().findViewById(R.id.siteSpinner);
        // Position 1 is the first real site, just after the placeholder, and its id is expected to
        // be "1".
        sites.setSelection(1);
        // The error text becomes visible once the order load for that site has finished with no
        // orders, which makes it a sign that the request has completed.
        AppTestSupport.waitFor(() -> home.get().findViewById(R.id.errorMessageTextView).getVisibility() == View.VISIBLE);
        home.get().findViewById(R.id.addOrderRelativeLayout).performClick();
        add = AppTestSupport.follow(home.get(), AddNewOrderRequestActivity.class);
        assertEquals("1", add.getIntent().getStringExtra("siteId"));
    }

    /**
     * Each spinner is filled by its own request, so the test waits until the wanted position
     * exists before selecting it.
     */
    void pick(int spinnerId, int position) {
        Spinner spinner = add.findViewById(spinnerId);
        AppTestSupport.waitFor(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void employeeOrdersTwoSizes() {
        pick(R.id.categorySpinner, 1);
        pick(R.id.modelSpinner, 1);
        pick(R.id.typeSpinner, 1);
        // The sizes dialog appears only after the type has been picked.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = sizes.findViewById(R.id.sizeRecyclerView);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 3);
        // Entries 1 and 2 of the first row's texts are its size label and its starting count of 0.
        assertEquals("[20 mm, 0]", AppTestSupport.texts(rows.getChildAt(0)).subList(1, 3).toString());
        // The inner loop presses plus row+1 times after the size has been tapped, giving a
        // quantity of 1 for row 0 and 2 for row 1. The third row is left at 0.
        for (int row = 0; row < 2; row++) {
            rows.getChildAt(row).findViewById(R.id.sizeTextLinearLayout).performClick();
            AppTestSupport.waitFor(() -> true);
            for (int i = 0; i <= row; i++) {
                rows.getChildAt(row).findViewById(R.id.plusImageView).performClick();
                AppTestSupport.waitFor(() -> true);
            }
        }
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView items = add.findViewById(R.id.orderItemsRecyclerView);
        AppTestSupport.waitFor(() -> items.getChildCount() == 2);
        // Only the two sizes with a non-zero quantity reach the order items, in row order.
        assertEquals("[Size : 20 mm, Qty : 1, Size : 25 mm, Qty : 2]", AppTestSupport.texts(items).toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.submitButton).getVisibility());

        add.findViewById(R.id.submitButton).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        JsonObject order = AppTestSupport.portal.table("orders").get(0).getAsJsonObject();
        JsonArray lines = order.getAsJsonArray("orderDetails");
        assertEquals(2, lines.size());
        assertEquals("25 mm", lines.get(1).getAsJsonObject().get("size").getAsString());

        // Fixing the stored creation time makes the list's date text predictable; 14:20 is
        // expected to appear as 02:20 PM.
        order.addProperty("createdDate", "2026-12-15T14:20:00");
        // Pause and resume trigger onResume, which reloads the orders because a site is already
        // chosen.
        home.pause().resume();
        ExpandableListView list = home.get().findViewById(R.id.orderExpandableListView);
        AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertTrue(AppTestSupport.texts(list).containsAll(java.util.Arrays.asList("Order Date : 15/12/2026 02:20 PM", "Order No : OR-0001")));
        list.expandGroup(0);
        // One group row plus its two size lines gives three children once the group is expanded.
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
        assertTrue(AppTestSupport.texts(list).containsAll(java.util.Arrays.asList("Size : 20 mm", "Qty : 1", "Size : 25 mm", "Qty : 2")));
    }

    @Test
    public void submitWithoutSizeIsRefused() {
        // The refusal is checked at once and the orders table stays empty, so validation runs
        // before any request is sent.
        add.findViewById(R.id.submitButton).performClick();
        assertEquals("Please Select Any Size", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppTestSupport.portal.table("orders").size());
    }
}
