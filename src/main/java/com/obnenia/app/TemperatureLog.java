/*
 * Shows the latest temperature readings as soon as the view is created. onCreateView sets up the
 * labels and calls getValuesofWaterLevel, which fetches a JSON array of rows on a background
 * thread. Back on the UI thread, it fills the date and time header and adds one items_water_level
 * view per reading to layout_details. A cancelable progress dialog covers the request, and results
 * posted after the activity is destroyed are dropped before any UI work. The host activity must
 * implement SetTitle, which supplies the screen title on resume.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class TemperatureLog extends Fragment {
    SetTitle setTitleObj;
    /**
     * Per instance here; set in onCreateView before the fetch starts and used for the dialog,
     * toasts, inflation and runOnUiThread.
     */
    private Context ctx;
    private static String details;
    LinearLayout layout_details;
    /**
     * Header labels shared by all rows; each row overwrites them, so they end up showing the last
     * row's date and time.
     */
    TextView tv_date, tv_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_temp_log, container,
                false);
        ctx = getActivity();
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        TextView tv_temp= (TextView) v.findViewById(R.id.tv_temp);
        // (char) 0x00B0 is the degree sign, giving the label "Temperature ( °C )".
        tv_temp.setText("Temperature ( "+ (char) 0x00B0 + "C" + " )");
        layout_details = (LinearLayout) v.findViewById(R.id.layout_details);
        // The fetch starts before the view is returned, so the dialog appears as the screen opens.
        getValuesofWaterLevel();
        return v;

    }

    // HTTP GET request
    private String sendGet(String URL) throws Exception {
        // Blocking GET on the calling thread. It logs the URL, status and body to standard output
        // and returns the body lines joined without line breaks. An error status makes
        // getInputStream throw to the caller.
        System.out.println("details111@@@ ::: " + URL);
        URL obj = new URL(URL);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("GET");
        int responseCode = con.getResponseCode();
        System.out.println("\ndetails111Sending 'GET' request to URL : " + URL);
        System.out.println("Response Codedetails111 : " + responseCode);
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        System.out.println("details111   ::" + response.toString());
        return response.toString();
    }

    /**
     * Returns false when no active network exists or it is not connected; checked once before the
     * worker starts.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Hides the soft keyboard for the focused view's window; a missing focus throws inside the try
     * and is only logged.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    /**
     * Must run on the UI thread after ctx and layout_details are set, since it clears old rows and
     * shows the dialog before starting the worker.
     */
    public void getValuesofWaterLevel(){
        TemperatureLog.hideKeyboard(getActivity());
        layout_details.removeAllViews();
        final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
        // Cancelable, so the user can close it with back while the request is still running.
        progress.setCancelable(true);
        if (isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        StringBuilder urlBuilder = new StringBuilder();
                        // The endpoint takes no parameters, so the base URL, ending in "?", is
                        // requested as it stands.
                        urlBuilder.append("https://www.city-services.example/KMCMobileAppWebService/services/temparaturedisplaydata/get?");
                        final String output = sendGet(urlBuilder.toString());
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An activity that has gone meanwhile (rotated or left) took its
                                // dialog and views.
                                if (((Activity) ctx).isDestroyed()) {
                                    return;
                                }
                                if (output != null) {
                                    if (output.length() > 0) {
                                        if (output.trim().equalsIgnoreCase("No Record found")) {
                                            Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        } else if (!(JSONValue.parse(output) instanceof JSONArray)) {
                                            Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                        } else {
                                            JSONArray arrBuffers = (JSONArray) JSONValue.parse(output);
                                            if (arrBuffers.size() > 0) {
                                                for (int i = 0; i < arrBuffers.size(); i++) {
                                                    // Each element is re-serialized and parsed again
                                                    // into an inner array; empty inner arrays are
                                                    // skipped.
                                                    JSONArray arrBufferDetails = (JSONArray) JSONValue.parse(arrBuffers.get(i).toString());
                                                    if (arrBufferDetails.size() > 0) {
                                                        LayoutInflater layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                        View view = layoutinflater.inflate(R.layout.items_water_level, null);
                                                        // Indexes 0 and 1 fill the shared header, so with
                                                        // rows dated d1 then d2 the header ends on d2;
                                                        // indexes 2 and 3 fill the name and amount of the
                                                        // row view.
                                                        tv_date.setText("Date : "+arrBufferDetails.get(0).toString());
                                                        tv_time.setText("Time : "+arrBufferDetails.get(1).toString());
                                                        TextView tv_Name = (TextView) view.findViewById(R.id.tv_Name);
                                                        TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                                                        tv_Name.setText(arrBufferDetails.get(2).toString());
                                                        tv_amount.setText(arrBufferDetails.get(3).toString());

                                                        layout_details.addView(view);
                                                    }
                                                }
                                            }

                                        }
                                        // Closes the dialog for both the parsed case and the
                                        // non-array case.
                                        progress.dismiss();
                                    } else {
                                        Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                        progress.dismiss();
                                    }
                                } else {
                                    Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                    progress.dismiss();
                                }
                            }
                        });
                    } catch(Exception e){
                        // A failed or refused request closes the dialog and asks to check the
                        // network.
                        System.out.println("exception   : " + e);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same destroyed check guards the error toast and dismiss.
                                if (((Activity) ctx).isDestroyed()) {
                                    return;
                                }
                                Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Without a connection no thread starts, and the dialog just shown is closed at once.
            Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // setTitleObj comes from onAttach, which the lifecycle runs before onResume.
        setTitleObj.setTitle("Kolkata Temperature");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement SetTitle; a failed cast is rethrown naming the activity.
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement setTitle");
        }
    }
}
