/*
 * Shows a form where the user enters an assessee number and picks a quarter, then fetches and
 * lists the last rebate dates for that quarter of the current financial year. onCreateView works
 * out the financial year, stores its start year as the year field's tag, and wires up the quarter
 * picker dialog and the submit button. Submit validates both fields and calls pdTaxShownSubmit.
 * That method checks connectivity, runs sendGet on a worker thread, and posts the parsed rows back
 * to the UI thread as inflated result views. The static ctx set in onCreateView is shared by every
 * helper, so they must run after it.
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

public class LastDateOfRebatePDtax extends Fragment {
    /**
     * Host activity, set in onCreateView; isNetworkAvailable and pdTaxShownSubmit cast it to
     * Activity, so those calls depend on the view having been created first.
     */
    private static Context ctx;
    private static String details;
    /**
     * Assigned in onAttach from the host activity and used by onResume to set the screen title.
     */
    SetTitle setTitleObj;
    EditText assesseeNoPdTax;
    TextView yearPdTax,quarterPdTax;
    Button pdTaxShownSubmit;
    /**
     * Start year of the current financial year as text, for example "2024" for 2024-2025; it ends
     * up as the year query parameter.
     */
    String apiCallDate;
    /**
     * Sets the host's title each time the fragment comes back into view; setTitleObj is filled by
     * onAttach, which the lifecycle always runs earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitleObj.setTitle("Last Date of Rebate (PD Tax)");
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.last_date_rebate_pd_tax, container, false);
        String finyear;
        ctx = getActivity();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 0 to 2 are January to March, which belong to the
        // financial year that began the previous April.
        int month = cal.get(Calendar.MONTH);
        // The financial year starts in April
        if (month < 3) {
            // Example: in February 2024 year becomes 2023, giving finyear "2023-2024" and
            // apiCallDate "2023"; in May 2024 the else branch gives "2024-2025" and "2024".
            --year;
            finyear = year + "-" + (year + 1);
            apiCallDate = String.valueOf(year);
        } else {
            finyear = (year) + "-" + (year + 1);
            apiCallDate = String.valueOf(year);
        }
        yearPdTax=rootView.findViewById(R.id.yearPdTax);
        yearPdTax.setText(finyear);
        // The tag, not the displayed range, is what the submit handler reads back as the year
        // parameter.
        yearPdTax.setTag(apiCallDate);
        // With no key listener these fields can't be typed into; the quarter is only ever set
        // through the picker dialog.
        yearPdTax.setKeyListener(null);
        pdTaxShownSubmit=rootView.findViewById(R.id.pdTaxShownSubmit);
        assesseeNoPdTax=rootView.findViewById(R.id.assesseeNoPdTax);
        quarterPdTax=rootView.findViewById(R.id.quarterPdTax);
        quarterPdTax.setKeyListener(null);
        quarterPdTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    final Dialog moreProfInfoDialog = new Dialog(ctx);
                    moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    moreProfInfoDialog.setContentView(R.layout.numberpicker);
                    moreProfInfoDialog.show();
                    TextView number_text = (TextView) moreProfInfoDialog.findViewById(R.id.numberPickTxt);
                    number_text.setText("Select Quarter");
                    ImageView close = (ImageView) moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            moreProfInfoDialog.dismiss();
                        }
                    });
                    final NumberPicker quarterpicker = (NumberPicker) moreProfInfoDialog.findViewById(R.id.number_picker);
                    // Blocking descendant focus keeps the picker's inner text box from taking
                    // focus, so values are scrolled rather than typed.
                    quarterpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    quarterpicker.setMaxValue(4);
                    quarterpicker.setMinValue(1);
                    // Preselects the previously chosen quarter; the field only ever holds 1 to 4
                    // written by this picker, so parseInt gets a valid value.
                    if (!quarterPdTax.getText().toString().trim().equals(""))
                        quarterpicker.setValue(Integer.parseInt(quarterPdTax.getText().toString().trim()));
                    Button no_picker_ok = (Button) moreProfInfoDialog.findViewById(R.id.numberOk);
                    no_picker_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Only the OK button copies the picked value back; closing with the
                            // cancel icon leaves the field as it was.
                            quarterPdTax.setText(String.valueOf(quarterpicker.getValue()));
                            moreProfInfoDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pdTaxShownSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The assessee number is checked first, then the quarter; the first blank field
                // shows its toast and no request is made.
                if(assesseeNoPdTax.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(ctx, getResources().getString(R.string.assessee_no_blank), Toast.LENGTH_LONG).show();
                }
                else if(quarterPdTax.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(ctx, "Quarter can't be blank", Toast.LENGTH_LONG).show();
                }
                else {
                    pdTaxShownSubmit.setEnabled(false);
                    pdTaxShownSubmit(assesseeNoPdTax.getText().toString().trim(), quarterPdTax.getText().toString().trim(),String.valueOf(yearPdTax.getTag()));
                }
            }
        });
        return rootView;
    }
    /**
     * Called from the submit handler after both fields were validated, with year being the
     * financial year's start taken from the tag.
     */
    public void pdTaxShownSubmit(final String assNo, final String qtr, final String year)
    {
        // If nothing has focus, hideKeyboard logs the resulting exception and carries on, so
        // submission isn't interrupted.
        hideKeyboard((Activity)ctx);
        // The results container is looked up in the activity's view tree and emptied, so each
        // submission shows only its own rows.
        final LinearLayout pdTaxDetails=((Activity)ctx).findViewById(R.id.pdTaxDetails);
        pdTaxDetails.removeAllViews();
        // The progress dialog is modal and not cancelable; every result branch, the worker's
        // exception handler and the offline branch dismiss it.
        final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
        progress.setCancelable(false);
        if(isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        // Only the assessee number is URL-encoded; the quarter is a picker digit
                        // and the year a computed number, so both are appended as they are.
                        final String url="https://www.kmcgov.in/KMCMobileAppWebService/services/rebatedatepd/get?assNo="+URLEncoder.encode(assNo, "utf-8")+"&qtr="+qtr+"&year="+year;
                        // A failed connection or an error status throws out of sendGet and lands
                        // in the outer catch, which reports a network problem.
                        final String output = sendGet(url);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                if (output != null) {
                                    if (output.length() > 0) {
                                        String recordNotFound = "No Record found";
                                        // The service answers with this plain text instead of JSON
                                        // when nothing matches; the comparison ignores case and
                                        // surrounding spaces.
                                        if (output.trim().equalsIgnoreCase(recordNotFound)) {
                                            Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                        } else {
                                            try {
                                                // The expected shape is an array of row arrays; a
                                                // reply of any other shape throws here and is
                                                // reported by the catch below as no record.
                                                JSONArray arr = (JSONArray) JSONValue.parse(output);
                                                if (arr.size() > 0) {
                                                    for (int i = 0; i < arr.size(); i++) {
                                                        // Each row is parsed again from its text form; empty
                                                        // rows are skipped without adding a view.
                                                        JSONArray js = (JSONArray) JSONValue.parse(arr.get(i).toString());
                                                        if (js.size() > 0) {
                                                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                            final View view = inflater.inflate(R.layout.pd_tax_result, null);
                                                            final TextView billTypePdTax = (TextView) view.findViewById(R.id.billTypePdTax);
                                                            final TextView shareTypePdTax = (TextView) view.findViewById(R.id.shareTypePdTax);
                                                            // This local quarterPdTax shadows the fragment field
                                                            // of the same name, so setting it fills the result
                                                            // row, not the form.
                                                            final TextView quarterPdTax = (TextView) view.findViewById(R.id.quarterPdTax);
                                                            final TextView netAmountPdTax = (TextView) view.findViewById(R.id.netAmountPdTax);
                                                            final TextView rebateDatePdTax = (TextView) view.findViewById(R.id.rebateDatePdTax);
                                                            // Row positions are 0 bill type, 1 share type, 2
                                                            // quarter, 3 net amount and 4 rebate date; a row
                                                            // with fewer than five entries throws and is
                                                            // reported as no record.
                                                            String rebateDate = js.get(4).toString();
                                                            // Reorder the date parts (e.g. yyyy-MM-dd to dd-MM-yyyy)
                                                            if (rebateDate.length() > 0 && rebateDate.indexOf("-") != -1) {
                                                                String[] rebateDateArr = rebateDate.split("-");
                                                                // Only a three-part value is reordered, for example
                                                                // "2024-06-30" becomes "30-06-2024"; "2024-06", or a
                                                                // value without a dash, is shown as received.
                                                                if (rebateDateArr.length == 3) {
                                                                    rebateDate = rebateDateArr[2] + "-" + rebateDateArr[1] + "-" + rebateDateArr[0];
                                                                }
                                                            }
                                                            billTypePdTax.setText(js.get(0).toString());
                                                            shareTypePdTax.setText(js.get(1).toString());
                                                            quarterPdTax.setText(js.get(2).toString());
                                                            // The currency string resource is appended straight
                                                            // after the amount text.
                                                            netAmountPdTax.setText(js.get(3).toString() + getResources().getString(R.string.rs));
                                                            rebateDatePdTax.setText(rebateDate);
                                                            pdTaxDetails.addView(view);
                                                            pdTaxShownSubmit.setEnabled(true);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                System.out.println("ex " + ex);
                                                Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
                                                pdTaxShownSubmit.setEnabled(true);
                                            }
                                        }
                                        // Reached after the no-record toast, after the rows were
                                        // added, and after the catch, so the dialog closes in each
                                        // of those cases.
                                        progress.dismiss();
                                    } else {
                                        // An empty body, such as a success response with no lines,
                                        // gets the retry message.
                                        Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                        progress.dismiss();
                                        pdTaxShownSubmit.setEnabled(true);
                                    }
                                } else {
                                    Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                    progress.dismiss();
                                    pdTaxShownSubmit.setEnabled(true);
                                }
                            }
                        });
                    } catch (Exception e1) {
                        System.out.println("exception   : " + e1);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                                pdTaxShownSubmit.setEnabled(true);
                            }
                        });
                    }
                }
            }).start();
        }
        else
        {
            // When offline, nothing is requested and the progress dialog shown above is closed at
            // once.
            Toast.makeText(ctx,"Please Check Your Network Connection !",Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
        pdTaxShownSubmit.setEnabled(true);
    }
    /**
     * Issues a plain GET and returns the whole body as one string. readLine strips line breaks and
     * the lines are appended back to back, so a body split over two lines arrives joined.
     * Exceptions propagate to the caller's handler.
     */
    private String sendGet(String url) throws Exception {
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        con.setRequestMethod("GET");

        // Reading the status code sends the request; for an error status, getInputStream then
        // throws an IOException instead of returning the body.
        con.getResponseCode();
        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }
    /**
     * True only when an active network exists and reports itself connected; the null check covers
     * having no active network at all.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity)ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view, the
     * resulting exception is logged instead of thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception ex)
        {
            Log.e("KeyBoardUtil",ex.toString(),ex);
        }
    }
    /**
     * The host activity must implement SetTitle; otherwise attaching fails with a
     * ClassCastException whose message names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            setTitleObj = (SetTitle)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }


}
