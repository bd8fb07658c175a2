package com.pritelin.hswcrm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.EmployeeModel;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

/**
 * Backs a spinner with one row per EmployeeModel, and each row shows the name and last name.
 */
public class EmployeeListItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<EmployeeModel> mEmployeeModelArrayList;

    public EmployeeListItemAdapter(Activity mActivity, ArrayList<EmployeeModel> mEmployeeModelArrayList) {
        this.mActivity = mActivity;
        this.mEmployeeModelArrayList = mEmployeeModelArrayList;
    }

    @Override
    public int getCount() {
        return mEmployeeModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmployeeModelArrayList.get(position);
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

        holder.titleTextView.setText(mEmployeeModelArrayList.get(position).getEmployeeName() + " " + mEmployeeModelArrayList.get(position).getLastName());

        return convertView;
    }

    public class ViewHolder {

        TextViewPlus titleTextView;

        public ViewHolder(View view) {
            titleTextView = view.findViewById(R.id.titleTextView);
        }

    }
}
