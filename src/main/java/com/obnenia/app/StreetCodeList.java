/*
 * Looks up the streets of a ward. The submit button reads the ward number, fetches a JSON array of
 * [code, name] rows on a worker thread, and adds one street_code_list_result view per row into
 * SCLDetails. Results are posted back through SCLDetails itself, and ctx, set in onCreateView, is
 * used for the network check, for inflating views and for toasts.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class StreetCodeList extends Fragment {
    private static String details;
    /**
     * The host activity, set in onCreateView; isNetworkAvailable casts it to Activity.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.street_code_list, container, false);

        ctx = this.getActivity();
        final EditText wardNoSCL = (EditText) rootView.findViewById(R.id.wardNoSCL);

        Button SCLShownSubmit = (Button) rootView.findViewById(R.id.SCLShownSubmit);
        SCLShownSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                System.out.println("click outstanding property tax");
                hideKeyboard(getActivity());
                // Looked up on each click and made final so the worker thread can post to it;
                // removeAllViews clears the previous ward's rows before the new request.
                final LinearLayout SCLDetails = (LinearLayout) rootView.findViewById(R.id.SCLDetails);
                SCLDetails.removeAllViews();

                // Read on the UI thread before the thread starts. An empty ward is still sent,
                // encoded as an empty query value.
                final String wardNo = wardNoSCL.getText().toString();
                final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
                if (isNetworkAvailable()) {
                    Thread thread = new Thread(new Runnable() {
                        private String output;

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/streetcodelist/get?wardNo=" + URLEncoder.encode(wardNo, "utf-8");

                                // sendGet throws on a connection failure or an HTTP error status,
                                // which skips straight to the catch below.
                                output = sendGet(url);

                                // Posted through the screen's own view, so a reply that comes after
                                // the screen is gone (left or turned) is dropped.
                                SCLDetails.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Three outcomes: an empty or null body gives the
                                        // try-again toast; the text No Record found, in any case
                                        // and with outer spaces ignored, gives a toast; any other
                                        // body is parsed as a JSON array of rows.
                                        if (output != null && output.length() > 0) {
                                            if (output.trim().equalsIgnoreCase("No Record found")) {
                                                Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                                progress.dismiss();
                                            } else {
                                                try {
                                                    JSONArray details = (JSONArray) JSONValue.parse(output);
                                                    if (details.size() > 0) {
                                                        for (int i = 0; i < details.size(); i++) {
                                                            // Each row is turned back into JSON text and parsed
                                                            // again as an array. Empty rows are skipped, and a
                                                            // row with one element throws at get(1), so a toast
                                                            // appears while earlier rows stay on screen.
                                                            JSONArray streetData = (JSONArray) JSONValue.parse(details.get(i).toString());
                                                            if (streetData.size() > 0) {
                                                                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                                View view = inflater.inflate(R.layout.street_code_list_result, null);
                                                                TextView streetCodeSCL = (TextView) view.findViewById(R.id.streetCodeSCL);
                                                                TextView streetNameSCL = (TextView) view.findViewById(R.id.streetNameSCL);
                                                                // For a row ["101","Main Road"], the code field
                                                                // shows 101 and the name field shows Main Road.
                                                                streetCodeSCL.setText(streetData.get(0).toString());
                                                                streetNameSCL.setText(streetData.get(1).toString());
                                                                SCLDetails.addView(view);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    System.out.println("ex " + ex);
                                                    Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                            progress.dismiss();
                                        } else {
                                            Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                // A failed request only dismisses the progress dialog; no message
                                // is shown.
                                System.out.println("exception   : " + e);
                                SCLDetails.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    });

                    thread.start();
                } else {
                    Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            }
        });
        return rootView;
    }

    /**
     * Performs a blocking GET and returns the body with its lines joined without separators. It
     * prints the URL, the status code and the body to standard output. The status is not checked;
     * for an error status getInputStream throws an IOException, which reaches the caller.
     */
    private String sendGet(String url) throws Exception {
        System.out.println("details111@@@ ::: " + url);
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        con.setRequestMethod("GET");

        int responseCode = con.getResponseCode();
        System.out.println("\ndetails111Sending 'GET' request to URL : " + url);
        System.out.println("Response Codedetails111 : " + responseCode);

        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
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
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Hides the soft keyboard for the focused view. A null current focus throws, and the exception
     * is caught and logged.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }
}
