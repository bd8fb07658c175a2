package com.pritelin.hswcrm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.CategoryResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

/**
 * Backs a spinner with one row per CategoryResponseData, and each row shows its group name.
 */
public class CategoryListItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<CategoryResponseData> mCategoryResponseDataArrayList;

    public CategoryListItemAdapter(Activity mActivity, ArrayList<CategoryResponseData> mCategoryResponseDataArrayList) {
        this.mActivity = mActivity;
        this.mCategoryResponseDataArrayList = mCategoryResponseDataArrayList;
    }

    @Override
    public int getCount() {
        return mCategoryResponseDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryResponseDataArrayList.get(position);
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

        holder.titleTextView.setText(mCategoryResponseDataArrayList.get(position).getGroupName());

        return convertView;
    }

    public class ViewHolder {

        TextViewPlus titleTextView;

        public ViewHolder(View view) {
            titleTextView = view.findViewById(R.id.titleTextView);
        }

    }
}
