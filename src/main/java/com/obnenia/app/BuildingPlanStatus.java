/*
 * Builds a screen that looks up building plan application status, either by assessee number or by
 * ward, street and premises. The watchers on the assessee and ward fields switch each other off:
 * typing in one greys out and clears the other, and an edit to the ward marks the street list
 * stale. Tapping the street field loads the ward's streets on a background thread and lists them
 * as radio buttons in a dialog. The submit button validates the fields and then hands off to
 * submitBPS, which fetches matching records and inflates one result row per record. Every
 * background thread gets its reply from sendGet and posts UI work back through runOnUiThread on
 * the activity held in the static ctx.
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
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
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
import java.util.Timer;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class BuildingPlanStatus extends Fragment {

	/**
	 * Holds the result rows; submitBPS empties it and then adds one inflated view per record.
	 */
	LinearLayout BPSDetails;
	EditText assesseeNoBPS, StreetBPS, wardNoBPS, premisesNoBPS;
	/**
	 * Set in onCreateView to the hosting activity. The static helpers and every background thread
	 * cast it back to Activity, so onCreateView must run before any of them.
	 */
	private static Context ctx;
	private static Timer timer;
	/**
	 * The assessee field's own key listener, saved before any change so mainTask can give the ward
	 * and premises fields typing back.
	 */
	private KeyListener originalKeyListener;
	private static String details;
	/**
	 * Street dialog from the last successful street fetch. A later street tap can reopen it
	 * without a new request. It is set to null when a fetch finds nothing or fails.
	 */
	Dialog moreProfInfoDialog;
	/**
	 * Together with streetclick, decides whether a street tap fetches: the ward watcher sets
	 * true/0, and starting a fetch sets false/1.
	 */
	boolean wardclick;
	int streetclick;
	TextView errorNumericTxt;
	Editable s_txt;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.building_plan_status, container,
				false);

		ctx = getActivity();
		errorNumericTxt = (TextView) rootView.findViewById(R.id.errorNumericTxt);

		BPSDetails = (LinearLayout) rootView.findViewById(R.id.BPSDetails);
		premisesNoBPS = (EditText) rootView.findViewById(R.id.premisesNoBPS);
		assesseeNoBPS = (EditText) rootView.findViewById(R.id.assesseeNoBPS);

		originalKeyListener = assesseeNoBPS.getKeyListener();
		// An assessee number disables the ward / street / premises search
		assesseeNoBPS.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// These locals shadow the fields of the same names, so this handler works on the
				// views looked up in rootView at each change.
				EditText wardNoBPS = (EditText) rootView
						.findViewById(R.id.wardNoBPS);
				EditText StreetBPS = (EditText) rootView
						.findViewById(R.id.StreetBPS);
				EditText premisesNoBPS = (EditText) rootView
						.findViewById(R.id.premisesNoBPS);

				// Any text makes the three fields unfocusable, grey and blank, and an empty field
				// restores them; e.g. typing "A1" disables them and deleting it re-enables them.
				if (s.length() > 0) {

					wardNoBPS.setFocusable(false);
					wardNoBPS.setClickable(false);
					wardNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);

					StreetBPS.setFocusable(false);
					StreetBPS.setClickable(false);
					StreetBPS.setBackgroundResource(R.drawable.rounded_corner_disable);

					premisesNoBPS.setFocusable(false);
					premisesNoBPS.setClickable(false);
					premisesNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);

					// Clearing the ward here also fires the ward watcher with empty text, which
					// sets wardclick true and streetclick 0.
					wardNoBPS.setText("");
					StreetBPS.setText("");
					premisesNoBPS.setText("");
				} else {

					wardNoBPS.setFocusable(true);
					wardNoBPS.setClickable(true);

					// The street field's key listener stays null, so even when focusable again it
					// can only be filled from the street dialog.
					StreetBPS.setFocusable(true);
					StreetBPS.setClickable(true);

					premisesNoBPS.setFocusable(true);
					premisesNoBPS.setClickable(true);

					wardNoBPS.setBackgroundResource(R.drawable.rounded_corner);
					StreetBPS.setBackgroundResource(R.drawable.rounded_corner);
					premisesNoBPS.setBackgroundResource(R.drawable.rounded_corner);
				}

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				final String inp = s.toString();

			}

		});

		wardNoBPS = (EditText) rootView.findViewById(R.id.wardNoBPS);
		// A ward number disables the assessee search and forces a street reload
		wardNoBPS.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				final String inp = s.toString();

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				

				// Any ward edit, including clearing it, makes the next street tap fetch again
				// instead of reusing the cached dialog.
				wardclick = true;
				streetclick = 0;

				if (s.length() != 0) {
					assesseeNoBPS.setFocusable(false);
					assesseeNoBPS.setClickable(false);
					assesseeNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					// Clearing the assessee text fires its own watcher with empty text, which
					// turns the ward, street and premises fields back on.
					assesseeNoBPS.setText("");
				} else {
					assesseeNoBPS.setFocusable(true);
					assesseeNoBPS.setClickable(true);
					assesseeNoBPS.setBackgroundResource(R.drawable.rounded_corner);


				}

			}

		});

		StreetBPS = (EditText) rootView.findViewById(R.id.StreetBPS);
		// No focus and no key listener, so the street value comes only from the dialog, which sets
		// both its text and its tag.
		StreetBPS.setFocusable(false);
		StreetBPS.setKeyListener(null);

		StreetBPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The street list is fetched only when the ward has been edited since the last
				// fetch (wardclick true, streetclick 0) and the ward is all digits from 1 to 144.
				// The digit check comes before parseDouble, so text such as "1a" never reaches
				// parseDouble.
				if (wardclick == true && streetclick == 0
						&& wardNoBPS.getText().toString().trim().length() > 0
						&& wardNoBPS.getText().toString().trim().matches("[0-9]+")
						&& Double.parseDouble(wardNoBPS.getText().toString().trim()) > 0
						&& Double.parseDouble(wardNoBPS.getText().toString().trim()) <= 144) {
					// Flipped before the request starts, so a tap while loading does not start a
					// second fetch and falls to the later branches instead.
					wardclick = false;
					streetclick = 1;

					final android.app.ProgressDialog progress = android.app.ProgressDialog
							.show(ctx, "", "Loading Street For Your ward ...",
									true);
					// The user may cancel the progress dialog; the background thread still
					// dismisses it when the reply arrives.
					progress.setCancelable(true);
					hideKeyboard((Activity) ctx);
					
					if (isNetworkAvailable()) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// Waits one second before the request.
									Thread.sleep(1000);
									// Pad the ward number to three digits
									String wardNo = wardNoBPS.getText()
											.toString().trim();
									// For example "7" becomes "007" and "42" becomes "042", while
									// "144" is sent unchanged.
									if (wardNo.length() == 1) {
										wardNo = "00" + wardNo;
									} else if (wardNo.length() == 2) {
										wardNo = "0" + wardNo;
									}
									// The text is read again after the pause, so it is checked
									// again; non-digit text shows the numeric error line and sends
									// no request.
									if (!wardNo.matches("[0-9]+")) {

										errorNumericTxt.setVisibility(View.VISIBLE);

									}else{

									// Checked on the padded text: "145" posts the range message to
									// the UI thread and sends nothing.
									if (Integer.parseInt(wardNo) > 144) {
										progress.dismiss();
										((Activity) ctx)
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																ctx,
																"Please provide Ward No between 001 and 144 !",
																Toast.LENGTH_LONG)
																.show();
													}
												});
									} else {

										String url = "https://www.city-services.example/MobileAppWebService/services/streetcodelist/get?wardNo="
												+ wardNo;
										// sendGet blocks this background thread, and any exception
										// from it goes to the outer catch, which reports a network
										// problem.
										final String output = sendGet(url);
										((Activity) ctx)
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														// On the UI thread, an empty reply gives a retry
														// message. A reply equal to "No Record found"
														// (trimmed, any case) gives a message and drops the
														// cached dialog. Any other reply is parsed as JSON.
														if (output != null) {
															if (output.length() > 0) {
																if (output
																		.trim()
																		.equalsIgnoreCase(
																				"No Record found")) {
																	Toast.makeText(
																			ctx,
																			"No Record found !",
																			Toast.LENGTH_LONG)
																			.show();
																	progress.dismiss();
																	moreProfInfoDialog = null;
																	return;

																} else {
																	try {

																		// The reply must be a JSON array whose elements,
																		// re-parsed from their string form, are arrays of
																		// street code then street name. Any other shape
																		// fails inside this try and lands in the catch.
																		JSONArray array = (JSONArray) JSONValue
																				.parse(output);
																		moreProfInfoDialog = new Dialog(
																				ctx);
																		moreProfInfoDialog
																				.requestWindowFeature(Window.FEATURE_NO_TITLE);
																		moreProfInfoDialog
																				.setContentView(R.layout.radio);
																		TextView title = (TextView) moreProfInfoDialog
																				.findViewById(R.id.numberPickTxt);
																		title.setText("Select Street");
																		ImageView btncancel = (ImageView) moreProfInfoDialog
																				.findViewById(R.id.btncancelNumberPick);
																		btncancel
																				.setOnClickListener(new View.OnClickListener() {

																					@Override
																					public void onClick(
																							View v) {
																						moreProfInfoDialog
																								.dismiss();
																					}

																				});
																		RadioGroup radioGroup = (RadioGroup) moreProfInfoDialog
																				.findViewById(R.id.radioGroupBuilding);
																		if (array
																				.size() > 0) {
																			for (int i = 0; i < array
																					.size(); i++) {
																				JSONArray arrayInner = (JSONArray) JSONValue
																						.parse(array
																								.get(i)
																								.toString());

																				if (arrayInner
																						.size() > 0) {
																					RadioButton button = new RadioButton(
																							ctx);
																					button.setTextColor(Color
																							.parseColor("#02568e"));
																					// The button id is the numeric street code, so the
																					// checkedId given to the listener below finds this
																					// button again. A code that is not an integer makes
																					// parseInt throw and sends the whole list to the
																					// catch. For a row ["12","Main Road"] the id is 12,
																					// the tag "12" and the text "Main Road".
																					button.setId(Integer
																							.parseInt(arrayInner
																									.get(0)
																									.toString()));
																					button.setTag(arrayInner
																							.get(0)
																							.toString());
																					button.setText(arrayInner
																							.get(1)
																							.toString());
																					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
																							RadioGroup.LayoutParams.MATCH_PARENT,
																							RadioGroup.LayoutParams.MATCH_PARENT);
																					params.setMargins(
																							5,
																							7,
																							5,
																							7);
																					button.setLayoutParams(params);
																					radioGroup
																							.addView(button);

																				}

																			}
																		}

																	} catch (Exception ex) {
																		// The dialog is dropped here, so the next tap finds
																		// false/1 and no dialog and only resets the flags;
																		// the tap after that fetches again.
																		System.out
																				.println("ex "
																						+ ex);
																		Toast.makeText(
																				ctx,
																				"No Record found !",
																				Toast.LENGTH_LONG)
																				.show();
																		progress.dismiss();
																		moreProfInfoDialog = null;
																		return;
																	}
																}
																// Reached only after a successful parse; an empty
																// array still opens an empty dialog.
																progress
																		.dismiss();

																moreProfInfoDialog
																		.show();
																RadioGroup RdBuildingGrp = (RadioGroup) moreProfInfoDialog
																		.findViewById(R.id.radioGroupBuilding);

																// Picking a street closes the dialog and copies the
																// name into the field text and the code into its
																// tag; submitBPS sends the tag as stCode.
																RdBuildingGrp
																		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

																			@Override
																			public void onCheckedChanged(
																					RadioGroup group,
																					int checkedId) {
																				moreProfInfoDialog
																						.dismiss();
																				RadioButton typeBtn = (RadioButton) moreProfInfoDialog
																						.findViewById(checkedId);
																				StreetBPS.setText(typeBtn
																						.getText());
																				StreetBPS
																						.setTag(typeBtn
																								.getTag());
																			}
																		});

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
														}
													}

												});
									}

								}

								} catch (Exception e) {
									// This catch covers the whole thread body, so interruption,
									// URL, HTTP and read failures all end in the same network
									// message and dismiss the progress dialog.
									System.out.println("exception   : " + e);

									((Activity) ctx)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(
															ctx,
															"Please Check Your Network Connection !",
															Toast.LENGTH_LONG)
															.show();
													progress.dismiss();
												}
											});

								}
							}
						}).start();

					} else {
						// With no network the flags stay false/1, so unless a cached dialog exists
						// the next tap only resets them and the tap after fetches.
						Toast.makeText(ctx,
								"Please Check Your Network Connection !",
								Toast.LENGTH_LONG).show();
						progress.dismiss();
					}

				} else if (moreProfInfoDialog != null) {
					moreProfInfoDialog.show();
					RadioGroup RdBuildingGrp = (RadioGroup) moreProfInfoDialog
							.findViewById(R.id.radioGroupBuilding);

					RdBuildingGrp
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										RadioGroup group, int checkedId) {
									moreProfInfoDialog.dismiss();
									RadioButton typeBtn = (RadioButton) moreProfInfoDialog
											.findViewById(checkedId);
									StreetBPS.setText(typeBtn.getText());
									StreetBPS.setTag(typeBtn.getTag());
								}
							});
				} else {

					// No fetch and no cached dialog: reset the flags so the next tap can fetch. A
					// ward such as "150" lands here on every tap and nothing is shown.
					wardclick = true;
					streetclick = 0;
				}

			}

		});

		premisesNoBPS = (EditText) rootView.findViewById(R.id.premisesNoBPS);

		Button BPSShownSubmit = (Button) rootView
				.findViewById(R.id.BPSShownSubmit);

		BPSShownSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Checks run in this order: both fields empty, ward not all digits, ward 0 or
				// less, ward over 144, ward without a street. Each parseDouble is reached only
				// after the digit check has passed, so "0" and "145" both get the range message.
				if ( assesseeNoBPS.getText().toString().trim().isEmpty()&& wardNoBPS.getText().toString().trim().isEmpty()) {
					Toast.makeText(ctx, "Please enter Assessee No or Ward No."				
							, Toast.LENGTH_LONG).show();
				}
				else if(!wardNoBPS.getText().toString().trim().isEmpty()&&!wardNoBPS.getText().toString().trim().matches("[0-9]+")){
					Toast.makeText(ctx, "Ward No must be numeric!"				
							, Toast.LENGTH_LONG).show();
				}else if(!wardNoBPS.getText().toString().trim().isEmpty()&&Double.parseDouble(wardNoBPS.getText().toString().trim()) <= 0){
					Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !"				
							, Toast.LENGTH_LONG).show();
				}
				else if(!wardNoBPS.getText().toString().trim().isEmpty()&&Double.parseDouble(wardNoBPS.getText()
						.toString().trim()) > 144){
					Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !"				
							, Toast.LENGTH_LONG).show();
				}
				else if(!wardNoBPS.getText().toString().trim().isEmpty()&&StreetBPS.getText().toString().trim().isEmpty()){
					Toast.makeText(ctx, "Please select Street !"				
							, Toast.LENGTH_LONG).show();
				}
				
										
				else {
					// Reached with a filled assessee field and an empty ward, or with a ward from
					// 1 to 144 that has a street chosen.
					submitBPS();
				}
				
			}
		});

		
		
		return rootView;
	}

	/**
	 * Waits 1.5 seconds and acts only if the assessee field still equals inp, so in a burst of
	 * edits only the last one greys out the other fields and strips their typing. If the assessee
	 * field is empty by then, the saved listener and normal backgrounds come back. new Handler()
	 * binds to the calling thread's looper, so the caller must be on a looper thread.
	 */
	private void mainTask(final String inp) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (inp
						.equals(assesseeNoBPS.getText().toString().trim())) {

					EditText wardNoBPS = (EditText) rootView
							.findViewById(R.id.wardNoBPS);
					EditText StreetBPS = (EditText) rootView
							.findViewById(R.id.StreetBPS);
					EditText premisesNoBPS = (EditText) rootView
							.findViewById(R.id.premisesNoBPS);

					wardNoBPS.setKeyListener(null);
					wardNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					StreetBPS.setKeyListener(null);
					StreetBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					premisesNoBPS.setKeyListener(null);
					premisesNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);

					wardNoBPS.setText("");
					StreetBPS.setText("");
					premisesNoBPS.setText("");
				}
				if (assesseeNoBPS.getText().toString().trim().length() < 1) {
					EditText wardNoBPS = (EditText) rootView
							.findViewById(R.id.wardNoBPS);
					EditText StreetBPS = (EditText) rootView
							.findViewById(R.id.StreetBPS);
					EditText premisesNoBPS = (EditText) rootView
							.findViewById(R.id.premisesNoBPS);

					wardNoBPS.setKeyListener(originalKeyListener);
					wardNoBPS.setBackgroundResource(R.drawable.rounded_corner);
					StreetBPS.setBackgroundResource(R.drawable.rounded_corner);
					premisesNoBPS.setKeyListener(originalKeyListener);
					premisesNoBPS.setBackgroundResource(R.drawable.rounded_corner);
				}
			}
		}, 1500);
	}

	/**
	 * After 1.5 seconds it disables and clears the assessee field and drops the cached street
	 * dialog. It also clears the street text, street tag and premises. Then, only if the ward
	 * still equals inp, it hides the numeric error line for empty or all-digit text and shows it
	 * otherwise; e.g. "12a" shows it.
	 */
	private void mainWardNoTask(final String inp) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				assesseeNoBPS.setKeyListener(null);
				assesseeNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
				assesseeNoBPS.setText("");
				moreProfInfoDialog = null;

				StreetBPS.setText("");
				StreetBPS.setTag("");

				EditText premisesNoBPS = (EditText) rootView
						.findViewById(R.id.premisesNoBPS);
				premisesNoBPS.setText("");

				if (inp.equals(wardNoBPS.getText().toString().trim())) {
					if (inp.length() == 0) {
						moreProfInfoDialog = null;
						StreetBPS.setText("");
						StreetBPS.setTag("");
						errorNumericTxt.setVisibility(View.GONE);

					} else if (!inp.matches("[0-9]+")) {

						errorNumericTxt.setVisibility(View.VISIBLE);

					} else {

						errorNumericTxt.setVisibility(View.GONE);
					}
				}
			}
		}, 1500);
	}

	/**
	 * Sends a GET and joins the body's lines without separators, so a multi-line reply becomes one
	 * string. getResponseCode sends the request, and for an HTTP error status getInputStream
	 * throws, so callers see an exception rather than an error body.
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		con.setRequestMethod("GET");

		int responseCode = con.getResponseCode();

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
	 * True only when an active network exists and reports itself connected; ctx must already be
	 * set.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(ctx.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * When nothing has focus, getCurrentFocus returns null and the resulting exception is caught
	 * and logged, so this call does not throw to its caller.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}
	
	/**
	 * Clears earlier results before showing a progress dialog that cannot be cancelled. The
	 * request runs on a background thread, and the rows are built on the UI thread.
	 */
	public void submitBPS() {
		
		hideKeyboard(getActivity());
		BPSDetails.removeAllViews();
		final android.app.ProgressDialog progress = android.app.ProgressDialog
				.show(ctx, "", "Loading ...", true);
		progress.setCancelable(false);

		if (isNetworkAvailable()) {

			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						Thread.sleep(1000);
						String wardNo = wardNoBPS.getText().toString().trim();

						wardNo = wardNoBPS.getText().toString().trim();
						// Pad the ward number to three digits
						if (wardNoBPS.getText().toString().trim().length() == 1) {
							wardNo = "00" + wardNoBPS.getText().toString();
						} else if (wardNoBPS.getText().toString().trim()
								.length() == 2) {
							wardNo = "0" + wardNoBPS.getText().toString().trim();
						}else{
							wardNo = wardNoBPS.getText().toString().trim();
						}
						String url;
						// With an assessee number only assNo is filled. Otherwise the padded ward,
						// the street code from the field's tag and the upper-cased premises number
						// are sent; e.g. ward "42", tag "12", premises "5a" gives wardNo=042,
						// stCode=12, premNo=5A.
						if (assesseeNoBPS.getText().toString().length() > 0) {
							url = "https://www.city-services.example/MobileAppWebService/services/buildingplanappstatus/get?assNo="
									+ URLEncoder
											.encode(assesseeNoBPS.getText()
													.toString().trim(),
													"utf-8")
									+ "&" + "wardNo=&stCode=&premNo=";
						} else {
							url = "https://www.city-services.example/MobileAppWebService/services/buildingplanappstatus/get?assNo=&wardNo="
									+ wardNo
									+ "&stCode="
									+ URLEncoder
											.encode((String) StreetBPS.getTag(),
													"utf-8")
									+ "&premNo="
									+ URLEncoder.encode(premisesNoBPS.getText()
											.toString().toUpperCase(), "utf-8");
						}
						System.out.println("@@@@building  "+url);
						final String output = sendGet(url);
						((Activity) ctx).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (output != null) {
									if (output.length() > 0) {
										if (output.trim().equalsIgnoreCase(
												"No Record found")) {
											Toast.makeText(ctx,
													"No Record found !",
													Toast.LENGTH_LONG).show();
											progress.dismiss();

										} else {
											try {
												// Each element must re-parse to an array of seven
												// values, shown in order as plan case no, assessee
												// no, premises no, submission date, applicant name,
												// clearance and status. A shorter row throws into
												// the catch, and rows added before it stay visible.
												JSONArray array = (JSONArray) JSONValue
														.parse(output);

												if (array.size() > 0) {
													for (int i = 0; i < array
															.size(); i++) {
														JSONArray array_inner = (JSONArray) JSONValue
																.parse(array
																		.get(i)
																		.toString());
														if (array_inner.size() > 0) {
															LayoutInflater inflater = ((LayoutInflater) ctx
																	.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

															// Inflated with no parent, so the row root's layout
															// parameters from XML are not applied until
															// BPSDetails assigns its own.
															View view = inflater
																	.inflate(
																			R.layout.building_plan_status_result,
																			null);

															TextView planCaseNo = (TextView) view
																	.findViewById(R.id.planCaseNoBPS);
															TextView assesseeNoText = (TextView) view
																	.findViewById(R.id.assesseeNoBPS);
															TextView premisesNoText = (TextView) view
																	.findViewById(R.id.premisesNoBPS);
															TextView dateOfSubmission = (TextView) view
																	.findViewById(R.id.dateOfSubmissionBPS);
															TextView applicantName = (TextView) view
																	.findViewById(R.id.applicantNameBPS);
															TextView mBCClearance = (TextView) view
																	.findViewById(R.id.mBCClearanceBPS);
															TextView status = (TextView) view
																	.findViewById(R.id.statusBPS);

															planCaseNo
																	.setText(array_inner
																			.get(0)
																			.toString());
															assesseeNoText
																	.setText(array_inner
																			.get(1)
																			.toString());
															premisesNoText
																	.setText(array_inner
																			.get(2)
																			.toString());
															dateOfSubmission
																	.setText(array_inner
																			.get(3)
																			.toString());
															applicantName
																	.setText(array_inner
																			.get(4)
																			.toString());
															mBCClearance
																	.setText(array_inner
																			.get(5)
																			.toString());
															status.setText(array_inner
																	.get(6)
																	.toString());

															BPSDetails
																	.addView(view);
														}

													}
												}
											} catch (Exception ex) {
												// After this message the progress dialog is still
												// dismissed by the line following the else.
												System.out.println("ex " + ex);
												Toast.makeText(ctx,
														"No Record found !",
														Toast.LENGTH_LONG)
														.show();
											}
										}
										progress.dismiss();
									} else {
										Toast.makeText(ctx,
												"No Record found !Please try again.",
												Toast.LENGTH_LONG).show();
										progress.dismiss();
									}
								} else {
									Toast.makeText(ctx,
											"No Record found !Please try again.",
											Toast.LENGTH_LONG).show();
								}
							}

						});

					} catch (Exception e) {
						// Any failure in the thread, including the sleep and URL building, is
						// reported as a network problem and closes the progress dialog on the UI
						// thread.
						System.out.println("exception   : " + e);

						((Activity) ctx).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ctx,
										"Please Check Your Network Connection !",
										Toast.LENGTH_LONG).show();
								progress.dismiss();
							}
						});

					}
				}
			}).start();

		} else {
			// No network: nothing is sent and the dialog closes at once, leaving BPSDetails empty
			// since it was cleared above.
			Toast.makeText(ctx, "Please Check Your Network Connection !",
					Toast.LENGTH_LONG).show();
			progress.dismiss();
		}
		
		
	}

}
