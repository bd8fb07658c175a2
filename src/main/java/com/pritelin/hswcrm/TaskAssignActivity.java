/*
 * Lets the user create a task or edit an existing one: pick a site, an employee, a status, a type
 * and a priority, enter dates, times, a subject and notes, then send everything to the server.
 * When the intent carries isUpdate set to true, onCreate first copies the passed
 * TaskDetailResponseData into the fields and inputs, and the spinner setup and list loaders use
 * those values to restore the selections. Loading is chained: the site request caches its JSON in
 * HSWCRMAppPrefs, getSiteList reads it back into the site spinner, and only then is the employee
 * list requested. The spinner listeners and pickers write into shared fields, which validation
 * checks before the save or update call runs.
 */
package com.pritelin.hswcrm;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.adapter.EmployeeListItemAdapter;
import com.pritelin.hswcrm.adapter.SiteListItemAdapter;
import com.pritelin.hswcrm.model.EmployeeModel;
import com.pritelin.hswcrm.model.SiteVisitResponseData;
import com.pritelin.hswcrm.model.TaskDetailResponseData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;
import com.pritelin.hswcrm.util.TextViewPlus;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskAssignActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each spinner listener copies its chosen item into a field below; row 0 of every spinner is
     * treated as nothing chosen.
     */
    Spinner siteListSpinner, EmployeeListSpinner, statusSpinner, taskTypeSpinner, prioritySpinner;
    /**
     * Site rows with a placeholder at index 0, so list indexes match the site spinner's positions;
     * filled by getSiteList.
     */
    ArrayList<SiteVisitResponseData> siteResponseDataArrayList;
    /**
     * Employee rows with a placeholder at index 0, filled by getEmployeeApiCall once the site list
     * has loaded.
     */
    ArrayList<EmployeeModel> employeeModelArrayList;
    /**
     * Shown during the initial site load and during a save or update; the response and failure
     * callbacks of those calls dismiss it.
     */
    private ProgressDialog mProgressDialog;
    SiteListItemAdapter siteListItemAdapter;
    EmployeeListItemAdapter employeeListItemAdapter;
    EditText edDate, edTime, edDueDate, edDueTime, edCompleteDate, edNotes, edSubject;
    TextViewPlus btnAssign;
    /**
     * Holds today at creation and supplies the initial picker date through year, month and
     * dayOfMonth; datePickerListener then overwrites it with each picked date.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Form state sent to the server; an empty string means nothing is chosen, which validation
     * rejects for siteId and priority. status and type start as "Assigned" and "Other" but are
     * replaced by the spinner listeners and, in update mode, by the task's own values.
     */
    String siteId = "", status = "Assigned", type = "Other", priority = "", siteName = "";
    /**
     * 0 means no employee chosen; the employee placeholder row maps to 0, not to its -1 id, so
     * validation can test for 0.
     */
    int empId = 0;
    /**
     * Display and send format for dates: zero-padded day, then month, then four-digit year.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Set only from the intent extras; when false the screen creates a new task.
     */
    boolean isUpdate;
    /**
     * The task being edited, read from the extras under the key
     * "mTaskDetailResponseDataArrayList"; used only in update mode, including for its task id in
     * updateTaskApiCall.
     */
    TaskDetailResponseData taskDetailResponseData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_assign_task);
        // Keeps the keyboard hidden at start; the date and time fields open pickers on tap
        // instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        siteListSpinner = (Spinner) findViewById(R.id.siteListSpinner);
        EmployeeListSpinner = (Spinner) findViewById(R.id.EmployeeListSpinner);
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        taskTypeSpinner = (Spinner) findViewById(R.id.taskTypeSpinner);
        prioritySpinner = (Spinner) findViewById(R.id.prioritySpinner);
        edDate = (EditText) findViewById(R.id.edDate);
        edTime = (EditText) findViewById(R.id.edTime);
        edDueDate = (EditText) findViewById(R.id.edDueDate);
        edDueTime = (EditText) findViewById(R.id.edDueTime);
        edCompleteDate = (EditText) findViewById(R.id.edCompleteDate);
        edNotes = (EditText) findViewById(R.id.edNotes);
        edSubject = (EditText) findViewById(R.id.edSubject);
        btnAssign = (TextViewPlus) findViewById(R.id.btnAssign);
        btnAssign.setOnClickListener(this);


        // Extras are optional: without them isUpdate stays false and the screen opens blank for a
        // new task.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate", false);
            Log.e("ttt", "isUpdate" + isUpdate);
            taskDetailResponseData= (TaskDetailResponseData) bundle.getSerializable("mTaskDetailResponseDataArrayList");
            Log.e("ttt", "taskDetailResponseDataArrayList" + taskDetailResponseData.getEmployeeName());

        }


        // Copies the edited task into the form. siteId, empId, status, type and priority must be
        // set here, before setSpinnerData and the list loaders run, because those read these
        // fields to restore the spinner selections. Null dates and times leave their fields empty,
        // and a value that fails to parse is shown as an empty string.
        if (isUpdate){
            siteId=String.valueOf(taskDetailResponseData.getSiteId());
            empId=taskDetailResponseData.getEmployeeId();
            if (taskDetailResponseData.getDate()!=null) {
                edDate.setText(convertResponseDateToDisplayDate(taskDetailResponseData.getDate()));
            }
            if (taskDetailResponseData.getStartTime()!=null) {
                edTime.setText(convertResponseTimeToDisplayTime(taskDetailResponseData.getStartTime()));
            }
            edSubject.setText(taskDetailResponseData.getSubject());
            edNotes.setText(taskDetailResponseData.getNote());
            status=taskDetailResponseData.getStatus();
            type=taskDetailResponseData.getTasktype();
            priority=taskDetailResponseData.getPriority();
            if (taskDetailResponseData.getDuedate()!=null) {
                edDueDate.setText(convertResponseDateToDisplayDate(taskDetailResponseData.getDuedate()));
            }
            if (taskDetailResponseData.getEndTime()!=null) {
                edDueTime.setText(convertResponseTimeToDisplayTime(taskDetailResponseData.getEndTime()));
            }
            if (taskDetailResponseData.getCompleteddate()!=null) {
                edCompleteDate.setText(convertResponseDateToDisplayDate(taskDetailResponseData.getCompleteddate()));
            }
            // With this label the same button triggers updateTaskApiCall instead of
            // saveNewTaskApiCall in onClick.
            btnAssign.setText("Update");

        }


        // The third argument picks which field setSpinnerData matches against in update mode.
        setSpinnerData(statusSpinner, R.array.taskStatus, "status");
        setSpinnerData(taskTypeSpinner, R.array.taskType, "task");
        setSpinnerData(prioritySpinner, R.array.priority, "priority");
        // For a new task, row 1 of the status list is preselected instead of the empty row 0.
        if (!isUpdate)
            statusSpinner.setSelection(1);


        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);


        // Fixed here from the creation-time calendar and not updated afterwards, so every date
        // picker opens on this day.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // A new task starts with the current date and time; an update keeps the task's own.
        if (!isUpdate) {
            edDate.setText(format.format(calendar.getTime()));
            // Unlike format above, this uses the device locale and a zero-padded hour, so a time
            // such as 9:05 in the morning shows as 09:05 AM, while setTime would write 9:05 AM.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String time = sdf.format(new Date());
            edTime.setText(time);
        }
        // The three date fields share datePickerListener and differ only in the tag they set,
        // Date_Dialog for this one.
        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(TaskAssignActivity.this, datePickerListener, year,
                        month, dayOfMonth);
                // Blocks days before today, so only today and later can be picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.getDatePicker().setTag(Date_Dialog);
                datePickerDialog.show();
            }
        });
        edTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTime(edTime);
            }
        });
        edDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(TaskAssignActivity.this, datePickerListener, year,
                        month, dayOfMonth);
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.getDatePicker().setTag(DueDate_Dialog);
                datePickerDialog.show();
            }
        });
        edDueTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTime(edDueTime);
            }
        });
        // The completion date follows the same rule, so it cannot be set to a past day either.
        edCompleteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(TaskAssignActivity.this, datePickerListener, year,
                        month, dayOfMonth);
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.getDatePicker().setTag(CompleteDate_Dialog);
                datePickerDialog.show();
            }
        });
        // Row 0 maps to an empty status; any other row stores its visible text, which is what the
        // server receives.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    status = adapterView.getItemAtPosition(i).toString();
                } else {
                    status = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same mapping for the task type: the default "Other" is replaced by an empty string
        // whenever row 0 is reported.
        taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    type = adapterView.getItemAtPosition(i).toString();
                } else {
                    type = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // An empty priority fails validation, so leaving row 0 here blocks saving.
        prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    priority = adapterView.getItemAtPosition(i).toString();
                } else {
                    priority = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Without a connection neither the site nor the employee list loads, so both spinners stay
        // empty and, for a new task, siteId and empId stay unset.
        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            mProgressDialog.show();
            getSiteListApiCall();
        } else {
            ConnectionDetector.getInstance().showNoInternetAlert(this);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up arrow closes the screen without saving.
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a 12-hour time picker starting at the current time and writes the choice into the
     * given field as hour:minute AM/PM, with no leading zero on the hour.
     */
    public void setTime(final EditText editText) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(TaskAssignActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);
                String AM_PM = "";
                // Calendar derives the AM/PM half from the HOUR_OF_DAY set above, so 14 gives PM.
                if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                    AM_PM = "AM";
                else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                    AM_PM = "PM";
                String hour = "";
                // Calendar.HOUR runs 0 to 11, so noon and midnight both read 0 and are shown as
                // 12: choosing 0:30 gives "12:30 AM", 12:15 gives "12:15 PM" and 14:05 gives "2:05
                // PM".
                if (datetime.get(Calendar.HOUR) == 0) {
                    hour = "12";
                } else {
                    hour = "" + datetime.get(Calendar.HOUR);
                }

                editText.setText(hour + ":" + String.format(Locale.ENGLISH, "%02d", datetime.get(Calendar.MINUTE)) + " " + AM_PM);

            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Binds a string-array resource to the spinner. In update mode it selects the entry equal to
     * the current status, type or priority; ArrayAdapter.getPosition compares with equals, so the
     * server value must match the resource text exactly, case included.
     */
    public void setSpinnerData(Spinner spinner, int array, String type) {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (isUpdate) {
            if (type.equalsIgnoreCase("status")) {
                spinner.setSelection(adapter.getPosition(status));
            } else if (type.equalsIgnoreCase("task")) {
                // The parameter named type is only a selector key and hides the field, so
                // this.type is needed to reach the task type.
                spinner.setSelection(adapter.getPosition(this.type));
            } else {
                spinner.setSelection(adapter.getPosition(priority));
            }
            Log.e("ttt", " selected staus " + adapter.getPosition(status));
        }
    }

    /**
     * Start date for every date picker, taken once in onCreate.
     */
    int year;
    int month;
    int dayOfMonth;

    /**
     * Tag values put on the DatePicker so the shared listener can route the result to the right
     * field.
     */
    private static final int DueDate_Dialog = 1;
    private static final int CompleteDate_Dialog = 2;
    private static final int Date_Dialog = 3;

    // The picker's tag tells which field the chosen date belongs to
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Each of the three click handlers sets the tag before show(), so the cast receives
            // one of the three constants.
            int tagId = (int) view.getTag();
            // Month is zero-based in both DatePicker and Calendar, so it passes through unchanged.
            calendar.set(selectedYear, selectedMonth, selectedDay);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            if (tagId == DueDate_Dialog) {
                edDueDate.setText(format.format(calendar.getTime()));
            } else if (tagId == CompleteDate_Dialog) {
                edCompleteDate.setText(format.format(calendar.getTime()));
            } else if (tagId == Date_Dialog) {
                edDate.setText(format.format(calendar.getTime()));
            }
        }
    };


    @Override
    public void onClick(View v) {


        // Validation runs before the connection check, so the toast for a missing value appears
        // even offline.
        if (v.getId() == R.id.btnAssign) {
            if (validation()) {
                if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                    mProgressDialog.show();
                    // The progress dialog shown above is dismissed by the callbacks of whichever
                    // call runs.
                    if (isUpdate) {
                        updateTaskApiCall();
                    } else {
                        saveNewTaskApiCall();
                    }
                } else {
                    ConnectionDetector.getInstance().showNoInternetAlert(this);
                }


            }
        }

    }

    /**
     * Checks the required inputs in a fixed order and stops at the first missing one with a toast,
     * so only one message shows per tap. Due date, due time, completion date, status, type and
     * notes may be empty.
     */
    public boolean validation() {

        // siteId is empty when the site placeholder is selected, or, for a new task, before the
        // site list has loaded.
        if (siteId.equals("")) {
            Toast.makeText(this, "Please select site ", Toast.LENGTH_SHORT).show();
            return false;
        } else if (empId == 0) {
            Toast.makeText(this, "Please select Employee ", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edDate.getText().toString().equals("")) {
            Toast.makeText(this, "Please select Date ", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edTime.getText().toString().equals("")) {
            Toast.makeText(this, "Please select Time ", Toast.LENGTH_SHORT).show();
            return false;
        } else if (priority.equals("")) {
            Toast.makeText(this, "Please select priority ", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edSubject.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please Enter Subject ", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the site spinner from the JSON that getSiteListApiCall just stored in preferences,
     * so it must run after setSiteList.
     */
    private void getSiteList() {
        Log.e("Preference site data", HSWCRMAppPrefs.getInstance().getSiteList());
        try {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<Collection<SiteVisitResponseData>>() {
            }.getType();
            // Gson fills a collection of SiteVisitResponseData from the stored JSON array; a parse
            // error ends in the catch below and leaves the spinner without an adapter.
            Collection<SiteVisitResponseData> siteList = gson.fromJson(HSWCRMAppPrefs.getInstance().getSiteList(), type);
            siteResponseDataArrayList = new ArrayList<>();
            // Placeholder row at index 0 with id "-1"; the listener below maps it to an empty
            // siteId, so choosing it counts as no site.
            SiteVisitResponseData data = new SiteVisitResponseData();
            data.setSiteId("-1");
            data.setSiteName("Select Site");
            siteResponseDataArrayList.add(data);
            siteResponseDataArrayList.addAll(siteList);
            if (siteResponseDataArrayList.size() > 0) {
                siteListItemAdapter = new SiteListItemAdapter(this, siteResponseDataArrayList);
                siteListSpinner.setAdapter(siteListItemAdapter);
                siteListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // siteName is set only here, from the selected row; choosing row 0 clears
                        // siteId but leaves siteName at its previous value.
                        if (position != 0) {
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
                // Restores the edited task's site by comparing ids as strings, with siteId built
                // by String.valueOf in onCreate.
                if (isUpdate){
                    for (int i=0;i<siteResponseDataArrayList.size();i++){
                        if (siteResponseDataArrayList.get(i).getSiteId().equals(siteId)){
                            siteListSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads employees into the employee spinner; started only from getSiteListApiCall after the
     * site list is in place.
     */
    private void getEmployeeApiCall() {
        HSWCRMAppApi.api().getEmployee().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any status other than 200 is ignored without a message, leaving the employee
                // spinner empty.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<Collection<EmployeeModel>>() {
                        }.getType();
                        // An OkHttp response body can be read only once, so its string goes
                        // straight to Gson.
                        Collection<EmployeeModel> employeeList = gson.fromJson(response.body().string(), type);
                        employeeModelArrayList = new ArrayList<>();
                        EmployeeModel data = new EmployeeModel();
                        // Placeholder row with id -1 at index 0; the listener maps it to empId 0,
                        // so validation reports "Please select Employee".
                        data.setEmployeeId(-1);
                        data.setEmployeeName("Select Employee Name");
                        data.setLastName("");
                        employeeModelArrayList.add(data);
                        employeeModelArrayList.addAll(employeeList);
                        if (employeeModelArrayList.size() > 0) {
                            employeeListItemAdapter = new EmployeeListItemAdapter(TaskAssignActivity.this, employeeModelArrayList);
                            EmployeeListSpinner.setAdapter(employeeListItemAdapter);
                            EmployeeListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    if (position != 0) {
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
                        // Restores the edited task's employee by comparing numeric ids with empId.
                        if (isUpdate){
                            for (int i=0;i<employeeModelArrayList.size();i++){
                                if (employeeModelArrayList.get(i).getEmployeeId()==empId){
                                    EmployeeListSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only shows a toast; the employee list is not requested again.
                Toast.makeText(TaskAssignActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts a new task. Subject and start date are trimmed, the other text fields are sent as
     * typed, and empty optional fields go out as empty strings. The user id comes from
     * HSWCRMAppPrefs.
     */
    private void saveNewTaskApiCall() {
        HSWCRMAppApi.api().SaveNewTask(String.valueOf(empId), edSubject.getText().toString().trim(),
                edDate.getText().toString().trim(), edTime.getText().toString(), edDueTime.getText().toString(), status, priority,
                type, edDueDate.getText().toString(), edCompleteDate.getText().toString(), edNotes.getText().toString(),
                HSWCRMAppPrefs.getInstance().getUserId(), siteId, siteName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // Only HTTP 200 counts as success; any other code keeps the form filled so the
                // user can send it again.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Log.e("ttt", "saveNewTask " + String.valueOf(response.body()));
                    Toast.makeText(TaskAssignActivity.this, "Task Assigned successfully", Toast.LENGTH_SHORT).show();
                    // Resets the form state before the screen closes.
                    clearData();
                    finish();
                } else {
                    Toast.makeText(TaskAssignActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(TaskAssignActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the same fields as saveNewTaskApiCall plus the edited task's id, placed before siteId.
     */
    private void updateTaskApiCall() {
        HSWCRMAppApi.api().updateAllNewTask(String.valueOf(empId), edSubject.getText().toString().trim(),
                edDate.getText().toString().trim(), edTime.getText().toString(), edDueTime.getText().toString(), status, priority,
                type, edDueDate.getText().toString(), edCompleteDate.getText().toString(), edNotes.getText().toString(),
                HSWCRMAppPrefs.getInstance().getUserId(), String.valueOf(taskDetailResponseData.getTaskId()), siteId, siteName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // On 200 the screen closes; otherwise the form stays as it is.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    Log.e("ttt", "saveNewTask " + String.valueOf(response.body()));
                    Toast.makeText(TaskAssignActivity.this, "Task Updated successfully", Toast.LENGTH_SHORT).show();
                    clearData();
                    finish();
                } else {
                    Toast.makeText(TaskAssignActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(TaskAssignActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Resets every form field and input to its empty state; moving each spinner to row 0 also maps
     * to empty values through the listeners, matching the fields cleared above.
     */
    public void clearData() {
        empId = 0;
        siteId = "";
        status = "";
        type = "";
        priority = "";
        siteName = "";

        siteListSpinner.setSelection(0);
        prioritySpinner.setSelection(0);
        EmployeeListSpinner.setSelection(0);
        taskTypeSpinner.setSelection(0);
        statusSpinner.setSelection(0);

        edDate.setText("");
        edDueDate.setText("");
        edTime.setText("");
        edDueTime.setText("");
        edCompleteDate.setText("");
        edNotes.setText("");
        edSubject.setText("");


    }

    /**
     * First step of the loading chain started in onCreate: on 200 the body is cached in
     * preferences, then getSiteList fills the site spinner and getEmployeeApiCall requests the
     * employees.
     */
    private void getSiteListApiCall() {
        HSWCRMAppApi.api().getSiteVisit().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog closes as soon as sites arrive; the employee request that follows
                // runs without it.
                mProgressDialog.dismiss();
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    try {
                        // Storing must come before getSiteList, since that method reads the list
                        // back from preferences rather than from this response.
                        HSWCRMAppPrefs.getInstance().setSiteList(response.body().string());
                        getSiteList();
                        getEmployeeApiCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(TaskAssignActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Turns a server timestamp of the form yyyy-MM-ddThh:mm:ss into day/month/year, dropping the
     * time; returns an empty string when parsing fails.
     */
    private String convertResponseDateToDisplayDate(String date) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.ENGLISH);
        Date newDate = null;
        try {
            // DateFormat.parse(String) stops after the pattern, so extra text after the seconds,
            // such as a fraction, is ignored.
            newDate = spf.parse(date);
            spf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            date = spf.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return date;
    }

    /**
     * Turns a 24-hour server time into the hh:mm a form used by the time fields, or an empty
     * string when parsing fails.
     */
    private String convertResponseTimeToDisplayTime(String time) {
        SimpleDateFormat spf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date newDate = null;
        try {
            newDate = spf.parse(time);
            // The portal's times are 24-hour: "14:30:00" becomes "02:30 PM" and "12:30:00" becomes
            // "12:30 PM". Unlike the picker, this output keeps a leading zero on the hour, so both
            // shapes can reach the server.
            spf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            time = spf.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return time;
    }
}
