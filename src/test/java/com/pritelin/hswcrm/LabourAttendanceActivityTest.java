/*
 * Covers labour attendance from the employee home. setUp waits for the stored site list, opens the
 * labour list and waits for its two rows, and tapLabour opens the second labourer's form.
 * Attendance is first saved on the device, which turns the button from SAVE to SUBMIT and restores
 * the saved fields when the form reopens. Submitting sends the entry to the portal's attendance
 * table, after which the form is back to SAVE. A status at position 0 needs a remark before it can
 * be saved.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LabourAttendanceActivityTest {

    TaskListActivity home;
    ListView labours;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
        home = TaskListActivityTest.employeeHome("ravi", "ravi@123");
        // The site list must be stored before the form opens, because its site spinner is selected
        // by position below.
        AppTestSupport.waitFor(() -> !HSWCRMAppPrefs.getInstance().getSiteList().isEmpty());
        AppTestSupport.menu(home, R.id.action_labour_attendance);
        labours = home.findViewById(R.id.labourListView);
        AppTestSupport.waitFor(() -> labours.getChildCount() == 2);
    }

    LabourAttendanceActivity tapLabour() {
        // Guards the row being tapped: position 1 must be the labourer whose id is 2.
        assertEquals("Anil Jadhav", AppTestSupport.texts(labours.getChildAt(1)).get(0));
        // The arguments are the row view, its position and its id; the list's item listener starts
        // the form.
        labours.performItemClick(labours.getChildAt(1), 1, 1);
        LabourAttendanceActivity form = AppTestSupport.follow(home, LabourAttendanceActivity.class);
        assertEquals("2", form.getIntent().getStringExtra("labourId"));
        // An idle pass lets the form load any saved entry before the test reads it.
        AppTestSupport.waitFor(() -> true);
        return form;
    }

    static String submitText(LabourAttendanceActivity form) {
        return ((Button) form.findViewById(R.id.submitButton)).getText().toString();
    }

    @Test
    public void labourIsSavedOnDeviceThenSubmitted() {
        LabourAttendanceActivity form = tapLabour();
        assertEquals("SAVE", submitText(form));
        String checkIn = ((Button) form.findViewById(R.id.checkInButton)).getText().toString();
        // The check-in button shows the current time as HH:mm, and that exact text is later sent
        // to the portal.
        assertTrue(checkIn.matches("\\d\\d:\\d\\d"));
        ((Spinner) form.findViewById(R.id.siteSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.statusSpinner)).setSelection(2);
        AppTestSupport.waitFor(() -> true);
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("saved successfully", ShadowToast.getTextOfLatestToast());
        // Saving stays on the device: the form finishes at once with no network wait.
        assertTrue(form.isFinishing());

        LabourAttendanceActivity restored = tapLabour();
        // A saved entry switches the button to SUBMIT and restores the site position, the status
        // and the checkout button.
        assertEquals("SUBMIT", submitText(restored));
        assertEquals(1, ((Spinner) restored.findViewById(R.id.siteSpinner)).getSelectedItemPosition());
        assertEquals("Present", ((Spinner) restored.findViewById(R.id.statusSpinner)).getSelectedItem());
        assertEquals(View.VISIBLE, restored.findViewById(R.id.checkoutButton).getVisibility());
        restored.findViewById(R.id.submitButton).performClick();
        // Submitting goes to the portal, so this waits for the answer before reading the table.
        AppTestSupport.waitFor(restored::isFinishing);

        JsonObject sent = AppTestSupport.portal.table("attendance").get(0).getAsJsonObject();
        assertEquals("2", sent.get("labourId").getAsString());
        assertEquals("Present", sent.get("status").getAsString());
        assertEquals(checkIn, sent.get("checkIn").getAsString());
        // Site position 1 was sent as site id 2.
        assertEquals("2", sent.get("SiteId").getAsString());
        // After submission the saved entry is gone, so the form is back to SAVE.
        assertEquals("SAVE", submitText(tapLabour()));
    }

    @Test
    public void absentNeedsRemark() {
        LabourAttendanceActivity form = tapLabour();
        ((Spinner) form.findViewById(R.id.statusSpinner)).setSelection(0);
        AppTestSupport.waitFor(() -> true);
        form.findViewById(R.id.submitButton).performClick();
        // Saving is refused until a remark is entered.
        assertEquals("Please Enter remark", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.remarkEditText)).setText("Sick leave");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("saved successfully", ShadowToast.getTextOfLatestToast());
        // Once saved with a remark, reopening shows SUBMIT.
        assertEquals("SUBMIT", submitText(tapLabour()));
    }
}
