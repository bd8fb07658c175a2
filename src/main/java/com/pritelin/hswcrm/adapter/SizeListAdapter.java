/*
 * Shows the sizes available for one category, model and type. Each row's checked state and
 * quantity are read from HSWCRMAppDatabase rather than from the list, which supplies only size
 * names and ids. Taps on a row's text, its plus icon or its minus icon write the new state to the
 * database, keyed by the size id and the three ids given to the constructor. Each write is
 * followed by notifyDataSetChanged, so every visible row is rebound and re-read from the database.
 * Quantities can change only while a size is checked.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.database.HSWCRMAppDatabase;
import com.pritelin.hswcrm.model.SizeResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

public class SizeListAdapter extends RecyclerView.Adapter<SizeListAdapter.ViewHolder> {

    Activity mActivity;
    /**
     * These three ids are passed along with the size id to every database call this adapter makes.
     */
    String categoryId;
    String modelId;
    String typeId;
    private ArrayList<SizeResponseData> mSizeResponseDataArrayList;

    public SizeListAdapter(Activity activity, ArrayList<SizeResponseData> sizeResponseDataArrayList, String categoryId, String modelId, String typeId) {
        this.mActivity = activity;
        this.categoryId = categoryId;
        this.modelId = modelId;
        this.typeId = typeId;
        this.mSizeResponseDataArrayList = sizeResponseDataArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.size_adapter_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.sizeNameTextView.setText(mSizeResponseDataArrayList.get(position).getSize());
        // The quantity comes back as a string, the same value the plus and minus handlers parse.
        holder.quantityTextView.setText(HSWCRMAppDatabase.getInstance(mActivity).GetQuantityBySizeId(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(position).getSizeId()));

        // Both branches set the checkbox because recycled holders would otherwise keep the
        // previous row's checked state.
        if (HSWCRMAppDatabase.getInstance(mActivity).isCheckedSize(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(position).getSizeId(), "1")) {
            holder.sizeCheckBox.setChecked(true);
        } else {
            holder.sizeCheckBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mSizeResponseDataArrayList.size();
    }

    public void onItemSelect(Integer selectedItem) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox sizeCheckBox;
        TextViewPlus sizeNameTextView, quantityTextView;
        ImageView minusImageView, plusImageView;
        RelativeLayout sizeTextLinearLayout;

        public ViewHolder(View view) {
            super(view);
            sizeCheckBox = (CheckBox) view.findViewById(R.id.sizeCheckBox);
            sizeNameTextView = (TextViewPlus) view.findViewById(R.id.sizeNameTextView);
            quantityTextView = (TextViewPlus) view.findViewById(R.id.quantityTextView);
            minusImageView = (ImageView) view.findViewById(R.id.minusImageView);
            plusImageView = (ImageView) view.findViewById(R.id.plusImageView);
            sizeTextLinearLayout = (RelativeLayout) view.findViewById(R.id.sizeTextLinearLayout);

            // The checkbox gets no listener here; the state it shows comes from the database on
            // each bind.
            sizeTextLinearLayout.setOnClickListener(this);
            minusImageView.setOnClickListener(this);
            plusImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == plusImageView) {

                if (mSizeResponseDataArrayList.size() > 0) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or
                    // a layout is pending; acting then would index the list with -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                        // An unchecked size ignores the plus tap. The stored quantity must parse
                        // as a whole number; for example "3" becomes 4 and is written back as "4".
                        if (HSWCRMAppDatabase.getInstance(mActivity).isCheckedSize(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId(), "1")) {

                            Integer quantity = Integer.parseInt(HSWCRMAppDatabase.getInstance(mActivity).GetQuantityBySizeId(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId()));

                            quantity = quantity + 1;

                            HSWCRMAppDatabase.getInstance(mActivity).updateQuantity(categoryId, modelId, typeId, String.valueOf(quantity), mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId());
                            notifyDataSetChanged();
                        }
                    }
                }
            } else if (v == minusImageView) {

                if (mSizeResponseDataArrayList.size() > 0) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                        if (HSWCRMAppDatabase.getInstance(mActivity).isCheckedSize(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId(), "1")) {

                            Integer quantity = Integer.parseInt(HSWCRMAppDatabase.getInstance(mActivity).GetQuantityBySizeId(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId()));

                            // Zero is the floor: "1" goes to "0", while "0" is left unchanged,
                            // though the list is still refreshed.
                            if (quantity > 0) {

                                quantity = quantity - 1;

                                HSWCRMAppDatabase.getInstance(mActivity).updateQuantity(categoryId, modelId, typeId, String.valueOf(quantity), mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId());
                            }

                            notifyDataSetChanged();
                        }
                    }
                }

            } else if (v == sizeTextLinearLayout) {


                if (mSizeResponseDataArrayList.size() > 0) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                        // Tapping the text toggles the flag. Unchecking writes "0" to both the
                        // flag and the quantity, so a later recheck starts from zero. Checking
                        // writes only the flag and leaves the quantity as stored.
                        if (HSWCRMAppDatabase.getInstance(mActivity).isCheckedSize(categoryId, modelId, typeId, mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId(), "1")) {
                            HSWCRMAppDatabase.getInstance(mActivity).updateIsCheck(categoryId, modelId, typeId, "0", mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId());
                            HSWCRMAppDatabase.getInstance(mActivity).updateQuantity(categoryId, modelId, typeId, "0", mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId());
                        } else {
                            HSWCRMAppDatabase.getInstance(mActivity).updateIsCheck(categoryId, modelId, typeId, "1", mSizeResponseDataArrayList.get(getAdapterPosition()).getSizeId());
                        }

                        // Rebinding all rows re-reads every checkbox and quantity, so the tapped
                        // row shows its new state.
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
