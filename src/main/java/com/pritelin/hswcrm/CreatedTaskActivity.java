package com.pritelin.hswcrm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.adapter.TaskListItemAdapter;
import com.pritelin.hswcrm.model.TaskDetailResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The admin's home: the tasks the signed-in user created. Tapping a task opens it in
 * TaskAssignActivity for update, the add action opens a new one, and the list reloads on return.
 */
public class CreatedTaskActivity extends AppCompatActivity {

    RecyclerView rv_task;
    TextViewPlus labourErrorMessageTextView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_task_list);
        setTitle(R.string.title_created_tasks);
        rv_task = (RecyclerView) findViewById(R.id.rv_task);
        labourErrorMessageTextView = (TextViewPlus) findViewById(R.id.labourErrorMessageTextView);
        rv_task.setLayoutManager(new LinearLayoutManager(this));

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            mProgressDialog.show();
            getCreateTaskDetailsApiCall();
        } else {
            ConnectionDetector.getInstance().showNoInternetAlert(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.created_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, TaskAssignActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_logout) {
            TaskListActivity.logout(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getCreateTaskDetailsApiCall() {
        HSWCRMAppApi.api().getCreateTaskDetailsForEmployee(HSWCRMAppPrefs.getInstance().getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                ArrayList<TaskDetailResponseData> tasks = null;
                if (response.code() == 200) {
                    try {
                        tasks = new Gson().fromJson(response.body().string(), new TypeToken<ArrayList<TaskDetailResponseData>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean hasTasks = tasks != null && tasks.size() > 0;
                if (hasTasks) {
                    rv_task.setAdapter(new TaskListItemAdapter(CreatedTaskActivity.this, tasks));
                }
                rv_task.setVisibility(hasTasks ? View.VISIBLE : View.GONE);
                labourErrorMessageTextView.setVisibility(hasTasks ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(CreatedTaskActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
