/*
 * Lets a user look up a waiver record by assessee number and mobile number, then file a waiver
 * application for it. A search sends a plain GET on a worker thread. The response text comes back
 * on the UI thread to setData, which parses it with Gson into the string fields and shows them in
 * the result panel. submitData later sends those same fields through the Retrofit interface. On
 * success a dialog shows the returned application number and moves on to WaiverDemandFragment. A
 * search must therefore come first, since submit sends only what the last parse stored.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnenia.app.Others.Constant;
import com.obnenia.app.model.waiver.WavierDetails;
import com.obnenia.app.model.waiver.WavierDetailsModel;
import com.obnenia.app.restService.RestInterface;
import com.obnenia.app.restService.RestService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaiverApplicationFragment extends Fragment {
    private EditText assesseeNoBPS, mobileNo;
    private TextView waiverApplicationNo, applicationDate, ward, applicantName, interest, grossAmount,
            penalty, depositsUnderSuspenseAC, payableWaiverAmount;
    private Button search, submit;

    private Dialog dialog;
    private CheckBox isAgree;
    private ScrollView onlineWaiverApplicationResultLayout;
    /**
     * Values from the last parsed search, all starting empty; REMARKS is never assigned here, so
     * it is sent as an empty string.
     */
    String assesseeNo = "", MOB_NO = "", TOTAL_PENALTY = "", TOTAL_INT = "",
            ACTUAL_PAY = "", SUS_AMT = "", WARD = "", ASMT_PAYABLE_WV = "", APPLICATIONDATE = "",
            APPLICANT_NAME = "", ASMT_APPLN_NO = "", REMARKS = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_waiver_application, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assesseeNoBPS = view.findViewById(R.id.assesseeNoBPS);
        mobileNo = view.findViewById(R.id.mobileNo);
        search = view.findViewById(R.id.search);
        waiverApplicationNo = view.findViewById(R.id.waiverApplicationNo);
        applicationDate = view.findViewById(R.id.applicationDate);
        ward = view.findViewById(R.id.ward);
        applicantName = view.findViewById(R.id.applicantName);
        interest = view.findViewById(R.id.interest);
        grossAmount = view.findViewById(R.id.grossAmount);
        penalty = view.findViewById(R.id.penalty);
        onlineWaiverApplicationResultLayout = view.findViewById(R.id.onlineWaiverApplicationResultLayout);
        depositsUnderSuspenseAC = view.findViewById(R.id.depositsUnderSuspenseAC);
        payableWaiverAmount = view.findViewById(R.id.payableWaiverAmount);


        isAgree = view.findViewById(R.id.isAgree);
        submit = view.findViewById(R.id.submit);

        // Any toggle, checked or unchecked, enables submit; the submit handler checks isChecked
        // again, so pressing submit with the box unchecked only shows the agree toast.
        isAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit.setEnabled(true);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity());
                // The previous result panel is hidden first, so a failed or rejected search never
                // leaves old values on screen.
                onlineWaiverApplicationResultLayout.setVisibility(View.GONE);

                // Only the mobile number is trimmed before the empty test, so an assessee number
                // of just spaces passes here and is trimmed to empty when the URL is built.
                if (assesseeNoBPS.getText().toString().isEmpty() || mobileNo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Assessee No and Mobile No", Toast.LENGTH_SHORT).show();
                } else {
                    searchAssessee();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity());
                if (isAgree.isChecked()) {
                    submitData();
                } else {
                    Toast.makeText(getActivity(), "Please Agree the terms & conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void searchAssessee() {
        final Activity activity = getActivity();
        // The modal, non-cancelable progress dialog is dismissed on each path below: no network,
        // an exception, or a response handled on the UI thread.
        final ProgressDialog progress = ProgressDialog.show(getActivity(), "", "Loading ...", true);
        progress.setCancelable(false);
        // Connectivity is checked before the thread starts; when offline, the toast shows and the
        // dialog closes at once without any request.
        if (isNetworkAvailable()) {
            Thread updateThread = new Thread(new Runnable() {
                String output = null;
                String url;

                @Override
                public void run() {

                    try {
                        // The worker waits one second before building and sending the request.
                        Thread.sleep(1000);

                        // Both inputs are trimmed and URL-encoded as UTF-8, so spaces or reserved
                        // characters in them cannot split the query string.
                        url = "https://www.cityportal.example/MobileAppWebService/services/waiverSearch/get1?assNo="
                                + URLEncoder.encode(assesseeNoBPS.getText().toString().trim(), "UTF-8")
                                + "&&mobNo=" + URLEncoder.encode(mobileNo.getText().toString().trim(), "UTF-8");
                        output = sendGet(url);
                        Log.i("Waiver Search API", url);

                        // The result is handled on the UI thread, because the views and toasts
                        // below may only be touched there.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return; // the screen was left meanwhile
                                }
                                progress.dismiss();

                                // There are three outcomes: null or empty text shows the retry
                                // toast; the exact text "No Record found" (trimmed, any case)
                                // shows the department toast; anything else is handed to setData
                                // as JSON.
                                if (output != null) {
                                    if (output.length() > 0) {
                                        if (output.trim().equalsIgnoreCase("No Record found")) {
                                            Toast.makeText(getActivity(), "No Record found For Department!", Toast.LENGTH_LONG).show();
                                        } else {
                                            setData(output);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                }

                            }

                        });
                    } catch (Exception e) {
                        // Encoding, connection and reading errors all land here and show the
                        // network toast. This includes HTTP error statuses, for which
                        // HttpURLConnection.getInputStream throws.
                        System.out.println("exception   : " + e);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return; // the screen was left meanwhile
                                }
                                Toast.makeText(getActivity(), "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                        });
                    }
                }
            });
            updateThread.start();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
    }

    /**
     * Runs on the UI thread, fills the string fields from the JSON and then writes them to the
     * result views. It decides whether submit is allowed from whether an application number
     * already exists.
     */
    private void setData(String output) {
        Log.i("Waiver Search Response", output);
        onlineWaiverApplicationResultLayout.setVisibility(View.VISIBLE);

        Gson gson = new GsonBuilder().serializeNulls().create();

        try {
            // The parsed object is not read again, but parsing it first makes input that is not a
            // JSON object throw here and go to the catch block.
            JsonObject jsonObject = new JsonParser().parse(output).getAsJsonObject();
            WavierDetailsModel wavierDetailsModel = gson.fromJson(output, WavierDetailsModel.class);
            WavierDetails wavierDetails = wavierDetailsModel.getWavierDetails();
            ACTUAL_PAY = wavierDetails.getPAYMENTDETAILS().getTotalAmt();
            APPLICANT_NAME = wavierDetails.getOWNER();
            MOB_NO = wavierDetails.getPAYMENTDETAILS().getMobileNo();
            TOTAL_PENALTY = wavierDetails.getPAYMENTDETAILS().getTotalPenalty();
            SUS_AMT = wavierDetails.getPAYMENTDETAILS().getTotalSuspense();
            APPLICATIONDATE = wavierDetails.getAPPLICATIONDATE();
            assesseeNo = wavierDetails.getASMTASSNO();
            ASMT_APPLN_NO = wavierDetails.getASMTAPPLNNO();
            ASMT_PAYABLE_WV = wavierDetails.getPAYMENTDETAILS().getTotalPayable();
            WARD = wavierDetails.getWard();
            TOTAL_INT = wavierDetails.getPAYMENTDETAILS().getTotalInterest();

            // The server reports an unknown assessee through the assessee-number field itself. The
            // panel is hidden again, yet the fields are still written to the views below.
            if (assesseeNo.equalsIgnoreCase("Sorry this Assessee No does not exist")) {
                onlineWaiverApplicationResultLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Sorry this Assessee No does not exist", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a parse failure the fields keep their values from the previous search, or stay
            // empty, and are still copied to the views and used by the check below.
            onlineWaiverApplicationResultLayout.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Server Error !!", Toast.LENGTH_SHORT).show();
        }

        // A non-empty application number means an application was already filed, so submit and the
        // checkbox are locked and the notice dialog opens. An empty one, for example "", enables
        // both.
        if (ASMT_APPLN_NO.length() > 0) {
            submit.setEnabled(false);
            isAgree.setEnabled(false);
            waiverApplicationAlreadySubmitDialog();
        } else {
            submit.setEnabled(true);
            isAgree.setEnabled(true);
        }
        waiverApplicationNo.setText(ASMT_APPLN_NO);
        applicationDate.setText(APPLICATIONDATE);
        ward.setText(WARD);
        applicantName.setText(APPLICANT_NAME);
        interest.setText(TOTAL_INT);
        grossAmount.setText(ACTUAL_PAY);
        penalty.setText(TOTAL_PENALTY);
        depositsUnderSuspenseAC.setText(SUS_AMT);
        payableWaiverAmount.setText(ASMT_PAYABLE_WV);
    }

    /**
     * Sends the fields stored by the last setData. On Android, Retrofit delivers this callback on
     * the main thread, so the views and dialog can be updated directly.
     */
    private void submitData() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();
        RestInterface restInterface = RestService.getInstance().restInterface;
        restInterface.submitData(this.assesseeNo, this.MOB_NO, this.ACTUAL_PAY, this.TOTAL_PENALTY,
                this.TOTAL_INT, this.ACTUAL_PAY, this.SUS_AMT, this.WARD, this.APPLICANT_NAME, this.REMARKS)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        try {
                            // The reply must be a JSON object with string members MSG and WAN_NO.
                            // If either is missing, get returns null and the exception is caught,
                            // so no dialog appears.
                            if (response.body() != null) {
                                String output = response.body().string();
                                JsonObject jsonObject = new JsonParser().parse(output).getAsJsonObject();
                                String msg = jsonObject.get("MSG").getAsString();
                                String waiverNo = jsonObject.get("WAN_NO").getAsString();
                                waiverApplicationNo.setText(waiverNo);
                                waiverApplicationSubmitDialog(msg, waiverNo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call only closes the progress dialog; no message is shown and
                        // the form stays as it was.
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * Blocks the calling thread, so it is called only from the worker in searchAssessee. It joins
     * the body lines without separators: a body of "a\nb" comes back as "ab".
     */
    private String sendGet(String url) throws Exception {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        // optional default is GET
        con.setRequestMethod("GET");

        int responseCode = con.getResponseCode();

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
     * getCurrentFocus returns null when no view has focus. The resulting exception is caught and
     * logged, so calling this with nothing focused is harmless.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    /**
     * Needs the fragment to be attached, since it calls getActivity. It returns true only when
     * there is an active network and that network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Both dialog methods reuse the dialog field. Continue replaces this fragment in
     * frame_container with WaiverDemandFragment and adds the change to the back stack, so Back
     * returns to this form.
     */
    private void waiverApplicationSubmitDialog(String msg, String waiverNo) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.waiver_application_submit_dialog);
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        TextView msg_tv = (TextView) dialog.findViewById(R.id.msg);
        msg_tv.setText(msg + "\nYour Waiver Application Number is " + waiverNo);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new WaiverDemandFragment(), Constant.FragWaiverDemand)
                        .addToBackStack(Constant.FragWaiverDemand).commit();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same layout as the submit dialog, relabels its button OK and only dismisses; the
     * locked form stays on screen.
     */
    private void waiverApplicationAlreadySubmitDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.waiver_application_submit_dialog);
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        btnContinue.setText("OK");
        TextView msg_tv = (TextView) dialog.findViewById(R.id.msg);
        msg_tv.setText("Application already Submitted");
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
