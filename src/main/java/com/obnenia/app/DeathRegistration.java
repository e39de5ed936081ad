/*
 * Lets the user look up death registration records by deceased name and date of death, and shows
 * each match as a card. Tapping the date field opens a date picker dialog that writes the chosen
 * date back as dd/MM/yyyy. The submit button checks both inputs and the network, then fetches
 * records on a background thread with a plain HTTP GET and renders them on the UI thread. The
 * static context set in onCreateView is used by the click handlers and the network check. The host
 * Activity must implement SetTitle so the title can be set on resume.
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
import android.view.View.OnClickListener;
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

public class DeathRegistration extends Fragment {
	
	/**
	 * Holds the trimmed name from the last submit. The worker thread overwrites it with its
	 * URL-encoded form before building the request, and the next submit reads the text box again.
	 */
	String deseasedName="";
	Button DRShownSubmit;
	
	/**
	 * Set each time the date dialog opens; the OK listener reads day, month and year from it.
	 */
	DatePicker dodDRPicker = null;
	TextView dodDR;
	/**
	 * Static and set from getActivity() in onCreateView. isNetworkAvailable, the toasts and the
	 * dialogs all depend on it, so they may only run after the view is created.
	 */
	private static Context ctx;
	private static String details; 
	/**
	 * Assigned in onAttach, which runs before onResume uses it.
	 */
	SetTitle setTitleObj;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		  
		    final View rootView = inflater.inflate(R.layout.activity_death_registration, container, false);
		    ctx=getActivity();
		    final EditText deceasedNameDR=(EditText) rootView.findViewById(R.id.deceasedNameDR);
		    
		    
		    dodDR=(TextView) rootView.findViewById(R.id.dodDR); 		    
		    // Builds a fresh date dialog on every tap, so nothing from an earlier dialog is
		    // reused.
		    dodDR.setOnClickListener(new OnClickListener() {
  				@Override
  				public void onClick(View arg0) {
  					final Dialog moreProfInfoDialog= new Dialog(ctx);
  				       
  					  moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  				      moreProfInfoDialog.setContentView(R.layout.datepicker);
  					  
  				      moreProfInfoDialog.show();
  				      	TextView numberPickTxt=(TextView)moreProfInfoDialog.findViewById(R.id.numberPickTxt);
  				      	numberPickTxt.setText("Select Date Of Death");
  				      	ImageView imb=(ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
  				      	imb.setOnClickListener(new OnClickListener() {

  							@Override
  							public void onClick(View v) {
  								
  								moreProfInfoDialog.dismiss();
  								
  							}
  						});
  				      	
  				    dodDRPicker = (DatePicker) moreProfInfoDialog.findViewById(R.id.date_picker);
  				    // Dates after the current moment cannot be chosen.
  				    dodDRPicker.setMaxDate(System.currentTimeMillis());
  				    // Preselect the previously chosen date (dd/MM/yyyy)
  				    if(!dodDR.getText().toString().trim().equals("")){
  							String d1S=dodDR.getText().toString().trim();
  							String []dodDRS=d1S.split("/");  							
  							int day = Integer.parseInt(dodDRS[0]);
  							// DatePicker months are zero-based while the text holds 1 to 12, so
  							// 07/11/yyyy becomes day 7 and month index 10.
  							int month = Integer.parseInt(dodDRS[1]) - 1;
  							int year = Integer.parseInt(dodDRS[2]);
  							dodDRPicker.updateDate(year, month, day);
  				    } 				   
  				    
  				    
  				  Button dateOk=(Button)moreProfInfoDialog.findViewById(R.id.dateOk);
					dateOk.setOnClickListener(new OnClickListener() {

		    			@Override
		    			public void onClick(View v) {
		    				
		    				int day  = dodDRPicker.getDayOfMonth();
	    					// Converts the zero-based month back to 1 to 12 for display.
	    					int month= dodDRPicker.getMonth() + 1;
	    					int year = dodDRPicker.getYear();
		    								    				    				    				
	    					String dayString=String.valueOf(day);
      						// Pads single digits so day and month always have two digits: day 5
      						// with month index 2 becomes 05/03 followed by the year, the form the
      						// preselect code above splits on slashes.
      						if(String.valueOf(dayString).length()==1){
      							dayString = "0"+dayString; 
      						}
      						
      						 String monthString=String.valueOf(month);
      						if(String.valueOf(monthString).length()==1){
      							monthString = "0"+monthString; 
      						}
      									
		    				
		    				dodDR.setText(""+dayString + "/" + (monthString) + "/" + year);
		    				
		    				moreProfInfoDialog.dismiss();
		    				
		    				
		    			}
		    		});
  				}
  			});
		    

		    
		   DRShownSubmit=(Button)rootView.findViewById(R.id.DRShownSubmit);
		   DRShownSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Errors from hiding the keyboard are logged inside hideKeyboard, so the submit
				// continues regardless.
				hideKeyboard(getActivity());
				
				LinearLayout DRDetails=(LinearLayout)rootView.findViewById(R.id.DRDetails);
				// Old result cards are cleared before validation, so a rejected submit also leaves
				// the results area empty.
				DRDetails.removeAllViews();
				deseasedName=deceasedNameDR.getText().toString().trim();		
				final String deathDate=dodDR.getText().toString().trim();
				
				// Names shorter than 3 characters after trimming are rejected before the date is
				// checked.
				if (deseasedName.trim().length() <3) {
					Toast.makeText(ctx, "Deseased Name atleast 3 characters !", Toast.LENGTH_LONG).show();
				} 
				else if (dodDR.getText().toString().trim().isEmpty()) {
					Toast.makeText(ctx, "Date of Death can't be blank !", Toast.LENGTH_LONG).show();
				} 
				else { 
				// The button is disabled while the dialog and request are set up, and re-enabled
				// at the end of this handler.
				DRShownSubmit.setEnabled(false);
				// Not cancelable by the user; each outcome below dismisses it.
				final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
				progress.setCancelable(false);
				if (isNetworkAvailable()) {
				
				Thread thread=new Thread(new Runnable() {
					String output="";
					@Override
					public void run() {
						try
					    {					        
							 // Waits one second on the worker thread before sending the request.
							 Thread.sleep(1000);
							 // The name is URL-encoded as UTF-8 before going into the query
							 // string; the date is appended as it is, slashes included.
							 deseasedName= URLEncoder.encode(deseasedName, "utf-8");
							 String url = "https://www.civic-portal.example/KMCMobileAppWebService/services/deathDetails/get?deceasedName="+deseasedName+"&deathDate="+deathDate+"";
							 // If sendGet throws, control goes to the outer catch, which shows the
							 // network toast.
							 output=sendGet(url);

							((Activity) ctx).runOnUiThread(new Runnable() {
					                @Override
					                public void run() {

					                	// A null or empty response ends in the retry toast. The
					                	// text No Record found, compared after trimming and
					                	// ignoring case, gets its own toast. Anything else is
					                	// parsed as JSON.
					                	if(output!=null){
					                		if(output.length()>0){
					                			if(output.trim().equalsIgnoreCase("No Record found")){
						                			Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
						                			progress.dismiss();
						                		}
						                		else {
						                			
						                			
						                			try {
						                			// Expects an array of arrays, one inner array per
						                			// record; each element is turned back into text and
						                			// parsed again as an array.
						                			JSONArray obj=(JSONArray) JSONValue.parse(output);
						                			if(obj.size()>0){
						                				for(int i=0;i<obj.size();i++){
						                					JSONArray details=(JSONArray) JSONValue.parse(obj.get(i).toString());
						                					// Empty records are skipped; a non-empty one needs
						                					// at least ten elements because index 9 is read.
						                					if(details.size()>0){
						                                        
						                                    	  LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
						                                          View layout = inflater.inflate(R.layout.death_registration_result, null);

						                                          TextView deceasedNameDR=(TextView)layout.findViewById(R.id.deceasedNameDR);
						                                          TextView deceasedSexDR=(TextView)layout.findViewById(R.id.deceasedSexDR);
						                                          TextView fatherNameDR=(TextView)layout.findViewById(R.id.fatherNameDR);
						                                          TextView deathSiteDR=(TextView)layout.findViewById(R.id.deathSiteDR);
						                                          TextView crematiumDR=(TextView)layout.findViewById(R.id.crematiumDR);
						                                          TextView RegnNoDR=(TextView)layout.findViewById(R.id.RegnNoDR);
						                                          TextView RegnYearDR=(TextView)layout.findViewById(R.id.RegnYearDR);
						                                          
						                                          // Fields are picked from the record by position
						                                          deceasedNameDR.setText(details.get(0).toString());
						                                          deceasedSexDR.setText(details.get(1).toString());
						                                          fatherNameDR.setText(details.get(3).toString());
						                                          deathSiteDR.setText(details.get(7).toString());
						                                          crematiumDR.setText(details.get(9).toString());
						                                          RegnNoDR.setText(details.get(5).toString());
						                                          RegnYearDR.setText(details.get(6).toString());
						                                          
						                                            
						                                          // Cards are appended in response order under the
						                                          // cleared DRDetails container.
						                                          DRDetails.addView(layout);
						                                    
						                					}
						                					
						                					
						                				}
						                				
						                				
						                			}
						                			} catch (Exception e) {
						                				// Control lands here when the response is not an
						                				// array of arrays or a record is too short for the
						                				// indexes above; cards added before the failure stay
						                				// on screen.
						                				System.out.println("ex "+e);
														Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
													}
						                		}
						                		
						                		// Covers the parse path, including a caught parse
						                		// failure.
						                		progress.dismiss();
					                		} 
					                		else {
					                			
					                			Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
					                			progress.dismiss();
					                		}
					                		
					                	}else{
					                		Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
					                		progress.dismiss();
					                	}
					                }
					            });  						
					    }
					    catch (Exception e)
					    {
					    	// Any failure in the sleep, the encoding or the request is reported as
					    	// a network problem.
					    	System.out.println("exception   : "+e);
					        ((Activity) ctx).runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	
				                        Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
				                        progress.dismiss();
				                }
				            });
					    }
						
					}
				});
				thread.start();
				
					
				} else {
					// With no connected network, the dialog shown above is dismissed at once and
					// no thread starts.
					Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
					progress.dismiss();
				}
				DRShownSubmit.setEnabled(true);
			}
						
			}
		});


		    

		 return rootView;
		}
	/**
	 * Sends a GET and returns the body with line breaks removed, since each line is appended
	 * without a separator. getResponseCode sends the request, and getInputStream throws an
	 * IOException for error statuses such as 404, which passes up to the caller.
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
	  * Static because it only needs the static ctx; returns false when there is no active network
	  * or it is not connected.
	  */
	 private static boolean isNetworkAvailable() {
         ConnectivityManager connectivityManager 
               = (ConnectivityManager) ((Activity)ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
         return activeNetworkInfo != null && activeNetworkInfo.isConnected();
     }
	 
	 /**
	  * getCurrentFocus can be null when nothing has focus; the resulting exception is caught and
	  * logged, and the keyboard stays as it is.
	  */
	 public static void hideKeyboard(Activity activity) {
	        try {
	            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        } catch (Exception e) {
	            Log.e("KeyBoardUtil", e.toString(), e);
	        }
	    }	 
	 
		@Override
		public void onResume() {
			super.onResume();
			
			// Relies on onAttach having stored the host as SetTitle.
			setTitleObj.setTitle("Death Registration");
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The host Activity must implement SetTitle; otherwise attaching fails with a
			// ClassCastException that names the host.
			try {
				setTitleObj = (SetTitle) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement setTitle");
			}
		}
	
	
	
}
