/*
 * Runs the site reporting screen under Robolectric against the test portal. setUp logs in and
 * opens the reports of the first real site, which start with one seeded report. The helpers are
 * used in order: openAdd follows the add tap, request types a description and captures the picker
 * or camera intent it starts, and submit hands back a result, submits, and reloads the list. The
 * tests cover multiple attachments, a camera photo, a report without files, delayed audio
 * playback, an empty description, and the columns answered by the app's FileProvider.
 */
package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pritelin.hswcrm.util.URLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddNewReportingActivityTest {

    ActivityController<TaskListActivity> home;
    RecyclerView reports;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the portal's seeded tables, which is why the counts below begin at
        // one report.
        AppTestSupport.startPortal();
        // FileProvider caches its roots for the process; Robolectric gives each test a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        home = Robolectric.buildActivity(TaskListActivity.class, AppTestSupport.login("ravi", "ravi@123")).setup();
        // Waits for the home task list to exist before the menu is used.
        AppTestSupport.waitFor(() -> home.get().findViewById(R.id.rv_task) != null);
        reports = openReports(1);
    }

    /** Opens a new reporting screen from the menu, picks the first site and waits for its rows. */
    RecyclerView openReports(int rows) {
        // The site spinner gets its adapter from a request, so the test waits for the adapter
        // before selecting position 1.
        AppTestSupport.menu(home.get(), R.id.action_reporting);
        AppTestSupport.waitFor(() -> ((Spinner) home.get().findViewById(R.id.sizeListSpinner)).getAdapter() != null);
        ((Spinner) home.get().findViewById(R.id.sizeListSpinner)).setSelection(1);
        RecyclerView list = home.get().findViewById(R.id.reportRecyclerView);
        // The expected row count also covers the reload of the picked site. Passing 1 means only
        // the seeded report is present.
        AppTestSupport.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** Writes a PNG picture of the given size and answers its content:// address, as a picker does. */
    static Uri picture(String name, int width, int height) throws Exception {
        // The files are written under the app's attachments directory so that FileProvider can
        // issue content URIs for them.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attachments");
        dir.mkdirs();
        // Writes an all-black PNG; only its dimensions matter to the assertions.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), AddNewReportingActivity.FILE_PROVIDER_AUTHORITY, new File(dir, name));
    }

    /** Waits until Glide has put the uploaded picture, fetched from the portal and fitted to the view, into it. */
    static void assertShows(ImageView view, int width, int height) {
        AppTestSupport.waitFor(() -> view.getDrawable() != null);
        // Glide scales the image to the view, so the test compares aspect ratio rather than size.
        // For example, 30x20 gives 1.5, and any ratio from 1.48 to 1.52 passes.
        assertEquals((double) width / height, (double) view.getDrawable().getIntrinsicWidth() / view.getDrawable().getIntrinsicHeight(), 0.02);
    }

    AddNewReportingActivity openAdd() {
        home.get().findViewById(R.id.addReportRelativeLayout).performClick();
        AddNewReportingActivity add = AppTestSupport.follow(home.get(), AddNewReportingActivity.class);
        assertEquals("1", add.getIntent().getStringExtra("siteId"));
        // The "where" extra tells the add screen which kind of entry it is creating.
        assertEquals("reporting", add.getIntent().getStringExtra("where"));
        return add;
    }

    /** Opens the add screen, types the description, taps the button and answers the intent it started. */
    Intent request(AddNewReportingActivity add, String description, int buttonId) {
        ((EditText) add.findViewById(R.id.descriptionEditText)).setText(description);
        add.findViewById(buttonId).performClick();
        // The captured intent is later passed to receiveResult, which routes the result to the
        // request code that started it.
        return shadowOf(add).getNextStartedActivityForResult().intent;
    }

    /** Hands the result back, submits, and answers the new report's row on the reloaded list. */
    View submit(AddNewReportingActivity add, Intent request, Intent result) {
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, result);
        add.findViewById(R.id.submitButton).performClick();
        // The activity finishes only after the submit has gone through, so the list is reloaded
        // after that point.
        AppTestSupport.waitFor(add::isFinishing);
        // The resume reloads the list, giving the seeded report at index 0 and the new one at
        // index 1.
        home.pause().resume();
        AppTestSupport.waitFor(() -> reports.getChildCount() == 2);
        return reports.getChildAt(1);
    }

    @Test
    public void employeeFilesReportWithTwoAttachments() throws Exception {
        AddNewReportingActivity add = openAdd();
        Intent picker = request(add, "Slab poured on level 2", R.id.attachFileButton);
        Intent picked = new Intent();
        // Two items in one ClipData act as a multi-select pick; the first comes from newRawUri and
        // the second is added after it.
        ClipData clip = ClipData.newRawUri("files", picture("slab.png", 30, 20));
        clip.addItem(new ClipData.Item(picture("beam.png", 16, 40)));
        picked.setClipData(clip);
        View newRow = submit(add, picker, picked);

        JsonObject report = AppTestSupport.portal.table("reports").get(1).getAsJsonObject();
        assertEquals("Slab poured on level 2", report.get("Description").getAsString());
        // Names are stored in pick order, joined by a comma with no space.
        assertEquals("slab.png,beam.png", report.get("FileName").getAsString());
        assertTrue(AppTestSupport.texts(newRow).get(0).startsWith("Reporting Date : "));
        assertEquals(View.VISIBLE, newRow.findViewById(R.id.attachmentImageView).getVisibility());
        newRow.performClick();
        // A row with several files opens the image viewer, which holds one ImageView per file.
        AttachmentImageViewerActivity viewer = AppTestSupport.follow(home.get(), AttachmentImageViewerActivity.class);
        LinearLayout images = viewer.findViewById(R.id.imageContainer);
        assertEquals(2, images.getChildCount());
        // Expected ratios are 1.5 for the first file and 0.4 for the second.
        assertShows((ImageView) images.getChildAt(0), 30, 20);
        assertShows((ImageView) images.getChildAt(1), 16, 40);
    }

    @Test
    public void photoFromCameraShowsInReportDetail() throws Exception {
        AddNewReportingActivity add = openAdd();
        Intent camera = request(add, "Crack in column C4", R.id.takePhotoButton);
        // The camera intent names its output URI in EXTRA_OUTPUT. The test writes a JPEG there as
        // a camera would, and the stream closes before the submit reads the file.
        try (OutputStream out = add.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries no data; the photo is taken from the output URI. Tapping the new row
        // opens a dialog with the photo.
        submit(add, camera, null).performClick();
        assertShows(ShadowDialog.getLatestDialog().findViewById(R.id.attachImageImageView), 24, 12);
    }

    @Test
    public void reportWithoutFilesShowsDetailAndNoteReply() {
        View row = reports.getChildAt(0);
        // The seeded report has no files, and its date is shown as day/month/year with 12-hour
        // time.
        assertEquals("Reporting Date : 11/12/2026 06:05 PM", AppTestSupport.texts(row).get(0));
        assertEquals(View.GONE, row.findViewById(R.id.attachmentImageView).getVisibility());
        row.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(detail.getWindow().getDecorView()).contains("Foundation work checked"));
        detail.dismiss();
        // The reply button opens a second dialog containing the reply note.
        row.findViewById(R.id.replayButton).performClick();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please add photos next time"));
    }

    @Test
    public void audioReportPlaysOnceItsStreamIsReady() {
        // deepCopy leaves the seeded row as it was while a second report, with an audio file, is
        // added.
        JsonObject audio = AppTestSupport.portal.table("reports").get(0).getAsJsonObject().deepCopy();
        audio.addProperty("FileName", "site-note.mp3");
        AppTestSupport.portal.table("reports").add(audio);
        // The registered data source must equal the files URL plus the file name that the adapter
        // plays. MediaInfo gives a 60000 ms duration and a 2000 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLHelper.filesUrl() + "site-note.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 2000));
        // The list is opened again and now shows two rows.
        RecyclerView list = openReports(2);

        // The tapped row's adapter: the screen loads a picked site twice, and the later answer replaces it.
        MediaPlayer player = ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer");
        long tapped = SystemClock.uptimeMillis();
        list.getChildAt(1).performClick();
        // The tap returns in under the 2000 ms preparation delay, so it does not block on
        // preparing the stream.
        assertTrue("the tap waited for the stream", SystemClock.uptimeMillis() - tapped < 2000);
        ImageView play = ShadowDialog.getLatestDialog().findViewById(R.id.playPushImageView);
        // Play stays disabled until the player reports that it is prepared.
        assertFalse(play.isEnabled());
        // Idling the main looper for 2 seconds covers the preparation delay and enables play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        play.performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void emptyDescriptionIsRefused() {
        AddNewReportingActivity add = openAdd();
        add.findViewById(R.id.submitButton).performClick();
        AppTestSupport.waitFor(() -> true);
        // The toast text comes from the same string resource the screen uses. The table still
        // holds only the seeded report, so nothing was uploaded.
        assertEquals(add.getString(R.string.description_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppTestSupport.portal.table("reports").size());
    }

    @Test
    public void providerAnswersNameSizeAndLegacyColumns() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attachments");
        dir.mkdirs();
        File photo = new File(dir, "site photo.jpg");
        // Five bytes, so the size column can be checked exactly.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), AddNewReportingActivity.FILE_PROVIDER_AUTHORITY, photo);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The space in the file name is kept in the display name.
            assertEquals("site photo.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(5, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            // The MIME type follows from the .jpg extension.
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            assertNull(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            // Exactly the display name, the size, and the two legacy columns, with _data answered
            // as null.
            assertEquals(4, cursor.getColumnCount());
        }
    }
}
