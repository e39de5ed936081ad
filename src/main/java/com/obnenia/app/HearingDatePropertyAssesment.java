/*
 * Lets the user look up property assessment hearing dates by assessee number and lists the results
 * below the form. A button click checks the input and calls submitHDPA. submitHDPA hides the
 * keyboard, clears old results and shows a progress dialog the user cannot cancel. When a network
 * is connected, it fetches the reply on a worker thread through sendGet. The reply is read as a
 * JSON array of rows, sorted by quarter and inflated into one result view per row on the UI
 * thread. The host activity must implement SetTitle, since onAttach casts it and onResume uses it
 * to set the title.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class HearingDatePropertyAssesment extends Fragment {
	private static  String details;
	/**
	 * The activity set in onCreateView. isNetworkAvailable and the worker callbacks read it, so
	 * neither may run before the view is created.
	 */
	private Context ctx;
	/**
	 * Disabled when a lookup starts and enabled again at the end of submitHDPA.
	 */
	Button HDPAShownSubmit;
	/**
	 * submitHDPA empties this container before each lookup and then fills it with one inflated
	 * view per record.
	 */
	LinearLayout HDPADetails;
	SetTitle setTitleObj;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	    Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.hearing_date_property_assesment, container, false);
	    ctx = getActivity();
	    final EditText assesseeNoHDPA = (EditText)view.findViewById(R.id.assesseeNoHDPA);
	    HDPADetails= (LinearLayout)view.findViewById(R.id.HDPADetails);
	    HDPAShownSubmit = (Button)view.findViewById(R.id.HDPAShownSubmit);
	    HDPAShownSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank or all-space number only shows a toast. Otherwise the trimmed number is
				// submitted, so surrounding spaces never reach the URL.
				if(assesseeNoHDPA.getText().toString().trim().isEmpty())
				{
					Toast.makeText(ctx, getResources().getString(R.string.assessee_no_blank), Toast.LENGTH_LONG).show();
				}
				else	
				{
					HDPAShownSubmit.setEnabled(false);
					submitHDPA(assesseeNoHDPA.getText().toString().trim());
				}
			}
		});
	return view;
	}	
	
	/**
	 * Sends a GET to url and returns the whole body. Each line is appended with no separator, so
	 * line breaks are dropped. Any I/O failure is thrown to the caller's catch, where the worker
	 * shows the network toast.
	 */
	private String sendGet(String url) throws Exception {
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		 
                    // optional default is GET
		con.setRequestMethod("GET");
                    
	               // Reading the response code makes the connection send the request. The value is
	               // not used, and an error status shows up as an exception from getInputStream
	               // below.
	               con.getResponseCode();
	 
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		    String inputLine;
	               StringBuffer response = new StringBuffer();
	 
                    while ((inputLine = in.readLine()) != null) {
	                        response.append(inputLine);
	                        
	                }
	               in.close();
			 
	                    return (response.toString());
	}
	/**
	 * True only when the system reports an active network that is connected. With no active
	 * network, getActiveNetworkInfo returns null and this returns false.
	 */
	private boolean isNetworkAvailable() {
		 
        ConnectivityManager connectivityManager 
              = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        
        return  activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	/**
	 * Hides the soft keyboard for the focused view. With nothing focused, getCurrentFocus returns
	 * null; the resulting exception is only logged, so the submit still goes ahead.
	 */
	public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }
	
	public void submitHDPA(final String assNo)
	{
		hideKeyboard(getActivity());
		HDPADetails.removeAllViews();
		// The user cannot cancel this dialog, so each branch below, including the no-network and
		// exception paths, dismisses it itself.
		final ProgressDialog progress= ProgressDialog.show(ctx, "", "Loading ...", true);
		progress.setCancelable(false);
		if (isNetworkAvailable())
        {
        	
        new Thread(new Runnable() {
		    public void run() {
		    	
		    	 try {
		    		 // One-second pause before the request, so the dialog stays up at least that
		    		 // long.
		    		 Thread.sleep(1000);
		    		
		    		 // The assessee number is URL-encoded as UTF-8, so spaces or symbols in it
		    		 // cannot break the query string.
		    		 final String  url="https://www.civic-services.example/MobileAppWebService/services/hearingdateav/get?assNo="
			    	        		+ URLEncoder.encode(assNo, "utf-8");
		    		
			            // The results are built in a runnable posted through the screen's own view,
			            // because views can only be changed on the UI thread; a reply that comes
			            // after the screen is gone (left or turned) is dropped.
			            final String  output = sendGet(url);
			           HDPADetails.post(new Runnable() {

		    	        	@Override
		    	            public void run() {
		    	                if((output!=null) && (output.length()>0))
	        	                {
	        	                	// A reply that is exactly "No Record found", ignoring case and
	        	                	// outer spaces, is a plain-text answer and is not parsed as
	        	                	// JSON.
	        	                	if(output.trim().equalsIgnoreCase("No Record found"))
	            		        	{
	            		        		Toast.makeText(ctx,"No Record found !",  Toast.LENGTH_LONG).show();
	            		        
	            		        	progress.dismiss();   		
	            		        	}
	        	                	else
	        	                	{
	                               
	                            try 
	                            {
	                            	  	 		 
	                            	// The body must be a JSON array of arrays. Invalid JSON gives
	                            	// null and an object fails the cast; either one throws into
	                            	// the catch below, which shows the no-record toast. An empty
	                            	// array draws nothing and shows no toast.
	                            	JSONArray DetailsArray= (JSONArray) JSONValue.parse(output);
	                            	 if(DetailsArray.size()>0)
	                            	 {
	                            		 	List<VOHPA> HPAList = new ArrayList<VOHPA>();
	                            		    for(int z=0; z<DetailsArray.size(); z++)
	                            		    {
	                            		    	// Each element is turned back into text and parsed
	                            		    	// again as its own array. That array must hold at
	                            		    	// least five entries, read by index 0 to 4; a
	                            		    	// shorter one throws into the catch before any view
	                            		    	// is added.
	                            		    	JSONArray Details= (JSONArray) JSONValue.parse(DetailsArray.get(z).toString());
	                                           if(Details.size()>0)
	                                            {
	    	                                   
	    	                                   // An empty quarter, or one without a slash, is
	    	                                   // replaced by 0/0000, so every row has a value to
	    	                                   // sort on.
	    	                                   String quarter = "0/0000";
	    	                                   	String qr = Details.get(3).toString();
	    	                                   	if(qr.length()>0 && qr.indexOf("/")!=-1)
	    	                                   		quarter = qr;
	    	                                   	VOHPA obj = new VOHPA(Details.get(0).toString(),
	    	                                   			Details.get(1).toString(),
	    	                                   			Details.get(2).toString(),
	    	                                   			quarter,
	    	                                   			Details.get(4).toString());
	    	                                   	HPAList.add(obj);
	    	                                   
	                                            }   
	                            		    
	                            		    }
	                            		// Sorts on the quarter text, character by character, not
	                            		// on its numeric value. For example, 0/0000 comes before
	                            		// 1/2015, and 1/2015 comes before 2/2014.
	                            		Collections.sort(HPAList,new Comparator<VOHPA>() {

											@Override
											public int compare(VOHPA lhs, VOHPA rhs) {
												return lhs.getQuarter().compareTo(rhs.getQuarter());
											}
				            		    });
	                            		    for(int i=0; i<HPAList.size(); i++) {
	                            		    	VOHPA hpa = HPAList.get(i);
	                            		    	// Each row view is inflated with no parent and then
	                            		    	// appended to HDPADetails, so rows appear in sorted
	                            		    	// order.
	                            		    	LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
	                                   			View Details1 = inflater.inflate(R.layout.hearing_date_property_assesment_result, null);
	                                   		TextView assesseeNoHPA = (TextView)Details1.findViewById(R.id.assesseeNoHDPA);
	                                   		TextView hearingDateHPA = (TextView)Details1.findViewById(R.id.hearingDateHDPA);
	                                   		TextView hearingTimeHPA = (TextView)Details1.findViewById(R.id.hearingTimeHDPA);
	                                   		TextView quarterHPA = (TextView)Details1.findViewById(R.id.quarterHDPA);
	                                   		TextView hearingStatusHPA = (TextView)Details1.findViewById(R.id.hearingStatusHDPA);
	                                   		assesseeNoHPA.setText(hpa.getAssesseeNo());
	                                   		hearingDateHPA.setText(hpa.getHearingDate());
	                                   		hearingTimeHPA.setText(hpa.getHearingTime());
	                                   		quarterHPA.setText(hpa.getQuarter());
	                                   		hearingStatusHPA.setText(hpa.getHearingStatus());
	                                   		
	                                   		HDPADetails.addView(Details1);
	                                   }
	                            	 }
	    		        	}
	                            catch(Exception ex)
	                            {
	                            	System.out.println("ex "+ ex);
	                            	 Toast.makeText(ctx,"No Record found !",  Toast.LENGTH_LONG).show();
	                            }
	        	                	}
	        	                	progress.dismiss();
	        	                	
	                }
			        		else
			                {
			                	Toast.makeText(ctx,"No Record found !Please try again.",  Toast.LENGTH_LONG).show();
			                	progress.dismiss();
			                }
	    		 
		    		 
		    	 }});	
		    	 } catch (Exception e) {
		    		
		    		// Any failure in the pause, the encoding or the request lands here on the
		    		// worker thread, so the toast and the dismiss are posted to the UI thread.
		    		System.out.println("exception   : "+e);	
		    		HDPADetails.post(new Runnable() {

                    	@Override
                        public void run() {
                            Toast.makeText(ctx,"Please Check Your Network Connection !",  Toast.LENGTH_LONG).show();
                            			
                            		progress.dismiss();
			                }
                         });
		    		
		    	
		    	 }
		    }
		}).start();
        }
        else
		{
			// With no connection, no thread starts, and the dialog opened above is closed at once.
			Toast.makeText(ctx,"Please Check Your Network Connection !",  Toast.LENGTH_LONG).show();
			progress.dismiss();
		}
		
		 // Runs right after the worker starts, not when the reply arrives, so the button is usable
		 // again while the lookup is still running.
		 HDPAShownSubmit.setEnabled(true);
	}
	
	public void onResume(){
    	super.onResume();
    	// onAttach runs before onResume, so setTitleObj is already set here.
    	setTitleObj.setTitle("Hearing Date (Property Assessment)");
    	  
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	   
            // A host that does not implement SetTitle fails here with a message naming it, before
            // onResume can use the field.
            setTitleObj = (SetTitle) activity;   
        	
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        
        }
	}
	
}
