/*
 * Shows the tide table when the view is created. getValuesofWaterLevel fetches a JSON array of
 * rows from the tide service on a background thread. On the UI thread it sets the shared date
 * label and adds one items_tide view per entry, marking rows alternately as high and low tide by
 * their position. A cancelable progress dialog covers the request, and results arriving after the
 * activity is destroyed are dropped before any UI work. Unlike the other screens, this fragment
 * sets no title.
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class TideLog extends Fragment {
    /**
     * Set in onCreateView before the fetch starts; used for the dialog, toasts, inflation and
     * runOnUiThread.
     */
    private Context ctx;
    private static String details;
    LinearLayout layout_details;
    /**
     * A single date label that each row overwrites, so it shows the date of the last row.
     */
    TextView tv_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tide_log, container,
                false);
        ctx = getActivity();
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        layout_details = (LinearLayout) v.findViewById(R.id.layout_details);
        // The fetch starts before the view is returned, so the dialog appears as the screen opens.
        getValuesofWaterLevel();
        return v;

    }

    // HTTP GET request
    private String sendGet(String URL) throws Exception {
        // Blocking GET on the calling thread. It logs the URL, status and body, and joins body
        // lines without line breaks. An error status makes getInputStream throw to the caller.
        System.out.println("details111@@@ ::: "+URL);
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
            response.append( inputLine);
        }
        in.close();
        System.out.println("details111   ::" +response.toString());
        return response.toString();
    }

    /**
     * Returns false when no active network exists or it is not connected; checked once, before the
     * worker thread starts.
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
     * Hides the soft keyboard of the focused view; with nothing focused, the exception is caught
     * and logged.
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
     * Must run on the UI thread after ctx, tv_date and layout_details are set, since it clears old
     * rows and shows the dialog first.
     */
    public void getValuesofWaterLevel(){
        TideLog.hideKeyboard(getActivity());
        layout_details.removeAllViews();
        final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
        progress.setCancelable(true);
        if (isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        StringBuilder urlBuilder = new StringBuilder();
                        // No parameters are added, so the base URL, ending in "?", is requested as
                        // it stands.
                        urlBuilder.append("https://www.city-services.example/KMCMobileAppWebService/services/tidedisplaydata/get?");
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
                                                    // into an inner array; empty inner arrays add no
                                                    // view.
                                                    JSONArray arrBufferDetails = (JSONArray) JSONValue.parse(arrBuffers.get(i).toString());
                                                    if (arrBufferDetails.size() > 0) {
                                                        LayoutInflater layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                        View view = layoutinflater.inflate(R.layout.items_tide, null);
                                                        // Index 0 is the date, 1 the name shown in the row,
                                                        // and 3 the height value; index 2 is not shown.
                                                        tv_date.setText("Date : "+arrBufferDetails.get(0).toString());
                                                        TextView tv_Name = (TextView) view.findViewById(R.id.tv_Name);
                                                        TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                                                        tv_Name.setText(arrBufferDetails.get(1).toString());
                                                        // rows alternate between high and low tide
                                                        if(i % 2 == 0){
                                                            // The parity uses i, the element's position in the
                                                            // outer array, so rows 0, 2 and 4 read "m (High
                                                            // Tide)" and rows 1 and 3 read "m (Low Tide)". For
                                                            // example, "4.2" at index 0 shows "4.2 m (High
                                                            // Tide)". A skipped empty element still shifts the
                                                            // alternation.
                                                            tv_amount.setText(arrBufferDetails.get(3).toString() + " " + "m (High Tide)");
                                                        }else{
                                                            tv_amount.setText(arrBufferDetails.get(3).toString() + " " + "m (Low Tide)");
                                                        }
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
            // Without a connection no thread starts, and the dialog just shown is dismissed at
            // once.
            Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
    }

}
