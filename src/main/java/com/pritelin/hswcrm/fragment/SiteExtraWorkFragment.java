/*
 * Shows the extra work recorded at a chosen site for the logged-in employee. It reuses the
 * reporting layout with the add area hidden and fills the spinner from the site list saved in
 * preferences. It fetches from the server whenever a site is selected, or when the screen resumes
 * with a site already chosen. There is no placeholder entry, so the first stored site is fetched
 * without any user action. siteId is the state shared by the spinner listener, onResume and the
 * request.
 */
package com.pritelin.hswcrm.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.ExtraWorkListAdapter;
import com.pritelin.hswcrm.adapter.SiteListItemAdapter;
import com.pritelin.hswcrm.model.ExtraWorkResponseData;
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

public class SiteExtraWorkFragment extends Fragment {

    RelativeLayout addReportRelativeLayout;
    TextViewPlus errorMessageTextView;
    Spinner siteListSpinner;
    SiteListItemAdapter siteListItemAdapter;
    ArrayList<SiteVisitResponseData> siteResponseDataArrayList;
    /**
     * Empty until the spinner reports a selection; onResume uses it to choose between building the
     * spinner and reloading the list.
     */
    String siteId = "";
    /**
     * Non-cancelable; shown before each request and dismissed by either callback.
     */
    private ProgressDialog mProgressDialog;

    RecyclerView reportRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    ExtraWorkListAdapter extraWorkListAdapter;

    public SiteExtraWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same layout as the reporting screen, so the view ids below are the reporting ones.
        View view = inflater.inflate(R.layout.fragment_reporting, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        siteListSpinner = (Spinner) view.findViewById(R.id.sizeListSpinner);
        reportRecyclerView = (RecyclerView) view.findViewById(R.id.reportRecyclerView);
        errorMessageTextView = (TextViewPlus) view.findViewById(R.id.errorMessageTextView);
        addReportRelativeLayout = (RelativeLayout) view.findViewById(R.id.addReportRelativeLayout);
        // This screen offers no add action, and no options menu is enabled for it.
        addReportRelativeLayout.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(getActivity());
        reportRecyclerView.setLayoutManager(mLayoutManager);
        reportRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reportRecyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a site chosen, coming back to the screen refreshes that site's list; otherwise the
        // spinner is built from preferences.
        if (!siteId.equals("")) {
            if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                mProgressDialog.show();
                getExtraWorkListApiCall();
            } else {
                ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
            }
        } else {
            getSiteList();
        }
    }

    /**
     * Parse failures are only printed and leave the spinner without an adapter or listener; this
     * includes a null result, which makes addAll throw.
     */
    private void getSiteList() {
        Log.e("Preference site data", HSWCRMAppPrefs.getInstance().getSiteList());
        try {
            Gson gson = new GsonBuilder().create();
            Type collectionType = new TypeToken<Collection<SiteVisitResponseData>>() {
            }.getType();

            Collection<SiteVisitResponseData> siteList = gson.fromJson(HSWCRMAppPrefs.getInstance().getSiteList(), collectionType);

            siteResponseDataArrayList = new ArrayList<>();
            siteResponseDataArrayList.addAll(siteList);

            // An empty stored list leaves the spinner unbound, so no selection callback and no
            // request ever happen.
            if (siteResponseDataArrayList.size() > 0) {
                siteListItemAdapter = new SiteListItemAdapter(getActivity(), siteResponseDataArrayList);
                siteListSpinner.setAdapter(siteListItemAdapter);

                siteListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Every position is a real site (position 0 is the first stored site), so
                        // the spinner's initial selection already triggers a request.
                        siteId = siteResponseDataArrayList.get(position).getSiteId();
                        // When offline, the no-internet alert replaces the request.
                        if (ConnectionDetector.getInstance().isConnectingToInternet()
                                && !siteId.equals("")) {
                            mProgressDialog.show();
                            getExtraWorkListApiCall();
                        } else {
                            ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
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

    /**
     * The site id comes first and the user id from preferences second, the reverse of the
     * reporting request. The call is asynchronous, and its callbacks arrive on the main thread so
     * they can update the views.
     */
    private void getExtraWorkListApiCall() {
        Call<ResponseBody> request = HSWCRMAppApi.api().getEmployeeSiteExtraWork(siteId, HSWCRMAppPrefs.getInstance().getUserId());
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // Only status 200 is parsed; other codes hide the list and show the error message.
                if (response.code() == 200) {
                    try {

                        Gson gson = new GsonBuilder().create();
                        Type collectionType = new TypeToken<Collection<ExtraWorkResponseData>>() {
                        }.getType();
                        // The body is read once and parsed as a JSON array. Bad JSON, a null body
                        // or a null result all end in the catch, which shows the error message.
                        Collection<ExtraWorkResponseData> extraWorkList = gson.fromJson(response.body().string(),
                                collectionType);

                        ArrayList<ExtraWorkResponseData> extraWorkResponseDataArrayList = new ArrayList<>();
                        extraWorkResponseDataArrayList.addAll(extraWorkList);

                        // An empty array shows the error message rather than an empty list.
                        if (extraWorkResponseDataArrayList.size() > 0) {

                            reportRecyclerView.setVisibility(View.VISIBLE);
                            errorMessageTextView.setVisibility(View.GONE);

                            // A fresh adapter for each response replaces whatever was shown for
                            // the previous site.
                            extraWorkListAdapter = new ExtraWorkListAdapter(getActivity(),
                                    extraWorkResponseDataArrayList);
                            reportRecyclerView.setAdapter(extraWorkListAdapter);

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
                // the list and message views unchanged.
                mProgressDialog.dismiss();
                // getResources needs an attached fragment, which is why the toast is guarded.
                if (isAdded()) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.server_error_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
