/*
 * Looks up tank records for one ward. The view's button accepts a ward number typed as digits
 * between 1 and 144, and submitTanks then zero-pads it. It fetches a JSON array of rows from the
 * city web service on a background thread and, back on the UI thread, inflates one tanks_result
 * view per row into TanksDetails. A non-cancelable progress dialog covers the request and is
 * dismissed on each outcome, with a toast for an empty, "No Record found", unparsable or failed
 * response. The static ctx set in onCreateView supplies the network check, toasts, inflation and
 * runOnUiThread, so onCreateView must run before submitTanks.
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

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class Tanks extends Fragment {
    Button TanksShownSubmit;
    LinearLayout TanksDetails;
    SetTitle setTitleObj;
    /**
     * Static, so it holds the activity from the most recent onCreateView of any Tanks instance;
     * the static isNetworkAvailable can reach the activity only through this field.
     */
    private static Context ctx;
    private static String details;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.tanks, container,
                false);
        ctx = getActivity();
        final EditText wardNoTanks = (EditText) v.findViewById(R.id.wardNoTanks);
        TanksShownSubmit = (Button) v.findViewById(R.id.TanksShownSubmit);
        TanksDetails = (LinearLayout) v.findViewById(R.id.TanksDetails);

        TanksShownSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The blank and digits-only checks run first, so the parseDouble calls after them
                // only ever see a string of digits.
                if (wardNoTanks.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ctx, "Ward No can't be blank", Toast.LENGTH_LONG).show();
                } else if (!wardNoTanks.getText().toString().trim().matches("[0-9]+")) {
                    Toast.makeText(ctx, "Ward No must be numeric!", Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(wardNoTanks.getText().toString().trim()) <= 0) {
                    Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !", Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(wardNoTanks.getText().toString().trim()) > 144) {
                    Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !", Toast.LENGTH_LONG).show();
                } else {
                    // Disabled before the request starts; submitTanks sets it enabled again at its
                    // end.
                    TanksShownSubmit.setEnabled(false);

                    // The trimmed text is passed on, and its length decides the zero-padding in
                    // submitTanks.
                    submitTanks(wardNoTanks.getText().toString().trim());
                }
            }
        });
        return v;

    }

    // HTTP GET request
    private String sendGet(String url) throws Exception {
        // Blocking GET on the calling thread, so it is called only from the worker thread.
        // readLine drops line breaks, so a multi-line body comes back joined into one line. For an
        // error status, getInputStream throws, and that reaches the caller's catch instead of
        // returning text.
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("GET");
        int responseCode = con.getResponseCode();
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    /**
     * Returns false when there is no active network or it is not connected. It is checked once
     * before the thread starts, so a connection lost later surfaces through the request's
     * exception instead.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) ((Activity) ctx)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Hides the soft keyboard for the window of the focused view. With no focused view,
     * getCurrentFocus returns null, and the resulting exception is logged, not thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setTitleObj is assigned in onAttach, which the fragment lifecycle runs before onResume.
        setTitleObj.setTitle("Tanks");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement SetTitle; otherwise the cast fails and is
            // rethrown with a message naming the activity.
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement setTitle");
        }
    }

    /**
     * Runs on the UI thread. It clears earlier rows, shows the dialog and returns right after
     * starting the worker, whose results are posted back through ctx.
     */
    public void submitTanks(final String wardNo) {
        Tanks.hideKeyboard(getActivity());
        // Old rows are removed first so a new search does not append to the previous ward's
        // results.
        TanksDetails.removeAllViews();
        final ProgressDialog progress = ProgressDialog.show(ctx, "",
                "Loading ...", true);
        // Not cancelable, so the dialog stays up until one of the outcome branches dismisses it.
        progress.setCancelable(false);
        if (isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The worker waits one second before it builds the request.
                        Thread.sleep(1000);
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("https://www.city-services.example/KMCMobileAppWebService/services/tanklist/get?");

                        // ward number is zero-padded to three digits
                        String combinedParams = "";
                        String wardNoReplace;
                        // Pads to three digits: "7" becomes "007", "42" becomes "042", and "144"
                        // is sent unchanged. A longer entry such as "0007", which passed
                        // validation as 7, is also sent as typed.
                        if (wardNo.length() == 1) {
                            wardNoReplace = "00" + wardNo;
                        } else if (wardNo.length() == 2) {
                            wardNoReplace = "0" + wardNo;
                        } else {
                            wardNoReplace = wardNo;
                        }
                        // The parameter is written with a trailing "&", which the next line cuts
                        // off, so "wardNo=007&" becomes "wardNo=007" after the "?" of the base
                        // URL.
                        combinedParams += "wardNo" + "=" + URLEncoder.encode(wardNoReplace, "utf-8") + "&";
                        combinedParams = combinedParams.substring(0, combinedParams.length() - 1);
                        String url = urlBuilder.toString() + combinedParams;
                        final String output = sendGet(url);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Branches on the body. Non-empty text equal to "No Record found"
                                // (trimmed, any case) shows that message, other non-empty text is
                                // parsed as rows, and an empty body gets the try-again toast.
                                if (output != null) {
                                    if (output.length() > 0) {
                                        if (output.trim().equalsIgnoreCase("No Record found")) {
                                            Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        } else {
                                            try {
                                                // The body is expected to be a JSON array of arrays;
                                                // a body of any other shape fails in the cast or the
                                                // size call and goes to the catch below.
                                                JSONArray arrBuffers = (JSONArray) JSONValue.parse(output);
                                                if (arrBuffers.size() > 0) {
                                                    for (int i = 0; i < arrBuffers.size(); i++) {
                                                        // Each element is turned back into JSON text and
                                                        // parsed again to obtain the inner JSONArray; empty
                                                        // inner arrays add no view.
                                                        JSONArray arrBufferDetails = (JSONArray) JSONValue.parse(arrBuffers.get(i).toString());
                                                        if (arrBufferDetails.size() > 0) {
                                                            LayoutInflater layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                            View view = layoutinflater.inflate(R.layout.tanks_result, null);
                                                            TextView premisesNoStreetNameTanks = (TextView) view.findViewById(R.id.premisesNoStreetNameTanks);
                                                            TextView locationTanks = (TextView) view.findViewById(R.id.locationTanks);
                                                            TextView descriptionTanks = (TextView) view.findViewById(R.id.descriptionTanks);
                                                            TextView actionStatusTanks = (TextView) view.findViewById(R.id.actionStatusTanks);
                                                            TextView policeStationTanks = (TextView) view.findViewById(R.id.policeStationTanks);
                                                            TextView remarksTanks = (TextView) view.findViewById(R.id.remarksTanks);

                                                            // Columns are read by position: 0 premises and
                                                            // street, 1 location, 2 description, 3 action
                                                            // status, 4 police station, 5 remarks. A shorter row
                                                            // throws into the catch, and the rows added before
                                                            // it stay on screen.
                                                            premisesNoStreetNameTanks.setText(arrBufferDetails.get(0).toString());
                                                            locationTanks.setText(arrBufferDetails.get(1).toString());
                                                            descriptionTanks.setText(arrBufferDetails.get(2).toString());
                                                            actionStatusTanks.setText(arrBufferDetails.get(3).toString());
                                                            policeStationTanks.setText(arrBufferDetails.get(4).toString());
                                                            remarksTanks.setText(arrBufferDetails.get(5).toString());


                                                            TanksDetails.addView(view);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                // Any parse or column error is reported as no
                                                // records; the dialog is still dismissed right after
                                                // this block.
                                                System.out.println("ex " + ex);
                                                Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        // Reached after both the parsed case and the caught error
                                        // of a non-empty body.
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
                    } catch (Exception e) {
                        // Errors from the sleep, URL encoding or request, including error
                        // statuses, land here and are reported on the UI thread as a network
                        // problem.
                        System.out.println("exception   : " + e);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // With no connection, no thread starts and the dialog just shown is dismissed at once.
            Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        // Runs right after the worker is started or the offline toast is shown, without waiting
        // for the response.
        TanksShownSubmit.setEnabled(true);
    }

}
