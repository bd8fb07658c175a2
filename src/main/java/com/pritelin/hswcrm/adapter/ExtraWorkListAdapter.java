package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.ExtraWorkResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists a site's extra work: description, supervisor, date, and an attachment mark for an entry
 * with a file.
 */
public class ExtraWorkListAdapter extends RecyclerView.Adapter<ExtraWorkListAdapter.ViewHolder> {

    Activity mActivity;
    private ArrayList<ExtraWorkResponseData> mExtraWorkResponseDataArrayList;

    public ExtraWorkListAdapter(Activity mActivity, ArrayList<ExtraWorkResponseData> extraWorkResponseDataArrayList) {
        this.mActivity = mActivity;
        this.mExtraWorkResponseDataArrayList = extraWorkResponseDataArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_work_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExtraWorkResponseData extraWork = mExtraWorkResponseDataArrayList.get(position);
        holder.descriptionTextView.setText(extraWork.getDescription());
        holder.supervisorTextView.setText("Supervisor : " + extraWork.getSupervisorName());
        holder.dateTextView.setText("Date : " + convertResponseDateToDisplayDate(extraWork.getCreatedDate()));
        holder.attachmentImageView.setVisibility(extraWork.getFileName() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mExtraWorkResponseDataArrayList.size();
    }

    /**
     * Reformats yyyy-MM-dd'T'HH:mm:ss as dd/MM/yyyy hh:mm a, as the reporting list does.
     */
    private String convertResponseDateToDisplayDate(String dateStringToConvert) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            Date convertedDate = simpleDateFormat.parse(dateStringToConvert);
            return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewPlus descriptionTextView, supervisorTextView, dateTextView;
        ImageView attachmentImageView;

        public ViewHolder(View view) {
            super(view);
            descriptionTextView = view.findViewById(R.id.descriptionTextView);
            supervisorTextView = view.findViewById(R.id.supervisorTextView);
            dateTextView = view.findViewById(R.id.dateTextView);
            attachmentImageView = view.findViewById(R.id.attachmentImageView);
        }
    }
}
