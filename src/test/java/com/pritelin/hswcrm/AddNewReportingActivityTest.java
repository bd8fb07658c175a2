package com.pritelin.hswcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddNewReportingActivityTest {

    ActivityController<TaskListActivity> home;
    RecyclerView reports;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startPortal();
        home = Robolectric.buildActivity(TaskListActivity.class, AppTestSupport.login("ravi", "ravi@123")).setup();
        AppTestSupport.waitFor(() -> home.get().findViewById(R.id.rv_task) != null);
        AppTestSupport.menu(home.get(), R.id.action_reporting);
        AppTestSupport.waitFor(() -> ((Spinner) home.get().findViewById(R.id.sizeListSpinner)).getAdapter() != null);
        ((Spinner) home.get().findViewById(R.id.sizeListSpinner)).setSelection(1);
        reports = home.get().findViewById(R.id.reportRecyclerView);
        AppTestSupport.waitFor(() -> reports.getChildCount() == 1);
    }

    static Uri file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("image " + name).getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    AddNewReportingActivity openAdd() {
        home.get().findViewById(R.id.addReportRelativeLayout).performClick();
        AddNewReportingActivity add = AppTestSupport.follow(home.get(), AddNewReportingActivity.class);
        assertEquals("1", add.getIntent().getStringExtra("siteId"));
        assertEquals("reporting", add.getIntent().getStringExtra("where"));
        return add;
    }

    @Test
    public void employeeFilesReportWithTwoAttachments() throws Exception {
        AddNewReportingActivity add = openAdd();
        ((EditText) add.findViewById(R.id.descriptionEditText)).setText("Slab poured on level 2");
        add.findViewById(R.id.attachFileButton).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("files", file("slab.jpg"));
        clip.addItem(new ClipData.Item(file("beam.jpg")));
        picked.setClipData(clip);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked);
        add.findViewById(R.id.submitButton).performClick();
        AppTestSupport.waitFor(add::isFinishing);

        JsonObject report = AppTestSupport.portal.table("reports").get(1).getAsJsonObject();
        assertEquals("Slab poured on level 2", report.get("Description").getAsString());
        assertEquals("slab.jpg,beam.jpg", report.get("FileName").getAsString());

        home.pause().resume();
        AppTestSupport.waitFor(() -> reports.getChildCount() == 2);
        View newRow = reports.getChildAt(1);
        assertTrue(AppTestSupport.texts(newRow).get(0).startsWith("Reporting Date : "));
        assertEquals(View.VISIBLE, newRow.findViewById(R.id.attachmentImageView).getVisibility());
        newRow.performClick();
        AttachmentImageViewerActivity viewer = AppTestSupport.follow(home.get(), AttachmentImageViewerActivity.class);
        assertEquals(2, ((LinearLayout) viewer.findViewById(R.id.imageContainer)).getChildCount());
    }

    @Test
    public void reportWithoutFilesShowsDetailAndNoteReply() {
        View row = reports.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.attachmentImageView).getVisibility());
        row.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(detail.getWindow().getDecorView()).contains("Foundation work checked"));
        detail.dismiss();
        row.findViewById(R.id.replayButton).performClick();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please add photos next time"));
    }

    @Test
    public void emptyDescriptionIsRefused() {
        AddNewReportingActivity add = openAdd();
        add.findViewById(R.id.submitButton).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals(add.getString(R.string.description_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppTestSupport.portal.table("reports").size());
    }

    @Test
    public void providerAnswersNameSizeAndLegacyColumns() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attachments");
        dir.mkdirs();
        File photo = new File(dir, "site photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), AddNewReportingActivity.FILE_PROVIDER_AUTHORITY, photo);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("site photo.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(5, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            assertNull(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            assertEquals(4, cursor.getColumnCount());
        }
    }
}
