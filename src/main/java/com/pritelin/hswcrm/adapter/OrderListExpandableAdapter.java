/*
 * Drives an ExpandableListView in which each group is an order request and its children are that
 * order's detail lines. Group rows show the creation date, reformatted by
 * convertResponseDateToDisplayDate, and the order request number. Child rows show each detail's
 * size and quantity. Group and child rows use different layouts but share one ViewHolder class,
 * and each fills only the fields its own layout has. Recycled views get their holder back from the
 * tag, and ids are plain positions with hasStableIds reporting false.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.OrderRequestResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrderListExpandableAdapter extends BaseExpandableListAdapter {

    Activity mActivity;
    private ArrayList<OrderRequestResponseData> mOrderRequestResponseDataArrayList;

    public OrderListExpandableAdapter(Activity mActivity, ArrayList<OrderRequestResponseData> orderRequestResponseDataArrayList) {
        this.mActivity = mActivity;
        this.mOrderRequestResponseDataArrayList = orderRequestResponseDataArrayList;
    }

    @Override
    public int getGroupCount() {
        return mOrderRequestResponseDataArrayList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrderRequestResponseDataArrayList.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the group's orderDetails list, so that list has to exist for every
        // group; an empty list yields a group that expands to nothing.
        return mOrderRequestResponseDataArrayList.get(groupPosition).orderDetails.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mOrderRequestResponseDataArrayList.get(groupPosition).orderDetails.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because the first child of every group has id 0. This is
        // consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // ExpandableListView passes group views back only to getGroupView, so a recycled view here
        // carries a holder whose date and number fields were set below.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.order_request_list_item, null);

            holder.orderDateTextView = convertView.findViewById(R.id.orderDateTextView);
            holder.orderStatusTextView = convertView.findViewById(R.id.orderStatusTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the date fails to parse, the converter returns an empty string, which leaves just
        // "Order Date : ".
        holder.orderDateTextView.setText("Order Date : " + convertResponseDateToDisplayDate(mOrderRequestResponseDataArrayList.get(groupPosition).getCreatedDate()));
        // orderStatusTextView is given the order request number under an "Order No" label.
        holder.orderStatusTextView.setText("Order No : " + mOrderRequestResponseDataArrayList.get(groupPosition).getOrderRequestNumber());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Recycled child views come back only to getChildView, so their holder has the size and
        // quantity fields set.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.order_display_list_item, null);

            holder.sizeNameTextView = convertView.findViewById(R.id.sizeNameTextView);
            holder.sizeQuantityTextView = convertView.findViewById(R.id.sizeQuantityTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each detail's size and quantity fields are read directly, with no formatting beyond the
        // label prefix.
        holder.sizeNameTextView.setText("Size : " + mOrderRequestResponseDataArrayList.get(groupPosition).orderDetails.get(childPosition).size);
        holder.sizeQuantityTextView.setText("Qty : " + mOrderRequestResponseDataArrayList.get(groupPosition).orderDetails.get(childPosition).quantity);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click and selection events.
        return true;
    }

    /**
     * Reformats a response date from yyyy-MM-dd'T'HH:mm:ss to dd/MM/yyyy hh:mm a, which drops the
     * seconds. On a ParseException it prints the stack trace and returns an empty string.
     */
    private String convertResponseDateToDisplayDate(String dateStringToConvert) {

        // A time part of 14:05:30 becomes 02:05 PM, switching to the 12-hour clock with an English
        // AM/PM marker. New formatters are made on each call, so no formatter state is shared
        // between rows.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        try {

            Date convertedDate = simpleDateFormat.parse(dateStringToConvert);

            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);

            return newSimpleDateFormat.format(convertedDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    public class ViewHolder {
        /**
         * A group holder has only orderDateTextView and orderStatusTextView set, and a child
         * holder has only the size and quantity views set.
         */
        TextViewPlus orderDateTextView, orderStatusTextView, sizeNameTextView, sizeQuantityTextView;

    }
}
