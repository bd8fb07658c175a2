package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.TaskAssignActivity;
import com.pritelin.hswcrm.TaskListActivity;
import com.pritelin.hswcrm.model.TaskDetailResponseData;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists tasks with date, due date, subject and note. The status text acts as a button that opens
 * the update dialog on the owning TaskListActivity, or on the admin's list (any other activity)
 * opens the task in TaskAssignActivity for update.
 */
public class TaskListItemAdapter extends RecyclerView.Adapter<TaskListItemAdapter.ViewHolder> {

    private Activity mActivity;
    private ArrayList<TaskDetailResponseData> mTaskDetailResponseDataArrayList;

    public TaskListItemAdapter(Activity activity, ArrayList<TaskDetailResponseData> taskDetailResponseDataArrayList) {

        this.mActivity = activity;
        this.mTaskDetailResponseDataArrayList = taskDetailResponseDataArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.txtDateAns.setText(convertResponseDateToDisplayDate(mTaskDetailResponseDataArrayList.get(position).getDate()));
        holder.txtDueDateAns.setText(convertResponseDateToDisplayDate(mTaskDetailResponseDataArrayList.get(position).getDuedate()));
        holder.txtSubjectAns.setText(mTaskDetailResponseDataArrayList.get(position).getSubject());
        holder.txtNoteAns.setText(mTaskDetailResponseDataArrayList.get(position).getNote());

        // The position is stored in the tag on every bind and read back on click, so a recycled
        // row reports the item it currently shows.
        holder.txtBtnAssign.setTag(position);
        holder.txtBtnAssign.setText(mTaskDetailResponseDataArrayList.get(position).getStatus());
        holder.txtBtnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The employee's TaskListActivity opens its update dialog; on the admin's list
                // the task opens in TaskAssignActivity for update.
                int position = Integer.parseInt(view.getTag().toString());

                if (!(mActivity instanceof TaskListActivity)) {
                    mActivity.startActivity(new Intent(mActivity, TaskAssignActivity.class).putExtra("isUpdate", true)
                            .putExtra("mTaskDetailResponseDataArrayList", mTaskDetailResponseDataArrayList.get(position)));
                    return;
                }
                ((TaskListActivity) mActivity).showUpdateTaskDialog(String.valueOf(mTaskDetailResponseDataArrayList.get(position).getTaskId()), mTaskDetailResponseDataArrayList.get(position).getNote());

            }
        });
    }

    /**
     * Reformats "yyyy-MM-dd'T'HH:mm:ss" as "dd/MM/yyyy hh:mm a". Day and month swap places, the year
     * moves to the end and seconds are dropped.
     */
    private String convertResponseDateToDisplayDate(String responseDate) {

        // Locale.ENGLISH keeps parsing and output independent of the device locale.
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        Date dateObj;
        String currentFormatterString = "";

        try {
            dateObj = curFormater.parse(responseDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);

            currentFormatterString = postFormater.format(dateObj);

        } catch (ParseException | NullPointerException e) {
            // A task saved without a date comes back with null, which shows as an empty date.
            e.printStackTrace();
        }

        return currentFormatterString;
    }

    @Override
    public int getItemCount() {
        return mTaskDetailResponseDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextViewPlus txtDateAns, txtDueDateAns, txtNoteAns, txtSubjectAns;
        TextViewPlus txtBtnAssign;


        public ViewHolder(View itemView) {
            super(itemView);

            txtDateAns = (TextViewPlus) itemView.findViewById(R.id.txtDateAns);
            txtDueDateAns = (TextViewPlus) itemView.findViewById(R.id.txtDueDateAns);
            txtNoteAns = (TextViewPlus) itemView.findViewById(R.id.txtNoteAns);
            txtSubjectAns = (TextViewPlus) itemView.findViewById(R.id.txtSubjectAns);
            txtBtnAssign = (TextViewPlus) itemView.findViewById(R.id.txtBtnAssign);
        }
    }
}
