/*
 * Signs a user in. After input checks and a connectivity check, the trimmed user name and password
 * are sent to the login API, and the reply is parsed as a JSON array of user records. Only the
 * first record is used: when it is active and not archived, its profile and role are stored in the
 * app preferences. The role name then picks the next screen, which starts in a cleared task so
 * Back does not return here. Each other outcome shows a toast and leaves the form for another try.
 */
package com.pritelin.hswcrm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritelin.hswcrm.model.UserLoginResponseData;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText userNameEditText, passwordEditText;
    Button loginButton;
    String userName, password;
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTitle(getResources().getString(R.string.login_button_text));

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_message));
        mProgressDialog.setCancelable(false);

        userNameEditText = (EditText) findViewById(R.id.userNameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);

        // Loads the font from the app's assets and applies it to both inputs and the login button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");
        userNameEditText.setTypeface(typeface);
        passwordEditText.setTypeface(typeface);
        loginButton.setTypeface(typeface);

        loginButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Compares the view reference itself rather than its id.
        if (v == loginButton) {
            if (localValidation()) {
                if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                    // The dialog is not cancelable and stays up until a callback dismisses it,
                    // which blocks repeated taps during the request.
                    mProgressDialog.show();
                    loginApiCall();
                } else {
                    ConnectionDetector.getInstance().showNoInternetAlert(LoginActivity.this);
                }
            }
        }
    }

    //call login api
    private void loginApiCall() {
        Call<ResponseBody> call = HSWCRMAppApi.api().userLogin(userName, password);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();

                if (response.code() == 200) {
                    //Assign data in model and store data into preference manager
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type typeUserLoginData = new TypeToken<Collection<UserLoginResponseData>>() {
                        }.getType();
                        // The body stream can be read only once, so it is consumed here straight
                        // into Gson as an array of user records.
                        Collection<UserLoginResponseData> userLoginResponseDataCollection = gson.fromJson(response.body().string(), typeUserLoginData);

                        ArrayList<UserLoginResponseData> userLoginResponseDataArrayList = new ArrayList<>();
                        userLoginResponseDataArrayList.addAll(userLoginResponseDataCollection);

                        if (userLoginResponseDataArrayList.size() > 0) {

                            // Only the first record is checked; an inactive or archived account
                            // gets the same message as wrong credentials.
                            if (userLoginResponseDataArrayList.get(0).isIsactive() && !userLoginResponseDataArrayList.get(0).isIsarchived()) {
                                HSWCRMAppPrefs.getInstance().setUserId(userLoginResponseDataArrayList.get(0).getEmployeeId());
                                HSWCRMAppPrefs.getInstance().setUserName(userLoginResponseDataArrayList.get(0).getEmployeeName());
                                HSWCRMAppPrefs.getInstance().setUserEmail(userLoginResponseDataArrayList.get(0).getEmail());
                                HSWCRMAppPrefs.getInstance().setUserMobileNumber(userLoginResponseDataArrayList.get(0).getMobileNumber());
                                HSWCRMAppPrefs.getInstance().setAddress(userLoginResponseDataArrayList.get(0).getAddress());
                                HSWCRMAppPrefs.getInstance().setCity(userLoginResponseDataArrayList.get(0).getCity());
                                HSWCRMAppPrefs.getInstance().setIsLogin(true);
                                HSWCRMAppPrefs.getInstance().setRollName(userLoginResponseDataArrayList.get(0).getRoleName());
                                HSWCRMAppPrefs.getInstance().setRollId(userLoginResponseDataArrayList.get(0).getRoleId());
                                // The login screen finishes before the next screen starts.
                                LoginActivity.this.finish();
                                Intent intent;
                                // The role name was stored two lines above; CrmAdmin and
                                // ExecutiveAdmin go to CreatedTaskActivity, and every other role
                                // goes to TaskListActivity.
                                if (HSWCRMAppPrefs.getInstance().getRollName().equals("CrmAdmin") || HSWCRMAppPrefs.getInstance().getRollName().equals("ExecutiveAdmin")) {
                                    intent = new Intent(LoginActivity.this, CreatedTaskActivity.class);
                                } else {
                                    intent = new Intent(LoginActivity.this, TaskListActivity.class);
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // setFlags replaces the flags added just above, so the flags in
                                // effect are NEW_TASK and CLEAR_TASK, which clear the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                LoginActivity.this.startActivity(intent);
                            } else {
                                Toast.makeText(LoginActivity.this, "Invalid UserName or Password!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "Invalid UserName or Password!", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        // Any parse or missing-field error ends here with the server error message.
                        ex.printStackTrace();
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                // Network failures show the same server error message as a non-200 reply.
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.server_error_message), Toast.LENGTH_LONG).show();
            }
        });

    }

    //perform input Validation
    private boolean localValidation() {
        // Both values are trimmed, and the trimmed password is what loginApiCall sends.
        userName = userNameEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();

        if (userName.equals("")) {
            // The user name is checked first; only once it is filled is the password checked, with
            // the earlier error cleared.
            userNameEditText.setError(getResources().getString(R.string.user_email_error_message));
            userNameEditText.requestFocus();
            return false;
        } else if (password.equals("")) {
            userNameEditText.setError(null);
            passwordEditText.setError(getResources().getString(R.string.user_password_error_message));
            passwordEditText.requestFocus();
            return false;
        } else {
            userNameEditText.setError(null);
            passwordEditText.setError(null);
        }
        return true;
    }
}
