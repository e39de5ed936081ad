/*
 * Lets the user enter an assessee number, pick a quarter and a year, then fetch rebate-date rows
 * over HTTP and show one inflated result view per row. onCreateView stores the host activity in
 * the static ctx, and the dialogs, toasts, network check and UI-thread posts all read it, so
 * onCreateView must run before any of them. On submit, the three fields are checked in order.
 * FSTaxSubmit then clears old results, shows a progress dialog and checks connectivity. It calls
 * sendGet on a background thread and posts parsing and view building back to the UI thread.
 * onAttach requires the host to implement SetTitle, which onResume uses for the screen title.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class LastDateOfRebateFStax extends Fragment{

    /**
     * Assigned from the host activity in onAttach and used in onResume, so it is non-null by the
     * time the fragment resumes.
     */
    SetTitle setTitleObj;
    /**
     * Static, so it is shared across instances and holds the activity from the most recent
     * onCreateView.
     */
    private static Context ctx;
    LinearLayout fsTaxDetails;
    EditText assesseeNoFsTax;
    TextView quarterFsTax,yearFsTax;
    Button fsTaxShownSubmit;

    private static String details;
     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.last_date_rebate_fs_tax, container, false);
         // Assigned before any listener is registered, because every handler below reads ctx.
         ctx= getActivity();

        assesseeNoFsTax=(EditText) rootView.findViewById(R.id.assesseeNoFsTax);
        fsTaxDetails=(LinearLayout) rootView.findViewById(R.id.fsTaxDetails);
        quarterFsTax=(TextView) rootView.findViewById(R.id.quarterFsTax);
        // With no key listener, the quarter cannot be typed. Its text is set only by the picker's
        // OK handler, which keeps it numeric for parseInt.
        quarterFsTax.setKeyListener(null);
        quarterFsTax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a new dialog. The quarter and year pickers share one layout and
                // differ only in caption and range.
                final Dialog moreProfInfoDialog = new Dialog(ctx);
                moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                moreProfInfoDialog.setContentView(R.layout.numberpicker);
                moreProfInfoDialog.show();

                TextView text=(TextView)moreProfInfoDialog.findViewById(R.id.numberPickTxt);
                text.setText("Select Quarter");

                ImageView btncancel = (ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
                btncancel.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        moreProfInfoDialog.dismiss();
                    }
                });

                final NumberPicker quarterpicker = (NumberPicker) moreProfInfoDialog.findViewById (R.id.number_picker);
                // Blocking descendant focus stops the picker's inner text field from getting
                // focus, so the value changes only by scrolling.
                quarterpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                quarterpicker.setMaxValue(4);
                quarterpicker.setMinValue(1);


                // Preselects the previous choice. This text comes only from the OK handler, so
                // parseInt always receives a value from 1 to 4.
                if(!quarterFsTax.getText().toString().trim().equals(""))
                {
                    quarterpicker.setValue(Integer.parseInt(quarterFsTax.getText().toString().trim()));
                }

                Button btnOK = (Button) moreProfInfoDialog.findViewById (R.id.numberOk);

                btnOK.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Only OK writes the value back. Cancel just dismisses, which leaves the
                        // earlier quarter in place.
                        quarterFsTax.setText(String.valueOf(quarterpicker.getValue()));

                        moreProfInfoDialog.dismiss();
                    }
                });
            }
        });

         yearFsTax=(TextView) rootView.findViewById(R.id.yearFsTax);
         yearFsTax.setKeyListener(null);
         yearFsTax.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 final Dialog moreProfInfoDialog = new Dialog(ctx);
                 moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 moreProfInfoDialog.setContentView(R.layout.numberpicker);
                 moreProfInfoDialog.show();

                 TextView text=(TextView)moreProfInfoDialog.findViewById(R.id.numberPickTxt);
                 text.setText("Select Year");

                 ImageView btncancel = (ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
                 btncancel.setOnClickListener(new View.OnClickListener(){
                     public void onClick(View v) {
                         moreProfInfoDialog.dismiss();
                     }
                 });

                 final NumberPicker yearrpicker = (NumberPicker) moreProfInfoDialog.findViewById (R.id.number_picker);
                 yearrpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                 // The year range runs from 1300 to 2090. The max is set before the min here, just
                 // as it is for the quarter picker.
                 yearrpicker.setMaxValue(2090);
                 yearrpicker.setMinValue(1300);

                 if(!yearFsTax.getText().toString().trim().equals(""))
                 {
                     yearrpicker.setValue(Integer.parseInt(yearFsTax.getText().toString().trim()));
                 }
                 else
                 {
                     // If no year was chosen before, the picker opens on the device's current
                     // calendar year.
                     Calendar c = Calendar.getInstance();
                     int year = c.get(Calendar.YEAR);
                     yearrpicker.setValue(year);
                 }

                 Button btnOK = (Button) moreProfInfoDialog.findViewById (R.id.numberOk);

                 btnOK.setOnClickListener(new View.OnClickListener()
                 {
                     public void onClick(View v)
                     {
                         yearFsTax.setText(String.valueOf(yearrpicker.getValue()));

                         moreProfInfoDialog.dismiss();
                     }
                 });
             }
         });

         fsTaxShownSubmit=(Button) rootView.findViewById(R.id.fsTaxShownSubmit);
         fsTaxShownSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks run in order, and only the first empty field is reported. For
                    // example, with an assessee number and quarter but no year, only the year
                    // toast appears and nothing is sent.
                    if(assesseeNoFsTax.getText().toString().trim().isEmpty()) {

                        Toast.makeText(ctx, getResources().getString(R.string.assessee_no_blank), Toast.LENGTH_LONG).show();
                    }
                    else if(quarterFsTax.getText().toString().trim().isEmpty()) {

                        Toast.makeText(ctx, "Quarter can't be blank", Toast.LENGTH_LONG).show();
                    }
                    else if(yearFsTax.getText().toString().trim().isEmpty()) {

                        Toast.makeText(ctx, "Year can't be blank", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The button is disabled before FSTaxSubmit runs. FSTaxSubmit re-enables
                        // it at its own end, which happens right after the worker thread starts,
                        // not when the response arrives.
                        fsTaxShownSubmit.setEnabled(false);
                        FSTaxSubmit(assesseeNoFsTax.getText().toString().trim(),quarterFsTax.getText().toString().trim(),yearFsTax.getText().toString().trim());
                    }
                }
            });

        return rootView;
     }

    /**
     * Performs a blocking GET, so it must run off the UI thread. It returns the body with line
     * breaks removed, because each readLine result is appended with no separator. getResponseCode
     * sends the request. getInputStream throws for error status codes, and that exception
     * propagates to the caller.
     */
    private String sendGet(String realURL)   throws Exception {

        URL obj = new URL(realURL);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        con.setRequestMethod("GET");

        con.getResponseCode();

        BufferedReader in = new BufferedReader( new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = in .readLine()) != null)
            response.append(inputLine);

        in .close();
        return response.toString();

    }

    /**
     * Casts ctx to Activity, so it works only after onCreateView has set ctx. Returns false when
     * there is no active network or it is not connected.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager conn_manager = (ConnectivityManager) ((Activity)ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conn_manager.getActiveNetworkInfo();
        return activeNetwork != null &&  activeNetwork.isConnected();
    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting exception is caught and
     * logged rather than crashing, and the keyboard is left as it was.
     */
    public static void hideKeyboard(Activity activity) {
        try{
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e) {
            Log.e("KeyBoardUtil",e.toString(),e);
        }
    }

    public void  FSTaxSubmit(String assNo,String qrt,String year)
    {
        // Copied into final locals so the anonymous Runnable below can capture them.
        final String assesseeNumberId=assNo;
        final String qtr=qrt;
        final String year1=year;
        hideKeyboard(getActivity());
        // Clearing first means a new search never shows rows left over from the previous one.
        fsTaxDetails.removeAllViews();

        // The dialog is indeterminate and cancelable, so the back key can close it while the
        // request is still running.
        final ProgressDialog progress = ProgressDialog.show(ctx, "" , "Loading ...", true);
        progress.setCancelable(true);

        boolean networkAvailable = isNetworkAvailable();
        // When offline, no thread is started: a toast is shown and the progress dialog is closed
        // straight away.
        if (networkAvailable == true) {

            new Thread(new Runnable() {
                public void run()
                {
                    try {
                        // Delays the request by one second on the worker thread.
                        Thread.sleep(1000);

                        // Only the assessee number is URL-encoded. Quarter and year come from the
                        // pickers as plain digits and are appended as they are.
                        String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/rebatedatefs/get?assNo="+ URLEncoder.encode(assesseeNumberId, "utf-8")+"&qtr="+qtr+"&year="+year1;
                        // sendGet runs here on the worker thread. Its result goes to the UI thread
                        // next, because views and toasts may only be changed there.
                        final String data=sendGet(url);
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                if(data!=null) {
                                    if(data.length()>0) {
                                        // A plain "No Record found" body is handled apart from
                                        // JSON. The comparison ignores case and surrounding
                                        // whitespace.
                                        if(data.trim().equalsIgnoreCase("No Record found")) {
                                            Toast.makeText(ctx, "No Record found !",Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        }
                                        else {
                                            try{
                                                // The body is expected to be an array of arrays,
                                                // each inner array holding at least five values. A
                                                // body that is not an array, or a row that is too
                                                // short, throws into the catch below, which shows a
                                                // toast while keeping any rows already added.
                                                JSONArray rows = (JSONArray)JSONValue.parse(data);
                                                if(rows.size()>0) {
                                                    for(int i=0;i<rows.size();i++) {
                                                        // Each element is converted back to text and parsed
                                                        // again as its own array.
                                                        JSONArray row = (JSONArray) JSONValue.parse(rows.get(i).toString());
                                                        if(row.size()>0) {
                                                            LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                            View layout= vi.inflate(R.layout.pd_tax_result, null);
                                                            TextView billTypePdTax = (TextView) layout.findViewById(R.id.billTypePdTax);
                                                            TextView shareTypePdTax = (TextView) layout.findViewById(R.id.shareTypePdTax);
                                                            TextView quarterPdTax = (TextView) layout.findViewById(R.id.quarterPdTax);
                                                            TextView netAmountPdTax = (TextView) layout.findViewById(R.id.netAmountPdTax);
                                                            TextView rebateDatePdTax = (TextView) layout.findViewById(R.id.rebateDatePdTax);
                                                                // Index 4 holds the date. A dash-separated value
                                                                // with exactly three parts has its parts reversed,
                                                                // so year-month-day becomes day-month-year. A value
                                                                // with no dash, or with a different part count, is
                                                                // shown unchanged.
                                                                String rebatedate = row.get(4).toString();
                                                                if (rebatedate.length() > 0 && rebatedate.indexOf("-") != -1) {
                                                                    String[] cdate = rebatedate.split("-");
                                                                    if (cdate.length == 3) {
                                                                        rebatedate = cdate[2] + "-" + cdate[1] + "-" + cdate[0];
                                                                    }
                                                                }
                                                            // Columns are read by fixed position: 0 is bill
                                                            // type, 1 is share type, 2 is quarter and 3 is net
                                                            // amount, with the currency string resource appended
                                                            // to the amount.
                                                            billTypePdTax.setText(row.get(0).toString());
                                                            shareTypePdTax.setText(row.get(1).toString());
                                                            quarterPdTax.setText(row.get(2).toString());
                                                            netAmountPdTax.setText(row.get(3).toString()+getResources().getString(R.string.rs));
                                                            rebateDatePdTax.setText(rebatedate);
                                                            fsTaxDetails.addView(layout);
                                                        }
                                                    }
                                                }
                                            }
                                            catch (Exception ex) {
                                                System.out.println("ex "+ex);
                                                Toast.makeText(ctx, "No Records found !",Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        // Closes the progress dialog on the JSON path, including
                                        // after a parse failure.
                                        progress.dismiss();
                                    }
                                    else
                                    {
                                        Toast.makeText(ctx, "No Record found !Please try again.",Toast.LENGTH_LONG).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(ctx, "No Record found !Please try again.",Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }
                    catch (Exception e) {
                        // Every failure in the request ends up here, whether from encoding, an
                        // interrupted sleep, an HTTP error status or I/O, and it is reported on
                        // the UI thread as a network problem.
                        System.out.println("exception   : " + e);
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx, "Please Check Your Network Connection !",Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                        });

                    }
                }
            }).start();
        }
        else {
            Toast.makeText(ctx, "Please Check Your Network Connection !",Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        fsTaxShownSubmit.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setTitleObj was set in onAttach, which runs before onResume.
        setTitleObj.setTitle("Last Date of Rebate (F/S Tax)");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the host does not implement SetTitle, so onResume never works
        // with an incompatible host.
        try {
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }
}
