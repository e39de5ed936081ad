/*
 * A fragment that looks up the queue and furnace status of one crematorium, chosen with a radio
 * group. The checked button's tag becomes `id`, which the submit handler appends as the query
 * parameter of a web-service URL. On submit, the fragment checks connectivity and shows a blocking
 * progress dialog. It then fetches the reply on a worker thread through `sendGet` and posts the
 * result back to the UI thread, where a JSON array of arrays fills the detail views. The static
 * `ctx` set in `onCreateView` is shared by `isNetworkAvailable` and the UI posts. `onAttach` must
 * bind `setTitleObj` before `onResume` uses it.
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
import android.widget.DatePicker;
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

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class BurningGhatStatus extends Fragment{
	
	/**
	 * Host activity cast in `onAttach`, which runs before `onResume` reads it to set the toolbar
	 * title.
	 */
	SetTitle setTitleObj;
	
	TextView dobBR;
	
	
	
	Button BGSShownSubmit;
	
	DatePicker dobBRPicker = null;
	
	LinearLayout bgsDetails;
	
	/**
	 * Static so that the static `isNetworkAvailable` can reach it; it is reassigned on every
	 * `onCreateView`, so methods using it need that call to have run first.
	 */
	private static Context ctx;
	private static String details;
	
	/**
	 * Crematorium code sent with the request; this default is used if the user submits before
	 * checking any radio button.
	 */
	String id = "HG015";

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.burning_ghat_status, container, false);
		ctx=getActivity();
		
		bgsDetails = (LinearLayout) rootView.findViewById(R.id.bgsDetails);
		
		RadioGroup rg= (RadioGroup) rootView.findViewById(R.id.radioBurningGhats);
rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// `checkedId` is the view id of the newly checked button, looked up under this
				// fragment's root view.
				RadioButton rb = (RadioButton)rootView.findViewById(checkedId);
				

				System.out.println("@@@radio : "+rb.getTag());
				
				// The button's tag must be a String, or this cast throws `ClassCastException`.
				id=(String) rb.getTag();
				
				// Hides figures from the previous crematorium until a new submit fills the panel
				// again.
				bgsDetails.setVisibility(View.GONE);
				
			}
		});
		
		BGSShownSubmit = (Button)rootView.findViewById(R.id.BGSShownSubmit);
		BGSShownSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				BurningGhatStatus.hideKeyboard(getActivity());
				
				final LinearLayout bgsDetails = (LinearLayout) rootView.findViewById(R.id.bgsDetails);
				
				BGSShownSubmit.setEnabled(false);
				// Indeterminate and not cancelable; every branch that follows ends by dismissing
				// it.
				final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
		    	progress.setCancelable(false);
				
		    	if (isNetworkAvailable()) {
		    			    		
		    		new Thread(new Runnable() {
		                @Override
		                public void run() {

		                
		                try{	
		                	
		                // Pauses the worker for one second before the request while the dialog
		                // stays up.
		                Thread.sleep(1000);
		                final String details; 
		                	
		                // `id` is read here, when the thread runs, so a radio change during the
		                // pause changes which code is requested.
		                String url= "https://www.civic-portal.example/MobileAppWebService/services/burningghatstatus/get?deathCrematoriamCd=" +id ;
		                
		                // Any connection or read failure thrown by `sendGet` skips the UI update
		                // and lands in the outer catch, which shows the network message.
		                details  = sendGet(url);
		                
		                
		                ((Activity) ctx).runOnUiThread(new Runnable() {
                       public void run() {
		                	
                    	   if(details!=null){
			                	
			                	if(details.length()>0){
			                		// The server answers a plain-text message instead of JSON when
			                		// there is no data; the reply is trimmed and compared
			                		// case-insensitively.
			                		if(details.trim().equalsIgnoreCase("No Record found")){
			                			
			                			Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
			                			progress.dismiss();
			                		}else{
			                			
			                			try{
			                				
			                				// Expected shape is an outer array of inner arrays,
			                				// e.g. `[["3","2",a,b,"10:05","2","1"]]` giving queue
			                				// 3, running 2, updated 10:05, engaged 2 and available
			                				// 1. Indices 2 and 3 are not shown. A non-array reply
			                				// throws `ClassCastException`, which the catch below
			                				// turns into a "No Record" toast.
			                				JSONArray jsonArray = (JSONArray) JSONValue.parse(details);
			                				
			                				
			                				
			                				if(jsonArray.size()>0){
			                					
			                					// Each non-empty row writes the same views, so when
			                					// there are several rows the last one is what
			                					// remains visible.
			                					for(int i=0;i<jsonArray.size();i++){
			                						
			                						Object obj = jsonArray.get(i);
			                						
			                						JSONArray jsonArray1 = (JSONArray) JSONValue.parse(obj.toString());
			                						
			                						// A row shorter than seven elements throws on `get`,
			                						// which is also caught below.
			                						if(jsonArray1.size()>0){
			                							
			                							TextView DEATH_STAND_IN_QUEUE_BGS=(TextView)rootView.findViewById(R.id.DEATH_STAND_IN_QUEUE_BGS);
					                					TextView DEATH_RUNING_FURNACES_BGS=(TextView)rootView.findViewById(R.id.DEATH_RUNING_FURNACES_BGS);
					                					TextView LAST_UPDATED_ON=(TextView)rootView.findViewById(R.id.LAST_UPDATED_ON);
			                							TextView tv_engaged_furnaces=(TextView)rootView.findViewById(R.id.tv_engaged_furnaces);
			                							TextView tv_available_furnaces=(TextView)rootView.findViewById(R.id.tv_available_furnaces);
			                							
					                					DEATH_STAND_IN_QUEUE_BGS.setText(jsonArray1.get(0).toString());
					                					DEATH_RUNING_FURNACES_BGS.setText(jsonArray1.get(1).toString());
					                					LAST_UPDATED_ON.setText(jsonArray1.get(4).toString());
					                					tv_engaged_furnaces.setText(jsonArray1.get(5).toString());
					                					tv_available_furnaces.setText(jsonArray1.get(6).toString());
					                					
					                					bgsDetails.setVisibility(View.VISIBLE);
					                					
			                						}
			                					}
			                				}
			                				
				        	                 
			                			}catch(Exception ex){
			                				
			                				// This catch does not dismiss the dialog; the dismiss
			                				// after this block covers the record and error paths
			                				// alike.
			                				System.out.println("ex "+ex);
			                				
			                				Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
			                				
			                			}
			                		}
			                		progress.dismiss();
			                		
			                	}else{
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
		                catch(Exception e){
		                	
		                	// Reached on interruption of the sleep or any request failure; the
		                	// dialog is dismissed on the UI thread.
		                	System.out.println("exception   : "+e);
		                	
		                	((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
		                	
		                	Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
		                	progress.dismiss();
		                	
                            }
		                	});
		                }
		                }
		                
		            }).start();
		    		
		    	} else {
		    		
		    		// Offline: no thread is started and the dialog closes at once.
		    		Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
		    		progress.dismiss();
		    	}
		    	// Runs right after the thread starts, not after the reply arrives; the
		    	// non-cancelable dialog is what blocks further taps in the meantime.
		    	BGSShownSubmit.setEnabled(true);
		    	
			}
		});
		
		
		return rootView;
    }
	
	
	/**
	 * Returns the whole response body with lines joined and no separators, so a body of `[[...]]`
	 * plus a newline comes back without the newline.
	 */
	private String sendGet(String url) throws Exception {
 
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
 
        // optional default is GET
        con.setRequestMethod("GET");
 
        
        // The return value is ignored; the call sends the request. `getInputStream` below then
        // throws `IOException` for error statuses.
        con.getResponseCode();
 
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
 
        while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
        }
        in.close();
        System.out.println("details111   ::"+response.toString());
        return response.toString();
	}
	
	/**
	 * True only when an active network exists and reports connected; a null `NetworkInfo`, meaning
	 * no network, gives false.
	 */
	private static boolean isNetworkAvailable() {
    		ConnectivityManager cm = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
  		boolean status = false;
  		NetworkInfo netInfo = cm.getActiveNetworkInfo();
  		if (netInfo != null && netInfo.isConnected()) {
  			status = true;
  		}
  	return status;
    }
	
	public static void hideKeyboard(Activity activity) {
	    try {
	        InputMethodManager inputManager = (InputMethodManager) activity
	                .getSystemService(Activity.INPUT_METHOD_SERVICE);
	        // `getCurrentFocus` is null when no view has focus; the resulting exception is caught
	        // and logged, so hiding the keyboard is best-effort.
	        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);
	    } catch (Exception e) {
	        Log.e("KeyBoardUtil", e.toString(), e);
	    }
	}
	
	public void onResume() {
		
		super.onResume();
		setTitleObj.setTitle("Burning Ghat Status");
		
	}
	
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement `SetTitle`; otherwise attachment fails with a message naming
			// the host.
			this.setTitleObj = (SetTitle) activity;

		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}
}
