/*
 * Lets the user enter an assessee number and lists the outstanding property tax amounts fetched
 * for it over HTTP. A click with non-blank text disables the button and calls
 * submitOutstandingPropertyTax. That method clears old results, shows a blocking progress dialog
 * and, on a connected network, fetches on a background thread through sendGet. The reply is posted
 * back through outStandingPTaxDetails: a "No Record found" text, an empty reply or a failure ends
 * in a toast; otherwise each JSON row adds a view of five amounts and opens the footnote dialog.
 * ctx, set in onCreateView, is read by the network check and the reply handling, and onResume uses
 * the SetTitle host stored by onAttach.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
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

public class OutstandingPropertyTax extends Fragment{
	/**
	 * Reassigned on every callFootNote to that dialog's close image.
	 */
	ImageView cross;
	EditText assesseeNoOutstandingPTax;
	Button outStandingPTaxShownSubmit;
	LinearLayout outStandingPTaxDetails;
	SetTitle setTitleObj;
	/**
	 * Instance field, so each fragment keeps its own host Activity.
	 */
	private Context ctx;
	private static String details;

	public OutstandingPropertyTax() {
	} 

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View outstandingPropertyTax = inflater.inflate(R.layout.outstanding_property_tax, container, false);
		ctx = this.getActivity();

		assesseeNoOutstandingPTax = (EditText)outstandingPropertyTax.findViewById(R.id.assesseeNoOutstandingPTax);
		outStandingPTaxShownSubmit = (Button)outstandingPropertyTax.findViewById(R.id.outStandingPTaxShownSubmit);
		outStandingPTaxDetails = (LinearLayout)outstandingPropertyTax.findViewById(R.id.outStandingPTaxDetails);

		outStandingPTaxShownSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(assesseeNoOutstandingPTax.getText().toString().trim().isEmpty()) {
					Toast.makeText(ctx, getResources().getString(R.string.assessee_no_blank), Toast.LENGTH_LONG).show();
				} else {
					// Disabled here; the last line of submitOutstandingPropertyTax enables it
					// again.
					outStandingPTaxShownSubmit.setEnabled(false);
					submitOutstandingPropertyTax(assesseeNoOutstandingPTax.getText().toString().trim());
				}
			}
		});

		return outstandingPropertyTax;

	} 

	/**
	 * Builds a new full-screen dialog on each call; it can be closed with the back key, since it
	 * is cancelable, or with the cross image.
	 */
	public void callFootNote(){	
		final Dialog dialogue = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
		// Alpha 100 of 255 gives a black backdrop at about 39% opacity.
		dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100,  0, 0, 0)));
		dialogue.setContentView(R.layout.property_tax_footnote);
		dialogue.setCancelable(true);
		cross = (ImageView)dialogue.findViewById(R.id.cross);
		cross.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialogue.dismiss();
			}
		});
		dialogue.show();
	}

	//sending data to back end
	// HTTP GET request
	private String sendGet(String url) throws Exception {

		// Returns the body as one string, with the line breaks that readLine drops removed.
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		// Sends the request; an error status makes getInputStream throw, which the caller reports
		// as a network problem.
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
	 * Reads ctx, so it only works after onCreateView has set it to the host Activity.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager= (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null info and so false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();


	}

	/**
	 * With no focused view, the null from getCurrentFocus causes an exception that is caught and
	 * logged.
	 */
	public static void hideKeyboard(Activity activity) {
		try {

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		setTitleObj.setTitle("Outstanding Property Tax");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement SetTitle fails here with a message naming that host.
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement setTitle");
		}
	}

	public void submitOutstandingPropertyTax(final String assNo){
		hideKeyboard(getActivity());
		// Removes result views from the previous search.
		outStandingPTaxDetails.removeAllViews();
		// Not cancelable; every branch below, and the no-network branch, dismisses it.
		final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
		progress.setCancelable(false);
		if(isNetworkAvailable()){

			new Thread(new Runnable() {
				public void run() {
					try{
						// Adds a one-second wait before each request.
						Thread.sleep(1000);
						// The assessee number is URL-encoded, e.g. "12 A" becomes "12+A".
						String url = "https://www.municipal-services.example/MobileAppWebService/services/propertytaxdueamount/get?assNo="+URLEncoder.encode(assNo,"utf-8");
						final String output = sendGet(url);

						// Posted through the screen's own view, so a reply that comes after the screen is
						// gone (left or turned) is dropped.
						outStandingPTaxDetails.post(new Runnable() {
							public void run() {
								if(output != null){
									if(output.length() > 0)	{
										// Trimmed and case-insensitive, so " no record found "
										// also matches.
										if(output.trim().equalsIgnoreCase("No Record found")){
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											progress.dismiss();
										} else{
											try{
												// each row is itself a JSON array of field values
												JSONArray obj = (JSONArray) JSONValue.parse(output);
												if(obj.size()>0){
													for(int k=0;k<obj.size();k++){
														JSONArray array = (JSONArray) JSONValue.parse(obj.get(k).toString());
														// A row with fewer than five values throws at get(),
														// so earlier rows stay shown and the catch shows its
														// toast.
														if(array.size()>0){
															
															LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
															View vi = li.inflate(R.layout.outstanding_property_tax_result, null);

															TextView payableAmt = (TextView)vi.findViewById(R.id.payableAmtOPT);
															TextView interestAmount = (TextView)vi.findViewById(R.id.interestAmountOPT);
															TextView penaltyAmount = (TextView)vi.findViewById(R.id.penaltyAmountOPT);
															TextView suspenseAmount = (TextView)vi.findViewById(R.id.suspenseAmountOPT);
															TextView totalOutstandingAmount = (TextView)vi.findViewById(R.id.totalOutstandingAmountOPT);

															// Each of the first five values gets the R.string.rs
															// text appended.
															payableAmt.setText(array.get(0).toString()+getResources().getString(R.string.rs));
															interestAmount.setText(array.get(1).toString()+getResources().getString(R.string.rs));
															penaltyAmount.setText(array.get(2).toString()+getResources().getString(R.string.rs));
															suspenseAmount.setText(array.get(3).toString()+getResources().getString(R.string.rs));
															totalOutstandingAmount.setText(array.get(4).toString()+getResources().getString(R.string.rs));


															outStandingPTaxDetails.addView(vi);
															// Called once per added row, so a reply with two
															// rows opens two footnote dialogs on top of each
															// other.
															callFootNote();
														}
													}
												}
											} catch(Exception ex) {
												System.out.println("ex "+ex);
												Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											}
										}
										// Reached after both a successful parse and a caught
										// failure.
										progress.dismiss();
									} else{
										Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
										progress.dismiss();
									}
								} else{
									Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
									progress.dismiss();
								}
							}
						});
					}catch(Exception e){
						// Any exception from the wait, the encoding or sendGet is reported as a
						// network problem.
						System.out.println("exception   : "+e);
						outStandingPTaxDetails.post(new Runnable() {
							public void run() {
								Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
								progress.dismiss();
							}
						});
					}}
			}).start();

		}else{
			// With no network, no thread is started, and the dialog is closed at once.
			Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
			progress.dismiss();
		}

		outStandingPTaxShownSubmit.setEnabled(true);
	}
}
