/*
 * Feeds a RecyclerView with one row per order item, showing the item's size name and quantity
 * behind "Size : " and "Qty : " labels. RecyclerView calls onCreateViewHolder to inflate a row and
 * onBindViewHolder to fill it for a position. getItemCount sets the range of positions it asks
 * for. Each holder registers itself as the click listener of its own row.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.orderItemsLocalData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

public class OrderItemsListAdapter extends RecyclerView.Adapter<OrderItemsListAdapter.ViewHolder> {

    Activity mActivity;
    private ArrayList<orderItemsLocalData.orderItems> mOrderItemsArrayList;

    public OrderItemsListAdapter(Activity mActivity, ArrayList<orderItemsLocalData.orderItems> mOrderItemsArrayList) {
        this.mActivity = mActivity;
        this.mOrderItemsArrayList = mOrderItemsArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // parameters without adding it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_display_list_item, parent, false);
        return new OrderItemsListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Fields are read straight from the item at this position and joined to the label, so a
        // quantity of 3 shows as "Qty : 3".
        holder.sizeNameTextView.setText("Size : " + mOrderItemsArrayList.get(position).sizeName);
        holder.sizeQuantityTextView.setText("Qty : " + mOrderItemsArrayList.get(position).quantity);

    }

    @Override
    public int getItemCount() {
        return mOrderItemsArrayList.size();
    }

    public void onItemSelect(Integer item) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Both views are looked up once per holder and reused for every position the holder is
         * later bound to.
         */
        TextViewPlus sizeNameTextView, sizeQuantityTextView;

        public ViewHolder(View view) {
            super(view);
            sizeNameTextView = view.findViewById(R.id.sizeNameTextView);
            sizeQuantityTextView = view.findViewById(R.id.sizeQuantityTextView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
