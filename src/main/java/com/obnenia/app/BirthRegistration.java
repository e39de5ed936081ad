/*
 * Lets a user look up birth registration records by father's name, mother's name and date of
 * birth, then lists each matching record inside the fragment. Tapping the date field opens a
 * dialog with a date picker, and the chosen date is written back as dd/MM/yyyy text. The submit
 * button validates the three inputs, checks connectivity and starts a worker thread that sends a
 * GET query through sendGet. The worker posts the response back to the UI thread, where the JSON
 * is parsed and one result row is inflated per record. The static ctx, set in onCreateView, is
 * shared by the listeners, the worker callbacks and isNetworkAvailable.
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
import android.widget.DatePicker;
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

public class BirthRegistration extends Fragment {

	private static String details;
	/**
	 * Host activity, assigned in onCreateView; the listeners, the worker callbacks and
	 * isNetworkAvailable cast it to Activity, so it must be set before any of them run.
	 */
	private static Context ctx;
	SetTitle setTitleObj;
	/**
	 * Values from the last submit that passed validation; the worker thread overwrites fatherName
	 * and motherName with their URL-encoded forms before building the query.
	 */
	String dob;
	String fatherName;
	String motherName;
	/**
	 * Reassigned each time the date dialog opens, so the OK handler reads the picker of the dialog
	 * currently on screen.
	 */
	DatePicker dobBRPicker = null;

	TextView dobBR;
	Button BRShownSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.birth_registration,
				container, false);
		ctx = getActivity();
		final EditText fatherNameBR = (EditText) rootView
				.findViewById(R.id.fatherNameBR);
		final EditText motherNameBR = (EditText) rootView
				.findViewById(R.id.motherNameBR);
		dobBR = (TextView) rootView.findViewById(R.id.dobBR);

		dobBR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog moreProfInfoDialog = new Dialog(ctx);
				moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				moreProfInfoDialog.setContentView(R.layout.datepicker);
				moreProfInfoDialog.show();
				TextView titleDate = (TextView) moreProfInfoDialog
						.findViewById(R.id.numberPickTxt);
				titleDate.setText("Select Date Of Birth");
				ImageView btncancelNumberPick = (ImageView) moreProfInfoDialog
						.findViewById(R.id.btncancelNumberPick);

				btncancelNumberPick
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								moreProfInfoDialog.dismiss();

							}
						});

				dobBRPicker = (DatePicker) moreProfInfoDialog
						.findViewById(R.id.date_picker);
				String dateString;
				int pickerYear;
				int pickerMonth;
				int pickerDay;

				// Keeps the user from picking a date later than the current moment.
				dobBRPicker.setMaxDate(System.currentTimeMillis());

				// Preselect the previously chosen date (dd/MM/yyyy)
				if (!dobBR.getText().toString().trim().equals("")) {
					dateString = dobBR.getText().toString().trim();

					// Relies on the dd/MM/yyyy text written by the OK handler. DatePicker months
					// are zero-based, so "07/11/" plus a year gives day 7 and month index 10.
					String[] dateParam = dateString.split("/");
					pickerDay = Integer.parseInt(dateParam[0]);
					pickerMonth = Integer.parseInt(dateParam[1]) - 1;
					pickerYear = Integer.parseInt(dateParam[2]);

					dobBRPicker.updateDate(pickerYear, pickerMonth, pickerDay);
				}

				Button dateOk = (Button) moreProfInfoDialog
						.findViewById(R.id.dateOk);

				dateOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String dateResult;
						int day = dobBRPicker.getDayOfMonth();
						// getMonth is zero-based, hence the +1. Day 5 with month index 2 becomes
						// "05/03/" followed by the year once the one-digit values are padded
						// below.
						int month = dobBRPicker.getMonth() + 1;
						int year = dobBRPicker.getYear();
						String dayS = String.valueOf(day);
						if (String.valueOf(dayS).length() == 1) {
							dayS = "0" + dayS;
						}
						String monthS = String.valueOf(month);
						if (String.valueOf(monthS).length() == 1) {
							monthS = "0" + monthS;
						}
						dateResult = dayS + "/" + monthS + "/" + year;
						dobBR.setText(dateResult);
						moreProfInfoDialog.dismiss();
					}
				});

			}
		});

		BRShownSubmit = (Button) rootView.findViewById(R.id.BRShownSubmit);
		BRShownSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard(getActivity());
				final LinearLayout BRDetails = (LinearLayout) rootView
						.findViewById(R.id.BRDetails);
				// Earlier results are cleared on every tap, before validation runs, so a rejected
				// submit also empties the list.
				BRDetails.removeAllViews();
				fatherName = fatherNameBR.getText().toString().trim();
				motherName = motherNameBR.getText().toString().trim();
				dob = dobBR.getText().toString().trim();

				// Checks run in the order father, mother, date, and only the first failure is
				// reported; a trimmed name such as "Al", with 2 characters, is rejected.
				if (fatherName.trim().length() < 3) {
					Toast.makeText(ctx, "Father Name atleast 3 characters !",
							Toast.LENGTH_LONG).show();
				} else if (motherName.trim().length() < 3) {
					Toast.makeText(ctx, "Mother Name atleast 3 characters !",
							Toast.LENGTH_LONG).show();
				} else if (dobBR.getText().toString().trim().isEmpty()) {
					Toast.makeText(ctx, "Birth date can't be blank !",
							Toast.LENGTH_LONG).show();
				} else {

					// The user cannot cancel the progress dialog, so every path below dismisses
					// it: the offline branch and each outcome of the worker.
					BRShownSubmit.setEnabled(false);
					final ProgressDialog progress = ProgressDialog.show(ctx, "",
							"Loading ...", true);
					progress.setCancelable(false);
					if (isNetworkAvailable()) {
						new Thread(new Runnable() {
							public void run() {
								try {
									// Waits one second on the worker thread before encoding the
									// names and sending the request.
									Thread.sleep(1000);
									fatherName = URLEncoder.encode(fatherName,
											"utf-8");
									motherName = URLEncoder.encode(motherName,
											"utf-8");

									// The names were URL-encoded just above; dob is inserted as
									// its dd/MM/yyyy text.
									String url = "https://www.city-services.example/MobileAppWebService/services/BirthDetails/get?birthDate="
											+ dob
											+ "&fatherName="
											+ fatherName
											+ "&motherName=" + motherName;
									final String output = sendGet(url);

									((Activity) ctx).runOnUiThread(new Runnable() {
										public void run() {

											if (output != null) {
												if (output.length() > 0) {

													// The service answers with this plain-text marker
													// instead of JSON; the comparison ignores case and
													// surrounding whitespace.
													if (output
															.trim()
															.equalsIgnoreCase(
																	"No Record found")) {
														Toast.makeText(ctx,
																"No Record found !",
																Toast.LENGTH_LONG)
																.show();
														progress.dismiss();
													} else {

														try {
															// Response is an array of records, each record itself an array of fields
															JSONArray ar = ((JSONArray) JSONValue
																	.parse(output));
															if (ar.size() > 0) {
																for (int i = 0; i < ar
																		.size(); i++) {
																	// Each record is re-parsed from its JSON text into
																	// an array of fields; empty records add no row.
																	JSONArray ar2 = (JSONArray) JSONValue
																			.parse(ar.get(
																					i)
																					.toString());
																	if (ar2.size() > 0) {

																		LayoutInflater inflater = (LayoutInflater) ctx
																				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
																		View addView = inflater
																				.inflate(
																						R.layout.birth_registration_result,
																						null);
																		TextView textOutChildNameBR = (TextView) addView
																				.findViewById(R.id.ChildNameBR);
																		TextView textOutChildSexBR = (TextView) addView
																				.findViewById(R.id.ChildSexBR);
																		TextView textOutdobBRResult = (TextView) addView
																				.findViewById(R.id.dobBRResult);
																		TextView textOutMotherNameBRResult = (TextView) addView
																				.findViewById(R.id.MotherNameBRResult);
																		TextView textOutFatherNameBRResult = (TextView) addView
																				.findViewById(R.id.FatherNameBRResult);
																		TextView textOutRegnNoBR = (TextView) addView
																				.findViewById(R.id.RegnNoBR);
																		TextView textOutRegnYearBR = (TextView) addView
																				.findViewById(R.id.RegnYearBR);
																		TextView textOutInstitutionNameBR = (TextView) addView
																				.findViewById(R.id.InstitutionNameBR);

																		// Fields are read by position: 0 child name, 1 sex,
																		// 2 birth date, 3 father, 4 mother, 5 registration
																		// number, 6 registration year, 7 institution. A
																		// record with fewer than eight elements throws, and
																		// the catch below shows a toast while rows added
																		// earlier stay visible.
																		textOutChildNameBR
																				.setText(ar2
																						.get(0)
																						.toString());
																		textOutChildSexBR
																				.setText(ar2
																						.get(1)
																						.toString());
																		textOutdobBRResult
																				.setText(ar2
																						.get(2)
																						.toString());

																		textOutFatherNameBRResult
																				.setText(ar2
																						.get(3)
																						.toString());
																		textOutMotherNameBRResult
																				.setText(ar2
																						.get(4)
																						.toString());
																		textOutRegnNoBR
																				.setText(ar2
																						.get(5)
																						.toString());
																		textOutRegnYearBR
																				.setText(ar2
																						.get(6)
																						.toString());
																		textOutInstitutionNameBR
																				.setText(ar2
																						.get(7)
																						.toString());

																		BRDetails
																				.addView(addView);

																	}
																}
															}
														} catch (Exception ex) {
															System.out
																	.println("ex "
																			+ ex);
															Toast.makeText(
																	ctx,
																	"No Record found !",
																	Toast.LENGTH_LONG)
																	.show();
														}
													}

													progress.dismiss();
												} else {
													// An empty body is reported as no record.
													Toast.makeText(
															ctx,
															"No Record found !Please try again.",
															Toast.LENGTH_LONG)
															.show();
													progress.dismiss();
												}
											} else {
												// Reached when sendGet returns null.
												Toast.makeText(
														ctx,
														"No Record found !Please try again.",
														Toast.LENGTH_LONG)
														.show();
												progress.dismiss();
											}
										}
									});

								} catch (Exception e) {
									// Any failure while encoding, sending or reading lands here
									// and is reported as a connection problem. This includes HTTP
									// error statuses, which make getInputStream throw.
									System.out.println("exception   : " + e);
									((Activity) ctx).runOnUiThread(new Runnable() {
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

					// Runs right after the worker thread is started, not when the worker finishes.
					BRShownSubmit.setEnabled(true);
				}
			}
		});
		return rootView;
	}

	/**
	 * Performs a blocking GET and returns the body with its line breaks removed, because readLine
	 * drops them and lines are appended directly. It must run off the UI thread, where Android
	 * rejects network calls.
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		con.setRequestMethod("GET");

		// Forces the request to be sent. For a status of 400 or above, getInputStream then throws
		// an IOException that propagates to the caller.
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
	 * Returns true only when an active network exists and reports itself connected. It reads the
	 * static ctx, so onCreateView must have run first.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
	 * returns null, and the resulting exception is caught and logged, leaving the keyboard as it
	 * is.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume through the activity captured in onAttach, which the
		// fragment lifecycle always calls earlier.
		setTitleObj.setTitle("Birth Registration");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement SetTitle; otherwise attaching fails with a
			// ClassCastException that names the activity.
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}

}
