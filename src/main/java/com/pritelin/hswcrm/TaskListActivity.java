package com.pritelin.hswcrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pritelin.hswcrm.fragment.LabourListFragment;
import com.pritelin.hswcrm.fragment.OrderRequestFragment;
import com.pritelin.hswcrm.fragment.ReportingFragment;
import com.pritelin.hswcrm.fragment.SiteExtraWorkFragment;
import com.pritelin.hswcrm.fragment.SiteVisitFragment;
import com.pritelin.hswcrm.fragment.TaskListFragment;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The employee's home. It opens on the task list and its options menu shows each employee screen
 * in the one container. On opening it caches the site list that the site spinners read.
 */
public class TaskListActivity extends AppCompatActivity {

    TaskListFragment taskListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        getSiteListApiCall();
        showTasks();
    }

    private void showTasks() {
        taskListFragment = new TaskListFragment();
        showFragment(taskListFragment, R.string.menu_tasks);
    }

    private void showFragment(Fragment fragment, int titleId) {
        setTitle(titleId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Opens the task list's update dialog for the tapped task.
     */
    public void showUpdateTaskDialog(String taskId, String note) {
        taskListFragment.showUpdateTaskDialog(taskId, note);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.employee_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_tasks:
                showTasks();
                return true;
            case R.id.action_site_visit:
                showFragment(new SiteVisitFragment(), R.string.menu_site_visit);
                return true;
            case R.id.action_reporting:
                showFragment(new ReportingFragment(), R.string.menu_reporting);
                return true;
            case R.id.action_extra_work:
                showFragment(new SiteExtraWorkFragment(), R.string.menu_extra_work);
                return true;
            case R.id.action_order_request:
                showFragment(new OrderRequestFragment(), R.string.menu_order_request);
                return true;
            case R.id.action_labour_attendance:
                showFragment(new LabourListFragment(), R.string.menu_labour_attendance);
                return true;
            case R.id.action_logout:
                logout(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the stored profile and returns to the login form as the root of a new task.
     */
    static void logout(AppCompatActivity activity) {
        HSWCRMAppPrefs.getInstance().clearPreferences();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private void getSiteListApiCall() {
        HSWCRMAppApi.api().getSiteVisit().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        HSWCRMAppPrefs.getInstance().setSiteList(response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
