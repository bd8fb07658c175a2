/*
 * Builds an order request for a site through three linked spinners: categories load on start, a
 * chosen category loads its models, a chosen model loads its types, and a chosen type loads sizes.
 * Sizes for the chosen category, model and type go into the local database, then appear in a
 * dialog whose Add To Order button marks checked sizes as added and rebuilds orderDetail from the
 * database. The fields categoryId, modelId, typeId and orderDetail carry state between listeners,
 * network callbacks and the dialog. Submitting sends orderDetail, and the local order rows are
 * deleted on success and on destroy.
 */
package com.pritelin.hswcrm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.adapter.CategoryListItemAdapter;
import com.pritelin.hswcrm.adapter.ModelListItemAdapter;
import com.pritelin.hswcrm.adapter.OrderItemsListAdapter;
import com.pritelin.hswcrm.adapter.SizeListAdapter;
import com.pritelin.hswcrm.adapter.TypeListItemAdapter;
import com.pritelin.hswcrm.database.HSWCRMAppDatabase;
import com.pritelin.hswcrm.model.CategoryResponseData;
import com.pritelin.hswcrm.model.ModelResponseData;
import com.pritelin.hswcrm.model.SizeResponseData;
import com.pritelin.hswcrm.model.TypeResponseData;
import com.pritelin.hswcrm.model.orderItemsLocalData;
import com.pritelin.hswcrm.net.HSWCRMAppApi;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.HSWCRMAppPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener so onClick can route the submit button. Once built, each spinner
 * list starts with a placeholder row at index 0 whose id is "-1", and server rows begin at index
 * 1, so a spinner position maps straight to a list index.
 */
public class AddNewOrderRequestActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner categorySpinner, modelSpinner, typeSpinner;
    /**
     * Category rows for categorySpinner, rebuilt with the placeholder first on each successful
     * category fetch; it stays null until that fetch succeeds.
     */
    ArrayList<CategoryResponseData> categoryResponseDataArrayList;
    CategoryListItemAdapter categoryListItemAdapter;
    /**
     * Model rows; initialModelDisplay replaces this with a placeholder-only list, and
     * getModelByCategoryApiCall then appends to it in place, so the reset must run before the
     * fetch or models from an earlier category would remain.
     */
    ArrayList<ModelResponseData> modelResponseDataArrayList;
    ModelListItemAdapter modelListItemAdapter;
    /**
     * Type rows, handled like the model rows: reset by initialTypeDisplay, then extended by
     * getTypeByModelApiCall.
     */
    ArrayList<TypeResponseData> typeResponseDataArrayList;
    TypeListItemAdapter typeListItemAdapter;
    /**
     * Starts hidden and is shown by showOrderItem after sizes are added; localValidation still
     * blocks a submit while orderDetail is empty.
     */
    RelativeLayout submitButton;

    RecyclerView orderItemsRecyclerView;
    OrderItemsListAdapter orderItemsListAdapter;

    private ProgressDialog mProgressDialog;
    /**
     * The ids stay empty until a non-placeholder row is chosen in the matching spinner.
     * orderDetail is the text sent on submit; it is set only by the Add To Order button and
     * cleared by showOrderItem when no items are found.
     */
    String categoryId = "", modelId = "", typeId = "", siteId = "", orderDetail = "";
    /**
     * Configured with a date format in onCreate and used only by showOrderItem; the network
     * callbacks build their own default Gson locals that shadow this field.
     */
    private Gson gson;
    /**
     * Kept as a field so the button listeners installed in onShow can dismiss this same dialog
     * instance.
     */
    private AlertDialog alertDialogSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_order_request);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read from the "siteId" intent extra; it is stored with each inserted order row and sent
        // on submit.
        siteId = getIntent().getStringExtra("siteId");

        final GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        mProgressDialog = new ProgressDialog(AddNewOrderRequestActivity.this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        // Non-cancelable so the screen stays blocked while a request runs; each callback dismisses
        // it in both onResponse and onFailure.
        mProgressDialog.setCancelable(false);

        categorySpinner = (Spinner) findViewById(R.id.categorySpinner);
        modelSpinner = (Spinner) findViewById(R.id.modelSpinner);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);

        submitButton = (RelativeLayout) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.GONE);

        // Gives the model and type spinners placeholder-only adapters before any category loads,
        // so their lists exist when the listeners index them.
        initialModelDisplay();
        initialTypeDisplay();

        // Without a connection no category adapter is set, so nothing further can be chosen until
        // the activity is reopened.
        if (ConnectionDetector.getInstance().isConnectingToInternet()) {
            mProgressDialog.show();
            getCategoryListApiCall();
        } else {
            ConnectionDetector.getInstance().showNoInternetAlert(AddNewOrderRequestActivity.this);
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long l) {

                // Position 0 is the "Select Category" placeholder, so choosing it starts no
                // request and leaves the current ids as they are.
                if (postion != 0) {
                    // Stored before the connection check, so categoryId changes even when offline
                    // and no models are fetched.
                    categoryId = categoryResponseDataArrayList.get(postion).getGroupId();
                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                        mProgressDialog.show();
                        // Clearing the lower ids and resetting their spinners stops a model or
                        // type from the previous category being paired with the new one; the reset
                        // also prepares the list the model response appends to.
                        modelId = "";
                        typeId = "";
                        initialModelDisplay();
                        initialTypeDisplay();
                        getModelByCategoryApiCall();
                    } else {
                        ConnectionDetector.getInstance().showNoInternetAlert(AddNewOrderRequestActivity.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long l) {

                // Same placeholder guard as for categories; a real model clears typeId, resets the
                // type spinner and fetches types for both categoryId and modelId.
                if (postion != 0) {
                    modelId = modelResponseDataArrayList.get(postion).getModelNoId();
                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                        mProgressDialog.show();
                        typeId = "";
                        initialTypeDisplay();
                        getTypeByModelApiCall();
                    } else {
                        ConnectionDetector.getInstance().showNoInternetAlert(AddNewOrderRequestActivity.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long l) {

                // A real type completes the categoryId, modelId, typeId triple that the size
                // request and the local database rows are keyed on.
                if (postion != 0) {
                    typeId = typeResponseDataArrayList.get(postion).getTypeId();
                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                        mProgressDialog.show();
                        getSizeListApiCall();
                    } else {
                        ConnectionDetector.getInstance().showNoInternetAlert(AddNewOrderRequestActivity.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The action bar's up button closes the activity; any other item goes to the default
        // handling, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Submits only when localValidation passes and a connection is present; otherwise the user
        // gets a toast or the no-internet alert.
        if (view == submitButton) {
            if (localValidation()) {
                if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                    mProgressDialog.show();
                    submitOrderRequestApiCall();
                } else {
                    ConnectionDetector.getInstance().showNoInternetAlert(AddNewOrderRequestActivity.this);
                }
            }
        }
    }

    /**
     * Returns true when orderDetail holds any text; otherwise asks the user to choose a size and
     * returns false. Spinner choices are not rechecked, since orderDetail is only filled after
     * sizes are added.
     */
    private boolean localValidation() {

        if (!orderDetail.equals("")) {
            return true;
        } else {
            Toast.makeText(AddNewOrderRequestActivity.this, "Please Select Any Size", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Replaces the model list with one placeholder row and binds a fresh adapter; the size check
     * always passes because a row was just added.
     */
    private void initialModelDisplay(){
        modelResponseDataArrayList = new ArrayList<>();
        ModelResponseData modelResponseData = new ModelResponseData();
        modelResponseData.setModelNoId("-1");
        modelResponseData.setModelNo("Select Model");
        modelResponseDataArrayList.add(modelResponseData);
        if (modelResponseDataArrayList.size() > 0) {
            modelListItemAdapter = new ModelListItemAdapter(AddNewOrderRequestActivity.this, modelResponseDataArrayList);
            modelSpinner.setAdapter(modelListItemAdapter);
        }
    }

    /**
     * Same reset as initialModelDisplay, for the type spinner; called on start and whenever the
     * category or model changes.
     */
    private void initialTypeDisplay(){
        typeResponseDataArrayList = new ArrayList<>();
        TypeResponseData typeResponseData = new TypeResponseData();
        typeResponseData.setTypeId("-1");
        typeResponseData.setTypeName("Select Type");
        typeResponseDataArrayList.add(typeResponseData);
        if (typeResponseDataArrayList.size() > 0) {
            typeListItemAdapter = new TypeListItemAdapter(AddNewOrderRequestActivity.this, typeResponseDataArrayList);
            typeSpinner.setAdapter(typeListItemAdapter);
        }
    }

    /**
     * Fetches all categories and rebuilds the list as placeholder plus server rows. Only HTTP 200
     * is parsed; other codes and transport failures show the server error toast, and parse errors
     * are only printed, leaving the spinner as it was.
     */
    private void getCategoryListApiCall() {

        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().getCategory();
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        // A new list on each success means a repeated fetch never doubles the
                        // entries.
                        categoryResponseDataArrayList = new ArrayList<>();
                        CategoryResponseData categoryResponseData = new CategoryResponseData();
                        categoryResponseData.setGroupId("-1");
                        categoryResponseData.setGroupName("Select Category");
                        categoryResponseDataArrayList.add(categoryResponseData);

                        Gson gson = new GsonBuilder().create();
                        // The TypeToken keeps the generic element type so Gson can build
                        // CategoryResponseData objects from the JSON array.
                        Type collectionType = new TypeToken<Collection<CategoryResponseData>>() {
                        }.getType();
                        Collection<CategoryResponseData> categoryList = gson.fromJson(response.body().string(), collectionType);
                        categoryResponseDataArrayList.addAll(categoryList);

                        if (categoryResponseDataArrayList.size() > 0) {
                            categoryListItemAdapter = new CategoryListItemAdapter(AddNewOrderRequestActivity.this, categoryResponseDataArrayList);
                            categorySpinner.setAdapter(categoryListItemAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches models for categoryId, appends them to the list the category listener just reset to
     * its placeholder, and binds a new adapter so the spinner shows them.
     */
    private void getModelByCategoryApiCall() {

        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().getModelByBrand(categoryId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type collectionType = new TypeToken<Collection<ModelResponseData>>() {
                        }.getType();
                        Collection<ModelResponseData> modelList = gson.fromJson(response.body().string(), collectionType);
                        modelResponseDataArrayList.addAll(modelList);

                        if (modelResponseDataArrayList.size() > 0) {
                            modelListItemAdapter = new ModelListItemAdapter(AddNewOrderRequestActivity.this, modelResponseDataArrayList);
                            modelSpinner.setAdapter(modelListItemAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches types for the current categoryId and modelId and appends them after the placeholder
     * set by initialTypeDisplay.
     */
    private void getTypeByModelApiCall() {

        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().getTypeByGroupId(categoryId, modelId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type collectionType = new TypeToken<Collection<TypeResponseData>>() {
                        }.getType();
                        Collection<TypeResponseData> typeList = gson.fromJson(response.body().string(), collectionType);
                        typeResponseDataArrayList.addAll(typeList);

                        if (typeResponseDataArrayList.size() > 0) {
                            typeListItemAdapter = new TypeListItemAdapter(AddNewOrderRequestActivity.this, typeResponseDataArrayList);
                            typeSpinner.setAdapter(typeListItemAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests sizes for categoryId, typeId and modelId. Each returned size not yet stored under
     * that triple gets a local row for siteId with three "0" values, then the size dialog opens.
     * For example, 4 sizes with 1 already stored inserts 3 rows and still lists all 4. An empty
     * result shows "No Size Found!" and writes nothing.
     */
    private void getSizeListApiCall() {

        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().getSizeByModel(categoryId, typeId, modelId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type collectionType = new TypeToken<Collection<SizeResponseData>>() {
                        }.getType();
                        Collection<SizeResponseData> sizeList = gson.fromJson(response.body().string(), collectionType);
                        ArrayList<SizeResponseData> sizeResponseDataArrayList = new ArrayList<>();
                        sizeResponseDataArrayList.addAll(sizeList);

                        if (sizeResponseDataArrayList.size() > 0) {

                            for (int i = 0; i < sizeResponseDataArrayList.size(); i++) {
                                // The isExistData check means choosing the same type again inserts
                                // no second row and leaves the stored row untouched.
                                if (!HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).isExistData(categoryId, modelId, typeId, sizeResponseDataArrayList.get(i).getSizeId())) {
                                    HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).insertOrderItem(siteId, categoryId, modelId, typeId,
                                            sizeResponseDataArrayList.get(i).getSizeId(), sizeResponseDataArrayList.get(i).getSize(), "0", "0", "0");
                                }
                            }

                            showSizeAlertDialog(sizeResponseDataArrayList);

                        } else {
                            Toast.makeText(AddNewOrderRequestActivity.this, "No Size Found!", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends siteId, the user id from HSWCRMAppPrefs and orderDetail. Success means HTTP 200 with
     * body text containing "true": local order rows are deleted and the activity closes. Any other
     * body, a read error, another code or a transport failure shows the server error toast and
     * keeps the rows so submit can be pressed again.
     */
    private void submitOrderRequestApiCall() {

        mProgressDialog.show();
        Log.e("EmployeeId", HSWCRMAppPrefs.getInstance().getUserId());
        Log.e("siteId", siteId);
        Log.e("orderDetail", orderDetail);

        Call<ResponseBody> responseBodyCall = HSWCRMAppApi.api().submitOrderRequest(siteId, HSWCRMAppPrefs.getInstance().getUserId(), orderDetail);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                mProgressDialog.dismiss();

                if (response.code() == 200) {
                    try {
                        // The body is read once here; an OkHttp response body can be consumed only
                        // a single time.
                        if (response.body().string().contains("true")){
                            HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).deleteAllOrderItemData();
                            finish();
                        } else {
                            Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                mProgressDialog.dismiss();
                Toast.makeText(AddNewOrderRequestActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the size picker from the fetched sizes; SizeListAdapter also receives the current
     * categoryId, modelId and typeId. The buttons are created with null listeners here and given
     * real ones in onShow.
     */
    private void showSizeAlertDialog(final ArrayList<SizeResponseData> sizeResponseDataArrayList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(AddNewOrderRequestActivity.this);
        builder.setTitle("Size Detail");

        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.size_alert, null);

        RecyclerView sizeRecyclerView = (RecyclerView) dialogView.findViewById(R.id.sizeRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AddNewOrderRequestActivity.this);
        sizeRecyclerView.setLayoutManager(layoutManager);
        sizeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        sizeRecyclerView.setHasFixedSize(true);
        SizeListAdapter sizeListAdapter = new SizeListAdapter(AddNewOrderRequestActivity.this, sizeResponseDataArrayList, categoryId, modelId, typeId);
        sizeRecyclerView.setAdapter(sizeListAdapter);

        builder.setView(dialogView);
        // The real click handler is attached in onShow because getButton returns the button only
        // after the dialog is shown; replacing it stops the automatic dismiss, so each branch
        // dismisses the dialog itself.
        builder.setPositiveButton("Add To Order", null);
        builder.setNegativeButton("Cancel", null);
        // Non-cancelable so the dialog closes only through its two buttons.
        builder.setCancelable(false);

        alertDialogSize = builder.create();
        alertDialogSize.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button positive = alertDialogSize.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = alertDialogSize.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Asks the database for sizes under the current triple whose check value
                        // is "1"; an empty string means none are checked, and the dialog just
                        // closes without changing orderDetail.
                        String selectedSizeIds = HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).GetSizeIdByCategoryIdAndIsCheck(categoryId, modelId, typeId, "1");
                        if (!selectedSizeIds.equals("")) {
                            // The last character of the returned text is dropped before it goes to
                            // updateIsAdd, so a 6-character result becomes its first 5.
                            selectedSizeIds = selectedSizeIds.substring(0, selectedSizeIds.length() - 1);
                            Log.e("selectedSizeIds", "" + selectedSizeIds);
                            HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).updateIsAdd("1", selectedSizeIds);
                            // The query uses only the value "1" and siteId, not the current
                            // category, model and type, so the result can include rows added under
                            // earlier selections.
                            orderDetail = HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).GetAllOrderItem("1", siteId);
                            Log.e("OrderDetail", "" + orderDetail);
                            alertDialogSize.dismiss();
                            showOrderItem();
                        } else {
                            alertDialogSize.dismiss();
                        }
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogSize.dismiss();
                    }
                });
            }
        });
        alertDialogSize.show();
    }

    /**
     * Shows the submit button and lists the added items for the site from a JSON string built by
     * the database, parsed with the field gson into orderItemsLocalData. When that list is empty,
     * orderDetail is cleared so localValidation blocks the submit.
     */
    private void showOrderItem() {

        submitButton.setVisibility(View.VISIBLE);
        orderItemsRecyclerView = (RecyclerView) findViewById(R.id.orderItemsRecyclerView);

        String orderDetailDisplay = HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).GetAllOrderItemDisplay("1", siteId);
        Log.e("OrderDetail Display", "" + orderDetailDisplay);

        ArrayList<orderItemsLocalData.orderItems> orderItemsData = gson.fromJson(orderDetailDisplay, orderItemsLocalData.class).orderItems;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AddNewOrderRequestActivity.this);
        orderItemsRecyclerView.setLayoutManager(layoutManager);
        orderItemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderItemsRecyclerView.setHasFixedSize(true);
        if (orderItemsData.size() > 0) {
            orderItemsListAdapter = new OrderItemsListAdapter(AddNewOrderRequestActivity.this, orderItemsData);
            orderItemsRecyclerView.setAdapter(orderItemsListAdapter);
        } else {
            orderDetail = "";
        }
    }

    /**
     * Deletes every local order row whenever the activity is destroyed, so unsent selections do
     * not carry over; after a successful submit the rows are already gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HSWCRMAppDatabase.getInstance(AddNewOrderRequestActivity.this).deleteAllOrderItemData();
    }
}
