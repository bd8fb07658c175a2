/*
 * Lists the signed-in employee's order requests for one site, with the site chosen from the site
 * list cached in preferences. siteId is the shared state: the empty string means no site is
 * chosen, and otherwise it holds the chosen site's id. onResume either reloads the orders for that
 * site, which covers returning from AddNewOrderRequestActivity, or builds the spinner when no site
 * has been chosen yet. A spinner selection then sets siteId and starts the same load. The add
 * button refuses to open the add screen until a site is chosen.
 */
package com.pritelin.hswcrm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.AddNewOrderRequestActivity;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.OrderListExpandableAdapter;
import com.pritelin.hswcrm.adapter.SiteListItemAdapter;
import com.pritelin.hswcrm.model.OrderRequestResponseData;
import com.pritelin.hswcrm.model.SiteVisitResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the employee's order requests for the site picked from the cached site list, each with
 * its size lines. Add opens AddNewOrderRequestActivity for that site; the list reloads on return.
 */
public class OrderRequestFragment extends Fragment {

    Spinner siteSpinner;
    ExpandableListView orderExpandableListView;
    TextViewPlus errorMessageTextView;
    /**
     * Index 0 is always the "Select Site" placeholder, so real sites start at index 1.
     */
    ArrayList<SiteVisitResponseData> siteResponseDataArrayList;
    /**
     * The empty string means no site; it is never null, so equals() can be called on it safely.
     */
    String siteId = "";
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_request, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        siteSpinner = (Spinner) view.findViewById(R.id.siteSpinner);
        orderExpandableListView = (ExpandableListView) view.findViewById(R.id.orderExpandableListView);
        errorMessageTextView = (TextViewPlus) view.findViewById(R.id.errorMessageTextView);
        view.findViewById(R.id.addOrderRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no site chosen, the add screen is not opened and only a toast is shown.
                if (!siteId.equals("")) {
                    startActivity(new Intent(getActivity(), AddNewOrderRequestActivity.class).putExtra("siteId", siteId));
                } else {
                    Toast.makeText(getActivity(), "Please Select Site First", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a first resume siteId is empty, so the spinner is built. On later resumes a chosen
        // site reloads its orders, which is how a newly added order appears.
        if (!siteId.equals("")) {
            loadOrders();
        } else {
            getSiteList();
        }
    }

    /**
     * Rebuilds the spinner from the JSON cached in preferences. If Gson yields null, addAll throws
     * a NullPointerException, which the catch swallows, and the spinner is left without a new
     * adapter.
     */
    private void getSiteList() {
        try {
            ArrayList<SiteVisitResponseData> sites = new Gson().fromJson(HSWCRMAppPrefs.getInstance().getSiteList(),
                    new TypeToken<ArrayList<SiteVisitResponseData>>() {
                    }.getType());
            siteResponseDataArrayList = new ArrayList<>();
            // The placeholder has id "-1", but selecting it stores "" in siteId rather than "-1".
            SiteVisitResponseData placeholder = new SiteVisitResponseData();
            placeholder.setSiteId("-1");
            placeholder.setSiteName("Select Site");
            siteResponseDataArrayList.add(placeholder);
            siteResponseDataArrayList.addAll(sites);
            siteSpinner.setAdapter(new SiteListItemAdapter(getActivity(), siteResponseDataArrayList));
            // Position 0, where the spinner starts, clears siteId and loads nothing. Each later
            // real selection triggers one load.
            siteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // For example, position 1 stores the id of the first cached site, such as "1",
                    // and then loads that site's orders.
                    siteId = position != 0 ? siteResponseDataArrayList.get(position).getSiteId() : "";
                    if (position != 0) {
                        loadOrders();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadOrders() {
        // When offline, the progress dialog is not shown and the previous list and error state
        // stay as they were.
        if (!ConnectionDetector.getInstance().isConnectingToInternet()) {
            ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
            return;
        }
        mProgressDialog.show();
        // The employee id comes from preferences and the site from siteId, so this must only run
        // after a site has been chosen.
        HSWCRMAppApi.api().getOrderRequestByEmployeeId(HSWCRMAppPrefs.getInstance().getUserId(), siteId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // Stays null on a non-200 code or a parse exception, and either case is treated
                // the same as an empty result.
                ArrayList<OrderRequestResponseData> orders = null;
                if (response.code() == 200) {
                    try {
                        orders = new Gson().fromJson(response.body().string(), new TypeToken<ArrayList<OrderRequestResponseData>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean hasOrders = orders != null && orders.size() > 0;
                // With no orders the old adapter is kept but hidden, because the list's visibility
                // is switched off below.
                if (hasOrders) {
                    orderExpandableListView.setAdapter(new OrderListExpandableAdapter(getActivity(), orders));
                }
                // The list and the error text are always toggled in opposite ways, so exactly one
                // of them is visible.
                orderExpandableListView.setVisibility(hasOrders ? View.VISIBLE : View.GONE);
                errorMessageTextView.setVisibility(hasOrders ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                // Resources are read only while the fragment is attached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
