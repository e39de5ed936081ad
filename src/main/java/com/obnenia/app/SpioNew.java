/*
 * Shows a screen where the user picks a department from a list fetched over HTTP and then sees the
 * officer rows returned for that department. Tapping the read-only department field fetches a JSON
 * array of [code, name] pairs on a worker thread, parseList turns it into radio buttons inside a
 * dialog, and picking one copies the name into the field's text and the code into its tag. The
 * submit button passes that tag to submitSPIO, which fetches a second JSON array and inflates one
 * result view per row into SPIODetails. Network calls run on plain threads, and view changes are
 * posted back through runOnUiThread on the activity held in the static ctx, which onCreateView
 * must set before anything else here runs.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class SpioNew extends Fragment{
    SetTitle setTitleObj;
    private static String details;
    /**
     * Static, so it is shared by every instance; set in onCreateView and read by
     * isNetworkAvailable, the dialogs, the toasts and the runOnUiThread calls.
     */
    private static Context ctx;
    Button SPIOShownSubmit;
    LinearLayout SPIODetails;
    /**
     * Raw body of the department request; written on the worker thread, read on the UI thread, and
     * set to an empty string by onPause and onStop.
     */
    String deptCodeList;
    EditText departmentCodeSPIO;
    /**
     * Department picker built by parseList; once it is non-null, later taps show it again without
     * a new request, and it is set back to null when parsing fails.
     */
    Dialog moreProfInfoDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spio, container, false);
        ctx = this.getActivity();
        //SpioCode
        departmentCodeSPIO=(EditText)rootView.findViewById(R.id.departmentCodeSPIO);
        //SpioLinearLayout
        SPIODetails=(LinearLayout)rootView.findViewById(R.id.SPIODetails);

        // With no focus and no key listener the field can't be typed into, so its text only
        // changes when a button is picked in the dialog, and the tag is set in the same step.
        departmentCodeSPIO.setFocusable(false);
        departmentCodeSPIO.setKeyListener(null);

        departmentCodeSPIO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog built from an earlier reply is reused instead of fetching again.
                if(moreProfInfoDialog!=null){
                    if(moreProfInfoDialog!=null){
                        moreProfInfoDialog.show();
                        RadioGroup rg = (RadioGroup)moreProfInfoDialog.findViewById( R.id.radioGroupBuilding);
                        // The listener is attached again each time the dialog is shown. Because
                        // the group keeps its earlier check, choosing the already checked button
                        // fires nothing and leaves the dialog open.
                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId)
                            {
                                // This will get the radiobutton that has changed in its check state
                                moreProfInfoDialog.dismiss();
                                RadioButton checkedRadioButton = (RadioButton)moreProfInfoDialog.findViewById(checkedId);
                                departmentCodeSPIO.setText(checkedRadioButton.getText());
                                departmentCodeSPIO.setTag(checkedRadioButton.getTag());
                            }
                        });

                    }
                } else {
                    // Shown before the network check so that every branch below can dismiss it;
                    // setCancelable(false) keeps the user from closing it while the request runs.
                    final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
                    progress.setCancelable(false);
                    if (isNetworkAvailable()) {
                        Thread thread = new Thread(new Runnable() {
                            private String output;

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/SpioDepartment/get";

                                    // sendGet throws on a connection failure or an HTTP error
                                    // status, which skips the UI post below and lands in the catch
                                    // that shows the network toast.
                                    output = sendGet(url);

                                    deptCodeList = output;

                                    ((Activity) ctx).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Three outcomes: an empty or null body gives the
                                            // try-again toast; the exact text No Record found, in
                                            // any case and with outer spaces ignored, gives the
                                            // department toast; any other body is handed to
                                            // parseList as JSON.
                                            if (output != null && output.length() > 0) {
                                                if (output.trim().equalsIgnoreCase("No Record found")) {
                                                    Toast.makeText(ctx, "No Record found For Department!", Toast.LENGTH_LONG).show();
                                                    progress.dismiss();
                                                } else {
                                                    // parseList builds the dialog's views, so it has to
                                                    // run here on the UI thread. Without a dialog the
                                                    // next tap fetches the list again.
                                                    try{
                                                        parseList(deptCodeList);
                                                    }catch(Exception ex){
                                                        moreProfInfoDialog = null;
                                                        Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                                    }
                                                    progress.dismiss();

                                                    // Null here means parseList threw, so no dialog is
                                                    // shown and the next tap starts a new request.
                                                    if(moreProfInfoDialog!=null){
                                                        moreProfInfoDialog.show();
                                                        RadioGroup rg = (RadioGroup)moreProfInfoDialog.findViewById( R.id.radioGroupBuilding);
                                                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                                        {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId)
                                                            {
                                                                // This will get the radiobutton that has changed in its check state
                                                                moreProfInfoDialog.dismiss();
                                                                RadioButton checkedRadioButton = (RadioButton)moreProfInfoDialog.findViewById(checkedId);
                                                                departmentCodeSPIO.setText(checkedRadioButton.getText());
                                                                departmentCodeSPIO.setTag(checkedRadioButton.getTag());
                                                            }
                                                        });

                                                    }
                                                }
                                            } else {
                                                Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                                progress.dismiss();
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    // Reached for any failure before the UI post, including a bad
                                    // status or an interrupted sleep, and always reported as a
                                    // network problem.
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
                        });
                        thread.start();
                    } else {
                        // No thread is started when there is no connected network; the progress
                        // dialog is closed at once.
                        Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }
                }


            }
        });

        SPIOShownSubmit=(Button) rootView.findViewById(R.id.SPIOShownSubmit);
        SPIOShownSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Text is only ever set together with the tag, so a non-empty field means the tag
                // holds the chosen department code.
                if(departmentCodeSPIO.getText().toString().trim().isEmpty()){
                    Toast.makeText(ctx,"Please select department", Toast.LENGTH_LONG).show();
                }else{
                    // Disabled before the request; submitSPIO enables it again at its end.
                    SPIOShownSubmit.setEnabled(false);
                    submitSPIO((String) departmentCodeSPIO.getTag());
                }
            }
        });

        return rootView;
    }

    /**
     * Performs a blocking GET, so it must run off the UI thread. The body is read line by line and
     * joined without separators, so a body of two lines [1, and 2] comes back as [1,2]. The
     * response code is read but not checked; for an error status getInputStream throws an
     * IOException, which reaches the caller.
     */
    private String sendGet(String url) throws Exception {
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("GET");
        con.getResponseCode();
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
  * Expects a JSON array of arrays, each inner one [code, name]; for example [["12","Roads"]]
  * yields one radio button with id 12, tag "12" and text "Roads". A body that is not a JSON array
  * fails at the cast or at size(), and a code that is not an integer fails in parseInt; the caller
  * catches either. It creates views, so it must run on the UI thread.
  */
 private void parseList(String deptCodeList) {
     JSONArray deptDetails;
     deptDetails = (JSONArray) JSONValue.parse(deptCodeList);
     // Assigned before the rows are read, so the field is already non-null if a later row throws;
     // the caller resets it to null in that case.
     moreProfInfoDialog = new Dialog(ctx);
     moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     moreProfInfoDialog.setContentView(R.layout.radio);

     // The cancel image only dismisses the dialog; the dialog object is kept for the next tap.
     ImageView goBackButton = (ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
     goBackButton.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v) {
             moreProfInfoDialog.dismiss();
         }

     });

     RadioGroup rg = (RadioGroup)moreProfInfoDialog.findViewById( R.id.radioGroupBuilding);

     if (deptDetails.size() > 0) {
         for (int i = 0; i < deptDetails.size(); i++) {

             // Each element is turned back into JSON text and parsed again to get it as an array.
             // Empty inner arrays are skipped, and an inner array with only one element throws at
             // get(1).
             JSONArray details = (JSONArray) JSONValue.parse(deptDetails.get(i).toString());
             if (details.size() > 0) {
                 RadioButton rdoButton = new RadioButton(ctx);
                 rdoButton.setTextColor(Color.parseColor("#02568e"));
                 // The code is also used as the view id, which is how the change listener finds
                 // the checked button from checkedId.
                 rdoButton.setId(Integer.parseInt(details.get(0).toString()));
                 rdoButton.setTag(details.get(0).toString());
                 rdoButton.setText(details.get(1).toString());
                 RadioGroup.LayoutParams paramsRdoButton = new RadioGroup.LayoutParams(
                         RadioGroup.LayoutParams.MATCH_PARENT,
                         RadioGroup.LayoutParams.MATCH_PARENT); //width-height


                 paramsRdoButton.setMargins(5, 7, 5, 7);
                 rdoButton.setLayoutParams(paramsRdoButton);

                 rg.addView(rdoButton);
             }
         }

     }
 }

    /**
     * True only when an active network exists and reports itself connected; it reads the static
     * ctx, so onCreateView must have run first.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
     * returns null, and the resulting exception is caught and logged.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the raw body is cleared; the built dialog stays in moreProfInfoDialog, so a later
        // tap still shows it without a new request.
        deptCodeList="";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same as onStop: the cached dialog is left in place.
        deptCodeList="";
    }

    /**
     * Clears earlier results, then fetches the officer rows for deptCode on a worker thread and
     * adds one spio_result view per row to SPIODetails on the UI thread. deptCode is URL-encoded
     * into the query string.
     */
    public void submitSPIO(final String deptCode){
        hideKeyboard(this.getActivity());
        SPIODetails.removeAllViews();
        final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
        progress.setCancelable(false);
        if (isNetworkAvailable()) {
            Thread thread = new Thread(new Runnable() {
                private String output;

                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/rtispio/get?deptCode="+ URLEncoder.encode(deptCode,"utf-8");
                        output = sendGet(url);

                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (output != null && output.length() > 0) {
                                    if (output.trim().equalsIgnoreCase("No Record found")) {
                                        Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                        progress.dismiss();
                                    } else {
                                        try{
                                            // Each non-empty row must hold at least four elements,
                                            // shown in order as post, designation, department
                                            // jurisdiction and office.
                                            JSONArray parsedOutput = (JSONArray) JSONValue.parse(output);
                                            if (parsedOutput.size() > 0) {
                                                for (int i = 0; i < parsedOutput.size(); i++) {
                                                    // A row with fewer than four elements throws at get;
                                                    // the catch shows a toast, but the rows already
                                                    // added stay on screen.
                                                    JSONArray details = (JSONArray) JSONValue.parse(parsedOutput.get(i).toString());
                                                    if (details.size() > 0) {
                                                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                        View view = inflater.inflate(R.layout.spio_result, null);
                                                        TextView designationpostSPIO = (TextView) view.findViewById(R.id.designationpostSPIO);
                                                        TextView designationSPIO = (TextView) view.findViewById(R.id.designationSPIO);
                                                        TextView departmentJurisdictionSPIO = (TextView) view.findViewById(R.id.departmentJurisdictionSPIO);
                                                        TextView officeSPIO = (TextView) view.findViewById(R.id.officeSPIO);

                                                        designationpostSPIO.setText(details.get(0).toString());
                                                        designationSPIO.setText(details.get(1).toString());
                                                        departmentJurisdictionSPIO.setText(details.get(2).toString());
                                                        officeSPIO.setText(details.get(3).toString());

                                                        SPIODetails.addView(view);
                                                    }
                                                }
                                            }
                                        }catch(Exception ex){
                                            System.out.println("ex "+ex);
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
                        // A failed request here only dismisses the progress dialog; unlike the
                        // department fetch, no message is shown.
                        System.out.println("exception   : " + e);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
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
        // Runs right after the thread is started, not after the reply arrives, so the button is
        // usable again while the request is still in flight.
        SPIOShownSubmit.setEnabled(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Uses setTitleObj, which onAttach sets from the host activity.
        setTitleObj.setTitle("S.P.I.O. under R.T.I.");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement SetTitle; otherwise attaching fails with a
        // ClassCastException that names the activity.
        try {
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }

}
