/*
 * Lists site names in a RecyclerView and, on a tap, decides whether the user may open the
 * check-in/check-out screen for that site. The decision reads the site visit name and id kept in
 * HSWCRMAppPrefs. With no stored name the tapped site opens, and with a stored id equal to the
 * tapped site's id it also opens. Otherwise a dialog that cannot be cancelled names the site
 * already checked in. The chosen site's id and name travel to CheckInCheckOutActivity as the
 * extras siteVisitId and siteVisitName.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.CheckInCheckOutActivity;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.SiteVisitResponseData;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

public class SiteVisitListAdapter extends RecyclerView.Adapter<SiteVisitListAdapter.ViewHolder> {

    Activity mActivity;
    /**
     * Keeps the most recently built dialog so its onShow and button listeners can reach it; each
     * call to showAlreadySiteVisitAlertDialog replaces it.
     */
    private AlertDialog alreadySiteVisitShowAlertDialog;
    private ArrayList<SiteVisitResponseData> mSiteVisitResponseDataArrayList;

    public SiteVisitListAdapter(Activity activity, ArrayList<SiteVisitResponseData> siteVisitResponseDataArrayList) {
        this.mActivity = activity;
        this.mSiteVisitResponseDataArrayList = siteVisitResponseDataArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_visit_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.siteNameTextView.setText(mSiteVisitResponseDataArrayList.get(position).getSiteName());
    }

    @Override
    public int getItemCount() {
        return mSiteVisitResponseDataArrayList.size();
    }

    public void onItemSelect(Integer selectedItem) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewPlus siteNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            siteNameTextView = (TextViewPlus) itemView.findViewById(R.id.siteNameTextView);
            // The whole row is clickable and routes to onClick below, which reads the row's
            // current adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            Log.e("selected siteVisitId", mSiteVisitResponseDataArrayList.get(getAdapterPosition()).getSiteId());
            Log.e("Preference siteVisitId", HSWCRMAppPrefs.getInstance().getSiteVisitId());

            // An empty stored name means no visit is in progress, so any site may be opened; the
            // id comparison below is reached only when a name is stored. For example, with stored
            // id 7 a tap on site 7 opens the screen again and a tap on site 9 shows the dialog.
            if (HSWCRMAppPrefs.getInstance().getSiteVisitName().equals("")) {
                Intent intent = new Intent(mActivity, CheckInCheckOutActivity.class);
                intent.putExtra("siteVisitId", mSiteVisitResponseDataArrayList.get(getAdapterPosition()).getSiteId());
                intent.putExtra("siteVisitName", mSiteVisitResponseDataArrayList.get(getAdapterPosition()).getSiteName());
                mActivity.startActivity(intent);
            } else if (HSWCRMAppPrefs.getInstance().getSiteVisitId().equals(mSiteVisitResponseDataArrayList.get(getAdapterPosition()).getSiteId())) {
                Intent intent = new Intent(mActivity, CheckInCheckOutActivity.class);
                intent.putExtra("siteVisitId", mSiteVisitResponseDataArrayList.get(getAdapterPosition()).getSiteId());
                intent.putExtra("siteVisitName", mSiteVisitResponseDataArrayList.get(getAdapterPosition()).getSiteName());
                mActivity.startActivity(intent);
            } else {
                showAlreadySiteVisitAlertDialog();
            }

        }
    }

    private void showAlreadySiteVisitAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("You are already Check in " + HSWCRMAppPrefs.getInstance().getSiteVisitName() + " Site. So first complete current visit.");
        builder.setPositiveButton(mActivity.getResources().getString(R.string.alert_ok_button_text), null);
        // Not cancelable, so back presses and outside taps leave it open and only the OK button
        // closes it.
        builder.setCancelable(false);

        alreadySiteVisitShowAlertDialog = builder.create();
        // The dialog's buttons can be fetched only once it is shown, so the OK colour and click
        // handler are set in onShow. That handler replaces the null listener given to the builder
        // and cancels the dialog.
        alreadySiteVisitShowAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button okButton = alreadySiteVisitShowAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));

                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        alreadySiteVisitShowAlertDialog.cancel();
                    }
                });
            }

        });
        alreadySiteVisitShowAlertDialog.show();
    }
}
