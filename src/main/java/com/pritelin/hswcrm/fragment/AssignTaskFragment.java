/*
 * Shows a form for assigning a task to an employee at a site, and posts it to the server.
 * onCreateView binds the views and fills three fixed spinners from array resources. When online,
 * it shows a progress dialog, fills the site spinner from a JSON list kept in preferences, and
 * requests the employee list from the API; that request's callback dismisses the dialog. Spinner
 * and picker listeners write each choice into shared fields (siteId, siteName, empId, status,
 * type, priority) or into the EditTexts. The assign button runs validation() and then
 * saveNewTaskApiCall(), which sends all values; a 200 response resets the whole form for the next
 * task.
 */
package com.pritelin.hswcrm.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.adapter.EmployeeListItemAdapter;
import com.pritelin.hswcrm.adapter.SiteListItemAdapter;
import com.pritelin.hswcrm.model.EmployeeModel;
import com.pritelin.hswcrm.model.SiteVisitResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, but onClick acts only on the assign button; the date and
 * time fields get anonymous listeners in onCreateView.
 */
public class AssignTaskFragment extends Fragment implements View.OnClickListener {
    View view;
    /**
     * A single Calendar serves the fragment's whole life. onDateSet overwrites it with each picked
     * date, while year, month and dayOfMonth are copied from it only in onCreateView, so pickers
     * open on the date read at that moment.
     */
    final Calendar calendar = Calendar.getInstance();
    Spinner siteListSpinner,EmployeeListSpinner,statusSpinner,taskTypeSpinner,prioritySpinner;
    EditText edDate,edTime,edDueDate,edDueTime,edCompleteDate,edNotes,edSubject;
    TextViewPlus btnAssign;
    private ProgressDialog mProgressDialog;
    ArrayList<SiteVisitResponseData> siteResponseDataArrayList;
    ArrayList<EmployeeModel> employeeModelArrayList;
    SiteListItemAdapter siteListItemAdapter;
    EmployeeListItemAdapter employeeListItemAdapter;
    /**
     * An empty string means "nothing chosen yet"; validation() tests each of these for emptiness.
     */
    String siteId= "",status="",type="",priority="",siteName="";
    int year,month,dayOfMonth;
    /**
     * Zero is the "no employee chosen" value that validation() rejects, and it is restored
     * whenever the employee spinner returns to its prompt row.
     */
    int empId = 0;

    /**
     * These values are stored as tags on each DatePicker, so the one shared datePickerListener can
     * tell which EditText should get the picked date.
     */
    private static final int DueDate_Dialog = 1;
    private static final int CompleteDate_Dialog = 2;
    private static final int Date_Dialog = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assign_task, container, false);
        siteListSpinner = view.findViewById(R.id.siteListSpinner);
        EmployeeListSpinner = view.findViewById(R.id.EmployeeListSpinner);
        statusSpinner = view.findViewById(R.id.statusSpinner);
        taskTypeSpinner = view.findViewById(R.id.taskTypeSpinner);
        prioritySpinner = view.findViewById(R.id.prioritySpinner);
        edDate = view.findViewById(R.id.edDate);
        edTime = view.findViewById(R.id.edTime);
        edDueDate = view.findViewById(R.id.edDueDate);
        edDueTime = view.findViewById(R.id.edDueTime);
        edCompleteDate = view.findViewById(R.id.edCompleteDate);
        edNotes = view.findViewById(R.id.edNotes);
        edSubject = view.findViewById(R.id.edSubject);
        btnAssign = view.findViewById(R.id.btnAssign);
        btnAssign.setOnClickListener(this);

        // The listeners below treat position 0 of each array as a prompt and map it to an empty
        // value, so each array's first entry must be a placeholder rather than a real option.
        setSpinnerData(statusSpinner,R.array.taskStatus);
        setSpinnerData(taskTypeSpinner,R.array.taskType);
        setSpinnerData(prioritySpinner,R.array.priority);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);
        // With no connection, neither list is loaded, so siteId and empId can never be set and
        // validation() stops at the site check.
        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            // The dialog is shown once for both loads; getSiteList runs synchronously, and only
            // the employee request's callbacks dismiss it.
            mProgressDialog.show();
            getSiteList();
            getEmployeeApiCall();
        } else {
            ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
        }


        // These three values seed every date picker below and are not refreshed after a date is
        // picked.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three date fields share datePickerListener; only the tag set next differs,
                // and it decides which field gets the result.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), datePickerListener, year, month, dayOfMonth);
                datePickerDialog.getDatePicker().setTag(Date_Dialog);
                datePickerDialog.show();
            }
        });

        edTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(edTime);
            }
        });
        edDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), datePickerListener, year, month, dayOfMonth);
                datePickerDialog.getDatePicker().setTag(DueDate_Dialog);
                datePickerDialog.show();
            }
        });

        edDueTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(edDueTime);
            }
        });

        edCompleteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), datePickerListener, year, month, dayOfMonth);
                datePickerDialog.getDatePicker().setTag(CompleteDate_Dialog);
                datePickerDialog.show();
            }
        });

        //*********** Status spinner ********************
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is the prompt, so choosing it clears status; validation() then rejects the
                // form.
                if (position != 0)
                    status = adapterView.getItemAtPosition(position).toString();
                else
                    status = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //*********** TaskType spinner ********************
        taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0)
                    type = adapterView.getItemAtPosition(position).toString();
                else
                    type = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //*********** Priority spinner ********************
        prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0)
                    priority = adapterView.getItemAtPosition(position).toString();
                else
                    priority = "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }
    /**
     * Opens a 12-hour time picker preset to the current time and writes the chosen time into the
     * given EditText as hour, colon, minute and AM or PM. The minute is not zero-padded, so
     * picking 14:05 shows "2:5 PM".
     */
    public void setTime(final EditText editText){
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minutes = currentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A fresh Calendar with only the hour and minute replaced is used just to
                        // derive the 12-hour value and the AM/PM marker.
                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        datetime.set(Calendar.MINUTE, minute);
                        String AM_PM ="";
                        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                            AM_PM = "AM";
                        else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                            AM_PM = "PM";
                        // Calendar.HOUR is 0 for both midnight and noon, so 0 is shown as 12:
                        // 00:30 becomes "12:30 AM" and 12:15 becomes "12:15 PM".
                        String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ?"12" : datetime.get(Calendar.HOUR)+"";
                        editText.setText(strHrsToShow+":"+datetime.get(Calendar.MINUTE)+" "+AM_PM);

                    }
                }, hour,minutes, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();

    }

    /**
     * Binds a string-array resource to the spinner with the platform's simple item and dropdown
     * layouts.
     */
    public void setSpinnerData(final Spinner spinner, int id) {
        ArrayAdapter<CharSequence> ad = ArrayAdapter.createFromResource(
                getContext(), id, android.R.layout.simple_spinner_item);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(ad);
    }

    @Override
    public void onClick(View v) {
        // Only the assign button is routed here, so there is no default case.
        switch (v.getId()){
            case R.id.btnAssign:
            {
                // validation() shows its own toast on failure, so nothing more is needed when it
                // returns false.
                if(validation()){
                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                        // The save callbacks dismiss this dialog on every outcome.
                        mProgressDialog.show();
                        saveNewTaskApiCall();
                    } else {
                        ConnectionDetector.getInstance().showNoInternetAlert(getActivity());
                    }

                }

            }
                break;
        }
    }
    /**
     * The checks run in on-screen order, and the first one that fails shows its toast and stops.
     * Notes is the only optional field. Every field is tested for exact emptiness, except the
     * subject, which is sent trimmed and so must not be only spaces.
     */
    public boolean validation(){
        // siteId is empty until a real site row (position above 0) is chosen, and it becomes empty
        // again when the prompt row is chosen.
        if(siteId.equals("")){
            Toast.makeText(getContext(),"Please select site ",Toast.LENGTH_SHORT).show();
            return false;
        }else if(empId == 0){
            Toast.makeText(getContext(),"Please select Employee ",Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            if (edDate.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please select Date ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (edTime.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please select Time ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (status.equals("")) {
                Toast.makeText(getContext(), "Please select status ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (type.equals("")) {
                Toast.makeText(getContext(), "Please select Task type ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (priority.equals("")) {
                Toast.makeText(getContext(), "Please select priority ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (edDueDate.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please select Due Date ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (edDueTime.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please select Due Time ", Toast.LENGTH_SHORT).show();
                return false;
            } else if (edCompleteDate.getText().toString().equals("")) {
                Toast.makeText(getContext(), "Please select Complete Date ", Toast.LENGTH_SHORT).show();
                return false;
            }else if (edSubject.getText().toString().trim().equals("")) {
                Toast.makeText(getContext(), "Please Enter Subject ", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    //*********** Date Picker ********************
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // setTag stored an Integer, so the cast unboxes it. A tag outside the three constants
            // leaves every field unchanged.
            int tagId = (int) view.getTag();
            // The picker gives a zero-based month, which Calendar.set also expects, so no offset
            // is applied. This also moves the shared calendar to the picked date.
            calendar.set(year, month, day);
            // dd/MM/yyyy always yields two-digit day and month, for example day 5 of the third
            // month is written with "05/03/".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            if (tagId == DueDate_Dialog)
                edDueDate.setText(simpleDateFormat.format(calendar.getTime()));
            else if (tagId == CompleteDate_Dialog)
                edCompleteDate.setText(simpleDateFormat.format(calendar.getTime()));
            else if (tagId == Date_Dialog)
                edDate.setText(simpleDateFormat.format(calendar.getTime()));
        }
    };

    //********** Method to set site spinner *************
    private void getSiteList() {

        // Logs the raw stored JSON before it is parsed.
        Log.e("Preference site data", HSWCRMAppPrefs.getInstance().getSiteList());
        try {
            Gson gson = new GsonBuilder().create();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson can build
            // SiteVisitResponseData objects rather than maps.
            Type listType = new TypeToken<Collection<SiteVisitResponseData>>() {
            }.getType();

            Collection<SiteVisitResponseData> siteList = gson.fromJson(HSWCRMAppPrefs.getInstance().getSiteList(), listType);

            siteResponseDataArrayList = new ArrayList<>();
            // The prompt row sits at position 0. Its "-1" id is never read, because the listener
            // maps position 0 to an empty siteId.
            SiteVisitResponseData visitResponseData = new SiteVisitResponseData();
            visitResponseData.setSiteId("-1");
            visitResponseData.setSiteName("Select Site");
            siteResponseDataArrayList.add(visitResponseData);

            // Stored sites follow the prompt, so a spinner position is also an index into
            // siteResponseDataArrayList.
            siteResponseDataArrayList.addAll(siteList);

            if (siteResponseDataArrayList.size() > 0) {
                siteListItemAdapter = new SiteListItemAdapter(getActivity(), siteResponseDataArrayList);
                siteListSpinner.setAdapter(siteListItemAdapter);

                //************* Site spinner **********************
                siteListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position != 0) {
                            // The name is kept next to the id because saveNewTaskApiCall sends
                            // both.
                            siteId = siteResponseDataArrayList.get(position).getSiteId();
                            siteName = siteResponseDataArrayList.get(position).getSiteName();
                        } else {
                            siteId = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

        } catch (Exception e) {
            // Any parse failure ends up here; the site spinner then has no adapter, so siteId
            // stays empty.
            e.printStackTrace();
        }
    }
    private void getEmployeeApiCall(){
        // Only a 200 response fills the employee spinner. Any other code dismisses the dialog and
        // shows the server error message, leaving the spinner empty.
        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().getEmployee();
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismisses the dialog from onCreateView first, so it closes whether or not the
                // body parses.
                mProgressDialog.dismiss();
                if (response.code() == 200){
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type listType = new TypeToken<Collection<EmployeeModel>>() {
                        }.getType();

                        Collection<EmployeeModel> employeeModel =
                                gson.fromJson(response.body().string(), listType);
                        employeeModelArrayList = new ArrayList<>();
                        EmployeeModel empModel = new EmployeeModel();
                        // The prompt row's id of -1 is never read; position 0 sets empId to 0
                        // instead.
                        empModel.setEmployeeId(-1);
                        empModel.setEmployeeName("Select Employee Name");
                        empModel.setLastName("");
                        employeeModelArrayList.add(empModel);
                        // Real employees start at position 1, matching the index used in the
                        // listener below.
                        employeeModelArrayList.addAll(employeeModel);

                        if (employeeModelArrayList.size() > 0) {
                            employeeListItemAdapter = new EmployeeListItemAdapter(getActivity(), employeeModelArrayList);
                            EmployeeListSpinner.setAdapter(employeeListItemAdapter);

                            //************* Employee spinner **********************
                            EmployeeListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    if (position != 0) {
                                        // The model's id becomes empId, which is later sent as a
                                        // string.
                                        empId = employeeModelArrayList.get(position).getEmployeeId();
                                    } else {
                                        empId = 0;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }

                    }catch (Exception e){
                        // A parse failure leaves the employee spinner without an adapter, so empId
                        // stays 0.
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error_message),
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                // Fragment.getResources throws once the fragment is detached, so the toast is
                // shown only while it is still added.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error_message),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    // Site Task save
    private void saveNewTaskApiCall() {
        // Arguments go in the order the API method declares. The subject and start date are
        // trimmed, the other text fields are sent as typed, and notes may be empty. The user id
        // comes from preferences, and siteName travels with siteId.
        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().SaveNewTask(String.valueOf(empId),edSubject.getText().toString().trim(),edDate.getText().toString().trim(),
                edTime.getText().toString(),edDueTime.getText().toString(),status,priority,type,edDueDate.getText().toString(),edCompleteDate.getText().toString(),edNotes.getText().toString(),
                HSWCRMAppPrefs.getInstance().getUserId(),siteId,siteName);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    // This logs the ResponseBody object itself, not its text; the body content is
                    // never read.
                    Log.e("ttt", "saveNewTask "+response.body());
                    // Closing the unread body releases the underlying connection.
                    response.body().close();

                    Toast.makeText(getContext(),"Task Assigned successfully",Toast.LENGTH_SHORT).show();
                    // Each field is cleared directly, because setSelection(0) fires no item
                    // listener when a spinner is already at position 0.
                    empId = 0;
                    siteId = "";
                    status="";
                    priority = "";
                    type = "";
                    // Returning every spinner to its prompt row also makes their listeners write
                    // the empty values again if a selection did change.
                    siteListSpinner.setSelection(0);
                    prioritySpinner.setSelection(0);
                    EmployeeListSpinner.setSelection(0);
                    taskTypeSpinner.setSelection(0);
                    statusSpinner.setSelection(0);
                    // Clearing these fields means the next submission must go through every picker
                    // again before validation() passes.
                    edDate.setText("");
                    edDueDate.setText("");
                    edTime.setText("");
                    edDueTime.setText("");
                    edCompleteDate.setText("");
                    edNotes.setText("");
                    edSubject.setText("");


                } else {
                    // A non-200 save keeps every entered value, so the user can retry without
                    // filling the form again.
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error_message),
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure only dismisses the dialog; the form is left as it was.
                mProgressDialog.dismiss();
                if (isAdded()) {
                    // Network failures while saving show a literal message, unlike the employee
                    // load, which uses the server_error_message resource.
                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
