/*
 * Shows a screen where the user picks a department from a list fetched over HTTP and then sees the
 * appellate authorities for that department. A tap on the read-only department field fetches the
 * list on a worker thread, and parseList turns it into a radio-button dialog. That dialog is kept
 * in moreProfInfoDialog, so later taps just reopen it. The chosen button's text fills the field
 * and its tag holds the code, which submit passes to submitAARTI to fetch and inflate one result
 * row per record into AARTIDetails. Network work runs on background threads, and UI changes are
 * posted back with runOnUiThread on the activity held in the static ctx.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class AppellateAuthorityRTINew extends Fragment {

	/**
	 * Static, so it is shared by every instance of this fragment. It is set from getActivity() in
	 * onCreateView and later cast to Activity for runOnUiThread and system services, so it must be
	 * set before any click handler or isNetworkAvailable runs.
	 */
	private static Context ctx;
	private static String details;
	/**
	 * Raw text of the department reply. It is written on the worker thread, parsed on the UI
	 * thread, and reset to an empty string in onPause and onStop.
	 */
	String deptCodeListAppellate;
	LinearLayout AARTIDetails;
	EditText departmentCodeAARTI;
	/**
	 * Department picker built by parseList. Null means the list has not been loaded yet or failed
	 * to parse, so a tap fetches it again.
	 */
	Dialog moreProfInfoDialog;
    /**
     * Host activity cast in onAttach; onResume uses it to set the screen title.
     */
    SetTitle setTitleObj;
	Button AARTIShownSubmit;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.appellate_authority_rti,
				container, false);
		ctx = getActivity();
		
		AARTIDetails = (LinearLayout) view
				.findViewById(R.id.AARTIDetails);
		
		departmentCodeAARTI = (EditText) view
				.findViewById(R.id.departmentCodeAARTI);
		// Focus and the key listener are removed so the field cannot be typed into; its text and
		// tag come only from the picker dialog.
		departmentCodeAARTI.setFocusable(false);
		departmentCodeAARTI.setKeyListener(null);
		
		departmentCodeAARTI.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// A cached dialog is reopened without a network call. Setting the listener again
				// on each open replaces the previous one.
				if(moreProfInfoDialog!=null){
					moreProfInfoDialog.show();
					RadioGroup radioFrontsGroup = (RadioGroup) moreProfInfoDialog
							.findViewById(R.id.radioGroupBuilding);
					radioFrontsGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								RadioGroup group, int checkedId) {
							moreProfInfoDialog.dismiss();
							
							// Each button's view id equals its numeric department code (see
							// parseList), so the checked button is found directly from checkedId.
							RadioButton btn = (RadioButton) moreProfInfoDialog
									.findViewById(checkedId);
							departmentCodeAARTI.setText(btn.getText());
							// Text is the visible department name; the tag is the code string that
							// submit sends.
							departmentCodeAARTI.setTag(btn.getTag());
							
							
						}
					});
				}else{
				// Non-cancelable spinner, dismissed in the branches below.
				final ProgressDialog	progress = ProgressDialog.show(ctx, "", "Loading ...", true);
			progress.setCancelable(false);
			if (isNetworkAvailable()) {

				new Thread(new Runnable() {
					public void run() {

						try {

							// Fixed one-second pause before the request, so the spinner shows for
							// at least that long.
							Thread.sleep(1000);

							// Blocking HTTP call, so it must stay off the UI thread. Any I/O error
							// goes to the catch below and is shown as a network error.
							final String response  =sendGet("https://www.kmcgov.in/KMCMobileAppWebService/services/AppellateAuthoDepartment/get");
							
								
								deptCodeListAppellate=response;
							((Activity) ctx).runOnUiThread(new Runnable() {
								public void run() {
									if(response!=null)
									{
										if(response.length()>0)
										{
											
											// A plain-text reply equal to "No Record found" (any
											// case, surrounding spaces ignored) is handled before
											// parsing, since it is not a JSON array.
											if(response.trim().equalsIgnoreCase("No Record found"))
											{
												Toast.makeText(ctx, "No Record found For Department!", Toast.LENGTH_LONG).show();
												progress.dismiss();
												
												return;
											}
											
											
											// This runs inside the UI runnable, outside the
											// worker's try block, so parse errors are caught here.
											// Without a dialog the next tap fetches the list again.
											try{
												parseList(deptCodeListAppellate);
											}catch(Exception ex){
												moreProfInfoDialog = null;
												Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											}
											progress.dismiss();
											
											// Null here only when parseList threw and the catch
											// above cleared it.
											if(moreProfInfoDialog!=null)
											{
											moreProfInfoDialog.show();
											RadioGroup radioFrontsGroup = (RadioGroup) moreProfInfoDialog
													.findViewById(R.id.radioGroupBuilding);
											radioFrontsGroup
											.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														RadioGroup group, int checkedId) {
													moreProfInfoDialog.dismiss();

													
													RadioButton btn = (RadioButton) moreProfInfoDialog
															.findViewById(checkedId);
													departmentCodeAARTI.setText(btn.getText());
													departmentCodeAARTI.setTag(btn.getTag());
													
													
												}
											});
											}
											
										}
										else
										{
											Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
											progress.dismiss();
										}
									}
									else
									{
										Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							});
						} catch (final Exception e) {

							System.out.println("exception   : " + e);

							((Activity) ctx)
									.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(ctx, "Please Check Your Network Connection !",
													Toast.LENGTH_LONG).show();
											progress.dismiss();
											
										}
									});

						}
					}
				}).start();
			} else {

				// Offline: no thread is started and no dialog is cached, so the next tap checks
				// the network again.
				Toast.makeText(ctx, "Please Check Your Network Connection !",
						Toast.LENGTH_LONG).show();
				progress.dismiss();
			}
				}
			
			}
		});
		
		
		
		
		AARTIShownSubmit = (Button) view
				.findViewById(R.id.AARTIShownSubmit);
		AARTIShownSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty text means nothing has been picked yet, since only the dialog fills this
				// field.
				if(departmentCodeAARTI.getText().toString().trim().isEmpty())
				{
					Toast.makeText(ctx, "Please select department", Toast.LENGTH_LONG).show();
					return;
				}
				else
				{
					// Disabled while the request is being set up; submitAARTI turns it back on.
					AARTIShownSubmit.setEnabled(false);
					// The tag holds the department code set by the picker, not the displayed name.
					submitAARTI((String)departmentCodeAARTI.getTag());
				}
				
				
				
			}
		});
		
		return view;
	}
	
	/**
	 * Reads the whole body line by line and joins the lines with no separator, dropping newlines.
	 * For example, lines "[[1," and "\"A\"]]" become "[[1,\"A\"]]". getResponseCode sends the
	 * request. An error status of 400 or above makes getInputStream throw, and callers report that
	 * as a network failure.
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.getResponseCode();

		BufferedReader in = new BufferedReader(new InputStreamReader(
				con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();

		return response.toString();

	}
	
	/**
	 * Expects a JSON array of [code, name] arrays. For example, [[12,"Dept A"],[7,"Dept B"]] gives
	 * two radio buttons with ids 12 and 7 and tags "12" and "7". Each element is turned back into
	 * text and parsed again to get the inner array. A reply that is not a JSON array, a code that
	 * is not an integer, or a missing name throws, and the caller then drops the dialog.
	 */
	private void parseList(String response) {
		JSONArray arrayList = (JSONArray) JSONValue.parse(response);
		// The dialog is assigned before rows are added, so a throw part-way leaves a partial
		// dialog in the field until the caller sets it to null.
		moreProfInfoDialog = new Dialog(ctx);
		moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreProfInfoDialog.setContentView(R.layout.radio);
		ImageView rBtnCancel = (ImageView) moreProfInfoDialog
				.findViewById(R.id.btncancelNumberPick);
		rBtnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				moreProfInfoDialog.dismiss();

			}
		});
		RadioGroup radioGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
		if (arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				JSONArray innerArrayList = (JSONArray) JSONValue.parse(arrayList
						.get(i).toString());
				// Empty inner arrays add no button.
				if (innerArrayList.size() > 0) {

					RadioButton radioButton = new RadioButton(ctx);
					radioButton.setTextColor(Color.parseColor("#02568e"));
					// The view id is the numeric code so onCheckedChanged can look the button up
					// by checkedId. Two equal codes would give two buttons the same id.
					radioButton.setId(Integer.parseInt(innerArrayList.get(0).toString()));
					radioButton.setTag(innerArrayList.get(0).toString());
					radioButton.setText(innerArrayList.get(1).toString());
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					params.setMargins(5, 7, 5, 7);
					radioButton.setLayoutParams(params);
					radioGroup.addView(radioButton);

				}

			}
		}

	}
	
	/**
	 * True only when there is an active network reported as connected. It says nothing about
	 * whether the server can be reached.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public static void hideKeyboard(Activity activity) {
	    try {
	        // getCurrentFocus() can return null when no view has focus. The resulting exception is
	        // caught and logged, not propagated.
	        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 
	        		InputMethodManager.HIDE_NOT_ALWAYS);
	    } catch (Exception e) {
	        Log.e("KeyBoardUtil", e.toString(), e);
	    }
	}
	@Override
    public void onStop() {
        super.onStop();
        // Only the cached text is cleared; the picker dialog in moreProfInfoDialog is kept, so a
        // later tap still reopens it without fetching again.
        deptCodeListAppellate="";
    }
	@Override
    public void onPause() {
        super.onPause();
        deptCodeListAppellate="";
    }
	
	/**
	 * Clears earlier results, then fetches the authorities for deptCode on a worker thread and
	 * adds one row per record to AARTIDetails on the UI thread. The code is URL-encoded as UTF-8
	 * into the query string.
	 */
	public void submitAARTI(final String deptCode) {
		hideKeyboard(getActivity());
		AARTIDetails.removeAllViews();
		final ProgressDialog	progress = ProgressDialog.show(ctx, "", "Loading ...", true);
		progress.setCancelable(false);
		if (isNetworkAvailable()) {

			new Thread(new Runnable() {
				public void run() {

					try {

						Thread.sleep(1000);
						String url="https://www.kmcgov.in/KMCMobileAppWebService/services/rtiappellateautho/get?deptCode="+URLEncoder.encode(deptCode,"utf-8");

						final String response  =sendGet(url);
						
						((Activity) ctx).runOnUiThread(new Runnable() {
							public void run() {
								if(response!=null)
								{
									if(response.length()>0)
									{
										
										if(response.trim().equalsIgnoreCase("No Record found"))
										{
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											progress.dismiss();
											
											return;
										}
										
										try{
											
											// Same array-of-arrays shape as the department list,
											// but each inner array needs four values. They fill
											// post, designation, jurisdiction and office, in that
											// order.
											JSONArray arrayList = (JSONArray) JSONValue.parse(response);

											if (arrayList.size() > 0) {
												
												for (int i = 0; i < arrayList.size(); i++) {
													 JSONArray innerArrayList = (JSONArray) JSONValue.parse(arrayList.get(i).toString());	
													 if(innerArrayList.size()>0)
													 {
														// Inflated with no parent, so each row is a fresh
														// view added once to AARTIDetails.
														View child = ((LayoutInflater) ctx.getSystemService
																(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.appellate_authority_rti_result,null);
														
														TextView designationpost = (TextView) child.findViewById(R.id.designationpostAARTI);
														TextView designation = (TextView) child.findViewById(R.id.designationAARTI);
														TextView departmentJurisdiction = (TextView) child.findViewById(R.id.departmentJurisdictionAARTI);
														TextView office = (TextView) child.findViewById(R.id.officeAARTI);
														
														designationpost.setText(innerArrayList.get(0).toString());
														designation.setText(innerArrayList.get(1).toString());
														departmentJurisdiction.setText(innerArrayList.get(2).toString());
														office.setText(innerArrayList.get(3).toString());
														
														AARTIDetails.addView(child);
														
														
													 }
													 
												}
												
											}
										}catch(Exception ex){
											// A bad reply keeps any rows already added and shows
											// the toast.
											System.out.println("ex "+ex);
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
										}
										
										progress.dismiss();
									}
									else
									{
										Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
										progress.dismiss();
									}
								}
								else
								{
									Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
								}
							}
						});
					} catch (final Exception e) {

						System.out.println("exception   : " + e);

						((Activity) ctx)
								.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(ctx, "Please Check Your Network Connection !",
												Toast.LENGTH_LONG).show();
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
		// Runs right after the thread starts, or after the offline toast, not when the reply
		// arrives. The button is therefore usable again while the request is still running.
		AARTIShownSubmit.setEnabled(true);
	}
	
	@Override
    public void onResume() {
        super.onResume();
         setTitleObj.setTitle("Appellate Authority under R.T.I.");
    }
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);  

    try {
         // Fails at attach time with a ClassCastException if the host does not implement SetTitle,
         // since onResume calls it.
         setTitleObj = (SetTitle)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement setTitle");
        }
    }
}
