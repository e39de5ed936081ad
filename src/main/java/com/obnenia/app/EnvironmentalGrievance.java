/*
 * Shows a form for filing a pollution grievance and sends it to a web service over HTTP GET.
 * Tapping the complaint type field first fetches the list of types on a background thread. It
 * caches the raw reply in complaintTypeList and builds a radio-button dialog from it through
 * parseList; later taps reuse that dialog until onPause or onStop clears the cache. The submit
 * button checks the fields in a fixed order and stops at the first bad one, then builds a query
 * string from them and sends it on another thread. Replies are handled back on the UI thread,
 * where a dialog shows the complaint number and date or a toast reports the failure.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * The host activity must implement SetTitle. The fields hold the form's inputs and its two
 * dialogs, all reached from the click handlers built in onCreateView.
 */
public class EnvironmentalGrievance extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * grievanceComplaint_type is never typed into: it shows the chosen type's label and carries
     * that type's id in its tag, which the submit request sends.
     */
    EditText complainant_name, mobile_no, id_no, grievanceComplaint_type, place_offence, landmark, owner_water_body,offender_name,complaint_det;
    SetTitle setTitleObj;
    Button proceed;
    /**
     * moreProfInfoDialog is the type picker built by parseList; grievanSuccess shows the result of
     * a successful submission.
     */
    Dialog moreProfInfoDialog, grievanSuccess;
    LinearLayout GrievanceSubmitDetails;
    /**
     * Raw text of the last accepted type-list reply; null means the next tap on the type field
     * must fetch the list again.
     */
    String complaintTypeList;
    Spinner complaint_spinner;

    /**
     * The framework recreates fragments through this no-argument constructor, so values must
     * travel in newInstance's arguments rather than in constructor parameters.
     */
    public EnvironmentalGrievance() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle so they survive the fragment being recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static EnvironmentalGrievance newInstance(String param1, String param2) {
        EnvironmentalGrievance fragment = new EnvironmentalGrievance();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor instead of
        // newInstance; the two fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen size in pixels; only the width is passed on, under the key "width", to the
        // awareness dialog, which is shown each time the view is created.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        AwarenessDialog newFragment = new AwarenessDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("width",width);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "awareness_dialog");

        View v = inflater.inflate(R.layout.fragment_environmental_grievance, container, false);
        mobile_no=(EditText) v.findViewById(R.id.mobile_no);
        complainant_name=(EditText) v.findViewById(R.id.grievanceComplainant_name);
        // AllCaps turns each typed letter to upper case, so free-text values reach the service in
        // capitals.
        complainant_name.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        place_offence=(EditText) v.findViewById(R.id.place_offence);
        place_offence.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        landmark=(EditText) v.findViewById(R.id.landmark);
        landmark.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        offender_name=(EditText) v.findViewById(R.id.name_offender);
        offender_name.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        complaint_det=(EditText) v.findViewById(R.id.grievanceComplaint_details);
        complaint_det.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        owner_water_body=(EditText) v.findViewById(R.id.owner_water_body);
        owner_water_body.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        // Hidden at start; only a selection in the type picker makes it visible.
        owner_water_body.setVisibility(View.GONE);

        id_no=(EditText) v.findViewById(R.id.grievance_identity_no);
        id_no.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        proceed=(Button) v.findViewById(R.id.GrievanceSubmit);

        grievanceComplaint_type = (EditText) v.findViewById(R.id.grievanceComplaint_type);
        // Not focusable and without a key listener, so the field takes taps but no typing; its
        // text and tag change only through the type picker.
        grievanceComplaint_type.setFocusable(false);
        grievanceComplaint_type.setKeyListener(null);
        grievanceComplaint_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null cache means parseList has already built the picker, so it is shown
                // again without a network call.
                if (complaintTypeList != null) {
                    if (moreProfInfoDialog != null) {
                        moreProfInfoDialog.show();
                        RadioGroup radioGroupBuilding = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
                        // The listener is set again on each show, replacing the one before. A
                        // check closes the dialog and copies the chosen button's label into the
                        // field and its id string into the tag.
                        radioGroupBuilding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                moreProfInfoDialog.dismiss();
                                // checkedId is the view id parseList gave the button, so this
                                // lookup returns the chosen type's button.
                                RadioButton RadioButton = (RadioButton) moreProfInfoDialog.findViewById(checkedId);
                                grievanceComplaint_type.setText(RadioButton.getText());
                                grievanceComplaint_type.setTag(RadioButton.getTag());
                                // complaint type 82 shows the water body owner field
                                if(grievanceComplaint_type.getTag().toString().equals("82")){
                                    Log.d("*** Entered if","done");
                                    owner_water_body.setVisibility(View.VISIBLE);
                                }
                                else{
                                    Log.d("*** Entered else","done");
                                    owner_water_body.setVisibility(View.GONE);
                                    // Clearing the text matters: submit validates and sends
                                    // owner_water_body even while it is hidden, so a value typed
                                    // for an earlier type would otherwise go along.
                                    owner_water_body.setText("");
                                }
                            }
                        });
                    }
                } else {
                    // Covers the screen with a spinner that cannot be cancelled; the reply
                    // branches below dismiss it.
                    final ProgressDialog progress = ProgressDialog.show(getActivity(),"","Loading ...", true);
                    progress.setCancelable(false);
                    // The request runs off the main thread because Android forbids network calls
                    // there. All UI work is posted back through the tapped view, and is skipped
                    // when the screen is gone (left or rotated) by the time the reply comes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits one second before the request is sent.
                                Thread.sleep(1000);
                                // Any exception here, including an HTTP error status that makes
                                // getInputStream throw inside sendGet, lands in the catch below
                                // and is shown as a network problem.
                                final String output = sendGet("https://city-services.example/MobileAppWebService/services/grievancetypePollution/get");
                                System.out.println("output list" + output);
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getActivity()==null){
                                            return;
                                        }
                                        if(output!=null){
                                            if(output.length()>0){
                                                // The service answers with plain text when it has no
                                                // types, so that string is tested, ignoring case,
                                                // before any JSON parsing.
                                                if(output.trim().equalsIgnoreCase("No Record found")){
                                                    Toast.makeText(getActivity(), "No Record found For Complaint Type!", Toast.LENGTH_LONG).show();
                                                    progress.dismiss();
                                                }
                                                else if(!(JSONValue.parse(output) instanceof JSONArray)){
                                                    Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                                    progress.dismiss();
                                                }
                                                else{
                                                    // The reply is cached only after the array test
                                                    // passes, so a bad reply leaves the cache null and
                                                    // the next tap tries again.
                                                    complaintTypeList = output;
                                                    parseList(complaintTypeList);
                                                    progress.dismiss();
                                                    // Same picker handling as the cached path above, now
                                                    // using the dialog parseList just built.
                                                    if (moreProfInfoDialog != null) {
                                                        moreProfInfoDialog.show();
                                                        RadioGroup radioGroupBuilding = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
                                                        radioGroupBuilding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                moreProfInfoDialog.dismiss();
                                                                RadioButton RadioButton = (RadioButton) moreProfInfoDialog.findViewById(checkedId);
                                                                grievanceComplaint_type.setText(RadioButton.getText());
                                                                grievanceComplaint_type.setTag(RadioButton.getTag());
                                                                if(grievanceComplaint_type.getTag().toString().equals("82")){
                                                                    Log.d("*** Entered if","done");
                                                                    owner_water_body.setVisibility(View.VISIBLE);
                                                                }
                                                                else{
                                                                    Log.d("*** Entered else","done");
                                                                    owner_water_body.setVisibility(View.GONE);
                                                                    owner_water_body.setText("");
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            else{
                                                // An empty body gets the same message as a null one.
                                                Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                                progress.dismiss();
                                            }
                                        }
                                        else{
                                            Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        }
                                    }
                                });
                            }
                            catch (Exception e) {
                                System.out.println("exception   : "+e);
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getActivity()==null){
                                            return;
                                        }
                                        Toast.makeText(getActivity(), "Please Check Your Network Connection !" , Toast.LENGTH_LONG).show();
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run top to bottom and stop at the first failure, which gets focus and
                // an error message. The type check compares the field's text to "Complaint Type",
                // ignoring case.
                if (grievanceComplaint_type.getText().toString().trim().equalsIgnoreCase("Complaint Type"))
                {
                    grievanceComplaint_type.requestFocus();
                    grievanceComplaint_type.setError("Please select Complaint Type");
                }

                else if (!complainant_name.getText().toString().trim().equalsIgnoreCase("") && isValidWord2(complainant_name.getText().toString()) && !stringContainsNumber(complainant_name.getText().toString())) {
                    // The mobile number must be exactly 10 characters after trimming: "9876543210"
                    // passes, while a 9- or 11-character entry fails.
                    if (mobile_no.getText().toString().trim().equalsIgnoreCase("") || mobile_no.getText().toString().trim().length()<10 || mobile_no.getText().toString().trim().length()>10){
                        mobile_no.requestFocus();
                        mobile_no.setError("Please enter a valid Mobile No.");
                    }

                    else if(id_no.getText().toString().trim().equalsIgnoreCase("")|| !isValidWord(id_no.getText().toString()))
                    {
                        // The identity number must be non-blank and free of isValidWord's special
                        // characters; digits and dots are allowed, so "AB12.34" passes.
                        id_no.requestFocus();
                        id_no.setError("Please enter  a valid Identity No.");
                    }

                    else if(place_offence.getText().toString().trim().equalsIgnoreCase("")|| !isValidWord(place_offence.getText().toString()))
                    {
                        // Place and landmark may not hold a comma, since isValidWord rejects it,
                        // so the comma that joins them in the request is the only comma in that
                        // value.
                        place_offence.requestFocus();
                        place_offence.setError("Please enter  Place of Offence correctly");
                    }

                    else if(landmark.getText().toString().trim().equalsIgnoreCase("")|| !isValidWord(landmark.getText().toString()))
                    {
                        landmark.requestFocus();
                        landmark.setError("Please enter Landmark correctly");
                    }

                    else if(!offender_name.getText().toString().trim().equalsIgnoreCase("") && !isValidWord2(offender_name.getText().toString()) || stringContainsNumber(offender_name.getText().toString()))
                    {
                        // An empty offender name passes, because the non-blank test is false and
                        // stringContainsNumber("") is false. A name with any digit fails whatever
                        // the other tests give.
                        offender_name.requestFocus();
                        offender_name.setError("Please enter Offender Name correctly");
                    }

                    else if(complaint_det.getText().toString().trim().equalsIgnoreCase("")|| !isValidWord(complaint_det.getText().toString()))
                    {
                        complaint_det.requestFocus();
                        complaint_det.setError("Please enter Complaint Details correctly");
                    }

                    else if(!owner_water_body.getText().toString().trim().equalsIgnoreCase("")&& !isValidWord(owner_water_body.getText().toString()))
                    {
                        // Owner details are optional: an empty field passes, while a non-empty one
                        // must pass isValidWord.
                        owner_water_body.requestFocus();
                        owner_water_body.setError("Please enter Water Body owner details correctly");
                    }


                    else{
                        // Hides the soft keyboard before the spinner appears; a failure inside
                        // only gets logged.
                        hideKeyboard(getActivity());
                        GrievanceSubmitDetails = (LinearLayout) v.findViewById(R.id.GrievanceSubmitDetails);
                        final ProgressDialog progress = ProgressDialog.show(getActivity(),"","Loading ...", true);
                        progress.setCancelable(false);
                        // A new thread is started for each tap that passes validation; the modal,
                        // non-cancelable spinner blocks further taps while it runs.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    // Each free-text value is trimmed and URL-encoded as UTF-8;
                                    // the type id comes from the field's tag without encoding, and
                                    // wardNo is a fixed literal. Place and landmark go as one
                                    // value: "MAIN ROAD" and "NEAR PARK" become "MAIN ROAD,NEAR
                                    // PARK", encoded as MAIN+ROAD%2CNEAR+PARK.
                                    String url="https://city-services.example/MobileAppWebService/services/grievancePollutioninsert/get?name="+ URLEncoder.encode(complainant_name.getText().toString().trim(), "utf-8")+"&mobileNo="+URLEncoder.encode(mobile_no.getText().toString().trim(), "utf-8")+"&identityNo="+URLEncoder.encode(id_no.getText().toString().trim(), "utf-8")+"&OffencePlaceLandmark="+URLEncoder.encode(place_offence.getText().toString().trim()+","+landmark.getText().toString().trim(), "utf-8")+"&complaintType="+grievanceComplaint_type.getTag()+"&complaintDetails="+URLEncoder.encode(complaint_det.getText().toString().trim(), "utf-8")+"&wardNo=xxx&nameOffender="+URLEncoder.encode(offender_name.getText().toString().trim(), "utf-8")+"&addressOwnerWaterBody="+URLEncoder.encode(owner_water_body.getText().toString().trim(), "utf-8");

                                    System.out.println("@@@@grievance  "+url);
                                    final String output = sendGet(url);
                                    System.out.println("output "+output);
                                    // As with the type list, the reply is handled on the UI thread
                                    // by posting to the tapped button.
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(getActivity()==null){
                                                return;
                                            }

                                            if(output!=null){
                                                if(output.length()>0){
                                                    // This match is exact and case-sensitive, unlike the
                                                    // type-list check, which ignores case.
                                                    if(output.trim().equals("No Record found")){
                                                        Toast.makeText(getActivity(), "Your Complaint is not registered .Please try again !", Toast.LENGTH_LONG).show();
                                                        progress.dismiss();
                                                    }
                                                    else{

                                                        try {
                                                            // A good reply is a JSON array whose entry 0 is
                                                            // shown as the complaint number and entry 1 as the
                                                            // submission date. A non-array, a null parse or
                                                            // fewer than two entries throws here and is reported
                                                            // by the catch below.
                                                            JSONArray DetailsArray = (JSONArray) JSONValue.parse(output);
                                                            System.out.println("DetailsArray.get(0).toString()"+DetailsArray.get(0));
                                                            grievanSuccess = new Dialog(getActivity());
                                                            // Not cancelable, so only the OK button closes the
                                                            // result dialog.
                                                            grievanSuccess.setCancelable(false);
                                                            grievanSuccess.setTitle("Status");
                                                            grievanSuccess.setContentView(R.layout.grievence_reg_result);

                                                            TextView complaint_no = (TextView) grievanSuccess.findViewById(R.id.grievance_reg_complaint_no);
                                                            TextView date = (TextView) grievanSuccess.findViewById(R.id.grievance_reg_submission_date);
                                                            complaint_no.setText(DetailsArray.get(0).toString());
                                                            date.setText(DetailsArray.get(1).toString());
                                                            System.out.println("DetailsArray.get(0).toString()" + DetailsArray.get(0));
                                                            System.out.println("DetailsArray.get(1).toString()" + DetailsArray.get(1));

                                                            Button ok = (Button) grievanSuccess.findViewById(R.id.okGriv);
                                                            ok.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    grievanSuccess.dismiss();

                                                                }
                                                            });
                                                            progress.dismiss();

                                                            grievanSuccess.show();

                                                        } catch (Exception e) {
                                                            System.out.println("ex grie DetailsArray "+e);
                                                            progress.dismiss();
                                                            Toast.makeText(getActivity(), "Your Complaint is not registered .Please try again !", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                                else{
                                                    Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                                    progress.dismiss();
                                                }
                                            }
                                            else{
                                                Toast.makeText(getActivity(), "No Record found !Please try again.", Toast.LENGTH_LONG).show();
                                                progress.dismiss();
                                            }
                                        }
                                    });
                                }
                                catch (Exception e) {
                                    System.out.println("exception   : "+e);
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(getActivity()==null){
                                                return;
                                            }
                                            Toast.makeText(getActivity(), "Please Check Your Network Connection !" , Toast.LENGTH_LONG).show();
                                            progress.dismiss();
                                        }
                                    });
                                }
                            }
                        }).start();

                    }
                }

                else
                {
                    // Reached when the complainant name is blank, holds a character isValidWord2
                    // rejects, or holds a digit: "SAMPLE NAME" passes, "S.NAME" fails on the dot
                    // and "NAME2" fails on the digit.
                    complainant_name.requestFocus();
                    complainant_name.setError("Please enter a valid Complainant Name");
                }



            }
        });
        return v;
    }



    public void onButtonPressed(Uri uri) {

    }

    /**
     * Only calls through; the platform's default onAttach(Context) in turn calls
     * onAttach(Activity) when the host is an Activity, and that is where setTitleObj is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Opens a GET connection to url, reads the body line by line and joins the lines with no
     * separator, so a reply of "[1," and "2]" on two lines comes back as "[1,2]". It does blocking
     * I/O and is called only from the worker threads above. Errors go to the caller;
     * getInputStream throws for error statuses such as 404.
     */
    private String sendGet(String url) throws Exception {
        HttpURLConnection con;
        con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("GET");
        BufferedReader in = null;
        int code = con.getResponseCode();
        in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Back to null, so after the screen stops, the next tap on the complaint type field
        // fetches the list again.
        complaintTypeList = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same reset as onStop.
        complaintTypeList = null;
    }

    /**
     * Builds the type picker from a reply that has already passed the array test. The outer array
     * holds one inner array per type, with entry 0 an integer id and entry 1 a label: an inner
     * ["5","air"] becomes a radio button with view id 5, tag "5" and text "AIR". Each inner
     * element is turned back into JSON text and parsed again. Empty inner arrays are skipped, and
     * an id that is not an integer throws NumberFormatException.
     */
    private void parseList(String str) {

        JSONArray jsonArray = (JSONArray) JSONValue.parse(str);
        // A new dialog is made on each call, so a refetch after onPause or onStop replaces the old
        // picker rather than adding buttons to it.
        moreProfInfoDialog = new Dialog(getActivity());

        moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        moreProfInfoDialog.setContentView(R.layout.grievance_radio);
        // The cancel icon closes the picker without changing the selected type.
        ImageView cancel = (ImageView) moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreProfInfoDialog.dismiss();
            }
        });
        RadioGroup radioGroupBuilding = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);

        if(jsonArray.size()>0 ){
            for(int i=0;i<jsonArray.size();i++){
                JSONArray jArray = (JSONArray) JSONValue.parse(jsonArray.get(i).toString());
                if (jArray.size() > 0) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setTextColor(Color.parseColor("#02568e"));
                    // The id doubles as the view id, so the picker listener's
                    // findViewById(checkedId) finds this button.
                    radioButton.setId(Integer.parseInt(jArray.get(0).toString()));
                    radioButton.setTag(jArray.get(0).toString());
                    radioButton.setTextSize(12);
                    radioButton.setText(jArray.get(1).toString().toUpperCase());
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(5, 7, 5, 7);
                    radioButton.setLayoutParams(params);
                    radioGroupBuilding.addView(radioButton);
                }
            }
        }
    }

    /**
     * Static helper. Any failure, such as getCurrentFocus returning null when no view has focus,
     * is logged under KeyBoardUtil and swallowed, so the submit goes on.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    /**
     * Sets the host's title each time the screen comes to the front; it depends on setTitleObj
     * having been set in onAttach(Activity).
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitleObj.setTitle(getActivity().getResources().getString(R.string.reg_grievance_env));
    }

    /**
     * Rejects a host that does not implement SetTitle by throwing ClassCastException with a
     * message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }
    /**
     * Returns false when txt holds any listed character, among them comma, slash, backslash,
     * quote, brackets and percent; letters, digits, spaces, dots and hyphens pass, so "FLAT 2-B"
     * passes.
     */
    public boolean isValidWord(String txt){
        Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>^*()%!]");
        Matcher matcher = pattern.matcher(txt);
        if (matcher.find()) {
            Log.d("FOUND","SPECIAL CHARS FOUND");
            return false;
        }
        return true;
    }
    /**
     * Same test as isValidWord with dot and hyphen added, used for names: "A-ONE" passes
     * isValidWord but fails here.
     */
    public boolean isValidWord2(String txt){
        Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");
        Matcher matcher = pattern.matcher(txt);
        if (matcher.find()) {
            Log.d("FOUND","SPECIAL CHARS FOUND");
            return false;
        }
        return true;
    }
    /**
     * True when s holds at least one ASCII digit 0-9; an empty string gives false.
     */
    public boolean stringContainsNumber(String s)
    {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(s);
        return m.find();
    }

}
