/*
 * Lets the user pick a department and then lists the appellate authority records a web service
 * returns for it. Tapping the read-only department field opens a radio-button dialog that
 * parseList builds from a JSON list. That list comes from the default shared preferences if
 * cached, or else from a background GET whose reply is cached once it parses. Picking an option
 * puts its name in the field's text and its code in the field's tag, and the submit button hands
 * that tag to submitAARTI, which fetches the records and inflates one row per entry. Network calls
 * run on plain threads, and UI changes go back through runOnUiThread on the static context set in
 * onCreateView.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * Views, the department dialog and the cached list live in instance fields, while the context is
 * static so the static helpers can reach it.
 */
public class AppellateAuthorityRTI extends Fragment {

	EditText departmentCodeAARTI;
	private static String details;
	LinearLayout AARTIDetails;
	/**
	 * Department picker built by parseList; it is null until a list has parsed, and it is reset to
	 * null when a fetched list fails to parse.
	 */
	Dialog moreProfInfoDialog;
	/**
	 * Holds the activity from the latest onCreateView, and isNetworkAvailable and every callback
	 * here use it, so that call must come first.
	 */
	private static Context ctx;
	/**
	 * Raw JSON of the department list; a non-null value means a list has already parsed, so taps
	 * reuse the dialog instead of fetching again.
	 */
	String deptCodeListAppellate;

	
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup parentViewGroup, Bundle savedInstanceState) {
		
		View rootView = layoutInflater.inflate(
				R.layout.appellate_authority_rti, parentViewGroup, false);
		
		ctx = getActivity();
		
		AARTIDetails = (LinearLayout) rootView.findViewById(R.id.AARTIDetails);
		
        
		// getUserObject gives null when nothing was cached, which leaves the first tap to fetch
		// the list. A cached value is only written after it parsed, so no try is needed here.
		deptCodeListAppellate = getUserObject(ctx, "deptCodeListAppellate");
        if(deptCodeListAppellate!=null) {
        	parseList(deptCodeListAppellate);
        }			
		
		
		departmentCodeAARTI = (EditText) rootView
				.findViewById(R.id.departmentCodeAARTI);

		// With no focus and no key listener the field cannot be typed in, so its text and tag
		// change only through the radio listener, which keeps the two in step.
		departmentCodeAARTI.setFocusable(false);
		departmentCodeAARTI.setKeyListener(null);
		departmentCodeAARTI.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {
				
				if(deptCodeListAppellate!=null) {
					
					if(moreProfInfoDialog!=null) {
						moreProfInfoDialog.show();
						// The listener is set again on every show. It closes the dialog and copies
						// the chosen button's text and tag, and the tag is the department code
						// sent on submit.
						RadioGroup radioGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
						radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								
								moreProfInfoDialog.dismiss();
								
								RadioButton radioButton = (RadioButton) moreProfInfoDialog.findViewById(checkedId);
								departmentCodeAARTI.setText(radioButton.getText());		
								departmentCodeAARTI.setTag(radioButton.getTag());
								
							}
						
					});
					}
					
				} else {
					
					// loading widget
					final ProgressDialog progress = ProgressDialog.show(ctx, "",
							"Loading ...", true);

					// Not cancelable, so each branch below must dismiss it itself.
					progress.setCancelable(false);

					if (isNetworkAvailable()) {
						
						new Thread(new Runnable() {

							@Override
							public void run() {
								try{
									// Delays the request by one second on the worker thread while
									// the progress dialog stays up.
									Thread.sleep(1 * 1000); // this number is the
															// number of
															// miliseconds for
															// the thread to
															// sleep
									
									String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/AppellateAuthoDepartment/get"; 
											
									// sendGet blocks, which is why this runs off the UI thread;
									// any failure in it lands in the catch below and is shown as a
									// network message.
									String response = sendGet(url);
									((Activity) ctx).runOnUiThread(new Runnable() { //run on ui thread

										public void run() {

											if(response!=null) {
												
												if(response.length()>0) {
													// The service sends this plain text instead of JSON
													// when it has no data, and the check ignores case
													// and surrounding spaces.
													if (response
															.trim()
															.equalsIgnoreCase(
																	"No Record found")) {
														
														Toast.makeText(
																ctx,
																"No Record found For Department!",
																Toast.LENGTH_LONG)
																.show();
														
														progress.dismiss();
														
														
														
													} else {
														
														// Only a reply that parses is kept and cached.
														// Argument order is value, then key.
														try {
															parseList(response);
															deptCodeListAppellate = response;
															setUserObject(ctx,response, "deptCodeListAppellate");
														} catch(Exception e) {
															// parseList assigns the new dialog before reading
															// rows, so a failure midway would leave a
															// half-filled dialog. Clearing it skips the show
															// below, and because deptCodeListAppellate stays
															// null the next tap fetches again.
															moreProfInfoDialog = null;
															Toast.makeText(
																	ctx,
																	"No Record found !",
																	Toast.LENGTH_LONG)
																	.show();
														}
														
														progress.dismiss();
														
														// Shown only after the progress dialog is dismissed,
														// so the picker ends up on top.
														if(moreProfInfoDialog!=null) {
															
															moreProfInfoDialog.show();
															RadioGroup radioGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
															radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

																@Override
																public void onCheckedChanged(RadioGroup group, int checkedId) {
																	
																	moreProfInfoDialog.dismiss();
																	
																	RadioButton radioButton = (RadioButton) moreProfInfoDialog.findViewById(checkedId);
																	departmentCodeAARTI.setText(radioButton.getText());		
																	departmentCodeAARTI.setTag(radioButton.getTag());
																	
																}
															
														});
														}	
														
														
														
													}
												} else {
													Toast.makeText(
															ctx,
															"No Record found !Please try again.",
															Toast.LENGTH_LONG)
															.show();
													progress.dismiss();
												}
												
												
												
											} else {
												Toast.makeText(
														ctx,
														"No Record found !Please try again.",
														Toast.LENGTH_LONG)
														.show();
												progress.dismiss();
											}
											
										}
									});
								} catch(Exception e){
									// Any exception from the sleep, the request or reading the
									// reply is reported as a network problem.
									System.out.println("exception   : "+e);
									((Activity) ctx).runOnUiThread(new Runnable() { //run on ui thread

										public void run() {
											Toast.makeText(
													ctx,
													"Please Check Your Network Connection !",
													Toast.LENGTH_LONG).show();

											progress.dismiss();
										}
									});
								}
								
							}
						}).start();

					} else {
						Toast.makeText(ctx,
								"Please Check Your Network Connection !",
								Toast.LENGTH_LONG).show();

						progress.dismiss();
					}
					
					
					
				}
				

			}
		});

		
		Button AARTIShownSubmit = (Button) rootView
				.findViewById(R.id.AARTIShownSubmit);

		AARTIShownSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Empty text means no department was picked, so the tag is unset too; once the
				// text is set, the tag holds the code.
				if (departmentCodeAARTI.getText().toString().trim().isEmpty()) {

					Toast.makeText(ctx, "Please select department",
							Toast.LENGTH_LONG).show();

				} else {

					submitAARTI((String) departmentCodeAARTI.getTag());

				}
			}
		});

		return rootView;
	}
	
	
	/**
	 * getResponseCode sends the request, and for an error status getInputStream throws, so callers
	 * get an exception rather than an error body. readLine strips line breaks and the lines are
	 * appended back to back, so the returned body has none.
	 */
	private String sendGet(String url) throws Exception {
		 
    	URL obj = new URL(url);
    	HttpURLConnection con = (HttpURLConnection) obj.openConnection();
    	con.setRequestMethod("GET");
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
	 * Expects a JSON array of arrays, each inner one holding a numeric code and then a name; for
	 * example [["12","Water Supply"]] gives one button with id 12, tag "12" and text "Water
	 * Supply". Non-JSON input makes parse return null so the size call throws, and a non-integer
	 * code makes parseInt throw.
	 */
	private void parseList(String response) {
		
		JSONArray rootArr = (JSONArray)JSONValue.parse(response);
				
		// A fresh dialog is built on every call, so no buttons carry over from an earlier list.
		moreProfInfoDialog = new Dialog(ctx);
		moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreProfInfoDialog.setContentView(R.layout.radio);
		
		
		
		ImageView btncancelupdateNumberPick = (ImageView) moreProfInfoDialog
				.findViewById(R.id.btncancelNumberPick);

		btncancelupdateNumberPick
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						moreProfInfoDialog.dismiss();
					}

				});
		

		RadioGroup radioGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);

		if (rootArr.size() > 0) {
			
			for (int a = 0; a < rootArr.size(); a++) {
				
				// Each element is turned back into JSON text and parsed again to get it as an
				// array; empty inner arrays are skipped.
				JSONArray jsonArray = (JSONArray)JSONValue.parse(rootArr.get(a).toString());

				if (jsonArray.size() > 0) {
					
					RadioButton rb = new RadioButton(ctx);
					
					rb.setTextColor(Color.parseColor("#02568e"));
					// The code doubles as the view id, which the selection listener relies on
					// through findViewById(checkedId), and the tag keeps the same code as a string
					// for submit.
					rb.setId(Integer.parseInt(jsonArray.get(0).toString()));
					rb.setTag(jsonArray.get(0).toString());
					rb.setText(jsonArray.get(1).toString());
					
					RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
			        rprms.setMargins(5,7,5,7);
			        rb.setLayoutParams(rprms);
			        
					radioGroup.addView(rb);
				}
					
			}
		}
		
		
		
	}

	
	
	/**
	 * getActiveNetworkInfo gives null when there is no active network, which counts as offline.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}
	
	/**
	 * getCurrentFocus is null when no view has focus, and the exception that follows is caught and
	 * only logged.
	 */
	public static void hideKeyboard(Activity activity) {
	    try {
	        InputMethodManager inputMethodManager = 
	            (InputMethodManager) activity.getSystemService(
	                Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(
	            activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    } catch (Exception e) {
	        Log.e("KeyBoardUtil", e.toString(), e);
	    }
	}
	
	
	/**
	 * Returns null when the key was never stored.
	 */
	public static String getUserObject(final Context context, final String key) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setUserObject(final Context context, final String val, final String key) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, val);
        // commit writes synchronously, so the cached list is stored before this callback returns.
        edit.commit();
    }
    
	
	/**
	 * Fetches and lists the records for deptCode, a code taken from a radio button's tag.
	 */
	public void submitAARTI(final String deptCode) {

		hideKeyboard(getActivity());
		
		// Old rows are cleared before the request, so a failed lookup leaves the area empty.
		AARTIDetails.removeAllViews();

		// loading widget
		final ProgressDialog progress = ProgressDialog.show(ctx, "",
				"Loading ...", true);

		progress.setCancelable(false);

		if (isNetworkAvailable()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1 * 1000); // this number is the
												// number of miliseconds
												// for the thread to sleep
						
						String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/rtiappellateautho/get?deptCode="+URLEncoder.encode(deptCode, "utf-8")+""; 

						String response = sendGet(url);
						
						((Activity) ctx).runOnUiThread(new Runnable() { //run on ui thread

							public void run() {

								if(response!=null) {
									
									if(response.length()>0) {
										if (response
												.trim()
												.equalsIgnoreCase(
														"No Record found")) {
											Toast.makeText(
													ctx,
													"No Record found !",
													Toast.LENGTH_LONG)
													.show();
											
											progress.dismiss();
										} else {
											
											try {
												
												JSONArray rootArr = (JSONArray)JSONValue.parse(response);
														
												if (rootArr.size() > 0) {
													
													for (int a = 0; a < rootArr.size(); a++) {
														
														
														// Each row needs at least four items, in this order:
														// designation post, designation, department
														// jurisdiction and office. A shorter row throws at
														// get and the catch shows a message, but rows
														// already added stay on screen.
														JSONArray jsonArray = (JSONArray)JSONValue.parse(rootArr.get(a).toString());
														
														if (jsonArray.size() > 0) {
															
															LayoutInflater inflater = (LayoutInflater) ctx
																	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
															// Inflated with no parent, so the root layout
															// parameters from the XML are not applied, and
															// addView gives the row default ones.
															View row = inflater
																	.inflate(
																			R.layout.appellate_authority_rti_result,
																			null);

															TextView designationpost = (TextView) row
																	.findViewById(R.id.designationpostAARTI);

															TextView designation = (TextView) row
																	.findViewById(R.id.designationAARTI);
															
															TextView departmentJurisdiction = (TextView) row
																	.findViewById(R.id.departmentJurisdictionAARTI);
															
															TextView office = (TextView) row
																	.findViewById(R.id.officeAARTI);

															
															designationpost.setText(jsonArray.get(0).toString());
															designation.setText(jsonArray.get(1).toString());				
															departmentJurisdiction.setText(jsonArray.get(2).toString());
															office.setText(jsonArray.get(3).toString());
															
															
															AARTIDetails.addView(row);	
														}
														
														
													}
												}
												
											} catch(Exception e) {
												System.out.println("ex "+e);
												Toast.makeText(
														ctx,
														"No Record found !",
														Toast.LENGTH_LONG)
														.show();
											}
											
										}
										
										// Reached after both the no-record path and the parse
										// path, so the progress dialog closes either way.
										progress.dismiss();
									} else {
										Toast.makeText(
												ctx,
												"No Record found !Please try again.",
												Toast.LENGTH_LONG)
												.show();
										progress.dismiss();
									}
									
									
									
								} else {
									Toast.makeText(
											ctx,
											"No Record found !Please try again.",
											Toast.LENGTH_LONG)
											.show();
									progress.dismiss();
								}
								
							}
						});
					} catch(Exception e){
						// Unlike the department fetch, a failure here only closes the progress
						// dialog and shows no message.
						System.out.println("exception   : "+e);
						((Activity) ctx).runOnUiThread(new Runnable() { //run on ui thread

							public void run() {
								progress.dismiss();
							}
						});
					}
				}
			}).start();

		} else {
			Toast.makeText(ctx, "Please Check Your Network Connection !",
					Toast.LENGTH_LONG).show();

			progress.dismiss();
		}

	}
	

}
