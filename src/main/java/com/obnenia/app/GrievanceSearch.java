/*
 * Shows a grievance search form with a complaint number, a complainant name and from/to dates that
 * are picked through a dialog, then lists matching complaints fetched from a web service. The
 * submit handler checks which fields are filled, builds a GET query starting at record 1 and
 * passes it to setResult. setResult fetches on a background thread and adds one result row per
 * record on the UI thread. On the first page, a total above 20 builds numbered page buttons, and
 * each button builds the same query with its own start index and calls setResult again. onAttach
 * must run first so that onResume can set the title through the activity.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class GrievanceSearch extends Fragment{
   
	EditText searchGrievanceComplaintNo, searchGrievanceComplainantName;
	DatePicker fromDateSearchGrievance = null, toDateSearchGrievance = null;
	TextView fromDateNew , toDateNew ;
	Button SearchGrievanceShownSubmit;
	/**
	 * Static, set in onCreateView and used by the dialogs, the toasts, the runOnUiThread calls and
	 * the static isNetworkAvailable, so none of these work before the view is created.
	 */
	private static Context ctx;
	private static String details;
	SetTitle setTitleObj;
	View rootView;
	/**
	 * Page count worked out from the total on the first page; the page buttons read it to know how
	 * many buttons to recolour.
	 */
	int noOfPage;
	/**
	 * Written by both the submit handler and the page buttons; the number and name hold
	 * URL-encoded text, and the dates hold the raw dd/MM/yyyy text.
	 */
	String complaintNo, complaintName, fDt, tDt;
	/**
	 * count is overwritten by each parsed row; index is reset to 1 on every new search.
	 */
	int count, index;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.search_grievance, container, false);
		ctx = getActivity();
		searchGrievanceComplaintNo = (EditText) rootView.findViewById(R.id.searchGrievanceComplaintNo);
		searchGrievanceComplainantName = (EditText) rootView.findViewById(R.id.searchGrievanceComplainantName);
				
		fromDateNew = (TextView) rootView.findViewById(R.id.searchGrievanceFromDateNew);
		// With no key listener the field cannot be typed into, so a date only arrives through the
		// picker dialog and always has the dd/MM/yyyy shape.
		fromDateNew.setKeyListener(null);
		fromDateNew.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {

					// A new dialog is built on every tap; the OK handler writes to the field and
					// closes it, and the cross only closes it.
					final Dialog moreProfInfoDialog = new Dialog(ctx);
					moreProfInfoDialog
							.requestWindowFeature(Window.FEATURE_NO_TITLE);
					moreProfInfoDialog.setContentView(R.layout.datepicker);
					moreProfInfoDialog.show();
					final TextView numberPick = (TextView) moreProfInfoDialog
							.findViewById(R.id.numberPickTxt);
					numberPick.setText("Select From-Date");
					ImageView cross = (ImageView) moreProfInfoDialog
							.findViewById(R.id.btncancelNumberPick);
					cross.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							moreProfInfoDialog.dismiss();
						}
					});

					fromDateSearchGrievance = (DatePicker) moreProfInfoDialog.findViewById(R.id.date_picker);
					// Stops the picker from offering any day after the current moment.
					fromDateSearchGrievance.setMaxDate(System.currentTimeMillis());
					
						// Puts the picker on the date already shown, parsing the dd/MM/yyyy text;
						// the month is lowered by one because DatePicker months start at zero, so
						// "03" becomes 2.
						if (!fromDateNew.getText().toString().trim().equals("")) {
							String[] date = fromDateNew.getText().toString()
									.trim().split("/");
							int d = Integer.parseInt(date[0]);
							int m = Integer.parseInt(date[1]) - 1;
							int y = Integer.parseInt(date[2]);
							fromDateSearchGrievance.updateDate(y, m, d);
						}
					
					Button ok = (Button) moreProfInfoDialog
							.findViewById(R.id.dateOk);
					ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							int day = fromDateSearchGrievance.getDayOfMonth();
							// Turns the zero-based picker month back into a calendar month.
							int month = fromDateSearchGrievance.getMonth() + 1;
							int year = fromDateSearchGrievance.getYear();

							String dt = String.valueOf(day);
							// Pads to two digits: int 0 plus the string "5" concatenates to "05".
							if (String.valueOf(dt).length() == 1) {
								dt = 0 + dt;
							}

							String mn = String.valueOf(month);
							if (String.valueOf(mn).length() == 1) {
								mn = 0 + mn;
							}

							// Same dd/MM/yyyy shape that the prefill split and isDateAfter expect.
							String result = dt + "/" + mn + "/" + year;
							fromDateNew.setText(result);
							
							moreProfInfoDialog.dismiss();
						}
					});

				}
			});
		
		toDateNew = (TextView) rootView.findViewById(R.id.searchGrievanceToDate);
		toDateNew.setKeyListener(null);
		// Mirrors the from-date handler, but writes into the to-date field.
		toDateNew.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {

					final Dialog moreProfInfoDialog = new Dialog(ctx);
					moreProfInfoDialog
							.requestWindowFeature(Window.FEATURE_NO_TITLE);
					moreProfInfoDialog.setContentView(R.layout.datepicker);
					moreProfInfoDialog.show();
					final TextView numberPick = (TextView) moreProfInfoDialog
							.findViewById(R.id.numberPickTxt);
					numberPick.setText("Select To-Date");
					ImageView cross = (ImageView) moreProfInfoDialog
							.findViewById(R.id.btncancelNumberPick);
					cross.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							moreProfInfoDialog.dismiss();
						}
					});

					toDateSearchGrievance = (DatePicker) moreProfInfoDialog.findViewById(R.id.date_picker);
					// As for the from date, only days up to the current moment can be chosen.
					toDateSearchGrievance.setMaxDate(System.currentTimeMillis());
					
					if (!toDateNew.getText().toString().trim().equals("")) {
							String[] date = toDateNew.getText().toString()
									.trim().split("/");
							int d = Integer.parseInt(date[0]);
							int m = Integer.parseInt(date[1]) - 1;
							int y = Integer.parseInt(date[2]);
							toDateSearchGrievance.updateDate(y, m, d);
					}
					
					Button ok = (Button) moreProfInfoDialog
							.findViewById(R.id.dateOk);
					ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							int day = toDateSearchGrievance.getDayOfMonth();
							int month = toDateSearchGrievance.getMonth() + 1;
							int year = toDateSearchGrievance.getYear();

							String dt = String.valueOf(day);
							if (String.valueOf(dt).length() == 1) {
								dt = 0 + dt;
							}

							String mn = String.valueOf(month);
							if (String.valueOf(mn).length() == 1) {
								mn = 0 + mn;
							}

							String result = dt + "/" + mn + "/" + year;
							toDateNew.setText(result);
							
							moreProfInfoDialog.dismiss();
						}
					});

				}
			});
		
		SearchGrievanceShownSubmit = (Button) rootView.findViewById(R.id.SearchGrievanceShownSubmit);
		SearchGrievanceShownSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts true and is only set false by a failed check, so a search runs unless
				// some rule below rejects it.
				boolean temp = true;
				
				// for validate from and to date
				if (searchGrievanceComplaintNo.getText().toString().trim().length() == 0 && searchGrievanceComplainantName.getText().toString().trim().length() == 0 &&
					fromDateNew.getText().toString().trim().length() == 0 && toDateNew.getText().toString().trim().length() == 0) {
					// With every field empty the user is asked for a from date first; the next
					// checks ask for the to date once a from date exists, with or without a name.
					Toast.makeText(ctx,
							"Please enter Submission From Date",
							Toast.LENGTH_LONG).show();
					temp = false;
				}
				if (searchGrievanceComplaintNo.getText().toString().trim().length() == 0 && searchGrievanceComplainantName.getText().toString().trim().length() == 0 && 
						fromDateNew.getText().toString().trim().length() > 0 && toDateNew.getText().toString().trim().length() == 0) {
						Toast.makeText(ctx,
								"Please enter Submission To Date",
								Toast.LENGTH_LONG).show();
						temp = false;
				}
				if (searchGrievanceComplaintNo.getText().toString().trim().length() == 0 && searchGrievanceComplainantName.getText().toString().trim().length() > 0 && 
						fromDateNew.getText().toString().trim().length() == 0 && toDateNew.getText().toString().trim().length() == 0) {
						Toast.makeText(ctx,
								"Please enter Submission From Date",
								Toast.LENGTH_LONG).show();
						temp = false;
				}
				if (searchGrievanceComplaintNo.getText().toString().trim().length() == 0 && searchGrievanceComplainantName.getText().toString().trim().length() > 0 && 
						fromDateNew.getText().toString().trim().length() > 0 && toDateNew.getText().toString().trim().length() == 0) {
						Toast.makeText(ctx,
								"Please enter Submission To Date",
								Toast.LENGTH_LONG).show();
						temp = false;
				}
				if (searchGrievanceComplaintNo.getText().toString().trim().length() > 0 && searchGrievanceComplainantName.getText().toString().trim().length() == 0 && 
						fromDateNew.getText().toString().trim().length() == 0 && toDateNew.getText().toString().trim().length() == 0) {
						// A complaint number alone is enough; none of the rejections above apply
						// when the number is filled.
						temp = true;
				} 
				// Whenever both dates are present, they must be in order; isDateAfter also returns
				// false for text it cannot parse, which rejects the search.
				if (fromDateNew.getText().toString().trim().length() > 0
						&& toDateNew.getText().toString().trim().length() > 0) {
					if (!isDateAfter(fromDateNew.getText().toString().trim(),
							toDateNew.getText().toString().trim())) {
						Toast.makeText(ctx, getResources().getString(R.string.select_to_from_date),
								Toast.LENGTH_LONG).show(); 
						temp = false;
					}
				}
				
				if (temp == true) {
					hideKeyboard(getActivity());
					complaintNo = searchGrievanceComplaintNo.getText().toString().trim();
					try {
						// URL-encodes the text fields, so "a b" becomes "a+b"; UTF-8 is always
						// supported in Java, so the catch is not reached in practice.
						complaintNo = URLEncoder.encode(complaintNo, "utf-8");
						complaintName = searchGrievanceComplainantName.getText().toString().trim();
						complaintName = URLEncoder.encode(complaintName, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}				
					// The dates go into the query as typed, slashes included.
					fDt = fromDateNew.getText().toString();
					tDt = toDateNew.getText().toString();
					
					// Uppercasing is applied after encoding, to the encoded number.
					String url = "https://www.civic-portal.example/MobileAppWebService/services/grievancepagination/get?"
							+ "complaintNo="
							+ complaintNo.toUpperCase()
							+ "&complaintName="
							+ complaintName
							+ "&fromDate="
							+ fDt
							+ "&toDate="
							+ tDt
							+ "&startIndex="+1;

					System.out.println("@@@@grievance  " + url);
					// A new search always starts on page one.
					noOfPage = 1;
					index = 1;
					try {
						// The pager stays hidden until a first-page response reports more than 20
						// results.
						TextView scrollsearchPeginationTxt = (TextView) rootView.findViewById(R.id.scrollsearchPeginationTxt);
						HorizontalScrollView horizontalScrollViewSearchPegination = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollViewSearchPegination);
						scrollsearchPeginationTxt.setVisibility(View.GONE);
						horizontalScrollViewSearchPegination.setVisibility(View.GONE);
						
						setResult(url, index);
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
			}
		});
		return rootView;
	}

    /**
     * Clears the result list, shows a blocking progress dialog and, when a network is up, fetches
     * url on a worker thread. The response is then parsed on the UI thread into rows. The index
     * tells it whether this is the first page, the only case that rebuilds the pager. Each path
     * below dismisses the progress dialog.
     */
    public void setResult(final String url, final int index) throws Exception {
		
		final LinearLayout SearchGrievanceDetails = (LinearLayout) rootView.findViewById(R.id.SearchGrievanceDetails);
		// Removes the rows of the previous page or search before the new ones arrive.
		SearchGrievanceDetails.removeAllViews();
		final TextView scrollsearchPeginationTxt = (TextView) rootView.findViewById(R.id.scrollsearchPeginationTxt);
		final HorizontalScrollView horizontalScrollViewSearchPegination = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollViewSearchPegination);
		
		SearchGrievanceShownSubmit.setEnabled(false);
		final ProgressDialog progress = ProgressDialog.show(ctx, "",
				"Loading ...", true);
		// Not cancelable, so it stays until a branch below dismisses it.
		progress.setCancelable(false);
		// Without a connection no thread is started; the user gets a toast and the dialog closes.
		boolean isNetOn = isNetworkAvailable();
		if (isNetOn) {
			
			// Android does not allow network access on the main thread, so the request runs here
			// and every view change goes back through runOnUiThread.
			new Thread(new Runnable() {
						public void run() {
						try {
						Thread.sleep(1000);
						// Any exception from the sleep or the request goes to the catch below and
						// is reported as a network problem.
						final String output = sendGet(url);
						((Activity) ctx).runOnUiThread(new Runnable() {

							public void run() {
							// A null or empty response gives a "no record" toast; the exact text
							// "No Record found", trimmed and in any case, gives "No Complaints
							// found"; anything else is parsed as JSON.
							if (output != null) {
								if (output.length() > 0) {
									if (output.trim()
											.equalsIgnoreCase(
													"No Record found")) {
										Toast.makeText(
												ctx,
												"No Complaints found !",
												Toast.LENGTH_LONG).show();
										progress.dismiss();
									} else {
										// a response cut short after its last row is closed with "]"
										String check = output.substring(Math.max(output.length() - 3, 0));
										String output1  = output;
										// Only the last three characters are checked, and they
										// must trim to a lone "]", as with a tail of two spaces
										// and "]"; a tail such as "]]" is left unchanged.
										if(check.trim().equals("]")) {
											output1 = output+"]";
										}
										try {
											// The outer array holds one array per complaint; each
											// element is parsed again from its text form. Indexes
											// 0 to 6 are the fields shown below, and 7 is the
											// total number of matches.
											JSONArray jsa = (JSONArray) JSONValue.parse(output1);	
											if(jsa.size() > 0) {
												for (int i = 0; i < jsa.size(); i++) {
													JSONArray ja = (JSONArray) JSONValue.parse(jsa.get(i).toString());
													if(ja.size() > 0) {
														
														// Every row carries the total; only the first row's
														// value drives the pager.
														count = Integer.parseInt(ja.get(7).toString());
														// Only on the first page does this build the pager,
														// and only for more than 20 matches, since each page
														// holds 20 rows.
														if(index==1 && count > 20 && i==0) {
															scrollsearchPeginationTxt.setVisibility(View.VISIBLE);
															horizontalScrollViewSearchPegination.setVisibility(View.VISIBLE);
															
															LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
															lp.setMargins(1, 0, 1, 100);
															SearchGrievanceDetails.setLayoutParams(lp);
															
															// Rounds up: a total of 45 gives 45/20 = 2 plus 1
															// for the rest, so 3 pages, while 40 gives exactly
															// 2.
															if(count % 20 == 0) {
																noOfPage = count / 20;
															} else {
																noOfPage =count / 20 + 1;
															}
															System.out.println("count "+count +"     "+noOfPage);
															scrollsearchPeginationTxt.setText("Showing "+ 1 + " of " + noOfPage + "  pages");
															
															LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.horizontalId);
															// Old buttons are removed so that a new search does
															// not keep the page buttons of the last one.
															ll.removeAllViews();
															for(int j=0; j<noOfPage; j++) {
																LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(55 , 55);
																lp3.setMargins(7, 3, 7, 10);
																
																final TextView txtView = new TextView (ctx);
																txtView.setText(""+(j + 1));
																// Page 1 starts highlighted with the white circle;
																// the others use the plain one.
																if(1 == j + 1) {
																	txtView.setBackgroundResource(R.drawable.round_button_white);
																} else {
																	txtView.setBackgroundResource(R.drawable.round_button);
																}
																txtView.setLayoutParams(lp3);
																txtView.setGravity(Gravity.CENTER);
																txtView.setTextColor(Color.WHITE);
																txtView.setTextSize(14);
																txtView.setFocusable(false);
																txtView.setKeyListener(null);
																// The id equals the page number, so the click
																// handler can find each button again with
																// findViewById(h + 1).
																txtView.setId(j + 1);
																
																ll.addView(txtView);
																
																txtView.setOnClickListener(new View.OnClickListener() {
																	
																	// Reads the form fields again at click time, so it
																	// searches with their current contents, not with
																	// those of the first search.
																	public void onClick(View v) {
																		complaintNo = searchGrievanceComplaintNo.getText().toString().trim();
																		try {
																			complaintNo = URLEncoder.encode(complaintNo, "utf-8");
																			complaintName = searchGrievanceComplainantName.getText().toString().trim();
																			complaintName = URLEncoder.encode(complaintName, "utf-8");
																		} catch (UnsupportedEncodingException e) {
																			e.printStackTrace();
																		}
																		fDt = fromDateNew.getText().toString();
																		tDt = toDateNew.getText().toString();
																		
																		// The page number comes from the button's label.
																		int k = Integer.parseInt(txtView.getText().toString());
																		scrollsearchPeginationTxt.setText("Showing "+ k + " of " + noOfPage + "  pages");
																		
																		// Twenty rows per page, counted from 1: page 3 gives
																		// (3 - 1) * 20 + 1 = 41.
																		int startIndex = (k-1) * 20 +1;
																		System.out.println("startIndex  "+ startIndex);
																		
																		String url = "https://www.civic-portal.example/MobileAppWebService/services/grievancepagination/get?"
																				+ "complaintNo="
																				+ complaintNo.toUpperCase()
																				+ "&complaintName="
																				+ complaintName
																				+ "&fromDate="
																				+ fDt
																				+ "&toDate="
																				+ tDt
																				+ "&startIndex="+startIndex;

																		System.out.println("@@@@grievance  " + url);
																		
																		try {
																			// Highlights the tapped button, gives every other
																			// one the plain circle and applies the same size and
																			// margins again.
																			for(int h=0; h<noOfPage; h++) {
																				TextView tv = (TextView) rootView.findViewById(h + 1);
																				if(k == h + 1) {
																					tv.setBackgroundResource(R.drawable.round_button_white);
																				} else {
																					tv.setBackgroundResource(R.drawable.round_button);
																				}
																				
																				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(55 , 55);
																				lp4.setMargins(7, 3, 7, 10);
																				tv.setLayoutParams(lp4);
																				tv.setGravity(Gravity.CENTER);
																			}
																			// Passes k as the index, so for any page after 1 the
																			// pager-building block is skipped and the buttons
																			// stay.
																			setResult(url, k);
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																		
																	}
																});
															}
															
																												
														}
														
														// One inflated row per complaint, added to the list
														// at the end of this block.
														View addView = ((LayoutInflater) ctx
																.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
																.inflate(
																		R.layout.search_grievance_result,
																		null);

														// These local TextViews hide the form's EditText
														// fields of the same names within this block.
														TextView searchGrievanceComplaintNo = (TextView) addView
																.findViewById(R.id.search_grievance_complaint_no);
														TextView searchGrievanceSubmissionDate = (TextView) addView
																.findViewById(R.id.search_grievance_submission_date);
														TextView searchGrievanceComplainantName = (TextView) addView
																.findViewById(R.id.search_grievance_complainanat_name);
														TextView searchGrievanceComplaintCategory = (TextView) addView
																.findViewById(R.id.search_grievance_complaint_category);
														TextView searchGrievanceComplaintDetails = (TextView) addView
																.findViewById(R.id.search_grievance_complaint_details);
														TextView searchGrievanceStatus = (TextView) addView
																.findViewById(R.id.search_grievance_status);
														TextView searchGrievanceComplaintResolutionRemark = (TextView) addView
																.findViewById(R.id.search_grievance_resolution_remark); 
														
														
														searchGrievanceComplaintNo.setText(ja.get(0).toString());
														searchGrievanceSubmissionDate.setText(ja.get(1).toString());
														// Name, category, details and the resolution remark
														// are URL-decoded; the number and the submission
														// date are shown as received.
														searchGrievanceComplainantName.setText(URLDecoder.decode(ja.get(2).toString(),"utf-8"));
														searchGrievanceComplaintCategory.setText(URLDecoder.decode((ja.get(3).toString()),"utf-8"));
														searchGrievanceComplaintDetails.setText(URLDecoder.decode(ja.get(4).toString(),"utf-8"));
														
														// Only the code "R" shows as attended in green; any
														// other value shows as under process in red.
														if(ja.get(5).toString().trim().equals("R")) {
															searchGrievanceStatus.setText("ATTENDED");
															searchGrievanceStatus.setTextColor(Color.parseColor("#006400"));
														} else {
															System.out.println("elseeee");
															searchGrievanceStatus.setText("UNDER PROCESS");
															searchGrievanceStatus.setTextColor(Color.parseColor("#B22222"));
														}
														
														searchGrievanceComplaintResolutionRemark.setText(URLDecoder.decode(ja.get(6).toString(),"utf-8"));

														SearchGrievanceDetails.addView(addView);
													}
												}
											}
										} catch (Exception ee) {
											// A failed cast, a missing index or a bad number in
											// any row ends the loop with a retry toast; rows added
											// before the failure stay on screen.
											System.out.println("ex outputoutputoutputoutput "+ee);
											Toast.makeText(ctx, "Please try again !" , Toast.LENGTH_LONG).show();
										} 
										progress.dismiss();
									}
								} else {
									Toast.makeText(ctx, "No Record found !Please try again." , Toast.LENGTH_LONG).show();
									progress.dismiss();
								}
							} else {
								Toast.makeText(ctx, "No Record found !Please try again." , Toast.LENGTH_LONG).show();
								progress.dismiss();
							}
							}
						});
					} catch (Exception e) {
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
			Toast.makeText(ctx, "Please Check Your Network Connection !",
					Toast.LENGTH_LONG).show();
			progress.dismiss();
		}
		SearchGrievanceShownSubmit.setEnabled(true);
		
		
	}
	/**
	 * Sends a plain GET and returns the body as one string. readLine drops the line breaks, so the
	 * lines are joined with no separator. getResponseCode sends the request; for an error status,
	 * getInputStream throws, and the caller treats that as a network failure.
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");

		con.getResponseCode();

		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				
		StringBuffer response = new StringBuffer();
		String inputLine;

		while ((inputLine = in.readLine()) != null) 
		{
			response.append(inputLine);
		}
		in.close();

		return response.toString();

	}

	private static boolean isNetworkAvailable() {
		// Uses the static ctx, so it needs onCreateView to have run; with no active network,
		// getActiveNetworkInfo gives null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Hides the soft keyboard of the window that holds the focused view; failures are logged and
	 * never thrown.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// When nothing has focus, getCurrentFocus is null, and the resulting exception is
			// only logged.
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}
	/**
	 * Returns true when endDate is on or after startDate, both in dd/MM/yyyy, so two equal strings
	 * give true. Text that cannot be parsed gives false, not an exception. SimpleDateFormat is
	 * lenient by default, so an out-of-range day rolls over into the next month and does not fail.
	 */
	public static boolean isDateAfter(String startDate, String endDate) {
		try {
			String myFormatString = "dd/MM/yyyy";
			SimpleDateFormat df = new SimpleDateFormat(myFormatString);
			Date endingDate = df.parse(endDate);
			Date startingDate = df.parse(startDate);

			if (endingDate.after(startingDate)
					|| endingDate.equals(startingDate)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// setTitleObj is set in onAttach, which runs before onResume in the fragment lifecycle.
		setTitleObj.setTitle("Search Grievance");
	}
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        // The host activity must implement SetTitle; any other activity fails at attach time
	        // with this message.
	        setTitleObj = (SetTitle) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement setTitle");
	    }
	}

}
