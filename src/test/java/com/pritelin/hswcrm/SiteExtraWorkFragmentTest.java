/*
 * Checks that the extra-work list reloads for each selected site: the first site shows one entry
 * with an attachment image, the second shows an entry without one, and the third has none, so an
 * error message replaces the list.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.util.HSWCRMAppPrefs;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteExtraWorkFragmentTest {

    @Test
    public void extraWorkLoadsPerSite() throws Exception {
        AppTestSupport.startPortal();
        TaskListActivity home = TaskListActivityTest.employeeHome("ravi", "ravi@123");
        // The wait covers the stored site list that the site spinner selects from.
        AppTestSupport.waitFor(() -> !HSWCRMAppPrefs.getInstance().getSiteList().isEmpty());
        AppTestSupport.menu(home, R.id.action_extra_work);
        RecyclerView list = home.findViewById(R.id.reportRecyclerView);
        AppTestSupport.waitFor(() -> list.getChildCount() == 1);
        // Texts come depth first: title, supervisor, then a date as day/month/year with a 12-hour
        // time.
        assertEquals("[Extra railing on terrace, Supervisor : Mohan Das, Date : 09/12/2026 11:00 AM]", AppTestSupport.texts(list.getChildAt(0)).toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.attachmentImageView).getVisibility());

        Spinner sites = home.findViewById(R.id.sizeListSpinner);
        sites.setSelection(1);
        // Selecting a site starts a new request; the wait is on the text because the old row stays
        // until the answer arrives.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("Repaint parking lines"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.attachmentImageView).getVisibility());

        sites.setSelection(2);
        View message = home.findViewById(R.id.errorMessageTextView);
        // An empty result hides the list and shows the message.
        AppTestSupport.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
