/*
 * Feeds a RecyclerView with one row per order request, showing the request's creation date in
 * display form and its order request number. RecyclerView inflates rows in onCreateViewHolder and
 * fills them in onBindViewHolder, which runs the date conversion again on every bind. Each holder
 * registers itself as the click listener of its own row.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.OrderRequestResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrderRequestListAdapter extends RecyclerView.Adapter<OrderRequestListAdapter.ViewHolder> {

    Activity mActivity;
    private ArrayList<OrderRequestResponseData> mOrderRequestResponseDataArrayList;

    public OrderRequestListAdapter(Activity mActivity, ArrayList<OrderRequestResponseData> orderRequestResponseDataArrayList) {
        this.mActivity = mActivity;
        this.mOrderRequestResponseDataArrayList = orderRequestResponseDataArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row gets the right layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_request_list_item, parent, false);
        return new OrderRequestListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final OrderRequestListAdapter.ViewHolder holder, final int position) {

        // A recycled row is rebound with new text each time, and a date that cannot be parsed
        // leaves only the "Order Date : " prefix.
        holder.orderDateTextView.setText("Order Date : " + convertResponseDateToDisplayDate(mOrderRequestResponseDataArrayList.get(position).getCreatedDate()));
        holder.orderStatusTextView.setText("Order No : " + mOrderRequestResponseDataArrayList.get(position).getOrderRequestNumber());

    }

    @Override
    public int getItemCount() {
        return mOrderRequestResponseDataArrayList.size();
    }

    public void onItemSelect(Integer item) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Both views are found once per holder and reused across every bind.
         */
        TextViewPlus orderDateTextView, orderStatusTextView;

        public ViewHolder(View view) {
            super(view);
            orderDateTextView = view.findViewById(R.id.orderDateTextView);
            orderStatusTextView = view.findViewById(R.id.orderStatusTextView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Reformats a response date from yyyy-MM-dd'T'HH:mm:ss to dd/MM/yyyy hh:mm a, dropping the
     * seconds. A ParseException is printed and yields an empty string.
     */
    private String convertResponseDateToDisplayDate(String dateStringToConvert) {

        // Parsing and formatting both use the device's default time zone, so 09:30:00 is shown as
        // 09:30 AM with no shift. parse(String) does not have to consume the whole input, so text
        // after the seconds, such as a fraction, is ignored.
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
}
