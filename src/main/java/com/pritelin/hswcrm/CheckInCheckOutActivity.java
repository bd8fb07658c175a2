package com.pritelin.hswcrm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the employee in at the site in the extras, or out of it when the stored visit is this
 * site. A check in stores the portal's LocationId with the visit; a check out clears them.
 */
public class CheckInCheckOutActivity extends AppCompatActivity implements View.OnClickListener {

    String siteVisitId, siteVisitName;
    Button checkInButton, checkOutButton;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_check_out);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        siteVisitId = getIntent().getStringExtra("siteVisitId");
        siteVisitName = getIntent().getStringExtra("siteVisitName");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        ((TextViewPlus) findViewById(R.id.siteNameTextView)).setText(siteVisitName);
        checkInButton = (Button) findViewById(R.id.checkInButton);
        checkOutButton = (Button) findViewById(R.id.checkOutButton);
        checkInButton.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);

        boolean checkedIn = siteVisitId.equals(HSWCRMAppPrefs.getInstance().getSiteVisitId());
        checkInButton.setVisibility(checkedIn ? View.GONE : View.VISIBLE);
        checkOutButton.setVisibility(checkedIn ? View.VISIBLE : View.GONE);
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
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        Location location = getCurrentLocation();
        if (v == checkInButton && location == null) {
            Toast.makeText(this, getResources().getString(R.string.no_location_message), Toast.LENGTH_LONG).show();
            return;
        }
        if (!ConnectionDetector.getInstance().isConnectingToInternet()) {
            ConnectionDetector.getInstance().showNoInternetAlert(this);
            return;
        }
        String latitude = location == null ? "" : String.valueOf(location.getLatitude());
        String longitude = location == null ? "" : String.valueOf(location.getLongitude());
        String userId = HSWCRMAppPrefs.getInstance().getUserId();
        mProgressDialog.show();
        if (v == checkInButton) {
            // The interface sends its third argument as the form field "latitude".
            submit(HSWCRMAppApi.api().submitSiteCheckIn(userId, siteVisitId, latitude, longitude), true);
        } else {
            submit(HSWCRMAppApi.api().submitSiteCheckOut(userId, siteVisitId, latitude, longitude,
                    HSWCRMAppPrefs.getInstance().getLocationId()), false);
        }
    }

    /**
     * The newest position any provider knows, or null when none has one yet.
     */
    @SuppressWarnings("MissingPermission")
    private Location getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private void submit(Call<ResponseBody> call, final boolean checkIn) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    String locationId = "";
                    try {
                        locationId = checkIn ? response.body().string().trim() : "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HSWCRMAppPrefs.getInstance().setLocationId(locationId);
                    HSWCRMAppPrefs.getInstance().setSiteVisitId(checkIn ? siteVisitId : "");
                    HSWCRMAppPrefs.getInstance().setSiteVisitName(checkIn ? siteVisitName : "");
                    Toast.makeText(CheckInCheckOutActivity.this, checkIn ? R.string.check_in_success_message : R.string.check_out_success_message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(CheckInCheckOutActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(CheckInCheckOutActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
