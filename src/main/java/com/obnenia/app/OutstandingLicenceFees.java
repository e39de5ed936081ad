/*
 * Lets the user enter a CE number and shows the outstanding licence fee demand fetched for it over
 * HTTP. onCreateView binds the layout, and a click with non-blank text calls submitOLF. submitOLF
 * hides the keyboard, clears earlier results and shows a blocking progress dialog; if a network is
 * connected, it fetches on a new thread through sendGet. The reply is handled on the UI thread: a
 * "No Record found" text, an empty reply or a failure each end in a toast, while a JSON array of
 * rows fills the header fields and adds one section view per row. The static ctx set in
 * onCreateView is read by submitOLF and isNetworkAvailable, so onCreateView must run first.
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

public class OutstandingLicenceFees extends Fragment{

	TextView sectionDetailsOLF,amountOLF,totalOutstandingAmountOLF,tradeNameOLF,addressOLF;
	TextView MSLicenceOwnerNameOLF,demandDateOLF,financialYearOLF,demandTypeOLF,lastDaterenewalwithoutLateFineOLF;
	Button OLFShownSubmit;
	LinearLayout  mainOutstandingDetails, innerSectionDetails;
	SetTitle setTitleObj;
	/**
	 * Static, so all instances of this fragment share whichever host Activity the last
	 * onCreateView stored; it is cast to Activity for system services and runOnUiThread.
	 */
	private static Context ctx;
	private static String details;

	public OutstandingLicenceFees() {
	} 

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.outstanding_licence_fees, container, false);
		ctx = this.getActivity();


		// Final so the click listener can read it.
		final EditText CeNoOLF = (EditText)rootView.findViewById(R.id.CeNoOLF);
		innerSectionDetails = (LinearLayout)rootView.findViewById(R.id.innerSectionDetails);
		mainOutstandingDetails = (LinearLayout)rootView.findViewById(R.id.mainOutstandingDetails);
		demandDateOLF= (TextView)rootView.findViewById(R.id.demandDateOLF);
		financialYearOLF= (TextView)rootView.findViewById(R.id.financialYearOLF);
		demandTypeOLF= (TextView)rootView.findViewById(R.id.demandTypeOLF);
		lastDaterenewalwithoutLateFineOLF= (TextView)rootView.findViewById(R.id.lastDaterenewalwithoutLateFineOLF);
		amountOLF= (TextView)rootView.findViewById(R.id.amountOLF);
		totalOutstandingAmountOLF = (TextView)rootView.findViewById(R.id.totalOutstandingAmountOLF);
		tradeNameOLF = (TextView)rootView.findViewById(R.id.tradeNameOLF);
		addressOLF = (TextView)rootView.findViewById(R.id.addressOLF);
		MSLicenceOwnerNameOLF = (TextView)rootView.findViewById(R.id.MSLicenceOwnerNameOLF);

		OLFShownSubmit = (Button)rootView.findViewById(R.id.OLFShownSubmit);
		OLFShownSubmit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Text of only spaces counts as blank, and the trimmed text is what gets sent.
				if(CeNoOLF.getText().toString().trim().isEmpty()){
					Toast.makeText(ctx, "CE Number can't be blank", Toast.LENGTH_LONG).show();
				}else{
					submitOLF(CeNoOLF.getText().toString().trim());
				}
			}
		});
		return rootView;
	} 

	//sending data to back end
	// HTTP GET request
	private String sendGet(String url) throws Exception {

		// Returns the whole body as one string, but readLine drops line breaks, so a body of "[1,"
		// and "2]" on two lines comes back as "[1,2]".
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		// Sends the request; the status is ignored, but getInputStream throws an IOException for
		// an error status, and submitOLF's catch turns that into the network toast.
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
	 * True only when there is an active network that reports connected; with no active network the
	 * info is null and the result is false.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager= (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();


	}

	/**
	 * If no view has focus, getCurrentFocus returns null and the resulting exception is caught and
	 * logged, so this call does not throw.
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
		setTitleObj.setTitle("Outstanding Licence Fees");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement SetTitle fails here, and the exception is rethrown
			// with a message naming that host.
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement setTitle");
		}
	}

	public void submitOLF(final String licNo){
		hideKeyboard(getActivity());
		// Removes the rows of the previous search so results do not pile up; the panel stays
		// hidden until a reply has been handled.
		innerSectionDetails.removeAllViews();
		mainOutstandingDetails.setVisibility(View.GONE);
		// Not cancelable, so only the dismiss calls below close it; the no-network path and every
		// reply and error path each reach one.
		final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
		progress.setCancelable(false);
		if(isNetworkAvailable()){

			new Thread(new Runnable() {
				public void run() {
					try{
						// Waits one second before sending, so every reply takes at least that
						// long.
						Thread.sleep(1000);
						// The CE number is URL-encoded, e.g. "AB 12/3" becomes "AB+12%2F3" in the
						// query.
						String url = "https://www.municipal-services.example/MobileAppWebService/services/licensefeesdue/get?licNo="+URLEncoder.encode(licNo,"utf-8");
						final String output = sendGet(url);

						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if(output != null){
									if(output.length() > 0)	{
										// Trimmed and case-insensitive, so " no record found "
										// also matches.
										if(output.trim().equalsIgnoreCase("No Record found")){
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											mainOutstandingDetails.setVisibility(View.GONE);
											progress.dismiss();
										} else{
											try{
												// each row is itself a JSON array of field values
												JSONArray obj = (JSONArray) JSONValue.parse(output);
												if(obj.size()>0){
													for(int k=0;k<obj.size();k++){
														// Each row is turned back into text and parsed again
														// as its own JSON array.
														JSONArray array = (JSONArray) JSONValue.parse(obj.get(k).toString());
														// Only empty rows are skipped; a row with fewer than
														// ten values throws at get() and lands in the catch
														// below, and views already added for earlier rows
														// stay on screen.
														if(array.size()>0){


															LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
															View vi = li.inflate(R.layout.inner_section_details_olf, null);
															TextView sectionDetails = (TextView)vi.findViewById(R.id.sectionDetailsOLF);
															TextView amount = (TextView)vi.findViewById(R.id.amountOLF);

															// The header fields are overwritten for each row, so
															// with two rows they show the second row's values,
															// while each row still adds its own section view.
															demandDateOLF.setText(array.get(0).toString());
															financialYearOLF.setText(array.get(1).toString());
															demandTypeOLF.setText(array.get(2).toString());
															lastDaterenewalwithoutLateFineOLF.setText(array.get(3).toString());

															sectionDetails.setText(array.get(4).toString());
															// The amount is trimmed and the R.string.rs text is
															// appended, e.g. " 500" becomes "500" followed by
															// that suffix.
															amount.setText(array.get(5).toString().trim()+getResources().getString(R.string.rs));
															totalOutstandingAmountOLF.setText(array.get(6).toString().trim()+getResources().getString(R.string.rs));
															tradeNameOLF.setText(array.get(7).toString());
															addressOLF.setText(array.get(8).toString());
															MSLicenceOwnerNameOLF.setText(array.get(9).toString());

															innerSectionDetails.addView(vi);


														}
													}

												}
											}catch(Exception ex){
												System.out.println("ex "+ex);
												Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											}
											// Runs after both a successful parse and a caught
											// failure, so the panel is shown either way, holding
											// whatever was filled before any error.
											mainOutstandingDetails.setVisibility(View.VISIBLE);
										}
										progress.dismiss();
									}else{
										Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
										progress.dismiss();
									}
								}else{
									Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
									progress.dismiss();
								}
							}
						});
					}catch(Exception e){
						// Any exception from the wait, the encoding or sendGet, including an HTTP
						// error status, is reported as a network problem.
						System.out.println("exception   : "+e);
						((Activity) ctx).runOnUiThread(new Runnable() {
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

	}
}
