/*
 * Supplies a ListView-style widget with one row per model entry, and each row shows only that
 * entry's model number. A row is inflated only when the widget offers no recycled view. The holder
 * is stored in the row's tag, so later calls reuse the text view already looked up instead of
 * searching the layout again. The constructor keeps the caller's list itself, so later changes to
 * it appear once the adapter is notified.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.ModelResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

public class ModelListItemAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<ModelResponseData> mModelResponseDataArrayList;

    public ModelListItemAdapter(Activity mActivity, ArrayList<ModelResponseData> mModelResponseDataArrayList) {
        this.mActivity = mActivity;
        this.mModelResponseDataArrayList = mModelResponseDataArrayList;
    }

    @Override
    public int getCount() {
        return mModelResponseDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelResponseDataArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Every row this adapter creates gets a holder as its tag, which is what makes the cast in
        // the else branch valid for recycled rows.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_list_item, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTextView.setText(mModelResponseDataArrayList.get(position).getModelNo());

        return convertView;
    }

    /**
     * Holds the title view found once per inflated row.
     */
    public class ViewHolder {

        TextViewPlus titleTextView;

        public ViewHolder(View view) {
            titleTextView = view.findViewById(R.id.titleTextView);
        }

    }
}
