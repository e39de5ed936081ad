/*
 * Lets the user pick a from-date and a to-date in pop-up date pickers, then fetches hearing
 * records for that range from a web service and lists them as rows. Both date fields hold text in
 * dd/MM/yyyy form. Each picker dialog reads the current text to preset itself and writes the
 * chosen date back in the same form. The submit handler checks that both dates are set and in
 * order. submitDOH400 then runs the request on a worker thread through sendGet and posts parsing
 * and row building back to the UI thread.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class DateOfHearingUs400 extends Fragment{
	private Context ctx;
	/**
	 * Date fields holding text in dd/MM/yyyy form; the submit handler reads and trims them.
	 */
	TextView fromDateNew,toDateNew;
	/**
	 * Reassigned to the picker inside whichever dialog was opened last; that dialog's OK handler
	 * reads the chosen date back through this field.
	 */
	DatePicker fromDateDOH400=null,toDateDOH400=null;
	/**
	 * Receives one inflated row per record, and is emptied at the start of each submit.
	 */
	LinearLayout DOH400Details;
	/**
	 * Filled in onAttach from the host activity and used by onResume.
	 */
	SetTitle setTitleObj;
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.date_of_hearing_us_400, container, false);
		// Click handlers, the worker thread's callbacks and the network check all read ctx, and
		// they cast it to Activity.
		ctx = getActivity();
		fromDateNew = (TextView)view.findViewById(R.id.fromDateNew);
		DOH400Details = (LinearLayout)view.findViewById(R.id.DOH400Details);
		
		// With no key listener, typing cannot change the text, so it changes only through the
		// picker dialog below.
		fromDateNew.setKeyListener(null);
		fromDateNew.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, each with its own picker and OK handler.
				final Dialog moreProfInfoDialog = new Dialog(ctx);
				moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				moreProfInfoDialog.setContentView(R.layout.datepicker);
				moreProfInfoDialog.show();
				TextView numberPickTxt = (TextView)moreProfInfoDialog.findViewById(R.id.numberPickTxt);
				numberPickTxt.setText("Select From-Date");
				
				final ImageView btncancelNumberPick = (ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
				btncancelNumberPick.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						moreProfInfoDialog.dismiss();	
					}
				});
				
				fromDateDOH400 = (DatePicker)moreProfInfoDialog.findViewById(R.id.date_picker);
				// Caps the picker at the current moment, so a future date cannot be chosen.
				fromDateDOH400.setMaxDate(System.currentTimeMillis());
				// When the field already holds a date, the picker opens on it. The text is split
				// on '/' into day, month and year, and the month is reduced by one because
				// DatePicker months count from zero, so parts 07 and 11 preset month index 10, day
				// 7.
				if(!fromDateNew.getText().toString().trim().equals(""))
				{
					String date= fromDateNew.getText().toString().trim();
					String dates[]=date.split("/");
					int day = Integer.parseInt(dates[0]);
					int month = Integer.parseInt(dates[1])-1;
					int year = Integer.parseInt(dates[2]);
					fromDateDOH400.updateDate(year, month, day);	
				}
				Button datePickOk = (Button)moreProfInfoDialog.findViewById(R.id.dateOk);
				datePickOk.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Adds one to the zero-based month and pads day and month to two digits,
						// so day 5 in month index 2 is written as 05/03 and then the four-digit
						// year, the form isDateAfter parses.
						int day  = fromDateDOH400.getDayOfMonth();
						int month= (fromDateDOH400.getMonth() + 1);
						int year = fromDateDOH400.getYear();
						String sday=String.valueOf(day);
						if(String.valueOf(sday).length()==1)
						{
							sday="0"+sday;			
						}
						String smonth=String.valueOf(month);
						if(String.valueOf(smonth).length()==1)
						{
							smonth="0"+smonth;			
						}
						String dateStr = sday+"/"+smonth+"/"+year;
						fromDateNew.setText(dateStr);
						moreProfInfoDialog.dismiss();
					}
				});		
			}
		});
		
		// Same dialog flow as the from-date field, but writing into toDateNew through
		// toDateDOH400.
		toDateNew = (TextView)view.findViewById(R.id.toDateNew);
		toDateNew.setKeyListener(null);
		toDateNew.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog moreProfInfoDialog = new Dialog(ctx);
				moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				moreProfInfoDialog.setContentView(R.layout.datepicker);
				moreProfInfoDialog.show();
				TextView numberPickTxt = (TextView)moreProfInfoDialog.findViewById(R.id.numberPickTxt);
				numberPickTxt.setText("Select To-Date");
				
				final ImageView btncancelNumberPick = (ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
				btncancelNumberPick.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						moreProfInfoDialog.dismiss();	
					}
				});
				
				toDateDOH400 = (DatePicker)moreProfInfoDialog.findViewById(R.id.date_picker);
				toDateDOH400.setMaxDate(System.currentTimeMillis());
				if(!toDateNew.getText().toString().trim().equals(""))
				{
					String date= toDateNew.getText().toString().trim();
					String dates[]=date.split("/");
					int day = Integer.parseInt(dates[0]);
					int month = Integer.parseInt(dates[1])-1;
					int year = Integer.parseInt(dates[2]);
					toDateDOH400.updateDate(year, month, day);	
				}
				Button datePickOk = (Button)moreProfInfoDialog.findViewById(R.id.dateOk);
				datePickOk.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int day  = toDateDOH400.getDayOfMonth();
						int month= (toDateDOH400.getMonth() + 1);
						int year = toDateDOH400.getYear();
						String sday=String.valueOf(day);
						if(String.valueOf(sday).length()==1)
						{
							sday="0"+sday;			
						}
						String smonth=String.valueOf(month);
						if(String.valueOf(smonth).length()==1)
						{
							smonth="0"+smonth;			
						}
						String dateStr = sday+"/"+smonth+"/"+year;
						toDateNew.setText(dateStr);
						moreProfInfoDialog.dismiss();
					}
				});		
			}
		});
		final TextView textResp = (TextView)view.findViewById(R.id.textResp);
		Button DOH400ShownSubmit = (Button)view.findViewById(R.id.DOH400ShownSubmit);
		DOH400ShownSubmit.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Checks run in order and stop at the first failure: blank from-date, blank
				// to-date, then dates out of order. Only when all pass does the request start, and
				// equal dates pass.
				if(fromDateNew.getText().toString().trim().isEmpty())
				{
					Toast.makeText(ctx, "From Date can't be blank", Toast.LENGTH_LONG).show();
				}
				else if(toDateNew.getText().toString().trim().isEmpty())
				{
					Toast.makeText(ctx, "To Date can't be blank", Toast.LENGTH_LONG).show();
				}
				else if(! isDateAfter(fromDateNew.getText().toString().trim(), toDateNew.getText().toString().trim()))
				{
					Toast.makeText(ctx, getResources().getString(R.string.select_to_from_date), Toast.LENGTH_LONG).show();
				}
				else
				{
					submitDOH400(fromDateNew.getText().toString().trim(),toDateNew.getText().toString().trim());
				}
			}
			
		});
		return view;
	}
	
	/**
	 * Sends a GET to the full URL and returns the body with its line breaks gone, since readLine
	 * strips them and the lines are appended directly. Failures are thrown to the caller, whose
	 * catch on the worker thread shows the network toast.
	 */
	private String sendGet(String SERVID) throws Exception {
		String url =SERVID;  
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		// Sends the request and reads the status, which is not inspected here; for an error
		// status, HttpURLConnection throws when the body stream is opened on the next line.
		con.getResponseCode();
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		} in.close();
		return response.toString();
	}
	/**
	 * Returns false when there is no active network or it is not connected; it reaches the
	 * connectivity service by casting ctx to Activity.
	 */
	private boolean isNetworkAvailable() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	private static String details;
	/**
	 * Hides the soft keyboard for the focused view. When no view has focus, getCurrentFocus
	 * returns null, and the resulting exception is caught and logged, so callers never see it.
	 */
	public static void hideKeyboard(Activity activity)
	{
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e)
		{
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}
	
	/**
	 * Clears earlier rows and shows a cancelable progress dialog. It then either reports no
	 * network at once or starts a worker thread that fetches the range and hands the reply to the
	 * UI thread.
	 */
	public void submitDOH400(final String fromDate, final String toDate)
	{
		hideKeyboard(getActivity());
		DOH400Details.removeAllViews();
		final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
		progress.setCancelable(true);
		if (isNetworkAvailable())
		{
			new Thread(new Runnable() {
				public void run() {
					try {
						// The one-second wait and the request both run on the worker thread, since
						// Android forbids network calls on the main thread and the screen stays
						// responsive.
						Thread.sleep(1000);
						// The dates go into the query string exactly as they appear in the fields,
						// in dd/MM/yyyy form.
						String SERVID="https://www.city-services.example/MobileAppWebService/services/hearingdatebuilding/get?fromDate="+fromDate+"&toDate="+toDate;  
						final String output = sendGet(SERVID);
						// Posted through the screen's own view, so a reply that comes after the screen is
						// gone (left or turned) is dropped.
						DOH400Details.post(new Runnable() {
							public void run() {

								if (output != null)
								{
									if (output.length() > 0) 
									{
										// The service answers with this plain text instead of JSON
										// when the range has no hearings; the match ignores case
										// and surrounding spaces.
										if (output.trim().equalsIgnoreCase("No Record found"))
										{
											Toast.makeText(ctx,"No Record found !",Toast.LENGTH_LONG).show();
											progress.dismiss();
										}
										else	
										{
											JSONParser parser = new JSONParser();
											try 
											{
												// The reply is read as a JSON array of records, each
												// itself an array of positional values.
												JSONArray appGroup1 = (JSONArray)parser.parse(output);
												if(appGroup1.size()>0)
												{
													
													int appCount=appGroup1.size();
													// At most 200 rows are built: a reply of 350 records
													// gives appCount 200, and records 200 to 349 are not
													// shown.
													if(appGroup1.size()>200)
													{
														appCount=200;
													}
													System.out.println("hearing date 400  "+appGroup1.size()+"---------------"+appCount);
													for(int i=0;i<appCount;i++)
													{
														// Each record is turned back into text and parsed
														// again as its own array; a record that parses to an
														// empty array adds no row.
														JSONArray appArr = (JSONArray)JSONValue.parse(appGroup1.get(i).toString());
														if(appArr.size()>0)
														{
															LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									        		         View addView = inflater.inflate(R.layout.date_of_hearing_us_400_result, null);
									        		         TextView premisesNoDOH400 = (TextView)addView.findViewById(R.id.premisesNoDOH400);
									        		         TextView boroughNoDOH400 = (TextView)addView.findViewById(R.id.boroughNoDOH400);
									        		         TextView wardNoDOH400 = (TextView)addView.findViewById(R.id.wardNoDOH400);
									        		         TextView caseNoDOH400 = (TextView)addView.findViewById(R.id.caseNoDOH400);
									        		         TextView ownerResponsibleNameDOH400 = (TextView)addView.findViewById(R.id.ownerResponsibleNameDOH400);
									        		         TextView complainantNameDOH400 = (TextView)addView.findViewById(R.id.complainantNameDOH400);
									        		         TextView specialOfficerDOH400 = (TextView)addView.findViewById(R.id.specialOfficerDOH400);
									        		         TextView dateofHearingDOH400 = (TextView)addView.findViewById(R.id.dateofHearingDOH400);
									        		         TextView hearingTimeDOH400 = (TextView)addView.findViewById(R.id.hearingTimeDOH400);
									        		         
									        		         // Values are taken by position, 0 through 8, so the
									        		         // reply must keep this column order. A record with
									        		         // fewer than nine values throws, which the catch
									        		         // below handles.
									        		         premisesNoDOH400.setText(appArr.get(0).toString());
									        		         boroughNoDOH400.setText(appArr.get(1).toString());
									        		         wardNoDOH400.setText(appArr.get(2).toString());
									        		         caseNoDOH400.setText(appArr.get(3).toString());
									        		         ownerResponsibleNameDOH400.setText(appArr.get(4).toString());
									        		         complainantNameDOH400.setText(appArr.get(5).toString());
									        		         specialOfficerDOH400.setText(appArr.get(6).toString());
									        		         dateofHearingDOH400.setText(appArr.get(7).toString());
									        		         hearingTimeDOH400.setText(appArr.get(8).toString());
																
									        		         DOH400Details.addView(addView);
														}
													}
												}
											}
											catch (Exception e) 
											{
												// A parse failure or a short record lands here. Rows
												// added before the failure stay on screen, and the
												// progress dialog is still dismissed after this
												// block.
												System.out.println("ex "+e);
												Toast.makeText(ctx,"No Record found !",Toast.LENGTH_LONG).show();
											}	
										}
										progress.dismiss();
									} 
									else
									{
										// An empty body is reported as no record, with a prompt to
										// try again.
										Toast.makeText(ctx,"No Record found !Please try again.",Toast.LENGTH_LONG).show();
										progress.dismiss();
									}
								} 
								else 
								{
									Toast.makeText(ctx,"No Record found !Please try again.",Toast.LENGTH_LONG).show();
								}	
							}
						});	
					} 
					catch (Exception e)
					{
						// A failure in the wait, the request or the read ends here. The toast and
						// dismissal are posted through the view because this code runs off the UI
						// thread.
						System.out.println("exception   : "+e);
						DOH400Details.post(new Runnable()
						{
							public void run() {
								Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
								progress.dismiss();
							}
						});
					}
				}
			}).start();
		}
		else
		{
			Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
			progress.dismiss();
		}
	}
	
	// True when endDate is on or after startDate
	public static boolean isDateAfter(String startDate, String endDate) 
	{
		try 
		{
			// Both strings are parsed with the dd/MM/yyyy pattern the pickers write, so the same
			// day gives equal dates and true, and a to-date one day before the from-date gives
			// false.
			String myFormatString = "dd/MM/yyyy";
			SimpleDateFormat df = new SimpleDateFormat(myFormatString);
			java.util.Date dt1 = df.parse(startDate);
			java.util.Date dt2 = df.parse(endDate);
			if (dt2.after(dt1)||dt2.equals(dt1))
			{
				return true;
			}
			return false;
		} 
		catch (Exception e) 
		{
			// Text that cannot be parsed counts as out of order, so the submit handler shows the
			// select_to_from_date message.
			return false;
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Runs on each resume, so the title is set again when the user returns to this screen.
		// setTitleObj is filled by onAttach, which the fragment lifecycle calls before onResume.
		setTitleObj.setTitle("Date of Hearing u/s 400(1) (Building)");
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try 
		{
			// The host activity must implement SetTitle; otherwise the cast fails and is rethrown
			// with a message naming the host.
			setTitleObj=(SetTitle)activity;
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString() + " must implement setTitle");
		}
		
		
	}
	
}
