/*
 * Lets the user pick a site from a list saved in preferences, then shows that site's daily reports
 * for the logged-in employee, fetched from the server. onCreateView builds the views. onResume
 * then either fills the site spinner while no site is chosen, or reloads the reports for the
 * chosen one. Picking a spinner entry stores its id in siteId, which gates both the report request
 * and the two add-report entry points. The progress dialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.pritelin.hswcrm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.AddNewReportingActivity;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.ReportingListAdapter;
import com.pritelin.hswcrm.adapter.SiteListItemAdapter;
import com.pritelin.hswcrm.model.ReportingResponseData;
import com.pritelin.hswcrm.model.SiteVisitResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportingFragment extends Fragment {

    /**
     * Tappable area that opens the add screen under the same rule as the add menu item.
     */
    RelativeLayout addReportRelativeLayout;
    TextViewPlus errorMessageTextView;
    Spinner siteListSpinner;
    ArrayList<SiteVisitResponseData> siteResponseDataArrayList;
    SiteListItemAdapter siteListItemAdapter;
    /**
     * Id of the chosen site; the empty string means none is chosen, and every add and fetch path
     * checks it before acting.
     */
    String siteId = "";
    /**
     * Non-cancelable, so the user cannot dismiss it while a request is pending; only the request
     * callbacks dismiss it.
     */
    private ProgressDialog mProgressDialog;

    RecyclerView reportRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    ReportingListAdapter reportingListAdapter;

    public ReportingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reporting, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        // The view id differs from the field name and must match the one in fragment_reporting.
        siteListSpinner = (Spinner) view.findViewById(R.id.sizeListSpinner);
        reportRecyclerView = (RecyclerView) view.findViewById(R.id.reportRecyclerView);
        errorMessageTextView = (TextViewPlus) view.findViewById(R.id.errorMessageTextView);

        addReportRelativeLayout = (RelativeLayout) view.findViewById(R.id.addReportRelativeLayout);

        mLayoutManager = new LinearLayoutManager(getActivity());
        reportRecyclerView.setLayoutManager(mLayoutManager);
        reportRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reportRecyclerView.setHasFixedSize(true);

        addReportRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check and same extras as the add menu item in onOptionsItemSelected, so the
                // two must be kept in step; the new screen gets the site id and a "where" value of
                // "reporting".
                if (!siteId.equals("")) {
                    Intent intent = new Intent(getActivity(), AddNewReportingActivity.class);
                    intent.putExtra("siteId", siteId);
                    intent.putExtra("where", "reporting");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),
                            "Please Select Site First",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }

    /**
     * Parses the site list saved in preferences as a JSON array and binds it to the spinner behind
     * a "Select Site" entry with id "-1". Any exception is only printed, which leaves the spinner
     * without an adapter; this includes a null parse result, which makes addAll throw.
     */
    private void getSiteList() {
        Log.e("Preference site data", HSWCRMAppPrefs.getInstance().getSiteList());
        try {
            Gson gson = new GsonBuilder().create();
            Type collectionType = new TypeToken<Collection<SiteVisitResponseData>>() {
            }.getType();
            Collection<SiteVisitResponseData> siteList = gson.fromJson(HSWCRMAppPrefs.getInstance().getSiteList(), collectionType);

            siteResponseDataArrayList = new ArrayList<>();
            // The placeholder sits at index 0, so spinner positions match list indexes one to one;
            // for example, position 3 is the third stored site.
            SiteVisitResponseData siteVisitResponseData = new SiteVisitResponseData();
            siteVisitResponseData.setSiteId("-1");
            siteVisitResponseData.setSiteName("Select Site");
            siteResponseDataArrayList.add(siteVisitResponseData);
            siteResponseDataArrayList.addAll(siteList);

            if (siteResponseDataArrayList.size() > 0) {
                siteListItemAdapter = new SiteListItemAdapter(getActivity(), siteResponseDataArrayList);
                siteListSpinner.setAdapter(siteListItemAdapter);

                siteListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Position 0 is the placeholder, which is also the spinner's initial
                        // selection. It clears siteId instead of fetching, and clearing blocks the
                        // add actions again.
                        if (position != 0) {
                            siteId = siteResponseDataArrayList.get(position).getSiteId();
                            // When offline, the no-internet alert is shown in place of the
                            // request.
                            if (ConnectionDetector.getInstance().isConnectingToInternet()
                                    && !siteId.equals("")) {
                                mProgressDialog.show();
                                getReportingListApiCall();
                            } else {
                                ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
                            }
                        } else {
                            siteId = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once a site is chosen, returning to this screen (for example after adding a report)
        // reloads that site's reports. While none is chosen, the spinner is built from preferences
        // instead.
        if (!siteId.equals("")) {
            if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                mProgressDialog.show();
                getReportingListApiCall();
            } else {
                ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
            }
        } else {
            getSiteList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_reporting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repeats the click handler's rule: open the add screen only when a site is chosen,
        // otherwise ask for one.
        if (item.getItemId() == R.id.action_add) {
            if (!siteId.equals("")) {
                Intent intent = new Intent(getActivity(), AddNewReportingActivity.class);
                intent.putExtra("siteId", siteId);
                intent.putExtra("where", "reporting");
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(),
                        "Please Select Site First",
                        Toast.LENGTH_LONG).show();
            }
        }
        // Returns true for every item, so any item reaching this method is reported as handled.
        return true;
    }

    /**
     * Requests the daily reports for the user id stored in preferences and the current siteId,
     * asynchronously. Retrofit on Android delivers these callbacks on the main thread, which is
     * what lets them touch the views directly.
     */
    private void getReportingListApiCall() {
        Call<ResponseBody> request = HSWCRMAppApi.api().getDailyReportByEmployeeId(HSWCRMAppPrefs.getInstance().getUserId(), siteId);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so the dialog closes on every outcome of a completed response.
                mProgressDialog.dismiss();
                // Only status 200 is parsed; any other code hides the list and shows the error
                // message.
                if (response.code() == 200) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type collectionType = new TypeToken<Collection<ReportingResponseData>>() {
                        }.getType();
                        // The body is read once as a string and parsed as a JSON array of reports;
                        // malformed JSON or a null body throws into the catch below.
                        Collection<ReportingResponseData> reportingList = gson.fromJson(response.body().string(),
                                collectionType);

                        ArrayList<ReportingResponseData> reportingResponseDataArrayList = new ArrayList<>();
                        // A null parse result makes addAll throw, and the catch turns that into
                        // the error view.
                        reportingResponseDataArrayList.addAll(reportingList);

                        // An empty array shows the error message rather than an empty list.
                        if (reportingResponseDataArrayList.size() > 0) {

                            reportRecyclerView.setVisibility(View.VISIBLE);
                            errorMessageTextView.setVisibility(View.GONE);

                            // A new adapter is built for each response, replacing the previous
                            // one.
                            reportingListAdapter = new ReportingListAdapter(getActivity(),
                                    reportingResponseDataArrayList);
                            reportRecyclerView.setAdapter(reportingListAdapter);

                        } else {
                            reportRecyclerView.setVisibility(View.GONE);
                            errorMessageTextView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        reportRecyclerView.setVisibility(View.GONE);
                        errorMessageTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    reportRecyclerView.setVisibility(View.GONE);
                    errorMessageTextView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Transport failures show a toast, unless the screen was left meanwhile, and leave
                // the list and message views as they were.
                mProgressDialog.dismiss();
                // getResources needs the fragment to be attached, so this check keeps the toast
                // from failing after the user has left.
                if (isAdded()) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.server_error_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
