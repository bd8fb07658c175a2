package com.pritelin.hswcrm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Files a daily report for the site in the "siteId" extra: a required description and any
 * number of attachments, picked from the device or taken with the camera through the app's
 * LegacyCompatFileProvider.
 */
public class AddNewReportingActivity extends AppCompatActivity implements View.OnClickListener {

    static final int REQUEST_PICK_FILE = 1;
    static final int REQUEST_TAKE_PHOTO = 2;
    static final String FILE_PROVIDER_AUTHORITY = "com.pritelin.hswcrm.fileprovider";

    EditText descriptionEditText;
    TextViewPlus attachmentsTextView;
    String siteId;
    ArrayList<Uri> attachmentUris = new ArrayList<>();
    Uri photoUri;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_reporting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        siteId = getIntent().getStringExtra("siteId");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        attachmentsTextView = (TextViewPlus) findViewById(R.id.attachmentsTextView);
        findViewById(R.id.attachFileButton).setOnClickListener(this);
        findViewById(R.id.takePhotoButton).setOnClickListener(this);
        findViewById(R.id.submitButton).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.attachFileButton) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK_FILE);
        } else if (v.getId() == R.id.takePhotoButton) {
            File photo = new File(new File(getFilesDir(), "attachments"), "photo_" + System.currentTimeMillis() + ".jpg");
            photo.getParentFile().mkdirs();
            photoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else if (v.getId() == R.id.submitButton) {
            String description = descriptionEditText.getText().toString().trim();
            if (description.equals("")) {
                descriptionEditText.setError(getResources().getString(R.string.description_error_message));
                Toast.makeText(this, getResources().getString(R.string.description_error_message), Toast.LENGTH_LONG).show();
            } else if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                mProgressDialog.show();
                submitReporting(description);
            } else {
                ConnectionDetector.getInstance().showNoInternetAlert(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            attachmentUris.add(photoUri);
        } else if (requestCode == REQUEST_PICK_FILE && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    attachmentUris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                attachmentUris.add(data.getData());
            }
        }
        StringBuilder names = new StringBuilder();
        for (Uri uri : attachmentUris) {
            names.append(getFileName(uri)).append("\n");
        }
        attachmentsTextView.setText(names.toString().trim());
    }

    private String getFileName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    private void submitReporting(String description) {
        String userId = HSWCRMAppPrefs.getInstance().getUserId();
        Call<ResponseBody> call;
        if (attachmentUris.isEmpty()) {
            call = HSWCRMAppApi.api().submitReportingWithoutFile(userId, description, siteId);
        } else {
            MediaType text = MediaType.parse("text/plain");
            List<MultipartBody.Part> parts = new ArrayList<>();
            try {
                for (Uri uri : attachmentUris) {
                    String type = getContentResolver().getType(uri);
                    parts.add(MultipartBody.Part.createFormData("file", getFileName(uri),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), readBytes(uri))));
                }
            } catch (IOException e) {
                mProgressDialog.dismiss();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            call = HSWCRMAppApi.api().submitReportingWithFile(RequestBody.create(text, userId),
                    RequestBody.create(text, description), RequestBody.create(text, siteId), parts);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    Toast.makeText(AddNewReportingActivity.this, getResources().getString(R.string.report_saved_message), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(AddNewReportingActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AddNewReportingActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    private byte[] readBytes(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
