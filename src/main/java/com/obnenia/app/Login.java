/*
 * Sign-in screen that validates the entered user ID and password, posts them as a form to the
 * login service on a background task, and opens HallBooking on success. A successful reply with a
 * positive DATA_COUNT stores the user name, token and a logged-in flag in shared preferences. Once
 * that flag is set, tapping sign-in skips the form and goes straight to HallBooking. The sign-up
 * and reset-password links only start their own activities.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.Others.Constant;
import com.obnenia.app.Others.PostData;
import com.obnenia.app.Others.SharedPreferenceClass;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Fragment implements View.OnClickListener{
    TextView btnSignIn, btnSignUp, btnResetPassword;
    EditText et_user_id, et_password;
    /**
     * Set in onCreateView and used for toasts, including those shown from onPostExecute.
     */
    private static Context ctx;
    /**
     * Filled from the login reply and then written to shared preferences.
     */
    String token = "", userName = "";
    SharedPreferenceClass sharedPreferenceClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_login, container, false);
        ctx = getActivity();
        sharedPreferenceClass = new SharedPreferenceClass((Activity) ctx);

        btnSignIn = (TextView) rootView.findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(this);
        btnSignUp = (TextView) rootView.findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);
        btnResetPassword = (TextView) rootView.findViewById(R.id.btnResetPassword);
        btnResetPassword.setOnClickListener(this);
        et_user_id = (EditText) rootView.findViewById(R.id.et_user_id);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignIn:
                // A stored logged-in flag bypasses validation and the network request entirely.
                if (sharedPreferenceClass.getValue_boolean(Constant.IS_LOGGED_IN)) {
                    Intent intent = new Intent(getActivity(), HallBooking.class);
                    getActivity().startActivity(intent);
                } else {
                    if (et_user_id.getText().toString().isEmpty()) {
                        Toast.makeText(ctx, "User ID can not be blank", Toast.LENGTH_LONG).show();
                    }
                    else if (et_password.getText().toString().isEmpty()) {
                        Toast.makeText(ctx, "Password can not be blank", Toast.LENGTH_LONG).show();
                    }
                    else if (et_password.getText().toString().length() < 6) {
                        Toast.makeText(ctx, "UPassword atleast 6 charecters", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // A new task is built for each attempt because an AsyncTask instance can
                        // be executed only once.
                        new userLogin(et_user_id.getText().toString(), et_password.getText().toString()).execute();
                    }
                }
                break;

            case R.id.btnSignUp:
                Intent i = new Intent(getActivity(), ActivitySignUp.class);
                getActivity().startActivity(i);
                break;

            case R.id.btnResetPassword:
                Intent resetIntent = new Intent(getActivity(), ActivityResetPassword.class);
                getActivity().startActivity(resetIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Credentials come in through the constructor; the result is the raw reply body, or null if no
     * request was made or it failed.
     */
    private class userLogin extends AsyncTask<Void, String, String> {
        String reply;
        ProgressDialog pd;
        String user_name = "", password = "";
        int status_flag;

        public userLogin(String user_name, String password) {
            this.user_name = user_name;
            this.password = password;
        }

        /**
         * Runs on the main thread before doInBackground, so the wait dialog is visible while the
         * request is in flight.
         */
        public void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Please wait....");
            pd.show();
        }

        protected String doInBackground(Void... params) {
            // With no active network, mNetworkInfo is null, so the check below throws and is
            // caught; reply then stays null, which onPostExecute reports as a network problem.
            ConnectivityManager connmanager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connmanager.getActiveNetworkInfo();

            try {
                if (mNetworkInfo.isConnectedOrConnecting()) {
                    String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/hallbooking/login";
                    // Both values are URL-encoded into the form body, so a password such as
                    // "a&b=1" is sent as "a%26b%3D1" and can't split the pairs.
                    String form = "username=" + URLEncoder.encode(user_name, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
                    PostData ps = new PostData();
                    reply = ps.post1(url, form);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reply;
        }

        public void onPostExecute(String result) {
            pd.dismiss();
            JSONObject jObject = null;
            // reply and result hold the same value here; null means no response was received.
            if (reply != null) {
                try {
                    jObject = new JSONObject(result);
                    // DATA_COUNT arrives as a string; any count above zero is treated as a
                    // successful login.
                    int DATA_COUNT = Integer.parseInt(jObject.getString("DATA_COUNT"));
                    if (DATA_COUNT > 0) {
                        // These values are read and discarded, but getString still throws
                        // JSONException if a key is absent, which skips storing the session.
                        jObject.getString("FULLNAME");
                        jObject.getString("DOB");
                        jObject.getString("GENDER");
                        jObject.getString("ADDRESS");
                        token = jObject.getString("JWTTOKEN");
                        jObject.getString("MOBILENO");
                        jObject.getString("EMAIL");
                        jObject.getString("PIN");
                        userName = jObject.getString("USERNAME");

                        // The session is stored before HallBooking starts, so a later sign-in tap
                        // takes the logged-in shortcut.
                        sharedPreferenceClass.setValue_string(Constant.USER_ID, userName);
                        sharedPreferenceClass.setValue_string(Constant.TOKEN, token);
                        sharedPreferenceClass.setValue_boolean(Constant.IS_LOGGED_IN, true);
                        Intent i = new Intent(getActivity(), HallBooking.class);
                        getActivity().startActivity(i);
                    } else {
                        Toast.makeText(ctx, "Incorrect User ID or Password", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete reply only prints the stack trace; no toast is
                    // shown.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            }
        }
    }

}
