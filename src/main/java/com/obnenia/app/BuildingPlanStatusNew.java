/*
 * Lets a user look up building plan application status either by assessee number or by ward,
 * street and premises number, and lists each returned record under the form. The assessee and ward
 * inputs watch each other so that only one search path holds text at a time. Tapping the street
 * field checks the ward and calls populateStreet, which fetches that ward's streets and shows them
 * as radio buttons; the chosen street's name goes into the street field and its code into that
 * field's tag. Submit validates the form and calls submitBPS, which builds the query from either
 * path, fetches rows through sendGet and inflates one result view per row. Both fetches check
 * connectivity, show a progress dialog, run the request on a new thread and post UI work back
 * through the activity held in the static ctx.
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
import android.text.Editable;
import android.text.TextWatcher;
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

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class BuildingPlanStatusNew extends Fragment {

	/**
	 * Inflated form layout; every view below is looked up from it in onCreateView.
	 */
	View rootView;
	EditText assesseeNoBPS, wardNoBPS, StreetBPS, premisesNoBPS;
	Button BPSShownSubmit;
	LinearLayout BPSDetails;
	/**
	 * Set to the host activity in onCreateView; every toast, dialog, connectivity check and
	 * runOnUiThread call goes through it, so onCreateView must run before any of them.
	 */
	private static Context ctx;
	Dialog moreProfInfoDialog;
	private static String details;
	private static Timer timer;
	/**
	 * Made visible only from populateStreet, when the padded ward number is not all digits.
	 */
	TextView errorNumericTxt;

	/**
	 * Host activity cast to SetTitle in onAttach; onResume relies on this cast having succeeded.
	 */
	SetTitle setTitleObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.building_plan_status, container,
				false);

		ctx = getActivity();

		assesseeNoBPS = (EditText) rootView.findViewById(R.id.assesseeNoBPS);
		wardNoBPS = (EditText) rootView.findViewById(R.id.wardNoBPS);
		StreetBPS = (EditText) rootView.findViewById(R.id.StreetBPS);
		premisesNoBPS = (EditText) rootView.findViewById(R.id.premisesNoBPS);
		errorNumericTxt = (TextView) rootView.findViewById(R.id.errorNumericTxt);
		BPSShownSubmit = (Button) rootView.findViewById(R.id.BPSShownSubmit);
		BPSDetails = (LinearLayout) rootView.findViewById(R.id.BPSDetails);

		// The street field is never typed into: it stays non-focusable and gets its text only from
		// the street picker dialog.
		StreetBPS.setFocusable(false);
		StreetBPS.setClickable(false);
		StreetBPS.setFocusableInTouchMode(false);

		// Makes assessee search and ward search exclusive: any text here disables and empties all
		// three ward-path fields, and clearing it re-enables ward and premises while street stays
		// non-focusable.
		assesseeNoBPS.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String places = s.toString();
				if (s.length() > 0) {
					wardNoBPS.setClickable(false);
					wardNoBPS.setFocusable(false);
					wardNoBPS.setFocusableInTouchMode(false);
					wardNoBPS.setEnabled(false);
					wardNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					
					StreetBPS.setClickable(false);
					StreetBPS.setFocusable(false);
					StreetBPS.setFocusableInTouchMode(false);
					StreetBPS.setEnabled(false);
					StreetBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					
					premisesNoBPS.setClickable(false);
					premisesNoBPS.setFocusable(false);
					premisesNoBPS.setFocusableInTouchMode(false);
					premisesNoBPS.setEnabled(false);
					premisesNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					
					// Emptying wardNoBPS fires the ward watcher's empty branch, which keeps
					// assesseeNoBPS enabled and locks StreetBPS again.
					wardNoBPS.setText("");
					StreetBPS.setText("");
					premisesNoBPS.setText("");
					

				} else {
					wardNoBPS.setClickable(true);
					wardNoBPS.setFocusable(true);
					wardNoBPS.setFocusableInTouchMode(true);
					wardNoBPS.setEnabled(true);
					
					premisesNoBPS.setClickable(true);
					premisesNoBPS.setFocusable(true);
					premisesNoBPS.setFocusableInTouchMode(true);
					premisesNoBPS.setEnabled(true);
					
					wardNoBPS.setBackgroundResource(R.drawable.rounded_corner);
					StreetBPS.setBackgroundResource(R.drawable.rounded_corner);
					premisesNoBPS.setBackgroundResource(R.drawable.rounded_corner);
				}

			}
		});

		// A non-empty ward disables and empties the assessee field and makes street clickable;
		// emptying the ward restores assessee and locks street, clearing street and premises text.
		wardNoBPS.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String places = s.toString();
				if (s.length() > 0) {
					assesseeNoBPS.setClickable(false);
					assesseeNoBPS.setFocusable(false);
					assesseeNoBPS.setFocusableInTouchMode(false);
					assesseeNoBPS.setEnabled(false);
					assesseeNoBPS.setBackgroundResource(R.drawable.rounded_corner_disable);
					// This setText fires the assessee watcher with empty text, which re-enables
					// the ward and premises fields; that does no harm because the ward already has
					// text.
					assesseeNoBPS.setText("");
					StreetBPS.setClickable(true);
					StreetBPS.setEnabled(true);

				} else {
					assesseeNoBPS.setClickable(true);
					assesseeNoBPS.setFocusable(true);
					assesseeNoBPS.setFocusableInTouchMode(true);
					assesseeNoBPS.setEnabled(true);
					assesseeNoBPS.setBackgroundResource(R.drawable.rounded_corner);
					StreetBPS.setEnabled(false);
					StreetBPS.setClickable(false);
					StreetBPS.setFocusable(false);
					StreetBPS.setFocusableInTouchMode(false);
					StreetBPS.setText("");
					premisesNoBPS.setText("");
				}

			}
		});

		StreetBPS.setOnClickListener(new View.OnClickListener() {

			// Accepts only one or more ASCII digits, so "12a", "-3", "1.5" and " 7" after trimming
			// the outside are rejected before any parsing.
			String regex = "[0-9]+";

			@Override
			public void onClick(View v) {
				// Checks run in order blank, digits, then range, so parseDouble only sees digit
				// strings; "000" parses to 0 and is rejected, "0144" parses to 144 and is
				// accepted, "145" is rejected.
				if (wardNoBPS.getText().toString().trim().isEmpty()) {
					Toast.makeText(ctx, "Ward No can't be blank !",
							Toast.LENGTH_LONG).show();

				} else if (!wardNoBPS.getText().toString().trim().matches(regex)) {
					Toast.makeText(ctx, "Ward No must be numeric!",
							Toast.LENGTH_LONG).show();
				} else if (Double.parseDouble(wardNoBPS.getText().toString()
						.trim()) <= 0
						|| Double.parseDouble(wardNoBPS.getText().toString()
								.trim()) > 144) {
					Toast.makeText(ctx,
							"Please provide Ward No between 001 and 144 !",
							Toast.LENGTH_LONG).show();
				} else {
					populateStreet(wardNoBPS.getText().toString().trim());
				}

			}
		});

		BPSShownSubmit.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Validation order matters. The numeric check runs before parseDouble, so the range
				// checks never see letters.
				if (assesseeNoBPS.getText().toString().trim().isEmpty()
						&& wardNoBPS.getText().toString().trim().isEmpty()) {
					// At least one search key is needed; when an assessee number is entered, the
					// ward is empty, so every ward check below is skipped.
					Toast.makeText(ctx, "Please enter Assessee No or Ward No.",
							Toast.LENGTH_LONG).show();

				} else if (!(wardNoBPS.getText().toString().trim().isEmpty())
						&& !(wardNoBPS.getText().toString().trim()
								.matches("[0-9]+"))) {
					Toast.makeText(ctx, "Ward No must be numeric!",
							Toast.LENGTH_LONG).show();
				} else if (!(wardNoBPS.getText().toString().trim().isEmpty())
						&& Double.parseDouble(wardNoBPS.getText().toString()
								.trim()) <= 0) {
					Toast.makeText(ctx,
							"Please provide Ward No between 001 and 144 !",
							Toast.LENGTH_LONG).show();
				} else if (!(wardNoBPS.getText().toString().trim().isEmpty())
						&& Double.parseDouble(wardNoBPS.getText().toString()
								.trim()) > 144) {
					Toast.makeText(ctx,
							"Please provide Ward No between 001 and 144 !",
							Toast.LENGTH_LONG).show();
				} else if (!(wardNoBPS.getText().toString().trim().isEmpty())
						&& StreetBPS.getText().toString().trim().isEmpty()) {
					Toast.makeText(ctx, "Please select Street !",
							Toast.LENGTH_LONG).show();

				} else {

					// The button is disabled here, and submitBPS re-enables it at its end.
					BPSShownSubmit.setEnabled(false);
					submitBPS();
				}

			}
		});

		return rootView;
	}

	/**
	 * Shows a cancelable progress dialog and hides the keyboard; when a network is connected, it
	 * fetches the ward's street list on a new thread, and otherwise it shows a toast and closes
	 * the dialog at once.
	 */
	public void populateStreet(String wardNo) {

		final ProgressDialog progress = ProgressDialog.show(ctx, "",
				"Loading Street For Your ward ...", true);
		progress.setCancelable(true);

		hideKeyboard((Activity) ctx);
		if (isNetworkAvailable()) {

			new Thread(new Runnable() {
				public void run() {
					try {

						// The worker waits one second before reading the ward field and sending
						// the request.
						Thread.sleep(1000);
						// The ward is read again from the field, not from the parameter, and
						// left-padded to three digits: "7" becomes "007", "42" becomes "042",
						// "144" stays as is.
						String wardNo = wardNoBPS.getText().toString().trim();
						if (wardNo.length() == 1) {
							wardNo = "00" + wardNo;
						} else if (wardNo.length() == 2) {
							wardNo = "0" + wardNo;
						}

						if (!wardNo.matches("[0-9]+")) {
							errorNumericTxt.setVisibility(View.VISIBLE);
						} else if (Integer.parseInt(wardNo) > 144) {
							progress.dismiss();
							((Activity) ctx).runOnUiThread(new Runnable() {
								public void run() {

									Toast.makeText(ctx,
											"Please provide Ward No between 001 and 144 !",
											Toast.LENGTH_LONG).show();

								}
							});
						}

						else {
							// The padded ward goes into the query unencoded, which holds because
							// it has passed the digits-only check.
							final String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/streetcodelist/get?wardNo="
									+ wardNo;

							// Runs on the worker thread because Android does not allow network
							// calls on the main thread.
							final String output = sendGet(url);

							((Activity) ctx).runOnUiThread(new Runnable() {
								public void run() {
									// The response is handled in four ways: null, empty, the
									// literal "No Record found" in any case, or JSON to parse.
									if (output != null) {
										if (output.length() > 0) {
											if (output.trim().equalsIgnoreCase(
													"No Record found")) {

												Toast.makeText(ctx,
														"No Record found !",
														Toast.LENGTH_LONG)
														.show();
												progress.dismiss();
												// no street dialog is built for an empty result
												return;
											} else {
												try {
													// The body is expected to be a JSON array of arrays,
													// each inner one holding a street code at index 0
													// and a street name at index 1.
													JSONArray jsonArray = (JSONArray) JSONValue
															.parse(output);

													moreProfInfoDialog = new Dialog(
															ctx);

													moreProfInfoDialog
															.requestWindowFeature(Window.FEATURE_NO_TITLE);
													moreProfInfoDialog
															.setContentView(R.layout.radio);

													TextView dialogTitle = (TextView) moreProfInfoDialog
															.findViewById(R.id.numberPickTxt);
													dialogTitle
															.setText("Select Street");

													ImageView closeDialog = (ImageView) moreProfInfoDialog
															.findViewById(R.id.btncancelNumberPick);

													closeDialog
															.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {

																	moreProfInfoDialog
																			.dismiss();
																}
															});

													final RadioGroup streetRadioGroup = (RadioGroup) moreProfInfoDialog
															.findViewById(R.id.radioGroupBuilding);
													if (jsonArray.size() > 0) {
														for (int i = 0; i < jsonArray
																.size(); i++) {
															// Each element is turned back into text and parsed
															// again, so every row must itself be valid JSON
															// array text.
															JSONArray innerArray = (JSONArray) JSONValue
																	.parse(jsonArray
																			.get(i)
																			.toString());
															if (innerArray
																	.size() > 0) {
																RadioButton radioButton = new RadioButton(
																		ctx);
																radioButton
																		.setTextColor(Color
																				.parseColor("#02568e"));
																// The numeric street code becomes the radio button
																// id, so the checked id leads back to this button; a
																// non-numeric code throws and ends in the catch
																// below.
																radioButton
																		.setId(Integer
																				.parseInt(innerArray
																						.get(0)
																						.toString()));
																// The code is also kept as a string tag, which is
																// later copied to StreetBPS and sent as stCode by
																// submitBPS.
																radioButton
																		.setTag(innerArray
																				.get(
																						0)
																				.toString());
																radioButton
																		.setText(innerArray
																				.get(1)
																				.toString());
																LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(
																		RadioGroup.LayoutParams.MATCH_PARENT,
																		RadioGroup.LayoutParams.MATCH_PARENT);
																params.setMargins(
																		5, 7,
																		5, 7);
																radioButton
																		.setLayoutParams(params);
																streetRadioGroup
																		.addView(radioButton);

															}

														}

													}

												} catch (Exception e) {
													// Any parse, cast or index failure shows "No Record
													// found", closes the progress dialog and never shows
													// the street dialog.
													System.out.println("ex "
															+ e);
													Toast.makeText(ctx,
															"No Record found !",
															Toast.LENGTH_LONG)
															.show();
													progress.dismiss();
													return;

												}

											}
											// Reached only after parsing succeeded, so the dialog
											// is shown with every street added.
											progress.dismiss();

											moreProfInfoDialog.show();

											// Checking a button closes the dialog and copies its
											// name into StreetBPS as text and its code as tag.
											RadioGroup streetRadioGroup = (RadioGroup) moreProfInfoDialog
													.findViewById(R.id.radioGroupBuilding);
											streetRadioGroup
													.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
														@Override
														public void onCheckedChanged(
																RadioGroup group,
																int selectedId) {

															moreProfInfoDialog
																	.dismiss();
															// find the radiobutton by returned id
															RadioButton st = (RadioButton) moreProfInfoDialog
																	.findViewById(selectedId);

															StreetBPS
																	.setText(st
																			.getText());

															StreetBPS
																	.setTag(st
																			.getTag());

														}

													});

										}

										else {
											// An empty body counts as no record.
											Toast.makeText(
													ctx,
													"No Record found !Please try again.",
													Toast.LENGTH_LONG).show();
											progress.dismiss();

										}

									} else {
										Toast.makeText(
												ctx,
												"No Record found !Please try again.",
												Toast.LENGTH_LONG).show();

									}

								}
							});
						}

					} catch (Exception e) {
						// Catches failures of the sleep, the request or the reading of the body,
						// and reports all of them as a network problem.
						System.out.println("exception   : " + e);
						((Activity) ctx).runOnUiThread(new Runnable() {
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
			// With no connected network the dialog is closed at once and no thread is started.
			Toast.makeText(ctx, "Please Check Your Network Connection !",
					Toast.LENGTH_LONG).show();
			progress.dismiss();

		}

	}

	/**
	 * Sends a GET to the given URL and returns the body with its lines joined and no separators,
	 * so a multi-line body comes back as one string.
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		// The status is read only to send the request; for HTTP error statuses getInputStream
		// throws an IOException, which reaches the caller's catch.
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

	// Check Network

	private static boolean isNetworkAvailable() {

		// Returns true only when an active network exists and reports itself connected; because it
		// reads ctx, it needs onCreateView to have run.
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Hides the soft keyboard for the focused view; when nothing has focus, getCurrentFocus
	 * returns null and the resulting exception is caught and logged.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public void submitBPS() {

		hideKeyboard(getActivity());
		// Earlier results are removed before the new request, so a failed lookup leaves the result
		// area empty.
		BPSDetails.removeAllViews();

		final ProgressDialog progress = ProgressDialog.show(ctx, "",
				"Loading ...", true);
		// Unlike the street lookup, this progress dialog cannot be cancelled, so it blocks the
		// form until one of the branches below closes it.
		progress.setCancelable(false);
		if (isNetworkAvailable()) {

			new Thread(new Runnable() {
				public void run() {
					try {

						Thread.sleep(1000);
						String url = null;

						// The assessee path is chosen whenever the field holds any text; its
						// trimmed value is URL-encoded and the ward, street and premises
						// parameters are sent empty.
						if (assesseeNoBPS.getText().toString().length() > 0) {
							url = "https://www.kmcgov.in/KMCMobileAppWebService/services/buildingplanappstatus/get?assNo="
									+ URLEncoder.encode(assesseeNoBPS
											.getText().toString().trim(),
											"utf-8")
									+ "&wardNo=&stCode=&premNo=";

						} else {

							// The ward is padded to three digits as in populateStreet, for example
							// "9" becomes "009".
							String wardNo = wardNoBPS.getText().toString()
									.trim();
							if (wardNo.length() == 1) {
								wardNo = "00" + wardNoBPS.getText().toString();
							} else if (wardNo.length() == 2) {
								wardNo = "0" + wardNoBPS.getText().toString()
										.trim();
							} else {
								wardNo = wardNoBPS.getText().toString().trim();
							}

							// stCode comes from the street field's tag, which the street picker
							// set to the chosen code; the premises number is uppercased and
							// encoded, so "12a" is sent as "12A".
							url = "https://www.kmcgov.in/KMCMobileAppWebService/services/buildingplanappstatus/get?assNo=&wardNo="
									+ wardNo
									+ "&stCode="
									+ URLEncoder.encode(
											(String) StreetBPS.getTag(),
											"utf-8")
									+ "&premNo="
									+ URLEncoder.encode(premisesNoBPS
											.getText().toString().trim()
											.toUpperCase(), "utf-8");

						}

						// Prints the full request URL to standard output.
						System.out.println("@@@@building  " + url);

						final String output = sendGet(url);

						((Activity) ctx).runOnUiThread(new Runnable() {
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
												// Each inner array is one application; indexes 0 to
												// 6 fill plan case number, assessee number, premises
												// number, submission date, applicant name, clearance
												// and status in that order.
												JSONArray jsonArray = (JSONArray) JSONValue
														.parse(output);

												if (jsonArray.size() > 0) {
													for (int i = 0; i < jsonArray
															.size(); i++) {

														JSONArray innerArray = (JSONArray) JSONValue
																.parse(jsonArray
																		.get(i)
																		.toString());

														if (innerArray.size() > 0) {

															// Each row gets its own view inflated from the
															// result layout with no parent; it is attached only
															// by the addView call below.
															LayoutInflater factory = (LayoutInflater) ctx
																	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
															View addView = factory
																	.inflate(
																			R.layout.building_plan_status_result,
																			null);

															TextView planCaseNo = (TextView) addView
																	.findViewById(R.id.planCaseNoBPS);
															TextView assesseeNo = (TextView) addView
																	.findViewById(R.id.assesseeNoBPS);
															TextView premisesNo = (TextView) addView
																	.findViewById(R.id.premisesNoBPS);
															TextView dateOfSubmission = (TextView) addView
																	.findViewById(R.id.dateOfSubmissionBPS);
															TextView applicantName = (TextView) addView
																	.findViewById(R.id.applicantNameBPS);
															TextView mBCClearance = (TextView) addView
																	.findViewById(R.id.mBCClearanceBPS);
															TextView status = (TextView) addView
																	.findViewById(R.id.statusBPS);

															planCaseNo
																	.setText(innerArray
																			.get(
																					0)
																			.toString());
															assesseeNo
																	.setText(innerArray
																			.get(
																					1)
																			.toString());
															premisesNo
																	.setText(innerArray
																			.get(
																					2)
																			.toString());
															dateOfSubmission
																	.setText(innerArray
																			.get(
																					3)
																			.toString());
															applicantName
																	.setText(innerArray
																			.get(
																					4)
																			.toString());
															mBCClearance
																	.setText(innerArray
																			.get(
																					5)
																			.toString());
															status
																	.setText(innerArray
																			.get(
																					6)
																			.toString());
															
															
															BPSDetails.addView(addView);
														}

													}

												}

											} catch (Exception e) {
												// Rows added before a failure stay on screen, and
												// the toast reports no record.
												System.out.println("ex " + e);
												Toast.makeText(ctx,
														"No Record found !",
														Toast.LENGTH_LONG)
														.show();

											}

										}
										// Closes the progress dialog after either the no-record
										// toast or the parsing, whether or not parsing succeeded.
										progress.dismiss();

									}

									else {
										Toast.makeText(
												ctx,
												"No Record found !Please try again.",
												Toast.LENGTH_LONG).show();
										progress.dismiss();

									}

								} else {
									Toast.makeText(
											ctx,
											"No Record found !Please try again.",
											Toast.LENGTH_LONG).show();

								}

							}
						});

					} catch (Exception e) {
						// Failures of the sleep, the URL encoding, the request or the reading of
						// the body are all reported as a network problem.
						System.out.println("exception   : " + e);
						((Activity) ctx).runOnUiThread(new Runnable() {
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
			Toast.makeText(ctx, "Please Check Your Network Connection !",
					Toast.LENGTH_LONG).show();
			progress.dismiss();

		}

		// Runs right after the worker starts or the offline toast, not when the response arrives;
		// meanwhile the non-cancelable progress dialog covers the form.
		BPSShownSubmit.setEnabled(true);

	}

	/**
	 * Casts the host activity to SetTitle, and rethrows a failed cast as a ClassCastException
	 * naming the activity and the required interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			setTitleObj = (SetTitle) activity;

		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}

	}

	/**
	 * Sets the host title again each time the fragment resumes, so returning to this screen
	 * restores its title.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTitleObj.setTitle("Building Plan Status");

	}
}
