package com.pritelin.hswcrm;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pritelin.hswcrm.util.URLHelper;

/**
 * Shows every image named in the comma-separated "image" extra, loaded from the files address
 * the reporting list uses.
 */
public class AttachmentImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
        for (String fileName : getIntent().getStringExtra("image").split(",")) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageContainer.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(URLHelper.filesUrl() + fileName.trim()).into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
