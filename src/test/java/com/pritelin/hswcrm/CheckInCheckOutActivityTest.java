/*
 * Drives the site-visit flow from an employee's home screen. setUp logs in, opens the site-visit
 * list and waits for its three rows, and tapSite turns a row click into the check-in screen that
 * the home started. The first test plants a GPS fix, checks in at the first site and reads the
 * visit back from the portal's visits table and the stored location id. While checked in, a second
 * site is blocked by a dialog; after check-out, it opens normally. The second test has no fix, and
 * no visit is sent.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInCheckOutActivityTest {

    TaskListActivity home;
    RecyclerView sites;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
        // Fine-location permission is granted for every test, so in the second test the toast
        // comes from the missing fix and not from a refused permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = TaskListActivityTest.employeeHome("ravi", "ravi@123");
        AppTestSupport.menu(home, R.id.action_site_visit);
        sites = home.findViewById(R.id.siteVisitRecyclerView);
        // Rows arrive asynchronously, and waiting for exactly three makes positions 0 and 1 below
        // refer to loaded sites.
        AppTestSupport.waitFor(() -> sites.getChildCount() == 3);
    }

    /**
     * follow fails if the click started nothing, so use this only where the tap is expected to
     * navigate; a blocked tap must use a plain click instead.
     */
    CheckInCheckOutActivity tapSite(int position) {
        sites.getChildAt(position).performClick();
        return AppTestSupport.follow(home, CheckInCheckOutActivity.class);
    }

    @Test
    public void employeeChecksInAndOut() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The check-in reads this as the GPS provider's last known location, and its coordinates
        // reappear in the visit record below.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        CheckInCheckOutActivity siteA = tapSite(0);
        assertEquals("Green Park Tower", ((TextView) siteA.findViewById(R.id.siteNameTextView)).getText().toString());
        assertEquals(View.GONE, siteA.findViewById(R.id.checkOutButton).getVisibility());
        siteA.findViewById(R.id.checkInButton).performClick();
        // The screen finishes only after the portal answers the check-in, so this wait also waits
        // for the request.
        AppTestSupport.waitFor(siteA::isFinishing);
        // The visits table starts empty for each test, so row 0 is the visit just made.
        JsonObject visit = AppTestSupport.portal.table("visits").get(0).getAsJsonObject();
        assertEquals("1", visit.get("SiteId").getAsString());
        assertEquals(18.52, visit.get("CheckInLatitude").getAsDouble(), 0);
        assertEquals(73.85, visit.get("CheckInLongitude").getAsDouble(), 0);
        assertEquals("1", HSWCRMAppPrefs.getInstance().getLocationId());

        // A plain click is used because a blocked site opens a dialog instead of a screen, and
        // tapSite would fail when nothing is started.
        sites.getChildAt(1).performClick();
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(blocked.getWindow().getDecorView())
                .contains("You are already Check in Green Park Tower Site. So first complete current visit."));
        assertNull(shadowOf(home).getNextStartedActivity());
        blocked.dismiss();

        // Reopening the checked-in site shows only check-out, the reverse of the first visit.
        CheckInCheckOutActivity againA = tapSite(0);
        assertEquals(View.GONE, againA.findViewById(R.id.checkInButton).getVisibility());
        againA.findViewById(R.id.checkOutButton).performClick();
        AppTestSupport.waitFor(againA::isFinishing);
        // The check-out is checked on the object read earlier, so this passes only if the portal
        // records the check-out on that same row.
        assertTrue(visit.has("CheckOutTime"));
        assertEquals("", HSWCRMAppPrefs.getInstance().getSiteVisitName());
        assertEquals("", HSWCRMAppPrefs.getInstance().getLocationId());

        // With no open visit, the second site now opens its own screen.
        assertEquals("River Side Mall", ((TextView) tapSite(1).findViewById(R.id.siteNameTextView)).getText().toString());
    }

    @Test
    public void checkInWithoutLocationSendsNothing() {
        CheckInCheckOutActivity siteA = tapSite(0);
        siteA.findViewById(R.id.checkInButton).performClick();
        // One looper pass lets the toast appear; nothing else is awaited because no request should
        // start.
        AppTestSupport.waitFor(() -> true);
        assertEquals(siteA.getString(R.string.no_location_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppTestSupport.portal.table("visits").size());
        // The site-visit id stays empty, so no visit is held as open.
        assertEquals("", HSWCRMAppPrefs.getInstance().getSiteVisitId());
    }
}
