/*
 * Records one labour's daily attendance in two stages: a first SAVE stores a check-in locally, and
 * a later SUBMIT sends it to the server and, on success, removes the local copy. init fills the
 * site spinner from the site list in preferences and the status spinner from a fixed list. It then
 * looks up labourId in a list of single-key maps, kept as JSON under the labourListPref
 * preferences, to decide which stage to show. onClick validates, then either writes the entry
 * through createPrefDetail and saveLabourListInLocal or posts it through submitApiCall with a body
 * built by createDetail. Both builders overwrite the shared attendanceObj field, which the SAVE
 * path reads right after.
 */
package com.pritelin.hswcrm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.adapter.SiteListItemAdapter;
import com.pritelin.hswcrm.adapter.StatusListItemAdapter;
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
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LabourAttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    Spinner siteListSpinner, statusSpinner;
    SiteListItemAdapter siteListItemAdapter;
    StatusListItemAdapter statusListItemAdapter;
    ArrayList<String> statusDataArrayList;
    ArrayList<SiteVisitResponseData> siteResponseDataArrayList;
    Button checkoutButton, checkInButton, submitButton;
    TextViewPlus checkOutLabelTextView;
    /**
     * Last attendance JSON built by createDetail or createPrefDetail, or the saved entry parsed in
     * init; each builder replaces it.
     */
    JSONObject attendanceObj;
    EditText remarkEditText;


    private ProgressDialog mProgressDialog;

    /**
     * All start empty; siteId stays empty until the site spinner reports a selection, and
     * localValidation refuses to go on while it is empty.
     */
    String labourId = "", labourName = "", siteId = "", status = "", statusId = "", remark = "", sitePosition = "";

    /**
     * Map for the labour on screen: the stored entry when one is found in init, otherwise a fresh
     * map that SAVE fills with labourId mapped to the attendance JSON string.
     */
    HashMap<String, String> labourObjectHashMap = new HashMap<>();

    /**
     * Whole locally stored list, one single-key map per labour; it is persisted as a unit by
     * saveLabourListInLocal.
     */
    ArrayList<HashMap<String, String>> arrayListLabour = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labour_attendance);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }


    public void init() {

        labourId = getIntent().getStringExtra("labourId");
        labourName = getIntent().getStringExtra("labourName");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        siteListSpinner = (Spinner) findViewById(R.id.siteSpinner);
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        checkoutButton = (Button) findViewById(R.id.checkoutButton);
        checkInButton = (Button) findViewById(R.id.checkInButton);
        checkOutLabelTextView = (TextViewPlus) findViewById(R.id.checkOutLabelTextView);
        submitButton = (Button) findViewById(R.id.submitButton);
        remarkEditText = (EditText) findViewById(R.id.remarkEditText);


        labourObjectHashMap = new HashMap<>();

        statusDataArrayList = new ArrayList<>();
        siteResponseDataArrayList = new ArrayList<>();
        arrayListLabour = new ArrayList<>();

        // The index of each status is its statusId: 0 Absent, 1 Half day, 2 Present.
        // createPrefDetail relies on "0" meaning Absent.
        statusDataArrayList.add("Absent");
        statusDataArrayList.add("Half day");
        statusDataArrayList.add("Present");

        // Prefills the check-out label even while it is hidden, so the check-out check in
        // localValidation passes for a new entry.
        checkoutButton.setText(getCurrentTime());

        // Both spinner adapters must be set before the restore loop below calls setSelection on
        // them.
        getSiteList();


        if (statusDataArrayList.size() > 0) {
            statusListItemAdapter = new StatusListItemAdapter(LabourAttendanceActivity.this, statusDataArrayList);
            statusSpinner.setAdapter(statusListItemAdapter);
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    status = statusDataArrayList.get(position);
                    statusId =  String.valueOf(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


        // getLabourListFromLocal returns null when nothing has been stored, because Gson maps a
        // null JSON string to null; both null and empty lead to the new-entry form.
        if (getLabourListFromLocal() != null && getLabourListFromLocal().size() > 0) {

            arrayListLabour = getLabourListFromLocal();

            for (int i = 0; i < arrayListLabour.size(); i++) {

                // Each stored map holds a single key, the labour id, whose value is that labour's
                // attendance JSON.
                if (arrayListLabour.get(i).containsKey(labourId)) {

                    labourObjectHashMap = arrayListLabour.get(i);

                    try {
                        attendanceObj = new JSONObject(labourObjectHashMap.get(labourId));
                        JSONArray jsonArray = attendanceObj.getJSONArray("attendance");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject payloadObject = jsonArray.getJSONObject(j);

                            // An empty stored check-in, which createPrefDetail writes for Absent,
                            // is replaced on screen by the current time.
                            if (!payloadObject.getString("checkIn").equals("")){
                                checkInButton.setText(payloadObject.getString("checkIn"));
                            } else {
                                checkInButton.setText(getCurrentTime());
                            }


                            // SAVE always stores an empty checkout, so on a restored entry this
                            // shows the current time as the proposed check-out.
                            if (!payloadObject.getString("checkout").equals("")){
                                checkoutButton.setText(payloadObject.getString("checkout"));
                            } else {
                                checkoutButton.setText(getCurrentTime());
                            }

                            remarkEditText.setText(payloadObject.getString("remark"));
                            remarkEditText.setSelection(remarkEditText.getText().length());

                            // The stored "siteId" holds the spinner position written by
                            // createPrefDetail, not the server site id, so it can be passed
                            // straight to setSelection.
                            siteListSpinner.setSelection(Integer.parseInt(payloadObject.getString("siteId")));

                            statusSpinner.setSelection(Integer.parseInt(payloadObject.getString("statusId")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Found entry: site and check-in are locked, the check-out is shown and the
                    // button switches to SUBMIT, which onClick uses to choose the server path.
                    checkoutButton.setVisibility(View.VISIBLE);
                    checkOutLabelTextView.setVisibility(View.VISIBLE);
                    siteListSpinner.setEnabled(false);
                    checkInButton.setEnabled(false);

                    statusSpinner.setEnabled(true);
                    remarkEditText.setEnabled(true);

                    submitButton.setText("SUBMIT");

                    // the saved entry for this labour was found; later entries must not reset the form
                    break;

                } else {

                    // Runs for each non-matching entry met before a match; a later match overrides
                    // these settings, and if none matches the form stays in new-entry SAVE mode.
                    checkInButton.setText(getCurrentTime());
                    remarkEditText.setEnabled(true);
                    statusSpinner.setEnabled(true);
                    checkoutButton.setVisibility(View.GONE);
                    checkOutLabelTextView.setVisibility(View.GONE);
                    checkInButton.setEnabled(true);
                    siteListSpinner.setEnabled(true);
                    submitButton.setText("SAVE");

                }

            }

        } else {

            checkInButton.setText(getCurrentTime());
            remarkEditText.setEnabled(true);
            statusSpinner.setEnabled(true);
            checkoutButton.setVisibility(View.GONE);
            checkOutLabelTextView.setVisibility(View.GONE);
            checkInButton.setEnabled(true);
            siteListSpinner.setEnabled(true);
            submitButton.setText("SAVE");

        }

        submitButton.setOnClickListener(this);


    }

    /**
     * Parses the site list JSON from app preferences into the site spinner. Any failure lands in
     * the catch, which leaves the spinner without an adapter and siteId empty, so validation then
     * blocks saving.
     */
    private void getSiteList() {
        Log.e("Preference site data", HSWCRMAppPrefs.getInstance().getSiteList());
        try {
            Gson gson = new GsonBuilder().create();
            Type typeSite = new TypeToken<Collection<SiteVisitResponseData>>() {
            }.getType();
            Collection<SiteVisitResponseData> siteListRespArrayList = gson.fromJson(HSWCRMAppPrefs.getInstance().getSiteList(), typeSite);
            siteResponseDataArrayList = new ArrayList<>();
            siteResponseDataArrayList.addAll(siteListRespArrayList);
            if (siteResponseDataArrayList.size() > 0) {
                siteListItemAdapter = new SiteListItemAdapter(LabourAttendanceActivity.this, siteResponseDataArrayList);
                siteListSpinner.setAdapter(siteListItemAdapter);
                siteListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // siteId keeps the server id for the API call, while sitePosition keeps
                        // the index for the local copy and later restore.
                        siteId = siteResponseDataArrayList.get(position).getSiteId();
                        sitePosition = String.valueOf(position);
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitButton) {
            if (localValidation()) {
                // The button label set in init is the only thing that selects between the local
                // SAVE path and the server SUBMIT path.
                if (submitButton.getText().toString().equals("SAVE")) {
                    // The check-out is passed as empty, so the local entry holds only the
                    // check-in; remark was set by localValidation just above.
                    createPrefDetail(labourId, checkInButton.getText().toString(), "", sitePosition, statusId, remark);
                    // Reads attendanceObj, which createPrefDetail has just replaced, so this must
                    // follow that call.
                    labourObjectHashMap.put(labourId, attendanceObj.toString());
                    // Appended without removing anything, so duplicates are possible only if SAVE
                    // is reached for a labour that already has an entry; init shows SUBMIT in that
                    // case.
                    arrayListLabour.add(labourObjectHashMap);
                    saveLabourListInLocal(arrayListLabour);
                    Toast.makeText(LabourAttendanceActivity.this, "saved successfully", Toast.LENGTH_SHORT).show();
                    finish();

                } else if (submitButton.getText().toString().equals("SUBMIT")) {

                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                        mProgressDialog.show();
                        submitApiCall();
                    } else {
                        ConnectionDetector.getInstance().showNoInternetAlert(LabourAttendanceActivity.this);
                    }

                }

            }
        }
    }


    /**
     * Also captures the trimmed remark into the field used by both save paths. A site is always
     * required; Absent needs a remark, while any other status needs non-empty check-in and
     * check-out labels.
     */
    private boolean localValidation() {

        remark = remarkEditText.getText().toString().trim();

        if (siteId.equals("")) {
            Toast.makeText(LabourAttendanceActivity.this, "Please Select Site", Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (!status.equals("Absent")) {

                if (checkInButton.getText().toString().equals("")) {
                    Toast.makeText(LabourAttendanceActivity.this, "Please Enter CHECK IN time", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (checkoutButton.getText().toString().equals("")) {
                    Toast.makeText(LabourAttendanceActivity.this, "Please Enter CHECK OUT time", Toast.LENGTH_LONG).show();
                    return false;
                }

            } else {

                if (status.equals("")) {
                    Toast.makeText(LabourAttendanceActivity.this, "Please Select Status", Toast.LENGTH_LONG).show();
                    return false;
                }

                if (remark.equals("")) {
                    Toast.makeText(LabourAttendanceActivity.this, "Please Enter remark", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;

    }


    /**
     * Posts siteId, the stored user id and the attendance JSON. The progress dialog shown by
     * onClick is dismissed in both callbacks.
     */
    private void submitApiCall() {

        Call<ResponseBody> call = HSWCRMAppApi.api().saveLabourAttendance(siteId, HSWCRMAppPrefs.getInstance().getUserId(),
                createDetail(labourId, checkInButton.getText().toString(), checkoutButton.getText().toString(), status, remark));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();

                if (response.code() == 200) {


                    // HashMap equality compares contents, so this removes the first stored map
                    // equal to this labour's entry before the list is persisted again. On a
                    // non-200 reply the entry stays stored and SUBMIT can be retried.
                    arrayListLabour.remove(labourObjectHashMap);
                    saveLabourListInLocal(arrayListLabour);

                    Toast.makeText(LabourAttendanceActivity.this, "submitted successfully", Toast.LENGTH_LONG).show();
                    finish();

                } else {

                    Toast.makeText(LabourAttendanceActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(LabourAttendanceActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds the server body {"attendance":[{...}]} with keys labourId, checkIn, CheckOut, status
     * and Remark, carrying the status text rather than its index. For Absent both times are sent
     * as empty strings.
     */
    public String createDetail(String labour, String checkInTime, String checkOutTime, String statusText, String remarkText) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {

            if (statusText.equals("Absent")) {
                checkInTime = "";
                checkOutTime = "";
            }
            jsonObject.put("labourId", labour);
            jsonObject.put("checkIn", checkInTime);
            jsonObject.put("CheckOut", checkOutTime);
            jsonObject.put("status", statusText);
            jsonObject.put("Remark", remarkText);

            jsonArray.put(jsonObject);
            attendanceObj = new JSONObject();
            attendanceObj.put("attendance", jsonArray);
            Log.e("createDetail: ", attendanceObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attendanceObj.toString();
    }

    /**
     * Builds the local copy with keys labourId, siteId, checkIn, checkout, statusId and remark,
     * where siteId is a spinner position. Example: statusId "0" (Absent) with check-in "09:15"
     * stores checkIn "".
     */
    public String createPrefDetail(String labour, String checkInTime, String checkOutTime, String sitePos, String statusIdValue, String remarkText) {

        if (statusIdValue.equals("0")) {
            checkInTime = "";
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("labourId", labour);
            jsonObject.put("siteId", sitePos);
            jsonObject.put("checkIn", checkInTime);
            jsonObject.put("checkout", checkOutTime);
            jsonObject.put("statusId", statusIdValue);
            jsonObject.put("remark", remarkText);

            jsonArray.put(jsonObject);
            attendanceObj = new JSONObject();
            attendanceObj.put("attendance", jsonArray);
            Log.e("createDetail: ", attendanceObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attendanceObj.toString();
    }


    /**
     * Serialises the whole list with Gson under the labour_list key, replacing what was stored;
     * apply writes asynchronously.
     */
    private void saveLabourListInLocal(ArrayList<HashMap<String, String>> labourArrayList) {
        SharedPreferences prefs = getSharedPreferences("labourListPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(labourArrayList);
        editor.putString("labour_list", json);
        editor.apply();
    }

    private ArrayList<HashMap<String, String>> getLabourListFromLocal() {
        SharedPreferences prefs = getSharedPreferences("labourListPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("labour_list", null);
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static String getCurrentTime() {

        // 24-hour hours and minutes in the device's default time zone, for example 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        return sdf.format(Calendar.getInstance().getTime());

    }

}
