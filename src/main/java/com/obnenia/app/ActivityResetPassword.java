/*
 * Takes a user id, mobile number and new password, checks them on the UI thread, then posts them
 * from a background task. That task shows a progress dialog, sends the URL-encoded form through
 * PostData, and back on the UI thread shows the JSON reply's MESSAGE as a toast. The screen closes
 * only when STATUS is "OK".
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.Others.PostData;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for a hall-booking user who gives the user id and the registered mobile
 * number, shows the server's message and, when it is done, returns to Login.
 */
public class ActivityResetPassword extends Activity implements View.OnClickListener {
    TextView btnResetPassword;
    EditText et_user_id, et_mobile, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        et_user_id = (EditText) findViewById(R.id.et_user_id);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        btnResetPassword = (TextView) findViewById(R.id.btnResetPassword);
        btnResetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure. The mobile number is sent as
        // typed, even when it is empty.
        if (et_user_id.getText().toString().isEmpty()) {
            Toast.makeText(this, "User ID can not be blank", Toast.LENGTH_LONG).show();
        } else if (et_password.getText().toString().length() < 6) {
            Toast.makeText(this, "Password must have at least 6 characters", Toast.LENGTH_LONG).show();
        } else {
            // Each tap makes a new task, since an AsyncTask can execute only once. Two quick taps
            // therefore start two requests.
            new userResetPassword(et_user_id.getText().toString(), et_mobile.getText().toString(),
                    et_password.getText().toString()).execute();
        }
    }

    private class userResetPassword extends AsyncTask<Void, String, String> {
        String reply;
        ProgressDialog pd;
        String user_name, mobile, password;

        public userResetPassword(String user_name, String mobile, String password) {
            this.user_name = user_name;
            this.mobile = mobile;
            this.password = password;
        }

        public void onPreExecute() {
            pd = new ProgressDialog(ActivityResetPassword.this);
            pd.setMessage("Please wait....");
            pd.show();
        }

        protected String doInBackground(Void... params) {
            // With no active network, getActiveNetworkInfo gives null. The call on it then throws
            // inside the try, the catch absorbs it and reply stays null.
            ConnectivityManager connmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connmanager.getActiveNetworkInfo();
            try {
                if (mNetworkInfo.isConnectedOrConnecting()) {
                    String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/hallbooking/reset-password";
                    // Each value is form-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c", so an
                    // ampersand in the password cannot split the form.
                    String form = "username=" + URLEncoder.encode(user_name, "UTF-8") + "&mobileno=" + URLEncoder.encode(mobile, "UTF-8")
                            + "&password=" + URLEncoder.encode(password, "UTF-8");
                    // PostData sends the form as the request body and returns the reply text. An
                    // IOException from it is caught and leaves reply null.
                    reply = new PostData().post1(url, form);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reply;
        }

        public void onPostExecute(String result) {
            pd.dismiss();
            // reply and result hold the same value. Null means no network or a failed request.
            if (reply != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // A reply without MESSAGE throws before any toast. One with MESSAGE but no
                    // STATUS shows the toast and then throws. Either way the exception is only
                    // logged and the screen stays open.
                    Toast.makeText(ActivityResetPassword.this, jObject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                    if (jObject.getString("STATUS").equals("OK")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityResetPassword.this, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            }
        }
    }
}
