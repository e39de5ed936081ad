/*
 * Shows the user's position and nearby collection centers on a Google map, with a route drawn from
 * the user to each center. A Location passed to chnageLocation is compared with the last loaded
 * point kept in gpsTracker; if it moved more than 6 meters and a network is up, a background
 * thread fetches the center list and posts the reply to the UI thread. There the reply is parsed
 * into three parallel lists, the map is cleared and the user marker re-added, and setUpMap places
 * a marker per center and starts a DownloadTask per center, which chains to a ParserTask that adds
 * a colored polyline. The isThreadRunning flag, prev_latitude/prev_longitude and excuteTime on
 * gpsTracker are shared state that decide when a reload may happen, and onResume retries once two
 * minutes have passed.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obnenia.app.Others.DirectionsJSONParser;
import com.obnenia.app.Others.GPSTracker;
import com.obnenia.app.interfaces.SetTitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/*
 * Desc : This class is used for Showing the Map of the e-Collection Centers nearest to the User,
 * with the routes from the User's location. The center list is loaded from the Server.
*/
public class Ecollection extends Fragment{

	/**
	 * Set in onCreateView to the host activity; the static isNetworkAvailable and the background
	 * thread's runOnUiThread calls cast it to Activity, so it must be set before chnageLocation
	 * runs.
	 */
	private static Context ctx;
	private MapView mMapView;
	private GoogleMap mMap;
	
	Marker mPositionMarker;
	/**
	 * Current user position; it starts at the default camera point and is overwritten by
	 * chnageLocation before each reload, then read by setUpMap, by drawRoute's origin and by the
	 * user marker.
	 */
	double latitude;
	double longitude;
	/**
	 * Parallel lists filled from the server reply: entry i of each belongs to the same center, and
	 * setUpMap indexes all three with the same i, so they are always cleared and appended
	 * together.
	 */
	ArrayList<String> latitudeArray = new ArrayList<String>();
	ArrayList<String> longitudeArray = new ArrayList<String>();
	ArrayList<String> addressArray = new ArrayList<String>();

	/**
	 * Rebuilt by setUpMap from the parallel lists; drawRoute reads each destination from here by
	 * the same index.
	 */
	ArrayList<LatLng> destinations = new ArrayList<LatLng>();
	ArrayList<PolylineOptions>lineArray = new ArrayList<PolylineOptions>();
	int color = 0;
	/**
	 * Counts polylines drawn since the last setUpMapIfNeeded reset; ParserTask uses it to pick
	 * each route's colour.
	 */
	int routeIndex=0;
	SetTitle setTitleObj;
	GPSTracker gpsTracker;
	Location location;
	View rootView; 
	LatLng source;
	PolylineOptions lineOptions=null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
		    rootView = inflater.inflate(R.layout.toilet_layout, container, false); // Defining the Layout
		    mMapView = (MapView) rootView.findViewById(R.id.mapView);
		    mMap = mMapView.getMap();
	
		    ctx = getActivity();
		    // Runs each time the view is created, before any center data is loaded.
		    DeleteCatchAndData deleteCatchAndData  = new DeleteCatchAndData(ctx);  
		    deleteCatchAndData.clearApplicationData();
		    
		    // Default position used until a GPS fix arrives; the camera starts here at zoom 10.
		    latitude = 22.5726;
			longitude = 88.3639;
		    
			CameraUpdateFactory.newLatLng(new LatLng(22.5726,88.3639));
			
			CameraUpdate zoom=CameraUpdateFactory.zoomTo(10);

			mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
			mMap.animateCamera(zoom);
			
			gpsTracker = new GPSTracker(ctx, this);  // passing context and this fragment to GPSTracker
		    System.out.println("Longitude from GPS ****** "+gpsTracker.getLocation());
		    
			// A null location means no fix is available, so only a toast is shown and the map
			// keeps the default view.
			if(gpsTracker.getLocation() == null){
				Toast.makeText(ctx, "Location is not enabled. Please enable location.", Toast.LENGTH_LONG).show();
			}
			else{
				chnageLocation(gpsTracker.getLocation());
			}
			
		return rootView;
	}
	
 
	
	//HTTP GET request, returns the response body
	private String sendGet(String url) throws Exception {
        
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional default is GET
		con.setRequestMethod("GET");

		// Sends the request; the status code is not checked here, and for an error status
		// getInputStream throws an IOException, which the callers catch.
		con.getResponseCode();

		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		// Lines are appended without separators, so the returned body has its line breaks removed
		// before the callers parse it.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();

		//print result
		System.out.println("detailstoilet  ::"+response.toString());
		
		return response.toString();
	}
	

	//Setting the Map
	private void setUpMapIfNeeded(View inflatedView) {
		
        // Restarting the count here makes the first route of every reload red again.
        routeIndex=0;
		setUpMap();
						
	 }

	private void setUpMap() {
		
		CameraUpdate center= CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));

		CameraUpdate zoom=CameraUpdateFactory.zoomTo(12);
		
		// Captured once per reload and used as the origin of every route request it starts.
		source = new LatLng(latitude,longitude);

		int count =0;
		System.out.println("location Array size ::*** "+latitudeArray.size());
		
		// A fresh list replaces the previous destinations so its indexes match the newly loaded
		// parallel lists.
		destinations = new ArrayList<LatLng>();
		
       // Creating the array for source and destination
		for(int i=0;i<latitudeArray.size();i++){
			
			count++;
			System.out.println(" *** count **** " +count );
			String slat = latitudeArray.get(i);
			String slng = longitudeArray.get(i);

			destinations.add(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng)));
			// Each center gets its marker and, through drawMarker, its own route request, so N
			// centers start N downloads.
			drawMarker(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng)),i);

		}
		
		// The camera returns to the user at zoom 12 once all markers are placed; routes are added
		// later as their tasks finish.
		mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
		mMap.animateCamera(zoom);
		
	 }




	    private void drawMarker(LatLng location,int position) {
		System.out.println("ex "+location);
		MarkerOptions markerOptions = new MarkerOptions().position(location);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.home));
		// position is the list index, so the marker title is that center's address.
		markerOptions.title(addressArray.get(position));
		mMap.addMarker(markerOptions);
		try {
			drawRoute(position);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
		
	    
        //For Drawing the Route, requested from the Google Directions API
		private void drawRoute(int positionOfDestination) throws InterruptedException {
		
		// Doubles are concatenated in Java's locale-independent form, e.g. a source of 22.5726,
		// 88.3639 gives origin=22.5726,88.3639.
		String origin = "origin="+source.latitude+","+source.longitude;
		
		String destination = "destination="+destinations.get(positionOfDestination).latitude+","+destinations.get(positionOfDestination).longitude;

		String sensor = "sensor=false";

		String parameters = origin+"&"+destination+"&"+sensor;

		System.out.println("*** parameters *** "+parameters);
		String url="https://maps.googleapis.com/maps/api/directions/json?"+parameters;
		
		Log.v("*** URL Google map *** ", url);
		
		DownloadTask downloadTask = new DownloadTask();
        // THREAD_POOL_EXECUTOR lets each center's route download run in parallel instead of
        // queuing on the serial default executor, so routes can finish in any order.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}
	
	// Downloading the route for Source to Destination
	private String downloadUrl(String strUrl) throws IOException{
			   
				// Any failure inside the try is swallowed and the empty string is returned, which
				// DownloadTask still hands to ParserTask.
				String data = "";
				InputStream iStream = null;
				HttpURLConnection urlConnection = null;
				 try {
					        URL url = new URL(strUrl);

					        // Creating an http connection to communicate with url
					        urlConnection = (HttpURLConnection) url.openConnection();

					        // Connecting to url    
					        urlConnection.connect();
					      
					        // Reading data from url
					        iStream = urlConnection.getInputStream();

					        BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

					        StringBuffer sb  = new StringBuffer();

					        String line = "";
					        while( ( line = br.readLine())  != null){
					            sb.append(line);
					        }
					      
					        data = sb.toString();

					        br.close();

					    }catch(Exception e){
					        
					}finally{
					        // The stream and connection are released on success and failure alike;
					        // close can still throw an IOException to the caller.
					        if(iStream != null){
					            iStream.close();
					        }
					        if(urlConnection != null){
					            urlConnection.disconnect();
					        }
					}
				return data;
				
	}
		
	//for showing the route Async Task
	private class DownloadTask extends AsyncTask<String, Void, String>{

			// Download data in non-ui thread
			@Override
			protected String doInBackground(String... url) {
				
				String data = "";
					
				try{
					System.out.println("@@@ URL for Routes @@@"+url[0]);
					data = downloadUrl(url[0]);
					System.out.println("*** Download Task *** "+data);
				}catch(Exception e){
					e.printStackTrace();
				}
				// Parsing is chained from here with whatever text was fetched; after a failed
				// download the empty string makes the JSONObject constructor throw, so ParserTask
				// returns null and nothing is drawn.
				ParserTask parserTask = new ParserTask();
				// Start parsing data
	        	parserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
	        		
				return data;
			}

		@Override
		protected void onPostExecute(String result) {			
			// The text has already been handed to ParserTask, so nothing is done with it on the UI
			// thread.
			super.onPostExecute(result);				
		}		
	}
		
	/** A class to parse the Google Directions response in JSON format */
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>>{

		// Parsing the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
			
			JSONObject jObject;	
			// Stays null if parsing throws, which onPostExecute treats as no route.
			List<List<HashMap<String, String>>> routes = null;			
			
			try{
					jObject = new JSONObject(jsonData[0]);
					// onPostExecute expects one list per route, each a list of points held as maps
					// with lat and lng string values.
					DirectionsJSONParser parser = new DirectionsJSONParser();
					
					// Starts parsing data
					routes = parser.parse(jObject);
					System.out.println("@@@ Routes @@@ "+routes.toString());
			}catch(Exception e){
					e.printStackTrace();
			}
			return routes;
		}
		
		// Executes in UI thread, after the parsing process
				@Override
				protected void onPostExecute(List<List<HashMap<String, String>>> result) {
					
					if(result != null && result.size() > 0){

							// This local hides the field of the same name; each pass of the loop
							// replaces it, so after the loop it holds only the points of the last
							// route in result, and that single polyline is drawn.
							PolylineOptions lineOptions = null;

							// Traversing through all the routes
							for(int i=0;i<result.size();i++){
								ArrayList<LatLng> points = new ArrayList<LatLng>();								
								lineOptions = new PolylineOptions();
								
								// Fetching i-th route
								List<HashMap<String, String>> path = result.get(i);
								
								// Fetching all the points in i-th route
								for(int j=0;j<path.size();j++){
									HashMap<String, String> point = path.get(j);									
									
									double lat = Double.parseDouble(point.get("lat"));
									double lng = Double.parseDouble(point.get("lng"));
									LatLng position = new LatLng(lat, lng);
									
									points.add(position);
								}								
								
								// Adding all the points in the route to LineOptions
								lineOptions.addAll(points);
								lineOptions.width(5);
							}

						// routeIndex follows the order in which tasks finish, not the order of
						// centers: the first finished route is red, then blue, brown and green; a
						// fifth or later route gets no colour call and keeps the PolylineOptions
						// default.
						if(lineOptions!=null){
							// Each drawn route gets the next colour
							routeIndex++;

							if(routeIndex==1){
								color = ctx.getResources().getColor(R.color.red);
								lineOptions.color(color);
							}
							
							if(routeIndex==2){
								color = ctx.getResources().getColor(R.color.blue);
								lineOptions.color(color);
							}
							
							if(routeIndex==3){
								color = ctx.getResources().getColor(R.color.brown);
								lineOptions.color(color);
							}
							
							if(routeIndex==4){
								color = ctx.getResources().getColor(R.color.green);
								lineOptions.color(color);
							}

							System.out.println("****** Polyline color ****** "+color);			
							
							System.out.println(" **** count for K ***** "+routeIndex);
							// Drawing polyline in the Google Map for the route
							mMap.addPolyline(lineOptions);
						}
					}
						
		}
	}
	    
	    // Checking for Internet Connection from the Device
		private static boolean isNetworkAvailable() {
	        // Relies on ctx being the host activity, as set in onCreateView.
	        ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        // A null active network means none is available; otherwise it must also report itself
	        // connected.
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
		
	//for hide the Keyboard 
	public static void hideKeyboard(Activity activity) {
			try {
				
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				
				// getCurrentFocus returns null when no view has focus; the resulting exception is
				// caught and logged rather than thrown.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
			} catch (Exception e) {
				Log.e("KeyBoardUtil", e.toString(), e);
			}
	}
	
	
	// For Showing Map
	@Override
	public void onResume() {
		
		super.onResume();
		// setTitleObj is assigned in onAttach, which runs before onResume.
		setTitleObj.setTitle("e-Common Collection Center");
		Log.i("***********", "OnResume");
		// Reloads only if more than 2*60*1000 = 120000 ms have passed since excuteTime, which is
		// stamped after each redraw; returning after 90 seconds keeps the current map.
		if(System.currentTimeMillis() - gpsTracker.excuteTime > 2*60*1000){
		
		    if(gpsTracker.getLocation() == null){
				Toast.makeText(ctx, "Location is not enabled. Please enable location.", Toast.LENGTH_LONG).show();
			}
		    else{
		    	
		    	// No reload is started while a reply is being processed.
		    	if(gpsTracker.isThreadRunning){
		    		System.out.println("THREAD RUNNING");
		    	}
		    	else{
		    	    System.out.println("THREAD NOT RUNNING");
		    	    System.out.println("HIIIIIIIIIIIIIIIIIIIIII");
		    		chnageLocation(gpsTracker.getLocation());
		    	 }
			}
		}
		
		// MapView needs the fragment's lifecycle calls forwarded to it; here it follows the reload
		// check.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		Log.i("***********", "OnPesume");
	}

	@Override
	public void onDestroy() {
		// The map view is torn down before the fragment's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	
	//ASync class for loading the center list and showing it on the Map
		private class ShowEcollectionList extends AsyncTask<String, Void, String>
		{
			/**
			 * Fetches the center list off the UI thread; any failure yields null, which
			 * onPostExecute reports with a toast.
			 */
			@Override
			protected String doInBackground(String... parms) {

				String result = null;
				try {
					
					String url  = parms[0];
					result=sendGet(url);
					
					System.out.println("***** output is ****** "+result);

				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(final String result) 
			{

				super.onPostExecute(result);

				if(result!=null){

					if(result.length()>0){
						System.out.println(" **** Previous and Current latitude OnPostExecute ****** "+gpsTracker.prev_latitude+" "+latitude);
						System.out.println(" **** Previous and Current longitude OnPostExecute ****** "+gpsTracker.prev_longitude+" "+longitude);
						
						// Proceeds only if the position differs from the last loaded one;
						// comparing the doubles' decimal strings matches exact equality, so a
						// change in either coordinate counts.
						if(!String.valueOf(gpsTracker.prev_latitude).equals(String.valueOf(latitude)) || !String.valueOf(gpsTracker.prev_longitude).equals(String.valueOf(longitude))){
						if(result.trim().equalsIgnoreCase("No Record found")){
							latitudeArray.clear();
							longitudeArray.clear();
							addressArray.clear();
							Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();	
						}
						else{
							
							latitudeArray.clear();
							longitudeArray.clear();
							addressArray.clear();

							lineOptions = new PolylineOptions();

							try {

								// The reply is read as a JSON array of arrays; each inner array is
								// re-parsed from its text, fields 3, 4 and 5 give latitude,
								// longitude and address, and empty inner arrays are skipped.
								JSONArray jObj = (JSONArray) JSONValue.parse(result);
								System.out.println(" ******Get Response from Server ****** "+jObj.toString());

								if (jObj.size() > 0) {
									gpsTracker.isThreadRunning = true;

									for (int i = 0; i < jObj.size(); i++) {

										JSONArray arr = (JSONArray) JSONValue.parse(jObj.get(i).toString());
										if(arr.size() > 0){

											latitudeArray.add(arr.get(3).toString());
											longitudeArray.add(arr.get(4).toString());
											addressArray.add(arr.get(5).toString());
											Log.i("json", arr.toJSONString());
										}
									}

								}
								// The position is remembered only when centers were found;
								// otherwise the last point becomes 0.0, 0.0, so chnageLocation's
								// next distance check measures from there and exceeds 6 meters
								// unless the user is at that point, forcing a new request.
								if(latitudeArray.size()>0)
								{								
									gpsTracker.prev_latitude = latitude;
									gpsTracker.prev_longitude = longitude;
								}
								else
								{								
									gpsTracker.prev_latitude = 0.0;
									gpsTracker.prev_longitude = 0.0;
								}

							} catch (Exception ex) {
								System.out.println("ex "+ex);
								Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
							}

						}
						
						LatLng latLng = new LatLng(latitude, longitude);

						MarkerOptions marker = new MarkerOptions();

						// adding a position for the marker
						marker.position(latLng);

						// setting the icon of the marker
						marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.man));

						// adding the marker
						mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

						mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
						CameraUpdate zoom= CameraUpdateFactory.zoomTo(12);
						mMap.animateCamera(zoom);

						// When location is set, the map is cleared, removing the marker just added
						// along with old centers and routes, and the user marker is added again
						// before setUpMapIfNeeded draws the new centers.
						if (location != null) {
							
							mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
							CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(17);  // Zoom we Want
							mMap.animateCamera( zoomUpdate );

							mMap.clear();

							mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

							// adding the marker
							mMap.addMarker(marker);
						}

						
						setUpMapIfNeeded(rootView);
						// Stamping the time and clearing the flag lets onResume's two-minute check
						// and chnageLocation's guard allow the next reload.
						gpsTracker.excuteTime = System.currentTimeMillis();
						gpsTracker.isThreadRunning = false;
					 }
					}
					else
					{
						// Reached when the reply body is empty.
						Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// Reached when the request failed and doInBackground returned null.
					Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
				}
			}
			
		}
		
		
		// after changing the location update the Map
		public void chnageLocation(final Location newlocation)
		{
			// While a reply is being processed the new location is ignored entirely, so latitude
			// and longitude keep the last loaded values.
			if(gpsTracker.isThreadRunning){
				System.out.println("THREAD RUNNING");
			}
			else{
				System.out.println("THREAD NOT RUNNING");

			latitude = newlocation.getLatitude(); // updated latitude
			longitude = newlocation.getLongitude(); // updated longitude
			
			System.out.println(" ***** current latitude is ***** "+latitude);
			System.out.println(" ***** previous latitude is ***** "+gpsTracker.prev_latitude);
			System.out.println(" ***** current latitude is ***** "+longitude);
			System.out.println(" ***** previous latitude is ***** "+gpsTracker.prev_longitude);
			
			// Distance in meters from the last loaded point; a reload happens only above 6, so 4.2
			// m of drift is ignored while 15.8 m triggers a request.
			final double distance = distance(latitude, longitude,gpsTracker.prev_latitude, gpsTracker.prev_longitude);
			
			System.out.println("**** Distance****** "+distance);
			
			if(isNetworkAvailable()){
				
				// sendGet blocks, so the request runs on a plain background thread; all list and
				// map changes are posted back with runOnUiThread, because GoogleMap must be used
				// from the UI thread.
				Thread thread = new Thread(new Runnable() {
						
					public void run() {
						try {

							if (distance > 6) {

								String urlAddress   = "https://www.city-services.example/KMCMobileAppWebService/services/ShowECollectionCenterList/get?latitude="+latitude+"&longitude="+longitude;
								
								final String output = sendGet(urlAddress);
								
								System.out.println("***** output is ****** "+output);

								((Activity) ctx).runOnUiThread(new Runnable() {
				                    public void run() {
						            	
				                    	System.out.println(" **** Previous and Current latitude ****** "+gpsTracker.prev_latitude+" "+latitude);
						            	System.out.println(" **** Previous and Current longitude ****** "+gpsTracker.prev_longitude+" "+longitude);
						            	
					            	    // Same exact comparison as in ShowEcollectionList; a reply
					            	    // for a point already loaded leaves the map unchanged.
					            	    if(!String.valueOf(gpsTracker.prev_latitude).equals(String.valueOf(latitude)) || !String.valueOf(gpsTracker.prev_longitude).equals(String.valueOf(longitude))){
						            		
					            	    // When there are no centers, the server answers with the
					            	    // plain text "No Record found" instead of a JSON array. The
					            	    // lists are cleared then too, so setUpMapIfNeeded below
					            	    // draws no centers from the previous load.
					            	    if(output.trim().equalsIgnoreCase("No Record found")){
											latitudeArray.clear();
											longitudeArray.clear();
											addressArray.clear();
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();	
										}
					            	    else{
				
					            	  
					            	    	latitudeArray.clear();
											longitudeArray.clear();
											addressArray.clear();
					            	    	
											lineOptions = new PolylineOptions();
											
											try {

											JSONArray jObj = (JSONArray) JSONValue.parse(output);
											System.out.println(" ******Get Response from Server ****** "+jObj.toString());

											if (jObj.size() > 0) {
												// Set while the lists are rebuilt so chnageLocation
												// and onResume skip a new reload; cleared at the end
												// of this block.
												gpsTracker.isThreadRunning = true;

												for (int i = 0; i < jObj.size(); i++) {

													JSONArray arr = (JSONArray) JSONValue.parse(jObj.get(i).toString());
													
													if(arr.size() > 0){

														latitudeArray.add(arr.get(3).toString());
														longitudeArray.add(arr.get(4).toString());
														addressArray.add(arr.get(5).toString());
														Log.i("json", arr.toJSONString());
													}
												}

											}
											// Same rule as in ShowEcollectionList: only a
											// non-empty result is remembered as the last loaded
											// point.
											if(latitudeArray.size()>0)
											{
												
												gpsTracker.prev_latitude = latitude;
												gpsTracker.prev_longitude = longitude;
											}
											else
											{

												gpsTracker.prev_latitude = 0.0;
												gpsTracker.prev_longitude = 0.0;
											}

										    } catch (Exception ex) {
											System.out.println("ex "+ex);
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
										    }  
					            	    }
					            	    
											LatLng latLng = new LatLng(latitude, longitude);

											MarkerOptions marker = new MarkerOptions();

											// adding a position for the marker
											marker.position(latLng);

											// setting the icon of the marker
											marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.man));

											// adding the marker
											mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

											mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
											CameraUpdate zoom= CameraUpdateFactory.zoomTo(12);
											mMap.animateCamera(zoom);

											// newlocation was already read above, so this branch
											// always runs here: the clear comes before
											// setUpMapIfNeeded, whose fresh markers and routes it
											// would otherwise erase.
											if (newlocation != null) {
												
												mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
												CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(17);  // Zoom we Want
												mMap.animateCamera( zoomUpdate );

												mMap.clear();

												mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

												// adding the marker
												mMap.addMarker(marker);
											}

											//Add route
											
											setUpMapIfNeeded(rootView);
											gpsTracker.excuteTime = System.currentTimeMillis();
											gpsTracker.isThreadRunning = false;
					            		 }
					            		
						            	}
								});
							}
						} catch (Exception e) {
							// Any failure of the request, including an error status, shows the
							// server error string on the UI thread.
							e.printStackTrace();
							((Activity) ctx).runOnUiThread(new Runnable() {
								
								public void run() {
									Toast.makeText(ctx, ctx.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
		
								}
							});
						}
					}
				});
				thread.start();

			  }
			 else{
				
				 // Without a network nothing is requested and the map keeps its current content.
				 Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG) .show();
			  }
			}	
		}
		
		// Distance in meters between two points, rounded to two decimals
		private double distance(double lat1, double lng1, double lat2, double lng2) {
			
			Location location1 = new Location("");
			location1.setLatitude(lat1);
			location1.setLongitude(lng1);
			Location location2 = new Location("");
			location2.setLatitude(lat2);
			location2.setLongitude(lng2);
			// distanceTo gives meters; the pattern ##.## with US symbols rounds to two decimals
			// with a dot separator that Double.valueOf reads in any locale, e.g. 1234.5678 becomes
			// 1234.57.
			double distance = location1.distanceTo(location2);
			DecimalFormat decimalFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
			double currentDistance = Double.valueOf(decimalFormat.format(distance));
		
			return currentDistance;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				// Throws a ClassCastException at attach time if the host activity does not
				// implement SetTitle, which onResume relies on.
				setTitleObj = (SetTitle) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement setTitle");
			}
		}
		
		@Override
		public void onStop() {
			System.out.println("*** ON STOP ***");
			
			super.onStop();
		}
}
