/*
 * Tests the employee home screen. Because the list is fetched after login, some tests edit the
 * portal's seeded task row first, adding a due date or removing both dates, and check that the row
 * shows them formatted or blank. Others update a task through its dialog, show the empty message,
 * walk the menu through every fragment and log out. The last test checks that screens survive
 * being left before their failed request answers; leaveBeforeFailure stops the portal and then
 * starts a fresh one on the same port. Other test classes use employeeHome as their entry point.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.fragment.LabourListFragment;
import com.pritelin.hswcrm.fragment.OrderRequestFragment;
import com.pritelin.hswcrm.fragment.ReportingFragment;
import com.pritelin.hswcrm.fragment.SiteExtraWorkFragment;
import com.pritelin.hswcrm.fragment.SiteVisitFragment;
import com.pritelin.hswcrm.fragment.TaskListFragment;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import portal.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
    }

    /**
     * Logs in, then builds the screen that login started, asserting that it is the task list.
     */
    static TaskListActivity employeeHome(String user, String password) {
        return AppTestSupport.open(AppTestSupport.login(user, password), TaskListActivity.class);
    }

    @Test
    public void employeeUpdatesTaskStatusAndNote() {
        // The row is changed before login so that the first fetch returns it.
        AppTestSupport.portal.table("tasks").get(0).getAsJsonObject().addProperty("Duedate", "2026-12-20T12:30:00");
        TaskListActivity home = employeeHome("ravi", "ravi@123");
        RecyclerView list = home.findViewById(R.id.rv_task);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        List<String> row = AppTestSupport.texts(list.getChildAt(0));
        // Dates show as day/month/year with a 12-hour time, and a start date stored at midnight
        // shows as 12:00 AM.
        assertEquals("[10/12/2026 12:00 AM, 20/12/2026 12:30 PM, Inspect plumbing, Check the third floor, Assigned]", row.toString());

        // The row's button opens an update dialog prefilled with the task's note.
        list.getChildAt(0).findViewById(R.id.txtBtnAssign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText notes = dialog.findViewById(R.id.edNotes);
        assertEquals("Check the third floor", notes.getText().toString());
        ((Spinner) dialog.findViewById(R.id.statusSpinner)).setSelection(3);
        notes.setText("Done on the third floor");
        // An idle pass lets the spinner selection register before the update click.
        AppTestSupport.waitFor(() -> true);
        dialog.findViewById(R.id.txtBtnUpdate).performClick();

        // The dialog closes and the row refreshes only after the portal answers.
        AppTestSupport.waitFor(() -> !dialog.isShowing()
                && AppTestSupport.texts(list.getChildAt(0)).contains("Completed"));
        assertEquals("Completed", AppTestSupport.portal.table("tasks").get(0).getAsJsonObject().get("Status").getAsString());
        assertTrue(AppTestSupport.texts(list.getChildAt(0)).contains("Done on the third floor"));
    }

    @Test
    public void employeeWithoutTasksSeesTheMessage() {
        TaskListActivity home = employeeHome("meena", "meena@123");
        AppTestSupport.waitFor(() -> home.findViewById(R.id.labourErrorMessageTextView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rv_task).getVisibility());
    }

    @Test
    public void menuOpensEachScreenAndLogoutClearsTheProfile() {
        TaskListActivity home = employeeHome("ravi", "ravi@123");
        AppTestSupport.waitFor(() -> !HSWCRMAppPrefs.getInstance().getSiteList().isEmpty());
        // items and screens are paired by index, and each menu pick must put that fragment class
        // in the container.
        int[] items = {R.id.action_site_visit, R.id.action_reporting, R.id.action_extra_work,
                R.id.action_order_request, R.id.action_labour_attendance, R.id.action_tasks};
        Class<?>[] screens = {SiteVisitFragment.class, ReportingFragment.class, SiteExtraWorkFragment.class,
                OrderRequestFragment.class, LabourListFragment.class, TaskListFragment.class};
        for (int i = 0; i < items.length; i++) {
            AppTestSupport.menu(home, items[i]);
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass());
        }
        // Logout finishes the home, opens login, and clears the user id and the login flag.
        AppTestSupport.menu(home, R.id.action_logout);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", HSWCRMAppPrefs.getInstance().getUserId());
        assertFalse(HSWCRMAppPrefs.getInstance().getIsLogin());
    }

    @Test
    public void taskWithoutDatesIsStillListed() throws Exception {
        // Both dates become JSON null; the row shows empty strings instead of the task being
        // dropped.
        AppTestSupport.portal.table("tasks").get(0).getAsJsonObject().add("Date", null);
        AppTestSupport.portal.table("tasks").get(0).getAsJsonObject().add("Duedate", null);
        TaskListActivity home = employeeHome("ravi", "ravi@123");
        RecyclerView list = home.findViewById(R.id.rv_task);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("[, , Inspect plumbing, Check the third floor, Assigned]", AppTestSupport.texts(list.getChildAt(0)).toString());
    }

    /** With the portal stopped, starts a screen's request, leaves for a fresh reporting screen at once, and lets the failure arrive. */
    static void leaveBeforeFailure(ActivityController<TaskListActivity> home, Runnable startRequest) throws Exception {
        // The port is kept because the API address is set in system properties only when the first
        // portal starts, so the new portal must listen on the same port.
        int port = AppTestSupport.portal.port();
        AppTestSupport.portal.stop();
        try {
            startRequest.run();
            // A pending request shows a progress dialog, which is captured so the test can check
            // that it closes.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            shadowOf(home.get()).clickMenuItem(R.id.action_reporting);
            // The replacement runs now, so the requesting fragment is gone before the looper
            // delivers the failure.
            home.get().getSupportFragmentManager().executePendingTransactions();
            // The progress dialog must close even though its screen has already left.
            AppTestSupport.waitFor(() -> !progress.isShowing());
        } finally {
            // This runs in finally, so a failed assertion still leaves a running portal with fresh
            // seed data; the next startPortal call resets this instance.
            AppTestSupport.portal = new PortalStandIn(port, PortalStandIn.defaultSeed());
        }
    }

    @Test
    public void leavingScreensBeforeTheirRequestsFail() throws Exception {
        ActivityController<TaskListActivity> home = Robolectric.buildActivity(TaskListActivity.class, AppTestSupport.login("ravi", "ravi@123")).setup();
        // The site list is loaded while the portal still runs, because the extra-work and
        // reporting screens select from it.
        AppTestSupport.waitFor(() -> !HSWCRMAppPrefs.getInstance().getSiteList().isEmpty());
        leaveBeforeFailure(home, () -> {
            shadowOf(home.get()).clickMenuItem(R.id.action_tasks);
            home.get().getSupportFragmentManager().executePendingTransactions();
        });

        AppTestSupport.menu(home.get(), R.id.action_extra_work);
        RecyclerView extraWork = home.get().findViewById(R.id.reportRecyclerView);
        AppTestSupport.waitFor(() -> extraWork.getChildCount() == 1);
        // Resuming reloads the extra-work screen shown, which starts the request that will fail.
        leaveBeforeFailure(home, () -> home.pause().resume());

        ((Spinner) home.get().findViewById(R.id.sizeListSpinner)).setSelection(1);
        RecyclerView reports = home.get().findViewById(R.id.reportRecyclerView);
        AppTestSupport.waitFor(() -> reports.getChildCount() == 1);
        leaveBeforeFailure(home, () -> home.pause().resume());
        // The container still holds a reporting fragment, so none of the late failures moved the
        // screen.
        assertEquals(ReportingFragment.class, home.get().getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }
}
