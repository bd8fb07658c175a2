/*
 * Feeds an AdapterView with one row per supervisor in the supplied list, showing only the
 * supervisor name in the shared adapter_list_item layout. Rows are recycled: a view is inflated
 * only when no convertView is offered, and its ViewHolder is stored in the view tag so later calls
 * reuse the text view found the first time.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.SiteSupervisorResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

public class SiteSupervisorItemAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up once the
     * adapter is notified.
     */
    private ArrayList<SiteSupervisorResponseData> mSiteSupervisorResponseDataArrayList;


    public SiteSupervisorItemAdapter(Activity activity, ArrayList<SiteSupervisorResponseData> siteSupervisorResponseDataArrayList) {
        mActivity = activity;
        mSiteSupervisorResponseDataArrayList = siteSupervisorResponseDataArrayList;
    }

    @Override
    public int getCount() {
        return mSiteSupervisorResponseDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSiteSupervisorResponseDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the supervisor it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_list_item, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(mSiteSupervisorResponseDataArrayList.get(position).getSupervisorName());

        return convertView;
    }

    public class ViewHolder {

        TextViewPlus titleTextView;


        public ViewHolder(View view) {

            titleTextView = (TextViewPlus) view.findViewById(R.id.titleTextView);
        }
    }
}
