/*
 * Gathers nine profile values and checks the user id and password length on the UI thread. It then
 * posts all nine from a background task as one URL-encoded form through PostData. The reply's JSON
 * MESSAGE becomes a toast, and the screen closes only when STATUS is "OK". A null reply gives the
 * network message instead.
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
 * Registers a hall-booking user with the nine profile values that sign-in reads back, shows the
 * server's message and, when it is done, returns to Login.
 */
public class ActivitySignUp extends Activity implements View.OnClickListener {
    /** The form parameter of each field, in the order of fields. */
    static final String[] PARAMS = {"username", "password", "fullname", "dob", "gender", "address", "mobileno", "email", "pin"};
    TextView btnSignUp;
    EditText[] fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // This order must match PARAMS, because value i is sent under PARAMS[i]. Index 0 must stay
        // the user id and index 1 the password, since onClick checks those two positions.
        int[] ids = {R.id.et_user_id, R.id.et_password, R.id.et_full_name, R.id.et_dob, R.id.et_gender,
                R.id.et_address, R.id.et_mobile, R.id.et_email, R.id.et_pin};
        fields = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) {
            fields[i] = (EditText) findViewById(ids[i]);
        }
        btnSignUp = (TextView) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The texts are copied on the UI thread and handed to the task, so the background thread
        // never reads the views.
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText().toString();
        }
        // Only the user id and password are checked, in that order, stopping at the first failure.
        // The other seven values may be empty.
        if (values[0].isEmpty()) {
            Toast.makeText(this, "User ID can not be blank", Toast.LENGTH_LONG).show();
        } else if (values[1].length() < 6) {
            // A 5-char password is refused and a 6-char one is accepted.
            Toast.makeText(this, "Password must have at least 6 characters", Toast.LENGTH_LONG).show();
        } else {
            // A new task per tap, because an AsyncTask can execute only once.
            new userSignUp(values).execute();
        }
    }

    private class userSignUp extends AsyncTask<Void, String, String> {
        String reply;
        ProgressDialog pd;
        String[] values;

        public userSignUp(String[] values) {
            this.values = values;
        }

        public void onPreExecute() {
            pd = new ProgressDialog(ActivitySignUp.this);
            pd.setMessage("Please wait....");
            pd.show();
        }

        protected String doInBackground(Void... params) {
            ConnectivityManager connmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without an active network this is null. The call below then throws inside the try,
            // is caught, and reply stays null.
            NetworkInfo mNetworkInfo = connmanager.getActiveNetworkInfo();
            try {
                if (mNetworkInfo.isConnectedOrConnecting()) {
                    String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/hallbooking/signup";
                    StringBuilder form = new StringBuilder();
                    for (int i = 0; i < PARAMS.length; i++) {
                        // Puts "&" only between pairs and encodes each value as UTF-8, e.g.
                        // "username=ab&password=pw1234&fullname=A+B&..." for a full name "A B".
                        form.append(i == 0 ? "" : "&").append(PARAMS[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
                    }
                    // An IOException from the post is caught and leaves reply null, which
                    // onPostExecute reports as a network problem.
                    reply = new PostData().post1(url, form.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reply;
        }

        public void onPostExecute(String result) {
            pd.dismiss();
            if (reply != null) {
                try {
                    // A reply lacking MESSAGE throws before the toast. One lacking STATUS throws
                    // after it. Both are only logged, and the screen stays open.
                    JSONObject jObject = new JSONObject(result);
                    Toast.makeText(ActivitySignUp.this, jObject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                    if (jObject.getString("STATUS").equals("OK")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivitySignUp.this, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            }
        }
    }
}
