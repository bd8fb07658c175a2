/*
 * Exercises the admin's task screens. setUp logs in with an admin account, builds the home from
 * the intent that login started, and waits for the one seeded task row. One test adds a task
 * through the assign form, meeting each validation toast in turn before filling the subject, then
 * checks the new portal row and that the chosen employee sees it. The other opens the listed task
 * for editing, checks that every field is prefilled, changes the subject and priority, and checks
 * that the row was replaced rather than added. The controller is kept so the home can be paused
 * and resumed, which reloads it.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreatedTaskActivityTest {

    ActivityController<CreatedTaskActivity> adminHome;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
        // The home is built here with a controller, not through follow, so that returnHome can
        // pause and resume it later.
        adminHome = Robolectric.buildActivity(CreatedTaskActivity.class, AppTestSupport.login("asha", "admin@123")).setup();
        list = adminHome.get().findViewById(R.id.rv_task);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
    }

    /** Comes back to the admin's list, which reloads, and waits for the given rows and text. */
    void returnHome(int rows, String text) {
        // Both the row count and the text are awaited because the old rows may still show until
        // the reload's answer arrives.
        adminHome.pause().resume();
        AppTestSupport.waitFor(() -> list.getChildCount() == rows && AppTestSupport.texts(list).contains(text));
    }

    static void select(TaskAssignActivity form, int spinnerId, int position) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
        // Selection callbacks are posted to the main looper, so an idle pass lets the form react
        // before the next step.
        AppTestSupport.waitFor(() -> true);
    }

    static String toastAfterAssign(TaskAssignActivity form) {
        // Clearing first lets a null result mean that the click raised no toast at all.
        ShadowToast.reset();
        form.findViewById(R.id.btnAssign).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void adminCreatesTaskForEmployee() {
        shadowOf(adminHome.get()).clickMenuItem(R.id.action_add);
        TaskAssignActivity form = AppTestSupport.follow(adminHome.get(), TaskAssignActivity.class);
        Spinner employees = form.findViewById(R.id.EmployeeListSpinner);
        AppTestSupport.waitFor(() -> employees.getAdapter() != null);

        // Fields are checked in the order site, employee, priority, subject, and each click stops
        // at the first one missing, so filling one field at a time uncovers the next message.
        assertEquals("Please select site ", toastAfterAssign(form));
        select(form, R.id.siteListSpinner, 2);
        assertEquals("Please select Employee ", toastAfterAssign(form));
        select(form, R.id.EmployeeListSpinner, 2);
        assertEquals("Please select priority ", toastAfterAssign(form));
        select(form, R.id.prioritySpinner, 2);
        assertEquals("Please Enter Subject ", toastAfterAssign(form));
        // None of the invalid attempts reached the portal: it still holds only the seeded task.
        assertEquals(1, AppTestSupport.portal.table("tasks").size());

        ((EditText) form.findViewById(R.id.edSubject)).setText("Fix the lift");
        // A null toast means the form was valid; the success toast appears only after the portal
        // answers, which is checked once the form finishes.
        assertEquals(null, toastAfterAssign(form));
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals("Task Assigned successfully", ShadowToast.getTextOfLatestToast());

        JsonObject task = AppTestSupport.portal.table("tasks").get(1).getAsJsonObject();
        // Employee position 2 arrives as employee id 4, site position 2 as site id 2, and priority
        // position 2 as Medium, by the seeded lists.
        assertEquals(4, task.get("EmployeeId").getAsInt());
        assertEquals("2", task.get("SiteId").getAsString());
        assertEquals("Medium", task.get("Priority").getAsString());
        assertEquals("Assigned", task.get("Status").getAsString());
        // Two rows: the seeded task plus the new one.
        returnHome(2, "Fix the lift");

        // The employee picked in the form sees exactly this one task, so the assignment reached
        // that account.
        TaskListActivity employeeHome = AppTestSupport.open(AppTestSupport.login("meena", "meena@123"), TaskListActivity.class);
        RecyclerView employeeList = employeeHome.findViewById(R.id.rv_task);
        AppTestSupport.waitFor(() -> employeeList.getChildCount() == 1);
        assertTrue(AppTestSupport.texts(employeeList).contains("Fix the lift"));
    }

    @Test
    public void adminUpdatesListedTask() {
        list.getChildAt(0).findViewById(R.id.txtBtnAssign).performClick();
        TaskAssignActivity form = AppTestSupport.follow(adminHome.get(), TaskAssignActivity.class);
        Spinner employees = form.findViewById(R.id.EmployeeListSpinner);
        // The employee adapter loads asynchronously and the stored employee is selected after it,
        // so waiting for position 1 ensures the prefill is done before any field is read.
        AppTestSupport.waitFor(() -> employees.getAdapter() != null && employees.getSelectedItemPosition() == 1);

        assertEquals("Update", ((TextView) form.findViewById(R.id.btnAssign)).getText().toString());
        assertEquals("Inspect plumbing", ((EditText) form.findViewById(R.id.edSubject)).getText().toString());
        assertEquals("Check the third floor", ((EditText) form.findViewById(R.id.edNotes)).getText().toString());
        assertEquals("Assigned", ((Spinner) form.findViewById(R.id.statusSpinner)).getSelectedItem());
        assertEquals("Site Visit", ((Spinner) form.findViewById(R.id.taskTypeSpinner)).getSelectedItem());
        assertEquals("High", ((Spinner) form.findViewById(R.id.prioritySpinner)).getSelectedItem());
        // Site position 1 is the seeded task's site.
        assertEquals(1, ((Spinner) form.findViewById(R.id.siteListSpinner)).getSelectedItemPosition());
        assertEquals("10/12/2026", ((EditText) form.findViewById(R.id.edDate)).getText().toString());
        assertEquals("09:30 AM", ((EditText) form.findViewById(R.id.edTime)).getText().toString());
        assertEquals("12:30 PM", ((EditText) form.findViewById(R.id.edDueTime)).getText().toString());

        ((EditText) form.findViewById(R.id.edSubject)).setText("Inspect plumbing and drains");
        // Priority position 3 becomes Low, as the portal row shows below.
        select(form, R.id.prioritySpinner, 3);
        form.findViewById(R.id.btnAssign).performClick();
        AppTestSupport.waitFor(form::isFinishing);

        JsonArray tasks = AppTestSupport.portal.table("tasks");
        // Still one task, so updating edits the row instead of creating one.
        assertEquals(1, tasks.size());
        JsonObject task = tasks.get(0).getAsJsonObject();
        assertEquals("Low", task.get("Priority").getAsString());
        // The form shows day/month/year with 12-hour times, while the portal stores an ISO date at
        // midnight and 24-hour start and end times; for example, 09:30 AM and 12:30 PM become
        // 09:30:00 and 12:30:00.
        assertEquals("2026-12-10T00:00:00 09:30:00 12:30:00", task.get("Date").getAsString() + " "
                + task.get("StartTime").getAsString() + " " + task.get("EndTime").getAsString());
        returnHome(1, "Inspect plumbing and drains");
    }
}
