/*
 * Shows every labour returned by the labour-list request as a tappable name. The view is built
 * first, and the request is sent only when the device is online. A blocking progress dialog stays
 * up until the asynchronous callback dismisses it. The callback parses the JSON array and keeps
 * the parsed labours in a list parallel to the displayed names, so a tapped position can be mapped
 * back to its labour's id and name for LabourAttendanceActivity.
 */
package com.pritelin.hswcrm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.LabourAttendanceActivity;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.StatusListItemAdapter;
import com.pritelin.hswcrm.model.LabourResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the labours by name; tapping one opens LabourAttendanceActivity for that labour.
 */
public class LabourListFragment extends Fragment {

    /**
     * Created anew on each view creation and shared with the request callbacks, which dismiss it
     * whether the call succeeds or fails.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_labour_list, container, false);
        final ListView labourListView = (ListView) view.findViewById(R.id.labourListView);
        final TextViewPlus errorMessageTextView = (TextViewPlus) view.findViewById(R.id.errorMessageTextView);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        // Not cancelable, so the screen stays blocked until a callback dismisses the dialog.
        mProgressDialog.setCancelable(false);

        // When offline, no request is sent and no progress dialog is shown, and the returned list
        // has no adapter at all.
        if (!ConnectionDetector.getInstance().isConnectingToInternet()) {
            ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
            return view;
        }
        mProgressDialog.show();
        HSWCRMAppApi.api().getLabourList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // Starts empty, so a non-200 code or a read or parse exception ends with zero
                // names and the error text shown.
                ArrayList<LabourResponseData> labours = new ArrayList<>();
                try {
                    if (response.code() == 200) {
                        // The assignment happens only after Gson returns, so an exception thrown
                        // while reading or parsing leaves the empty list in place.
                        labours = new Gson().fromJson(response.body().string(), new TypeToken<ArrayList<LabourResponseData>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The click listener below captures this final copy, because labours is reassigned
                // and cannot be captured itself.
                final ArrayList<LabourResponseData> labourList = labours;
                // Names are added in list order, so position N in the adapter is labourList entry
                // N; the click handler depends on that.
                ArrayList<String> names = new ArrayList<>();
                for (LabourResponseData labour : labourList) {
                    names.add(labour.getLabourName());
                }
                labourListView.setAdapter(new StatusListItemAdapter(getActivity(), names));
                labourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(getActivity(), LabourAttendanceActivity.class)
                                .putExtra("labourId", labourList.get(position).getLabourId())
                                .putExtra("labourName", labourList.get(position).getLabourName()));
                    }
                });
                // Shown only for zero names, for example on a 500 response or an empty JSON array.
                errorMessageTextView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                // getResources needs an attached fragment, so the toast is skipped once the
                // fragment has been detached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
