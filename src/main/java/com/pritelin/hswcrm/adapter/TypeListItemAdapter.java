/*
 * Supplies one row per type in the supplied list to an AdapterView, showing only the type name in
 * the shared adapter_list_item layout. A row view is inflated only when no recycled convertView is
 * offered, and its ViewHolder is kept in the view tag so reused rows skip the findViewById lookup.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.TypeResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

public class TypeListItemAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * The caller's list is held directly, so later changes to it reach getCount and getView.
     */
    private ArrayList<TypeResponseData> mTypeResponseDataArrayList;

    public TypeListItemAdapter(Activity activity, ArrayList<TypeResponseData> typeResponseDataArrayList) {
        mActivity = activity;
        mTypeResponseDataArrayList = typeResponseDataArrayList;
    }

    @Override
    public int getCount() {
        return mTypeResponseDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeResponseDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift when rows are inserted or removed.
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

        viewHolder.titleTextView.setText(mTypeResponseDataArrayList.get(position).getTypeName());

        return convertView;
    }

    public class ViewHolder {

        TextViewPlus titleTextView;


        public ViewHolder(View view) {

            titleTextView = (TextViewPlus) view.findViewById(R.id.titleTextView);
        }
    }
}
