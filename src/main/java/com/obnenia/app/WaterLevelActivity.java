/*
 * Fetches water-level readings from a web service and lists them when the fragment's view is
 * created. onCreateView binds the views and calls getValuesofWaterLevel, which shows a progress
 * dialog, checks connectivity, then on a worker thread waits a second and calls sendGet. The
 * response is posted back to the UI thread, parsed as a JSON array of rows, and each row fills the
 * shared date and time labels and appends one name/amount item. Every branch, including failures,
 * must dismiss the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class WaterLevelActivity extends Fragment {

	private static String details;
	private Context ctx;
	TextView tv_date, tv_time;
	LinearLayout layout_details;
	
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_waterlevel, container, false);
     
        // Kept in a field that isNetworkAvailable and the callbacks below read, so it must be set
        // before getValuesofWaterLevel runs.
        ctx = getActivity();
		
		tv_date 		=  (TextView) rootView.findViewById(R.id.tv_date);
        tv_time 		=  (TextView) rootView.findViewById(R.id.tv_time);
		layout_details 	=  (LinearLayout) rootView.findViewById(R.id.layout_details);
		
		getValuesofWaterLevel();	
		
        return rootView;
    }
	
	/**
	 * Blocking HTTP GET, so it runs only on the worker thread. It returns the whole body as one
	 * string.
	 */
	private String sendGet(String url) throws Exception {

		System.out.println("details111@@@ ::: " +url);

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		// getResponseCode sends the request. For error statuses, getInputStream below throws, and
		// the caller's catch turns that into a network-error toast.
		int responseCode = con.getResponseCode();
		System.out.println("\ndetails111Sending 'GET' request to URL : " + url);
		System.out.println("Response Codedetails111 : " + responseCode);

		BufferedReader in = new BufferedReader(new InputStreamReader(
				con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		// readLine strips line terminators, so a multi-line body is joined with no separators.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();
		// print result
         System.out.println("details111   ::"+response.toString());
		return response.toString();

	}
	/**
	 * True only if an active network exists and reports connected. A null NetworkInfo, meaning no
	 * network, gives false.
	 */
	private boolean isNetworkAvailable() { 
		 ConnectivityManager cm =
		 (ConnectivityManager) ((Activity)
		 ctx).getSystemService(Context.CONNECTIVITY_SERVICE); NetworkInfo
		 activeNetworkInfo = cm.getActiveNetworkInfo(); return activeNetworkInfo
		 != null && activeNetworkInfo.isConnected(); 
	}
	public static void hideKeyboard(Activity activity){
		try {
			InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View currentView = activity.getCurrentFocus();
			// getCurrentFocus can return null when nothing has focus. The resulting exception is
			// caught and logged, so this method never throws.
			inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("KeyBoardUtil", e.toString(), e);
		}
	}

	public void getValuesofWaterLevel() { 
		 hideKeyboard(getActivity());
		 // Clears items from any earlier call so a reload does not append duplicates.
		 layout_details.removeAllViews(); 
		 // Shown before the connectivity check, so both the offline branch and every thread
		 // outcome dismiss it.
		 final ProgressDialog progress =ProgressDialog.show(ctx,"","Loading ...", true);
		 progress.setCancelable(true);
	  
		 if (isNetworkAvailable()) {
		 
		 new Thread(new Runnable(){ 
			 public void run() {
			 
			  // Waits 1000 ms before the request.
			  try{ Thread.sleep(1000);
			 
			String url = "https://www.city-portal.example/MobileAppWebService/services/waterloggindisplaydata/get?";
			  
			  final String output=sendGet(url);
			  
			  ((Activity)ctx).runOnUiThread(new Runnable(){ 
				  public void run() {
					  // An activity that has gone meanwhile (rotated or left) took its dialog and views.
					  if(((Activity)ctx).isDestroyed())
					  {
						  return;
					  }
					  if(output!=null)
					  {
				      if(output.length()>0)
				      {
						  // Compared after trimming and ignoring case, so " no record found " also
						  // matches.
						  if(output.trim().equalsIgnoreCase("No Record found"))
						  {
							  Toast.makeText(ctx, "No Record found !",Toast.LENGTH_LONG).show(); 
							  progress.dismiss();
						  }
						  else if(!(JSONValue.parse(output) instanceof JSONArray))
						  {
							  // Also covers text that cannot be parsed. The dialog is dismissed
							  // further down, after this branch.
							  Toast.makeText(ctx, "No Record found !Please try again.",Toast.LENGTH_LONG).show();
						  }
						  else
						  {
							  JSONArray json = (JSONArray) JSONValue.parse(output);
							 
							  if(json.size()>0)
							  {
								  for(int i = 0; i < json.size();i++)
								  {
									  // Each element is reparsed from its string form and read by
									  // position: 0 date, 1 time, 2 name, 3 amount. For example,
									  // ["01-07","10:30","Stn A","2.5"] sets "Date : 01-07" and
									  // "Time : 10:30" and adds an item showing Stn A and 2.5.
									  JSONArray row = (JSONArray) JSONValue.parse(json.get(i).toString());
									  if(row.size()>0)
									  {
										  View vItem =((LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.items_water_level, null);
										  
										  // Both labels are shared, so each row overwrites them
										  // and the last row's date and time remain.
										  tv_date.setText("Date : "+row.get(0).toString());
										  tv_time.setText("Time : "+row.get(1).toString());
										  
										  TextView tv_Name 		=  (TextView) vItem.findViewById(R.id.tv_Name);
								        	TextView tv_amount 		=  (TextView) vItem.findViewById(R.id.tv_amount);
								        	
								        tv_Name.setText(row.get(2).toString());
								        tv_amount.setText(row.get(3).toString());
									        	        		
											
									        layout_details.addView(vItem);
									  }
									}
								  
							  }
						  }
						  // Reached from both the non-array and array branches, so it dismisses
						  // the dialog for each.
						  progress.dismiss();
				      }
				      else
				      {
				    	  Toast.makeText(ctx, "No Record found !Please try again.",Toast.LENGTH_LONG).show(); 
				    	  progress.dismiss();
				      }
					  }
					  else {
						  Toast.makeText(ctx, "No Record found !Please try again.",Toast.LENGTH_LONG).show(); 
						  progress.dismiss();
					}
				  }
		 
			  
			  }); 
			   }catch(Exception e) { System.out.println("exception   : "+e);
			  ((Activity)ctx).runOnUiThread(new Runnable(){
				  public void run() {
					  // Any exception from the sleep, request or reading lands here and is
					  // reported as a connection problem.
					  if(((Activity)ctx).isDestroyed())
					  {
						  return;
					  }
					  Toast.makeText(ctx,"Please Check Your Network Connection !",Toast.LENGTH_LONG).show();
					  progress.dismiss();
				  }
			  });
			   }
			  } }).start(); 
		 }
		  else {
			  // Offline: no thread is started and the dialog is closed at once.
			  Toast.makeText(ctx,"Please Check Your Network Connection !",Toast. LENGTH_LONG).show();
			  progress.dismiss();
			  
		  
		  }
			}
	
}
