package com.pritelin.hswcrm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

/**
 * Backs a spinner or list with one row per string, and each row shows that string.
 */
public class StatusListItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<String> mStatusArrayList;

    public StatusListItemAdapter(Activity mActivity, ArrayList<String> mStatusArrayList) {
        this.mActivity = mActivity;
        this.mStatusArrayList = mStatusArrayList;
    }

    @Override
    public int getCount() {
        return mStatusArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStatusArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Inflating with a null parent draws a lint warning, suppressed here. The XML root's layout
     * params are then not applied.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Rows are recycled. A row is inflated and tagged with a ViewHolder only when convertView
        // is null; otherwise the tagged holder is reused.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_list_item, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTextView.setText(mStatusArrayList.get(position));

        return convertView;
    }

    public class ViewHolder {

        TextViewPlus titleTextView;

        public ViewHolder(View view) {
            titleTextView = view.findViewById(R.id.titleTextView);
        }

    }
}
