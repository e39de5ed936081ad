/*
 * Loads rainfall readings from a web service and lists them when the fragment's view is created.
 * onCreateView finds the views and calls getValuesofWaterLevel. That method shows a loading
 * dialog, checks connectivity, fetches through sendGet on a worker thread, and hands the reply
 * back to the UI thread, which adds one inflated row per reading. The host activity must implement
 * SetTitle: onAttach stores it and onResume uses it to set the title, and the fragment lifecycle
 * runs onAttach first.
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

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class RainFall extends Fragment{

	TextView tv_date,tv_time;
	SetTitle setTitleObj;
	LinearLayout layout_details;
	/**
	 * The activity of this fragment's view. isNetworkAvailable and the worker callbacks read it
	 * and cast it to Activity.
	 */
	private Context ctx;
	private static String details =  null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_rainfall, container, false);
		// ctx has to be set before getValuesofWaterLevel runs below, since the dialog, the
		// connectivity check and both worker callbacks use it.
		ctx=getActivity();
		tv_date=(TextView)rootView.findViewById(R.id.tv_date);
		tv_time=(TextView)rootView.findViewById(R.id.tv_time);
		layout_details=(LinearLayout)rootView.findViewById(R.id.layout_details);
		getValuesofWaterLevel();
		return rootView;
	}

	
	/**
	 * Sends a GET to url and returns the body with its lines joined and line breaks dropped.
	 * getResponseCode makes the request before the body is read. For an error status
	 * getInputStream throws an IOException, which, like any other failure, reaches the caller's
	 * catch.
	 */
	private String sendGet(String url) throws Exception {
		
		System.out.println("details111@@@ ::: "+url);
				
		URL obj = new URL(url);
		
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		int responseCode = con.getResponseCode();
		System.out.println("\ndetails111" + "Sending 'GET' request to URL : " + url);
		System.out.println("Response Codedetails111 : " + responseCode);
		BufferedReader in = new BufferedReader(
		        new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();
	 
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();
		System.out.println("details111   ::"+response.toString());
		return response.toString();

	}
	

	/**
	 * True only when there is an active network and it is connected; with no active network
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	/**
	 * When no view has focus, getCurrentFocus returns null; the resulting exception is caught and
	 * only logged, so the caller carries on.
	 */
	public static void hideKeyboard(Activity context) {
		try {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			Log.e("KeyBoardUtil", ex.toString(), ex);
		}
	}

	public void getValuesofWaterLevel(){
		    hideKeyboard(getActivity());
		    // Clearing the rows first means a repeated call replaces the list instead of appending
		    // to it.
		    layout_details.removeAllViews();
			final ProgressDialog progress = ProgressDialog.show(ctx, "",
					"Loading ...", true);
			progress.setCancelable(true);

			if (isNetworkAvailable()) {
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Waits one second before the request, so the loading dialog stays up
							// at least that long.
							Thread.sleep(1000);
							final String output = sendGet("https://www.kmcgov.in/KMCMobileAppWebService/services/rainfalldisplaydata/get?");

							((Activity) ctx).runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// This runs on the UI thread, which is why views can be
									// changed here but not in the worker. An activity that has
									// gone meanwhile (rotated or left) took its dialog and views.
									if (((Activity) ctx).isDestroyed()) {
										return;
									}
									if (output != null) {
										if (output.length() > 0) {
											if(output.trim().equalsIgnoreCase("No Record found")){
												Toast.makeText(ctx,
														"No Record found !",Toast.LENGTH_LONG).show();
												progress.dismiss();
											} else if (!(JSONValue.parse(output) instanceof JSONArray)) {
												Toast.makeText(ctx,
														"No Record found !Please try again.",Toast.LENGTH_LONG).show();
											} else {
												JSONArray data_array = (JSONArray) JSONValue.parse(output);
												if (data_array.size() > 0)
												{
													for (int i = 0; i < data_array.size(); i++) {
														// Each element is re-parsed from its string form and
														// read by position: 0 date, 1 time, 2 name, 3
														// amount. Date and time go to the shared header, so
														// the last row wins; e.g.
														// [["d1","t1","A","12"],["d2","t2","B","3"]] adds
														// rows A/12 and B/3, and the header shows d2 and t2.
														JSONArray data = (JSONArray) JSONValue
																.parse(data_array.get(i).toString());
														if (data.size() > 0) {

															final LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
															final View itemView=mInflater.inflate(R.layout.items_water_level, null);
															tv_date.setText("Date : "+data.get(0).toString());
															tv_time.setText("Time : "+data.get(1).toString());
															TextView tv_name = (TextView) itemView.findViewById(R.id.tv_Name);
															TextView tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
															tv_name.setText(data.get(2).toString());
															tv_amount.setText(data.get(3).toString());														  
															layout_details.addView(itemView);
														}
													}
												}
											}
											// Every non-empty reply reaches this dismiss,
											// including the non-array branch above, which has none
											// of its own.
											progress.dismiss();
										} else {
											Toast.makeText(ctx,
													"No Record found !Please try again.",Toast.LENGTH_LONG).show();
											progress.dismiss();
										}
									} else {
										Toast.makeText(ctx,
												"No Record found !Please try again.",Toast.LENGTH_LONG).show();
										progress.dismiss();
									}
								}
							});
						} catch (Exception e) {
							// Any failure of the wait, the request or the read ends here and is
							// shown as a connection problem.
							System.out.println("exception   : " + e);
							((Activity) ctx).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (((Activity) ctx).isDestroyed()) {
										return;
									}
									Toast.makeText(ctx,
											"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
									progress.dismiss();
								}
							});
						}
					}
				});
				thread.start();
			} else {
				Toast.makeText(ctx,
						"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
				progress.dismiss();
			}
		}


	@Override
	public void onResume() {
		super.onResume();
	  	setTitleObj.setTitle("Rainfall");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that is not a SetTitle fails here at attach time with a message naming it,
			// instead of later in onResume.
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}

}
