/*
 * Registers a grievance through two panels: grievanceDiv2 collects the complaint type, the details
 * and the ward number, and grievanceDiv1 collects name, contact and address. Tapping the type
 * field fetches a list over HTTP once; parseList turns it into radio buttons in a dialog, and the
 * chosen button's tag goes to setAdditionalInfo. setAdditionalInfo shows up to three extra
 * labelled fields and decides through wardMandetary whether a ward number is needed. Submitting
 * sends every field as URL-encoded query parameters in one GET request and shows the returned
 * complaint number and date in a dialog. Network calls run on plain threads and post their results
 * back through runOnUiThread, and the host activity must implement SetTitle.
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
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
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

public class GrievanceNew extends Fragment {
	/**
	 * Root of the inflated layout, kept so the back-menu handler can look views up again.
	 */
	View rootView;
	/**
	 * Proceed shows grievanceDiv1 and hides grievanceDiv2; the back item and the result dialog's
	 * OK button swap them back.
	 */
	LinearLayout grievanceDiv1, grievanceDiv2,additional_info_grievence;
	/**
	 * Set to the host activity in onCreateView; the background threads and isNetworkAvailable cast
	 * it to Activity to reach runOnUiThread and system services.
	 */
	private static Context ctx;
	ImageView imageViewGrivenveDiv1, imageViewGrivenveDiv2;
	Button GrievanceProceedhownSubmit, GrievanceSubmit;
	EditText grievanceWard_no, grievanceComplaint_details, grievanceFull_name,
			grievanceEmail_id, grievanceContact_no, grievanceAdd1,
			grievanceAdd2, grievancePin, grievanceComplaint_type,hiddenInfo1val,hiddenInfo2val,hiddenInfo3val;
	TextView hiddenInfo1txt ,hiddenInfo2txt,hiddenInfo3txt,dobBR,txt_additional_info_grievence;
	DatePicker dobBRPicker = null;
	MenuItem backIcon;
	private static String details;
	/**
	 * grievanSuccess is rebuilt for each accepted submission; moreProfInfoDialog is rebuilt by
	 * parseList and reused while complaintTypeList is cached.
	 */
	Dialog grievanSuccess, moreProfInfoDialog;
	/**
	 * Raw type-list response. Null until a fetched list is parsed and again after a pause; while it
	 * is non-null, the type field reuses the existing dialog.
	 */
	String complaintTypeList;
	/**
	 * The ward field's key listener as inflated, captured before any type choice can null it, so
	 * setAdditionalInfo can make the field editable again.
	 */
	private KeyListener originalKeyListener;
	TableRow tableRow1_additional_info_grievence,tableRow2_additional_info_grievence,tableRow3_additional_info_grievence;
	/**
	 * Reset to true on each type choice and cleared by most types in setAdditionalInfo; Proceed
	 * checks the ward only while it is true, and submit blanks a ward of three or more characters
	 * while it is false.
	 */
	boolean wardMandetary=true;

	/**
	 * The host activity, cast in onAttach and used in onResume to set the screen title.
	 */
	SetTitle setTitleObj;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view for the framework to attach.
		rootView = inflater.inflate(R.layout.grievance, container, false);

		ctx = getActivity();

		grievanceDiv1 = (LinearLayout) rootView.findViewById(R.id.grievance1);
		grievanceDiv2 = (LinearLayout) rootView.findViewById(R.id.grievance2);

		GrievanceProceedhownSubmit = (Button) rootView
				.findViewById(R.id.GrievanceProceedhownSubmit);
		GrievanceSubmit = (Button) rootView.findViewById(R.id.GrievanceSubmit);
		grievanceWard_no = (EditText) rootView
				.findViewById(R.id.grievanceWard_no);
		grievanceComplaint_details = (EditText) rootView
				.findViewById(R.id.grievanceComplaint_details);
		grievanceFull_name = (EditText) rootView
				.findViewById(R.id.grievanceFull_name);
		grievanceEmail_id = (EditText) rootView
				.findViewById(R.id.grievanceEmail_id);
		grievanceContact_no = (EditText) rootView
				.findViewById(R.id.grievanceContact_no);
		grievanceAdd1 = (EditText) rootView.findViewById(R.id.grievanceAdd1);
		grievanceAdd2 = (EditText) rootView.findViewById(R.id.grievanceAdd2);
		grievancePin = (EditText) rootView.findViewById(R.id.grievancePin);
		hiddenInfo1val= (EditText) rootView.findViewById(R.id.hiddenInfo1val);
		hiddenInfo2val= (EditText) rootView.findViewById(R.id.hiddenInfo2val);
		hiddenInfo3val= (EditText) rootView.findViewById(R.id.hiddenInfo3val);
		hiddenInfo1txt= (TextView) rootView.findViewById(R.id.hiddenInfo1txt);
		hiddenInfo2txt= (TextView) rootView.findViewById(R.id.hiddenInfo2txt);
		hiddenInfo3txt= (TextView) rootView.findViewById(R.id.hiddenInfo3txt);
		tableRow1_additional_info_grievence=(TableRow)rootView.findViewById(R.id.tableRow1_additional_info_grievence);
		tableRow2_additional_info_grievence= (TableRow)rootView.findViewById(R.id.tableRow2_additional_info_grievence);
		tableRow3_additional_info_grievence= (TableRow)rootView.findViewById(R.id.tableRow3_additional_info_grievence);
		
		additional_info_grievence=(LinearLayout) rootView.findViewById(R.id.additional_info_grievence);
		txt_additional_info_grievence=(TextView) rootView.findViewById(R.id.txt_additional_info_grievence);
		// The extra-info rows and their heading stay hidden until a complaint type is chosen.
		tableRow1_additional_info_grievence.setVisibility(View.GONE);
		tableRow2_additional_info_grievence.setVisibility(View.GONE);
		tableRow3_additional_info_grievence.setVisibility(View.GONE);
		
		additional_info_grievence.setVisibility(View.GONE);
		txt_additional_info_grievence.setVisibility(View.GONE);
		// Must run before any type choice, because setAdditionalInfo sets this field's listener to
		// null for most types.
		originalKeyListener = grievanceWard_no.getKeyListener();
		
		grievanceComplaint_type = (EditText) rootView
				.findViewById(R.id.grievanceComplaint_type);
		// With focus and key input off, the field can't be typed into; its text and tag come only
		// from the chosen radio button.
		grievanceComplaint_type.setFocusable(false);
		grievanceComplaint_type.setKeyListener(null);
		
		// While complaintTypeList holds a list, the existing dialog is reused; otherwise the list
		// is fetched, checked and parsed first.
		grievanceComplaint_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (complaintTypeList != null) {
					if (moreProfInfoDialog != null) {
						moreProfInfoDialog.show();
						RadioGroup radioGroupBuilding = (RadioGroup) moreProfInfoDialog
								.findViewById(R.id.radioGroupBuilding);
						// The listener is attached again on each show. Tapping the button that is
						// already checked does not fire it, because the group's checked id does
						// not change.
						radioGroupBuilding
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {
										// The tag is the id string that parseList stored, so
										// parseInt gives the number that setAdditionalInfo
										// switches on; for example, tag "9" hides the ward
										// requirement.
										moreProfInfoDialog.dismiss();
										RadioButton rb = (RadioButton) moreProfInfoDialog
												.findViewById(checkedId);
										grievanceComplaint_type.setText(rb
												.getText());
										grievanceComplaint_type.setTag(rb
												.getTag());
										
										setAdditionalInfo((Integer.parseInt((String) rb.getTag())));
									}
								});
					}
				} else {
					// Not cancelable, so the user can't leave the spinner while the request runs;
					// each handled outcome below dismisses it.
					final ProgressDialog progress = ProgressDialog.show(ctx,
							"", "Loading ...", true);
					progress.setCancelable(false);
					
					if (isNetworkAvailable()) {

						new Thread(new Runnable() {
							public void run() {
								try {
									// Waits one second before sending the request.
									Thread.sleep(1000);
									String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/grievancetype/get";
									// sendGet throws on I/O errors and on HTTP error statuses; the
									// catch below reports both as a network problem.
									String output = sendGet(url);

									((Activity) ctx)
											.runOnUiThread(new Runnable() {
												public void run() {
													if (output != null) {
														if (output.length() > 0) {
															// This check trims the reply and ignores case.
															// JSONValue.parse returns null for text that isn't
															// JSON, which also fails the instanceof test and
															// gets the retry toast.
															if (output
																	.trim()
																	.equalsIgnoreCase(
																			"No Record found")) {
																Toast.makeText(
																		ctx,
																		"No Record found For Complaint Type!",
																		Toast.LENGTH_LONG)
																		.show();
																progress.dismiss();
															} else if (!(JSONValue.parse(output) instanceof JSONArray)) {
																Toast.makeText(
																		ctx,
																		"No Record found !Please try again.",
																		Toast.LENGTH_LONG)
																		.show();
																progress.dismiss();
															} else {
																// Caching the raw reply before parsing makes later
																// taps skip the fetch until onPause or onStop clears
																// it.
																complaintTypeList = output;
																parseList(complaintTypeList);
																progress.dismiss();
																if (moreProfInfoDialog != null) {
																	moreProfInfoDialog
																			.show();
																	RadioGroup radioGroupBuilding = (RadioGroup) moreProfInfoDialog
																			.findViewById(R.id.radioGroupBuilding);

																	radioGroupBuilding
																			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

																				@Override
																				public void onCheckedChanged(
																						RadioGroup group,
																						int checkedId) {
																					moreProfInfoDialog
																							.dismiss();
																					RadioButton rb = (RadioButton) moreProfInfoDialog
																							.findViewById(checkedId);
																					grievanceComplaint_type
																							.setText(rb
																									.getText());
																					grievanceComplaint_type
																							.setTag(rb
																									.getTag());
																					setAdditionalInfo((Integer.parseInt((String) rb.getTag())));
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
								} catch (Exception e) {
									// A failed fetch leaves complaintTypeList null, so the next
									// tap tries again.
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
						// With no active connection, no thread is started and the spinner is
						// closed straight away.
						Toast.makeText(ctx,
								"Please Check Your Network Connection !",
								Toast.LENGTH_LONG).show();
						progress.dismiss();
					}
				}
			}

		});

		// Checks, in order: a type is chosen, the details are not blank, then the ward number if
		// one is required. Only the first failing check shows a toast.
		GrievanceProceedhownSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ward_no = grievanceWard_no.getText().toString();
				
				String complaint_details = grievanceComplaint_details
						.getText().toString();
				if (grievanceComplaint_type.getText().toString().trim()
						.length() == 0) {
					Toast.makeText(ctx, "Please select Complaint type",
							Toast.LENGTH_LONG).show();
				} else if (complaint_details.trim().length() == 0) {
					Toast.makeText(ctx, "Complaint Details can't be blank",
							Toast.LENGTH_LONG).show();
				} else{
					if(wardMandetary){
						if (ward_no.length() == 0) {
							Toast.makeText(ctx, "Ward No can't be blank!",
									Toast.LENGTH_LONG).show();
						} else {
							// Only ASCII digits are allowed, so signs, spaces and decimal points
							// fail here before parseDouble runs. Double also copes with digit
							// strings too long for an int.
							if (!ward_no.matches("[0-9]+")) {
								Toast.makeText(ctx, "Ward No must be numeric!",
										Toast.LENGTH_LONG).show();

							} else {
								// The value must be 1 to 144 inclusive: "000" parses to 0 and is
								// refused, "145" is refused, and "7" or "007" passes.
								if (Double.parseDouble(ward_no) <= 0) {
									Toast.makeText(ctx,
											"Please provide Ward No between 001 and 144 !",
											Toast.LENGTH_LONG).show();
								} else if (Double.parseDouble(ward_no) > 144) {
									((Activity) ctx).runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(ctx,
													"Please provide Ward No between 001 and 144 !",
													Toast.LENGTH_LONG).show();
										}
									});
								} else {
									grievanceDiv1.setVisibility(View.VISIBLE);
									grievanceDiv2.setVisibility(View.GONE);
									// backIcon is assigned in onCreateOptionsMenu, so the options
									// menu must be built before Proceed is pressed.
									backIcon.setVisible(true);

								}
							}
						}
					}else{
						// When the chosen type made the ward optional, the panel switches without
						// looking at the ward field.
						grievanceDiv1.setVisibility(View.VISIBLE);
						grievanceDiv2.setVisibility(View.GONE);
						backIcon.setVisible(true);
						
					}
					
				}
			}
		});
		// Validates the second panel, then builds the insert URL and sends it on a worker thread.
		GrievanceSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean chk = false;
				if (grievanceFull_name.getText().toString().trim().length() == 0) {
					Toast.makeText(ctx, "Full Name can't be blank",
							Toast.LENGTH_LONG).show();
				} else if (grievanceEmail_id.getText().toString().trim()
						.length() != 0
						&& !isValidEmailAddress(grievanceEmail_id.getText()
								.toString().trim())) {
					// the email is optional, but must be valid when given
					Toast.makeText(ctx, "Please provide valid Email",
							Toast.LENGTH_LONG).show();
				} else if (grievanceContact_no.getText().toString().trim()
						.length() == 0) {
					Toast.makeText(ctx, "Contact No can't be blank",
							Toast.LENGTH_LONG).show();
				} else if (grievanceContact_no.getText().toString().trim()
						.length() < 10) {
					Toast.makeText(ctx, "Contact No must be 10 digits",
							Toast.LENGTH_LONG).show();
				} else if (grievanceAdd1.getText().toString().trim().length() == 0) {
					Toast.makeText(ctx, "Address Line1 can't be blank",
							Toast.LENGTH_LONG).show();
				} else if (grievancePin.getText().toString().trim().length() == 0) {
					Toast.makeText(ctx, "Pincode can't be blank",
							Toast.LENGTH_LONG).show();
				} else if (grievancePin.getText().toString().trim().length() < 6) {
					Toast.makeText(ctx, "Pincode must be 6 digits",
							Toast.LENGTH_LONG).show();
				} else {
					chk = true;
				}
				if (chk == true) {
					// Closes the soft keyboard and empties the GrievanceSubmitDetails container
					// before the spinner appears.
					hideKeyboard(getActivity());
					LinearLayout layout_container = (LinearLayout) rootView
							.findViewById(R.id.GrievanceSubmitDetails);
					layout_container.removeAllViews();
					final ProgressDialog progress = ProgressDialog.show(ctx,
							"", "Loading ...", true);
					progress.setCancelable(false);
					if (isNetworkAvailable()) {

						new Thread(new Runnable() {
							public void run() {
								try {

									Thread.sleep(1000);
									// Free-text fields have single quotes doubled and are then
									// URL-encoded as UTF-8; for example, O'Neil becomes O''NEIL
									// after upper-casing and is sent as O%27%27NEIL. Name and
									// details are upper-cased, and details are not trimmed.
									String name = URLEncoder
											.encode(grievanceFull_name
													.getText()
													.toString()
													.toUpperCase()
													.trim()
													.replaceAll("'", "''"),
													"utf-8");

									String emailId = URLEncoder
											.encode(grievanceEmail_id.getText()
													.toString().trim(), "utf-8");
									String addressLine1 = URLEncoder.encode(
											grievanceAdd1.getText().toString()
													.trim()
													.replaceAll("'", "''"),
											"utf-8");
									String contactNo = URLEncoder.encode(
											grievanceContact_no.getText()
													.toString().trim(),
											"utf-8");

									String addressLine2 = URLEncoder.encode(
											grievanceAdd2.getText().toString()
													.trim()
													.replaceAll("'", "''"),
											"utf-8");
									// Pincode and ward go into the URL without encoding; the
									// complaint type sent is the numeric tag, not the text shown.
									String pinNo = grievancePin.getText()
											.toString().trim();
									String complaintType = grievanceComplaint_type
											.getTag().toString();
									String complaintDetails = "";
									complaintDetails = URLEncoder
											.encode(grievanceComplaint_details
													.getText()
													.toString()
													.toUpperCase()
													.replaceAll("'", "''"),
													"utf-8");

									String wardNo = grievanceWard_no.getText()
											.toString();

									// The three extra-info values are sent even when their rows
									// are hidden; setAdditionalInfo clears them on each type
									// choice.
									String complainTypeInfo1 = URLEncoder.encode(hiddenInfo1val.getText().toString()
											.replaceAll("'", "''"),"utf-8");
									String complainTypeInfo2 = URLEncoder.encode(hiddenInfo2val.getText().toString()
											.replaceAll("'", "''"),"utf-8");
									String complainTypeInfo3 = URLEncoder.encode(hiddenInfo3val.getText().toString()
											.replaceAll("'", "''"),"utf-8");
									// ward numbers are sent zero-padded to three digits
									if(wardNo.length()==1){
										wardNo="00"+wardNo;
									}else if(wardNo.length()==2){
										wardNo="0"+wardNo;
									}else{
										if(!wardMandetary){
											wardNo="";
										}
									}

									
									// Parameters are joined in a fixed order, and
									// complainTypeInfo4 is always sent empty.
									final String url = "https://www.kmcgov.in/KMCMobileAppWebService/services/grievanceinsert/get"
											+ "?name="
											+ name
											+ "&emailId="
											+ emailId
											+ "&addressLine1="
											+ addressLine1
											+ "&pinNo="
											+ pinNo
											+ "&addressLine2="
											+ addressLine2
											+ "&contactNo="
											+ contactNo
											+ "&complaintType="
											+ complaintType
											+ "&complaintDetails="
											+ complaintDetails
											+ "&wardNo="
											+ wardNo
											+ "&complainTypeInfo1="+complainTypeInfo1
											+ "&complainTypeInfo2="+complainTypeInfo2
											+ "&complainTypeInfo3="+complainTypeInfo3
											+ "&complainTypeInfo4=";

									System.out.println("@@@@grievance  " + url);
									String output = sendGet(url);
									System.out.println("output " + output);
									((Activity) ctx)
											.runOnUiThread(new Runnable() {
												public void run() {
													// Unlike the type fetch, this "No Record found"
													// check is case-sensitive. Any other non-empty reply
													// must be a JSON array holding the complaint number
													// at index 0 and the submission date at index 1.
													if (output != null) {
														if (output.length() > 0) {
															if (output.trim()
																	.equals("No Record found")) {
																Toast.makeText(
																		ctx,
																		"Your Complaint is not registered .Please try again !",
																		Toast.LENGTH_LONG)
																		.show();
																progress.dismiss();
															} else {
																try {
																	JSONArray DetailsArray = (JSONArray) JSONValue
																			.parse(output);
																	System.out
																			.println("DetailsArray.get(0).toString()"
																					+ DetailsArray
																							.get(0));
																	// The dialog can't be cancelled, so the user must
																	// press OK, which resets the form.
																	grievanSuccess = new Dialog(
																			ctx);
																	grievanSuccess
																			.setCancelable(false);
																	grievanSuccess
																			.setTitle("Status");
																	grievanSuccess
																			.setContentView(R.layout.grievence_reg_result);

																	TextView grievanceRegComplaintno = (TextView) grievanSuccess
																			.findViewById(R.id.grievance_reg_complaint_no);
																	TextView grievanceRegSubmissionDate = (TextView) grievanSuccess
																			.findViewById(R.id.grievance_reg_submission_date);
																	grievanceRegComplaintno
																			.setText(DetailsArray
																					.get(0)
																					.toString());
																	grievanceRegSubmissionDate
																			.setText(DetailsArray
																					.get(1)
																					.toString());
																	System.out
																			.println("DetailsArray.get(0).toString()"
																					+ DetailsArray
																							.get(0));
																	System.out
																			.println("DetailsArray.get(1).toString()"
																					+ DetailsArray
																							.get(1));
																	Button ok = (Button) grievanSuccess
																			.findViewById(R.id.okGriv);
																	// Returns to the first panel and clears the type,
																	// details and ward for a new complaint. Name,
																	// contact and address are kept, and the hidden type
																	// tag stays until another choice replaces it.
																	ok.setOnClickListener(new View.OnClickListener() {
																		@Override
																		public void onClick(
																				View v) {
																			grievanSuccess
																					.dismiss();
																			grievanceDiv2
																					.setVisibility(View.VISIBLE);
																			grievanceDiv1
																					.setVisibility(View.GONE);
																			grievanceComplaint_type
																					.setText("");
																			grievanceComplaint_details
																					.setText("");
																			grievanceWard_no
																					.setText("");
                                                                            additional_info_grievence.setVisibility(View.GONE);
																		}
																	});
																	progress.dismiss();
																	grievanSuccess
																			.show();

																} catch (Exception e) {
																	// A reply that isn't an array, or has fewer than two
																	// entries, throws a cast or index error here and is
																	// reported as not registered.
																	System.out
																			.println("ex grie DetailsArray "
																					+ e);
																	progress.dismiss();

																	Toast.makeText(
																			ctx,
																			"Your Complaint is not registered .Please try again !",
																			Toast.LENGTH_LONG)
																			.show();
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
								} catch (Exception e) {
									// Any failure while encoding, building the URL or sending
									// shows the network toast and closes the spinner.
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

				}
			}

		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu would not be called, and backIcon
		// would stay null.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the shared menu and keeps the back item so Proceed can show it.
		inflater.inflate(R.menu.main, menu);
		backIcon = menu.findItem(R.id.action_back);
		backIcon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				System.out.println("backkkkkkkkkkkkkkkk");
				// Looks the panels up again from rootView; these are the same views the fields
				// hold.
				LinearLayout grievanceDiv1 = (LinearLayout) rootView
						.findViewById(R.id.grievance1);
				LinearLayout grievanceDiv2 = (LinearLayout) rootView
						.findViewById(R.id.grievance2);
				// Hides the back item and returns to the first panel without clearing any input.
				backIcon.setVisible(false);
				grievanceDiv2.setVisibility(View.VISIBLE);
				grievanceDiv1.setVisibility(View.GONE);

				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * Sends a blocking GET, so it must run off the UI thread. The body is read with the platform
	 * default charset and its lines are joined with no separator; for example, "[1,\n2]" comes
	 * back as "[1,2]".
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		con.setRequestMethod("GET");

		// Sends the request and waits for the status; getInputStream then throws for 4xx and 5xx
		// replies instead of returning the error body.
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
	public static boolean isValidEmailAddress(String email) {
    	Pattern p =	Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
		Matcher m = p.matcher(email);
    	return m.matches();
	}
	
	/**
	 * The caller has already checked that compList is a JSON array. Each element is read as an
	 * inner array of [id, name] and becomes one radio button in a new dialog.
	 */
	private void parseList(String compList) {

		JSONArray DetailsArray = (JSONArray) JSONValue.parse(compList);

		// A new dialog is built on each parse, so the radio buttons from an earlier fetch are not
		// kept.
		moreProfInfoDialog = new Dialog(ctx);
		moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreProfInfoDialog.setContentView(R.layout.grievance_radio);
		ImageView btncancelNumberPick = (ImageView) moreProfInfoDialog
				.findViewById(R.id.btncancelNumberPick);
		btncancelNumberPick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				moreProfInfoDialog.dismiss();
			}
		});
		RadioGroup radioGroupBuilding = (RadioGroup) moreProfInfoDialog
				.findViewById(R.id.radioGroupBuilding);

		if (DetailsArray.size() > 0) {
			for (int i = 0; i < DetailsArray.size(); i++) {
				// Each element is turned back into text and parsed again as an array; empty inner
				// arrays are skipped.
				JSONArray detailsdata = (JSONArray) JSONValue.parse(DetailsArray.get(i).toString());
				if(detailsdata.size()>0){
				RadioButton radioButton = new RadioButton(ctx);
				radioButton.setTextColor(Color.parseColor("#02568e"));
				// The id is used both as the view id and, as a string, as the tag; ["5","abc"]
				// gives id 5, tag "5" and the label "ABC". A non-numeric id would throw here.
				radioButton.setId(Integer.parseInt(detailsdata.get(0).toString()));
				radioButton.setTag(detailsdata.get(0).toString());
				radioButton.setTextSize(12);
				radioButton.setText(detailsdata.get(1).toString().toUpperCase());
				RadioGroup.LayoutParams rprms;
				rprms = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.FILL_PARENT,
						RadioGroup.LayoutParams.FILL_PARENT);
				// The margins are in pixels, not dp.
				rprms.setMargins(5, 7, 5, 7);
				radioButton.setLayoutParams(rprms);
				radioGroupBuilding.addView(radioButton);
			}}
		}
	}
	/**
	 * Starts by undoing any earlier choice: the three values are cleared, every row is hidden, and
	 * the ward field becomes required and editable again. Each following block then handles one
	 * set of type ids, and no id belongs to two blocks. An id that matches no block keeps the form
	 * in its reset state with the ward required.
	 */
	private void setAdditionalInfo(int complaintType){
		hiddenInfo1val.setText("");
		hiddenInfo2val.setText("");
		hiddenInfo3val.setText("");
		tableRow1_additional_info_grievence.setVisibility(View.GONE);
		tableRow2_additional_info_grievence.setVisibility(View.GONE);
		tableRow3_additional_info_grievence.setVisibility(View.GONE);
		
		additional_info_grievence.setVisibility(View.GONE);
		txt_additional_info_grievence.setVisibility(View.GONE);
		System.out.println("originalKeyListener "+originalKeyListener);
		wardMandetary=true;
		grievanceWard_no.setKeyListener(originalKeyListener);
		//1&2
		if(complaintType==1 || complaintType==2){
			hiddenInfo1txt.setText("Case No Of Initial Request");
			hiddenInfo2txt.setText("Assessee No");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			
		}
		//9
		if(complaintType==9){
			hiddenInfo1txt.setText("Address of Premises");
			hiddenInfo2txt.setText("Initial Date of Application");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//3
		if(complaintType==3){
			hiddenInfo1txt.setText("Case No Of Initial Request");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//4
		if(complaintType==4){
			hiddenInfo1txt.setText("Address of Unathorised Construction");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//6
		if(complaintType==6){
			hiddenInfo1txt.setText("Address of Premises");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//7
		if(complaintType==7){
			hiddenInfo1txt.setText("Location of garbage/Carcases");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//8
		if(complaintType==8){
			hiddenInfo1txt.setText("Location of Street Light");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//10
		if(complaintType==10){
			hiddenInfo1txt.setText("Address Of Premises");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//11
		if(complaintType==11){
			hiddenInfo1txt.setText("Location of Gulley Pit");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//12
		if(complaintType==12){
			hiddenInfo1txt.setText("Location of Road Foot Path");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//13
		if(complaintType==13){
			hiddenInfo1txt.setText("Related Information");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//99&14&16&17&18
		if(complaintType==99||complaintType==14||complaintType==16||complaintType==17||complaintType==18){
			hiddenInfo1txt.setText("Details(max 40 chars)");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary=false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		//15&19
		if(complaintType==15||complaintType==19){
			hiddenInfo1txt.setText("Details(max 40 chars)");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
		}
		//5
		if(complaintType==5){
			hiddenInfo1txt.setText("Firm's Name");
			hiddenInfo2txt.setText("Firm's Address");
			hiddenInfo3txt.setText("Initial Date Of Application");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
			tableRow3_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected. It relies on
	 * ctx, which is set in onCreateView.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Back to null, so the next tap on the type field loads the list again.
		complaintTypeList = null;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Same reset as onStop.
		complaintTypeList = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the host title returns to this screen's title after another
		// screen has changed it.
		setTitleObj.setTitle("Register Grievance");
	}


	/**
	 * getCurrentFocus returns null when no view has focus; the NullPointerException that follows
	 * is caught and logged, and the keyboard is left as it is.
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement SetTitle, the cast fails and is rethrown with a
			// message naming the activity.
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}

}
