/*
 * Shows the tasks of the employee whose user id is stored in preferences, as a vertical list
 * loaded from the server, and offers a dialog that changes one task's status and notes.
 * onCreateView builds the views and a blocking progress dialog, then, if online, starts
 * getTaskDetailsForEmployee. That call's callback dismisses the progress and either attaches a
 * fresh adapter or swaps the list for an error message. In showUpdateTaskDialog the spinner writes
 * the shared status field, and the update button sends it with the notes through
 * updateNewTaskApiCall. mProgressDialog is created in onCreateView, so the update path needs that
 * to have run first.
 */
package com.pritelin.hswcrm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.TaskListItemAdapter;
import com.pritelin.hswcrm.model.TaskDetailResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskListFragment extends Fragment {
    /**
     * Spinner choice from the update dialog, empty while the placeholder is selected; it keeps its
     * value between dialogs until the listener overwrites it.
     */
    String status="";
    View view;
    RecyclerView rv_task;
    TextViewPlus labourErrorMessageTextView;
    ArrayList<TaskDetailResponseData> taskDetailResponseDataArrayList;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Created once per onCreateView and shared by all requests; not cancelable, so only a request
     * callback dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The update dialog currently shown; each showUpdateTaskDialog call replaces it, and Cancel
     * and a successful update dismiss it.
     */
    AlertDialog dialog;
    TaskListItemAdapter taskListItemAdapter ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_list, container, false);

        rv_task= (RecyclerView) view.findViewById(R.id.rv_task);
        rv_task.setLayoutManager(new LinearLayoutManager(getActivity()));
        labourErrorMessageTextView = (TextViewPlus) view.findViewById(R.id.labourErrorMessageTextView);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);



        // Offline, only an alert is shown and no request is made, so the list stays in its
        // layout's initial state with no retry here.
        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            mProgressDialog.show();
            getTaskDetailsForEmployee();
        } else {
            ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
        }
        return view;
    }
    /**
     * Retrofit on Android delivers callbacks on the main thread by default, so the views are
     * touched directly; called from onCreateView and again after a successful update.
     */
    private void getTaskDetailsForEmployee() {

        Call<ResponseBody> call = HSWCRMAppApi.api().getTaskDetailsForEmployee(HSWCRMAppPrefs.getInstance().getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mProgressDialog.dismiss();
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // shows the error message.
                if (response.code() == 200) {
                   try {
                       Gson gson = new GsonBuilder().create();
                       // The TypeToken keeps the generic element type that erasure would drop; the
                       // body must be a JSON array of task objects.
                       Type listType = new TypeToken<Collection<TaskDetailResponseData>>() {}.getType();
                       // string() reads the whole body, which can be consumed only once.
                       Collection<TaskDetailResponseData> collection = gson.fromJson(response.body().string(),listType);

                       // A new list and, below, a new adapter on each load, so a reload replaces
                       // the rows instead of adding to them.
                       taskDetailResponseDataArrayList= new ArrayList<>();
                       taskDetailResponseDataArrayList.addAll(collection);
                       // An empty array, e.g. [], gives size 0 and shows the error message in
                       // place of the list.
                       if(taskDetailResponseDataArrayList.size()>0){
                           taskListItemAdapter = new TaskListItemAdapter(getActivity(), taskDetailResponseDataArrayList);
                           rv_task.setAdapter(taskListItemAdapter);
                           rv_task.setVisibility(View.VISIBLE);
                           labourErrorMessageTextView.setVisibility(View.GONE);
                       }else {
                           rv_task.setVisibility(View.GONE);
                           labourErrorMessageTextView.setVisibility(View.VISIBLE);
                       }
                   }
                   catch (Exception e){
                       e.printStackTrace();
                       rv_task.setVisibility(View.GONE);
                       labourErrorMessageTextView.setVisibility(View.VISIBLE);
                   }
                }else {
                    rv_task.setVisibility(View.GONE);
                    labourErrorMessageTextView.setVisibility(View.VISIBLE);

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only a toast is shown, unless the screen was left meanwhile,
                // and the list and message keep their earlier visibility.
                mProgressDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public  void showUpdateTaskDialog(String taskId,String notes){
        alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_update_task,null);
        TextViewPlus txtBtnUpdate= (TextViewPlus)v.findViewById(R.id.txtBtnUpdate);
        TextViewPlus txtBtnCancel= (TextViewPlus)v.findViewById(R.id.txtBtnCancel);
        Spinner statusSpinner= (Spinner) v.findViewById(R.id.statusSpinner);
        EditText edNotes= (EditText) v.findViewById(R.id.edNotes);


        setSpinnerData(statusSpinner,R.array.taskStatus);


        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // the first entry is a placeholder, not a status
                if (pos != 0) {
                    // The item's text is what later goes to the server as the status.
                    status = parent.getItemAtPosition(pos).toString();
                } else {
                    status = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status and note are read at click time, so a still-selected placeholder sends an
                // empty status; the dialog stays open until the response.
                if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                    mProgressDialog.show();
                    updateNewTaskApiCall(taskId,status,edNotes.getText().toString());
                } else {
                    ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
                }

            }
        });
        txtBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        edNotes.setText(notes);
        edNotes.setSelection(edNotes.getText().length());
        alertDialogBuilder.setView(v);
        // Not cancelable, so back or an outside tap will not close it; only the buttons' code
        // does.
        alertDialogBuilder.setCancelable(false);
        dialog = alertDialogBuilder.create();
        dialog.show();

    }
    /**
     * On 200 it closes the dialog and reloads, leaving the progress dialog up for the reload's
     * callback to dismiss. On other codes or failure it only dismisses the progress, keeping the
     * update dialog open for another try.
     */
    private void updateNewTaskApiCall(String taskId,String status, String note) {
        Call<ResponseBody> call = HSWCRMAppApi.api().UpdateNewTask(taskId,status, note);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Updated Sucessfully", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    getTaskDetailsForEmployee();

                } else {
                    mProgressDialog.dismiss();

                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                mProgressDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
                }

            }

        });
    }
    /**
     * Fills the spinner from a string-array resource, with separate layouts for the closed view
     * and the dropdown rows.
     */
    public void setSpinnerData(Spinner spinner, int arrayId) {
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), arrayId, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

}
