/*
 * Lets the user list the heritage buildings of a ward, grouped under their descriptions. A click
 * validates the ward number and calls submitHeritageBuilding. That method hides the keyboard,
 * clears old results and shows a progress dialog the user cannot cancel. When a network is
 * connected, it fetches the list on a worker thread through sendGet, with the ward padded to three
 * digits. On the UI thread, the JSON reply is grouped by description into tempHAsh, and each group
 * is drawn as a header view followed by one result view per building. The host must implement
 * SetTitle.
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
import com.obnenia.app.model.HeritageBuildingObj;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class HeritageBuilding extends Fragment{
	ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> buildingDetails;
	private static  String details;
	/**
	 * Static, so it holds the activity of whichever instance last created its view. The static
	 * isNetworkAvailable reads it, and the worker casts it to Activity to reach runOnUiThread, so
	 * it must be set before either runs.
	 */
	private static Context ctx;
	Button HBShownSubmit;
	LinearLayout HBDetails;
	SetTitle setTitleObj;
	/**
	 * Maps each description to the buildings that share it, in reply order within each list. It is
	 * rebuilt for each reply and emptied again while the groups are drawn.
	 */
	HashMap<String,ArrayList<HeritageBuildingObj>> tempHAsh;
	String tempDescriptoion="";
	ArrayList<String> descArray = new ArrayList<String>();
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	    Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.heritage_building, container, false);
	    ctx = getActivity();
	   final EditText wardNoHB = (EditText)view.findViewById(R.id.wardNoHB);
	    HBShownSubmit = (Button)view.findViewById(R.id.HBShownSubmit);
	    HBDetails= (LinearLayout)view.findViewById(R.id.HBDetails);
	    HBShownSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Checks run in this order: not blank, digits only, then 1 to 144. The range checks
			// therefore never see signs or spaces.
			if(wardNoHB.getText().toString().trim().isEmpty())
			{
				Toast.makeText(ctx,"Ward No can't be blank",  Toast.LENGTH_LONG).show();
				
			}
			else if(!wardNoHB.getText().toString().trim().matches("[0-9]+"))
			{
				Toast.makeText(ctx,"Ward No must be numeric!",  Toast.LENGTH_LONG).show();
			}
			else if(Double.parseDouble(wardNoHB.getText().toString().trim())<=0)
			{
				Toast.makeText(ctx,"Please provide Ward No between 001 and 144 !",  Toast.LENGTH_LONG).show();
			}
			else if(Double.parseDouble(wardNoHB.getText().toString().trim())>144)
			{
				Toast.makeText(ctx,"Please provide Ward No between 001 and 144 !",  Toast.LENGTH_LONG).show();
			}
			else
			{
				// Disabled only for the start of the lookup; submitHeritageBuilding enables it
				// again before it returns.
				HBShownSubmit.setEnabled(false);
				submitHeritageBuilding(wardNoHB.getText().toString().trim());
			}
					
			}
		});
	return view;
	
	}	
	
	/**
	 * Sends a GET to url and returns the body with its lines joined and no separators. An error
	 * status makes getInputStream throw, and the worker's catch turns that into the network toast.
	 */
	private String sendGet(String url) throws Exception {
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		 
                    // optional default is GET
		con.setRequestMethod("GET");
                    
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
	 * True only when an active network exists and is connected. It reads the static ctx, so it
	 * uses the context stored by the last created view.
	 */
	private static boolean isNetworkAvailable() {
		 
        ConnectivityManager connectivityManager 
              = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        
        return  activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	/**
	 * Hides the soft keyboard for the focused view. With no focused view, getCurrentFocus returns
	 * null; the exception is caught and logged, so the submit still goes ahead.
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
	
	  public void onResume(){
		  super.onResume();
		  // onAttach runs before onResume, so setTitleObj is already set here.
		  setTitleObj.setTitle("Heritage Building");
		  	  
	  }
	  
	  @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	            // A host that does not implement SetTitle fails here with a message naming it,
	            // before onResume can use the field.
	            setTitleObj = (SetTitle) activity;    
	        	
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement setTitle");
	        
	        }
		}
	  
	
	  public void submitHeritageBuilding(final String wardNo)
		{
			hideKeyboard(getActivity());
			HBDetails.removeAllViews();
			// The user cannot cancel this dialog, so every branch below, including the no-network
			// and exception paths, dismisses it itself.
			final ProgressDialog progress= ProgressDialog.show(ctx, "", "Loading ...", true);
			progress.setCancelable(false);
			if (isNetworkAvailable())
	        {
				
	        	
	        	
	        new Thread(new Runnable() 
	        {
			    public void run() 
			    {
			    	
			    	 try 
			    	 {
			    		// One-second pause before the request, so the dialog stays up at least
			    		// that long.
			    		Thread.sleep(1000);
		    			String ward_NO=wardNo;
				    		   // For example, 7 is sent as 007 and 45 as 045. Three or more digits
				    		   // go out unchanged, so 0012, which passed validation as 12, is sent
				    		   // as 0012.
				    		   String ward = null;
				    	       // ward number is sent zero-padded to three digits
				    	       if (ward_NO.length() == 1)
				    	       { ward =  "00"+ward_NO;}
				    	       else if (ward_NO.length() == 2)
				    	       { ward =  "0"+ward_NO;}
				    	       else
				    	       { ward =  ward_NO;}
			    		 
			    		 // The padded ward is URL-encoded as UTF-8 before being appended to the
			    		 // query string.
			    		 final String  url="https://www.civic-services.example/MobileAppWebService/services/heritagebuildinglist/get?wardNo="
				    	        		+ URLEncoder.encode(ward, "utf-8");
				    	    		
				    	    		 
			    		
				           final String  output = sendGet(url);
				           
				           // The reply is handled through the stored activity's runOnUiThread,
				           // because the toasts and views below must be touched on the UI thread.
				           System.out.print("url--"+url);
				           ((Activity) ctx).runOnUiThread(new Runnable() {

		                        @Override
		                        public void run() {
		                        	
		                         if((output!=null) && (output.length()>0))
		        	                {
		        	                	// A reply that is exactly "No Record found", ignoring case
		        	                	// and outer spaces, is a plain-text answer and is not
		        	                	// parsed as JSON.
		        	                	if(output.trim().equalsIgnoreCase("No Record found"))
		            		        	{
		        	                		
		                                Toast.makeText(ctx,"No Record found !",  Toast.LENGTH_LONG).show();		                                		
		            		        		
		            		    progress.dismiss();   		
		            		        	}
		        	                	else
		        	                	{
		                               
				                        try 
				                            {
				                            	// The body must be a JSON array of arrays. Invalid
				                            	// JSON gives null and an object fails the cast;
				                            	// either one throws into the catch below. An empty
				                            	// array draws nothing and shows no toast.
				                            	JSONArray DetailsArray= (JSONArray) JSONValue.parse(output);
				                            	System.out.println("DetailsArray :"+ DetailsArray.size());
				                            	 if(DetailsArray.size()>0)
				                            	 {
				                            		 tempHAsh = new HashMap<String, ArrayList<HeritageBuildingObj>>();
				                            		    // group the buildings by their description
				                            		    for(int z=0; z<DetailsArray.size(); z++)
				                            		    {
				                            		    	// Each row must hold at least six entries, read by
				                            		    	// index 0 to 5, and index 3 is the group key.
				                            		    	// Grouping finishes before any drawing, so a short
				                            		    	// row throws into the catch before any view is
				                            		    	// added.
				                            		    	JSONArray Details= (JSONArray) JSONValue.parse(DetailsArray.get(z).toString());
				                                           if(Details.size()>0)
				                                            {
				    	                                   
				    	                                   String descriptionHB=Details.get(3).toString();
				    	                                   // The first row with a description starts a new
				    	                                   // list, and later rows with the same description are
				    	                                   // appended to it. For example, rows with
				    	                                   // descriptions A, B, A give group A with two
				    	                                   // buildings and group B with one.
				    	                                   if(!tempHAsh.containsKey(descriptionHB))
				    	                                   {
				    	                                	   ArrayList<HeritageBuildingObj> provList = new ArrayList<HeritageBuildingObj>();
				    	                                	   HeritageBuildingObj obj = new HeritageBuildingObj();
				    	                                	    obj.setPremisesNoStreetName(Details.get(0).toString());
					    	                                obj.setLocation(Details.get(1).toString());
					    	                                obj.setHeadingCategorySubcategory(Details.get(2).toString());
					    	                                obj.setDescription(Details.get(3).toString());
					    	                                obj.setRemarks(Details.get(4).toString());
					    	                                obj.setGrade(Details.get(5).toString());
					    	                                provList.add(obj);
				    	                                	   tempHAsh.put(descriptionHB, provList);
				    	                                   }
				    	                                   else
				    	                                   {
				    	                                	   // The list is changed in place, so putting it back
				    	                                	   // stores the same list again under the same key.
				    	                                	   ArrayList<HeritageBuildingObj> provList = tempHAsh.get(descriptionHB);
				    	                                	   HeritageBuildingObj obj = new HeritageBuildingObj();
				    	                                	    obj.setPremisesNoStreetName(Details.get(0).toString());
					    	                                obj.setLocation(Details.get(1).toString());
					    	                                obj.setHeadingCategorySubcategory(Details.get(2).toString());
					    	                                obj.setDescription(Details.get(3).toString());
					    	                                obj.setRemarks(Details.get(4).toString());
					    	                                obj.setGrade(Details.get(5).toString());
					    	                                provList.add(obj);
				    	                                	   tempHAsh.put(descriptionHB, provList);
				    	                                   }
				    	                                   // Prints the number of groups so far to standard
				    	                                   // output after each row.
				    	                                   System.out.println("kmc 1"+tempHAsh.size());
				    	                                   
				                                            }   
				                            		    
				                            		    } 
				                            		    
		                            		    if(tempHAsh.size()>0)
	                            		        {
		                            		    	
		                              

		                                            // HashMap iteration order is not reply order, so the
		                                            // groups can appear in any order. Buildings inside a
		                                            // group keep the order they had in the reply.
		                                            Iterator<Map.Entry<String, ArrayList<HeritageBuildingObj>>> it = tempHAsh.entrySet().iterator();
		                                            while (it.hasNext())
		                                            {
		                                                 // Raw Map.Entry, so its key is turned into text for
		                                                 // the header and its value is cast back to the list
		                                                 // below.
		                                                 Map.Entry pairs = (Map.Entry)it.next();
		                                                
		                                                 
		                                                 System.out.println(pairs.getKey() + "key----"); 
		                                                
		                                                System.out.println(pairs.getValue() + "Value----"); 
		                                                
		                                                
		                                                 LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
			                               		  View Details2 = inflater.inflate(R.layout.heritage_description_header, null);
			                                		  TextView descriptionHeader = (TextView)Details2.findViewById(R.id.descriptionHB);
			                                		  // the description is shown as a header above its buildings
			                                		  descriptionHeader.setText(pairs.getKey()+"");
			                                		  // The header is added before its buildings, so each
			                                		  // group shows as a heading followed by its rows.
			                                		  HBDetails.addView(Details2);
			                                		  ArrayList<HeritageBuildingObj> value = (ArrayList<HeritageBuildingObj>) pairs.getValue();
			                                		  // One result view per building in the group,
			                                		  // inflated with no parent and filled from the
			                                		  // object's getters.
			                                		  for(int i=0; i<value.size(); i++) {
					                            		    	System.out.println("kmc 3"+value.get(i).getDescription());
					                            		    	LayoutInflater inflater1 = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
					                                   			   View Details1 = inflater1.inflate(R.layout.heritage_building_result, null);
				                                		TextView premisesNoStreetNameHB = (TextView)Details1.findViewById(R.id.premisesNoStreetNameHB);
				                                		TextView locationHB = (TextView)Details1.findViewById(R.id.locationHB);
				                                		TextView headingCategorySubcategoryHB = (TextView)Details1.findViewById(R.id.headingCategorySubcategoryHB);
				                                		TextView remarksHB = (TextView)Details1.findViewById(R.id.remarksHB);
				                                		TextView gradeHB = (TextView)Details1.findViewById(R.id.gradeHB);
				                                		premisesNoStreetNameHB.setText(value.get(i).getPremisesNoStreetName());
				                                		locationHB.setText(value.get(i).getLocation());
				                                		headingCategorySubcategoryHB.setText(value.get(i).getHeadingCategorySubcategory());
				                                		remarksHB.setText(value.get(i).getRemarks());
				                                		gradeHB.setText(value.get(i).getGrade());
				    	                                   
				                                  HBDetails.addView(Details1);
		                            		    } 
			                                
		                                            	// Removing through the iterator, not through the
		                                            	// map, avoids a ConcurrentModificationException.
		                                            	// After the loop, tempHAsh is empty.
		                                            	it.remove();
		                                            }
		                                        }
				                                 
			                                
				                            	 }
		    		        	}
				                            catch(Exception ex)
				                            {
				                            	// Any parse error or wrong reply shape ends here
				                            	// with the no-record toast. The dialog is still
				                            	// closed by the dismiss after this if-else.
				                            	System.out.println("ex "+ ex);
				                            	 Toast.makeText(ctx,"No Record found !",  Toast.LENGTH_LONG).show();
				                            }
		        	                	}
		        	                	// Reached after both the no-record branch and the JSON
		        	                	// branch.
		        	                	progress.dismiss();
		        	                	
		                            }
		        	                else
		        	                {
		        	                	// An empty reply body shows a retry toast and closes the
		        	                	// dialog.
		        	                	Toast.makeText(ctx,"No Record found !Please try again.",  Toast.LENGTH_LONG).show();
		        	                	progress.dismiss();
		        	                }
		        		 
			    		 
			    	 }});	
			    	 } catch (Exception e) 
			    	 {
							// Failures in the pause, padding, encoding or request land here on the
							// worker thread, so the toast and the dismiss go to the UI thread.
							System.out.println("exception   : "+e);
							
							((Activity) ctx).runOnUiThread(new Runnable() {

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
				// With no connection, no thread starts, and the dialog opened above is closed at
				// once.
				Toast.makeText(ctx,"Please Check Your Network Connection !",  Toast.LENGTH_LONG).show();
				progress.dismiss();
			}
	        
	        // Runs right after the worker starts, not when the reply arrives, so the button is
	        // usable again while the request is still running.
	        HBShownSubmit.setEnabled(true);
	}

	  
	  
	}
