/*
 * Loads the full site visit list from the server and shows it in a RecyclerView. An error message
 * view takes its place when the list is empty or the response can't be used. The request starts
 * inside onCreateView, so it runs each time the view is created, and it involves no site filter or
 * user id. A non-cancelable progress dialog covers the request and is dismissed by either
 * callback.
 */
package com.pritelin.hswcrm.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.SiteVisitListAdapter;
import com.pritelin.hswcrm.model.SiteVisitResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiteVisitFragment extends Fragment {

    /**
     * Shown in place of the list when there is nothing to display.
     */
    TextViewPlus errorMessageTextView;
    RecyclerView siteVisitRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    SiteVisitListAdapter siteVisitListAdapter;
    private ProgressDialog mProgressDialog;

    public SiteVisitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_visit, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        siteVisitRecyclerView = (RecyclerView) view.findViewById(R.id.siteVisitRecyclerView);
        errorMessageTextView = (TextViewPlus) view.findViewById(R.id.errorMessageTextView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        siteVisitRecyclerView.setLayoutManager(mLayoutManager);
        siteVisitRecyclerView.setItemAnimator(new DefaultItemAnimator());
        siteVisitRecyclerView.setHasFixedSize(true);

        // When offline, only the alert is shown, and no retry happens until the view is created
        // again.
        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            mProgressDialog.show();
            getSiteVisitListApiCall();
        } else {
            ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
        }
        return view;
    }

    private void getSiteVisitListApiCall() {
        // Takes no arguments; the callbacks come back on the main thread, so they update the views
        // directly.
        Call<ResponseBody> request = HSWCRMAppApi.api().getSiteVisit();
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so every completed response closes the dialog.
                mProgressDialog.dismiss();
                // Only status 200 is parsed; other codes hide the list and show the error message.
                if (response.code() == 200) {
                    try {

                        Gson gson = new GsonBuilder().create();
                        Type collectionType = new TypeToken<Collection<SiteVisitResponseData>>() {
                        }.getType();
                        // The body string is read once and parsed as a JSON array of visits. Bad
                        // JSON, a null body or a null result lands in the catch and shows the
                        // error message.
                        Collection<SiteVisitResponseData> siteList = gson.fromJson(response.body().string(),
                                collectionType);

                        ArrayList<SiteVisitResponseData> siteVisitResponseDataArrayList = new ArrayList<>();
                        siteVisitResponseDataArrayList.addAll(siteList);

                        // An empty array is treated like an error and shows the message.
                        if (siteVisitResponseDataArrayList.size() > 0) {

                            siteVisitRecyclerView.setVisibility(View.VISIBLE);
                            errorMessageTextView.setVisibility(View.GONE);

                            // A new adapter is built for each response.
                            siteVisitListAdapter = new SiteVisitListAdapter(getActivity(),
                                    siteVisitResponseDataArrayList);
                            siteVisitRecyclerView.setAdapter(siteVisitListAdapter);

                        } else {
                            siteVisitRecyclerView.setVisibility(View.GONE);
                            errorMessageTextView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        siteVisitRecyclerView.setVisibility(View.GONE);
                        errorMessageTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    siteVisitRecyclerView.setVisibility(View.GONE);
                    errorMessageTextView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Transport failures produce only a toast, unless the screen was left meanwhile; the
                // list and message views keep their previous visibility.
                mProgressDialog.dismiss();
                // getResources needs the fragment to be attached, hence the guard before the
                // toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.server_error_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
