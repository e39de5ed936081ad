/*
 * Shows water spout locations on a map around the device's position. A location from the
 * GPSTracker goes into chnageLocation, which fetches the spout list from a web service on a
 * background thread. Back on the UI thread it parses the reply into three parallel lists, puts a
 * marker on each spout and starts a directions download for each one. Each download is parsed on
 * the thread pool and drawn as a coloured polyline. The tracker's isThreadRunning, prev_latitude,
 * prev_longitude and excuteTime fields are shared with the tracker and decide whether a refetch
 * happens. onAttach and onCreateView must run first, because they set setTitleObj, ctx, mMap and
 * gpsTracker.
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

public class WaterSpout extends Fragment {
	
	Marker mPositionMarker;
	/**
	 * Created in onCreateView with this fragment as its second argument; onResume and
	 * chnageLocation read it, so neither may run before onCreateView.
	 */
	GPSTracker gpsTracker; 
	private GoogleMap mMap;
	private MapView mMapView;
	/**
	 * Static, so the static isNetworkAvailable can reach it; it is set from getActivity() in
	 * onCreateView and cast to Activity wherever runOnUiThread or system services are needed.
	 */
	private static Context ctx;
	SetTitle setTitleObj;
	View rootView;
	Location location;
	
	/**
	 * The current position: fixed start coordinates in onCreateView, replaced by each fix in
	 * chnageLocation, and read later by the UI runnable and by setUpMap as the route origin.
	 */
	double latitude,longitude;
	
	LatLng source;
	/**
	 * Parallel lists filled from the same server row, so index i in all three belongs to one
	 * spout; the values stay strings until setUpMap parses them.
	 */
	ArrayList<String> latitudeArray = new ArrayList<String>();;
	ArrayList<String> longitudeArray = new ArrayList<String>();;
	ArrayList<String> addressArray = new ArrayList<String>();;
	/**
	 * Rebuilt by setUpMap and read by drawRoute with the same index that drawMarker receives.
	 */
	ArrayList<LatLng>destinations = new ArrayList<LatLng>();
	ArrayList<PolylineOptions> lineArray = new ArrayList<PolylineOptions>();
	int color=0;
	/**
	 * Counts polylines drawn since the last setUpMapIfNeeded; ParserTask uses it to pick a colour
	 * for the first four routes.
	 */
	int polylineCount=0;
	PolylineOptions lineOptions = null;
		
	/**
	 * Builds the map at fixed start coordinates with zoom 10, then asks the tracker for a fix;
	 * with no fix it only shows a toast, otherwise the first fetch starts at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

			rootView = inflater.inflate(R.layout.toilet_layout, container, false);
			mMapView = (MapView) rootView.findViewById(R.id.mapView);
			mMap = mMapView.getMap();
			ctx=getActivity();
			new DeleteCatchAndData(ctx).clearApplicationData();
			
			Log.i("*************",latitude+"   "+ longitude);
			// Start coordinates used until chnageLocation overwrites them with a real fix.
			latitude = 22.5726;
			longitude =88.3639;
			CameraUpdate loc = CameraUpdateFactory.newLatLng(new LatLng(22.5726, 88.3639));
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);
			
			mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
			mMap.animateCamera(zoom);
			
			gpsTracker = new GPSTracker(ctx, this);
			System.out.println("Longitude from GPS ****** "+gpsTracker.getLocation());
			// getLocation() is called again here rather than reused from the print above, so a
			// null at this point only produces the toast.
			if(gpsTracker.getLocation()==null){
				Toast.makeText(ctx, "Location is not enabled. Please enable location.", Toast.LENGTH_LONG).show();
			}
			else{
				chnageLocation(gpsTracker.getLocation());
			}
		return rootView;
	}
	
	/**
	 * Performs a blocking GET and joins the body lines with no separators between them, so it must
	 * run off the UI thread. getResponseCode sends the request, and getInputStream throws for
	 * error status codes; the caller's catch handles that.
	 */
	private String sendGet(String Url) throws Exception
	{
		URL url = new URL(Url);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// optional default is GET
		con.setRequestMethod("GET");
		int responseCode = con.getResponseCode();
		BufferedReader in = new BufferedReader(
				new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();
		//print result
		System.out.println("detailstoilet  ::"+response.toString());        
		return response.toString();
	}
	
	/**
	 * Resetting the counter here makes the next batch of routes start again with the first colour.
	 */
	private void setUpMapIfNeeded(View rootView) {
		polylineCount=0;

		setUpMap();

	}
	
	/**
	 * Parses each stored coordinate pair, records it in destinations and draws its marker. Each
	 * marker starts a route download from source.
	 */
	private void setUpMap() {

		CameraUpdate loc = CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude));
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);	

		source =new LatLng(latitude, longitude);
		System.out.println("location Array size ::*** "+latitudeArray.size());
		int count=0;
		// A fresh list is made on each call, so destinations from an earlier fetch cannot match
		// the indexes of the new arrays.
		destinations = new ArrayList<LatLng>(); 
		for(int i=0 ; i < latitudeArray.size() ; i++)
		{
			count++;

			System.out.println(" *** count **** "+count);
			String lati = latitudeArray.get(i);
			String longi = longitudeArray.get(i);
			// The add has to come before drawMarker, because drawMarker calls drawRoute, which
			// reads destinations.get(i) right away.
			destinations.add(new LatLng(Double.parseDouble(lati),
					Double.parseDouble(longi)));
			drawMarker(new LatLng(Double.parseDouble(lati),Double.parseDouble(longi)),i);
		}
		mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude)));
		mMap.animateCamera(zoom);
	}
	
	/**
	 * Adds one spout marker titled with addressArray.get(i) and then queues the route to it.
	 * Because of that, i must be a valid index in both addressArray and destinations.
	 */
	private void drawMarker(LatLng point, int i)
	{
		System.out.println("ex "+point);
		// Creating an instance of MarkerOptions
		MarkerOptions markerOptions = new MarkerOptions();

		// Setting position for the MarkerOptions
		markerOptions.position(point);

		// Setting custom icon for the marker
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.water_spout));

		markerOptions.title(addressArray.get(i));

		// Adding marker on the Google Map
		mMap.addMarker(markerOptions);
		
		try {
			drawRoute(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a directions query from the current source to destinations.get(i). For example, the
	 * start values give origin=22.5726,88.3639&destination=<spout>&sensor=false appended to the
	 * directions JSON endpoint.
	 */
	private void drawRoute(int i) throws InterruptedException{
		String origin = "origin=" + source.latitude
				+ "," + source.longitude;
		String str_dest = "destination=" + destinations.get(i).latitude
				+ "," + destinations.get(i).longitude;
		String sensor = "sensor=false";
		String parameters = origin + "&" + str_dest + "&" + sensor;
		System.out.println("*** parameters *** " + parameters);
		String output = "https://maps.googleapis.com/maps/api/directions/json?";

		String url = output + parameters;
		Log.v("*** URL Google map *** ", url);
		DownloadTask downloadTask = new DownloadTask();
		
		// The thread-pool executor lets the downloads for several spouts run at once. Routes can
		// therefore finish in any order, and colours follow the order in which they finish, not
		// the spout index.
		downloadTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, url);
	}
	
	/**
	 * Opens the connection, reads every line into one string and returns it. Any exception while
	 * connecting or reading is caught without a log, so data keeps its empty starting value.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(
					new InputStreamReader(iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}
	
	/**
	 * Reports true only when an active network exists and says it is connected. It depends on ctx
	 * already being set by onCreateView.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) ((Activity)ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public static void hideKeyboard(Activity activity) {
	    try {
	        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	        // A null current focus, or any other failure, is logged and not thrown.
	        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    } catch (Exception e) {
	        Log.e("KeyBoardUtil", e.toString(), e);
	    }
	}
	
	/**
	 * Downloads the directions JSON in the background and passes it straight to a new ParserTask
	 * from that same background method; onPostExecute adds nothing.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
		// Downloading data in non-ui thread
		@Override
		protected String doInBackground(String... url) {
			// For storing data from web service
			String data = "";
			try {
				// Fetching the data from web service
				data = downloadUrl(url[0]);
				System.out.println("*** Download Task *** " + data);
			} catch (Exception e) {
				e.printStackTrace();

			}// Start parsing data

			// Parsing starts even when the download failed, with the empty string; ParserTask's
			// catch then turns that into a null result.
			ParserTask parserTask = new ParserTask();
			parserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);

			return data;
		}
		// Executes in UI thread, after the execution of
		// doInBackground()
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
		}
	}
	
	/**
	 * Turns a directions reply into lists of lat/lng string maps produced by DirectionsJSONParser,
	 * then draws one polyline on the UI thread.
	 */
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		// Parsing the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(
				String... jsonData) {

			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;
			try {
				// Empty or malformed JSON throws here and is caught below, so routes stays null.
				jObject = new JSONObject(jsonData[0]);
				DirectionsJSONParser parser = new DirectionsJSONParser();

				// Starts parsing data
				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return routes;
		}
		// Executes in UI thread, after the parsing process
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			ArrayList<LatLng> points = null;
			PolylineOptions lineOptions = null;
			// With a null or empty result nothing is drawn and polylineCount does not change.
			if (result != null){
				if (result.size() > 0) {
					// Traversing through all the routes
					for (int i = 0; i < result.size(); i++) {
						points = new ArrayList<LatLng>();
						lineOptions = new PolylineOptions();
						// Fetching i-th route
						List<HashMap<String, String>> path = result.get(i);
						// Fetching all the points in i-th route

						for (int j = 0; j < path.size(); j++) {
							HashMap<String, String> point = path.get(j);
							double lat = Double
									.parseDouble(point.get("lat"));
							double lng = Double
									.parseDouble(point.get("lng"));
							LatLng position = new LatLng(lat, lng);
							points.add(position);
						}
						// Adding all the points in the route to LineOptions
						lineOptions.addAll(points);
						lineOptions.width(5);
					}
					// lineOptions now holds the last route in result, with width 5, and that
					// single polyline is added for this download.
					if (lineOptions != null) {

						// For example, the first reply to finish after setUpMapIfNeeded is red,
						// the second blue, the third brown and the fourth green; from the fifth
						// on, no colour is set and the options keep their default.
						polylineCount++;
						if(polylineCount==1)
						{
							color= ctx.getResources().getColor(R.color.red);
							lineOptions.color(color);
						}
						if(polylineCount==2)
						{
							color= ctx.getResources().getColor(R.color.blue);
							lineOptions.color(color);
						}
						if(polylineCount==3)
						{
							color= ctx.getResources().getColor(R.color.brown);
							lineOptions.color(color);
						}
						if(polylineCount==4)
						{
							color= ctx.getResources().getColor(R.color.green);
							lineOptions.color(color);
						}
						// color keeps its previous value when no branch matched, so this print can
						// show an earlier colour.
						System.out.println("****** Polyline color ****** "+color);
						System.out.println(" **** count for K ***** "+polylineCount);  
						mMap.addPolyline(lineOptions);
					}
				}

			}
		}
	}
	
	/**
	 * Refetches only when more than 2*60*1000 = 120000 ms (two minutes) have passed since the last
	 * completed update in excuteTime, and only when the tracker has a fix and isThreadRunning is
	 * false.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTitleObj.setTitle("Water Spouts Locations");
		Log.i("***********","OnResume");
		if (System.currentTimeMillis() - gpsTracker.excuteTime > 2*60*1000) {
			if(gpsTracker.getLocation()==null){
				Toast.makeText(ctx, "Location is not enabled. Please enable location.", Toast.LENGTH_LONG).show();
			}
			else
			{
				if(gpsTracker.isThreadRunning)
					System.out.println("THREAD RUNNING");
				else
				{
					System.out.println("THREAD NOT RUNNING");
					System.out.println("HIIIIIIIIIIIIIIIIIIIIII");
					chnageLocation(gpsTracker.getLocation());
				}
				   
			}
		}
			
		mMapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		Log.i("***********","OnPesume");
	}
	
	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * Stores the new fix and measures its distance from the tracker's previous fetch point. With a
	 * network present, it fetches spouts on a new thread when that distance is over 6 metres and
	 * redraws the map on the UI thread. Nothing happens while isThreadRunning is true.
	 */
	public void chnageLocation(final Location location){

		if(gpsTracker.isThreadRunning)
			System.out.println("THREAD RUNNING");
		else
		{
			System.out.println("THREAD NOT RUNNING");
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		System.out.println(" ***** current latitude is ***** "+latitude);
		System.out.println(" ***** previous latitude is ***** "+gpsTracker.prev_latitude);
		System.out.println(" ***** current latitude is ***** "+longitude);
		System.out.println(" ***** previous latitude is ***** "+gpsTracker.prev_longitude);
		// The distance is in metres, rounded to two decimals by distance(); for example 6.004
		// rounds to 6.0 and does not pass the check below.
		double distance= distance(latitude,longitude,gpsTracker.prev_latitude,gpsTracker.prev_longitude);
		System.out.println("**** Distance****** "+distance);
		
		// Without a connection only a toast is shown; prev_latitude and excuteTime are left as
		// they were.
		if (isNetworkAvailable()) {
			final double dis=distance;
			Thread threedata=null;
			threedata=new Thread(new Runnable() {
				@Override
				public void run() {	
					try {
						// Near the previous fetch point no request is made and the UI is not
						// touched.
						if(dis>6)
						{
							String url="https://www.municipal-services.example/KMCMobileAppWebService/services/ShowWaterSpoutList/get?latitude="
									+latitude+"&longitude="+longitude;
							// Runs on the worker thread. A failure here goes to the outer catch,
							// which shows the server error toast on the UI thread.
							String output = sendGet(url);
							System.out.println("***** output is ****** "+output);
							((Activity)ctx).runOnUiThread(new Runnable() {
								@Override
								public void run(){
									System.out.println(" **** Previous and Current latitude ****** "+gpsTracker.prev_latitude+" "+latitude);
									System.out.println(" **** Previous and Current longitude ****** "+gpsTracker.prev_longitude+" "+longitude);
									// Comparing the String.valueOf forms amounts to an exact
									// coordinate comparison: a fix at exactly the stored fetch
									// point skips the whole update, including excuteTime.
									if(!(String.valueOf(gpsTracker.prev_latitude).equals(String.valueOf(latitude))) || 
											!(String.valueOf(gpsTracker.prev_longitude).equals(String.valueOf(longitude))))
									{
										// For a "No Record found" reply, the arrays are cleared and
										// the stored position is left unchanged, so the redraw below
										// shows no spouts.
										if(output.trim().equalsIgnoreCase("No Record found"))
										{
											latitudeArray.clear();
											longitudeArray.clear();
											addressArray.clear();
											Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
										}
										else
										{
											latitudeArray.clear();
											longitudeArray.clear();
											addressArray.clear();

											lineOptions = new PolylineOptions();
											try
											{


												// The reply is a JSON array of rows, and each row is
												// parsed again from its own text as an array.
												JSONArray jsonObj = (JSONArray) JSONValue.parse(output);
												System.out.println(" ******Get Response from Server ****** "+jsonObj.toString());
												if (jsonObj.size()>0){
													gpsTracker.isThreadRunning=true;
													for (int i = 0; i < jsonObj.size(); ++i) {

														JSONArray jsonArrayTemp = (JSONArray) JSONValue
																.parse(jsonObj.get(i).toString());

														if (jsonArrayTemp.size() > 0) {

															// Row positions 3, 4 and 5 give latitude, longitude
															// and address. A row with three to five items
															// throws, and the catch below shows the no-record
															// toast; rows added before that stay in the lists.
															latitudeArray.add(jsonArrayTemp.get(3)
																	.toString());
															longitudeArray.add(jsonArrayTemp.get(4)
																	.toString());
															addressArray.add(jsonArrayTemp.get(5)
																	.toString());
															Log.i("json", jsonArrayTemp.toJSONString());
														}
													}
												}
												// The point is saved as the new reference only when
												// at least one spout arrived. Otherwise it resets to
												// 0.0,0.0, so the next fix is measured from there.
												if (latitudeArray.size() > 0) {
													gpsTracker.prev_latitude=latitude;
													gpsTracker.prev_longitude=longitude;
												}
												else
												{
													gpsTracker.prev_latitude=0.0;
													gpsTracker.prev_longitude=0.0;
												}
											}
											catch(Exception Ex)
											{
												System.out.println("ex " + Ex);
												Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
											}
										}
										// The person marker and zoom 12 are applied first, then
										// replaced in the block below.
										LatLng srcLocation = new LatLng(latitude, longitude);
										MarkerOptions options = new MarkerOptions();
										options.position(srcLocation);
										options.icon(BitmapDescriptorFactory.fromResource(R.drawable.man));
										mMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
												.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));
										mMap.moveCamera(CameraUpdateFactory.newLatLng(srcLocation));
										mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
										// location is the final parameter, already dereferenced
										// above, so this block runs and clears every earlier
										// marker and polyline before re-adding the person marker.
										if (location != null) {
											mMap.moveCamera(CameraUpdateFactory.newLatLng(srcLocation));
											mMap.animateCamera(CameraUpdateFactory.zoomTo(17));
											mMap.clear();
											mMap.animateCamera(CameraUpdateFactory.newLatLng(srcLocation));
											mMap.addMarker(options);
										}
										// Draws the spout markers and their routes from the lists
										// just filled. After a "No Record found" reply the lists
										// are empty, so only the person marker remains.
										setUpMapIfNeeded(rootView);
										// Updating excuteTime here starts onResume's two-minute
										// window, and clearing the flag allows the next fix
										// through.
										gpsTracker.excuteTime = System.currentTimeMillis();
										gpsTracker.isThreadRunning=false;
									}

								}
							});
						}}
					catch (Exception e1) {
						e1.printStackTrace();
						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ctx,ctx.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
							}});
					}
				}
			});
			threedata.start();



		}
		else{
			Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
		}
	}
	}
	//for measuring  distance
	private double distance(double lat1, double lon1, double lat2, double lon2) {

		// Both points become Location objects so that distanceTo can give the distance in metres.
		// The result is cut to at most two decimals by formatting it and parsing it back.
		Location sportLocation = new Location("");
		sportLocation.setLatitude(lat1);
		sportLocation.setLongitude(lon1);

		Location myLocation = new Location("");
		myLocation.setLatitude(lat2);
		myLocation.setLongitude(lon2);

		double distanceInMeter = sportLocation.distanceTo(myLocation);
		// US symbols keep '.' as the decimal separator, so Double.valueOf can parse the result in
		// any device locale; for example 1234.567 becomes "1234.57".
		DecimalFormat decimalFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
		String dist = decimalFormat.format(distanceInMeter);
		double dDist = Double.valueOf(dist);

		return dDist;
	}
	
	/**
	 * The host activity must implement SetTitle, because onResume calls setTitle on it; any other
	 * activity fails here with a ClassCastException that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}
	
	/**
	 * Same fetch and redraw steps as chnageLocation's thread, but as an AsyncTask: sendGet runs in
	 * doInBackground and the parsing and drawing run in onPostExecute. A failed request returns
	 * null, and both a null and an empty reply end in a retry toast.
	 */
	private class ShowWaterSpoutList extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... arg0) {
			String output = null;
			try {
				output = sendGet(arg0[0]);
				System.out.println("***** output is ****** "+output);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null) {
				if (result.length() > 0) {
					System.out.println(" **** Previous and Current latitude OnPostExecute ****** "+gpsTracker.prev_latitude+" "+latitude);
					System.out.println(" **** Previous and Current longitude OnPostExecute ****** "+gpsTracker.prev_longitude+" "+longitude);

					// Same exact-coordinate check as in chnageLocation: a reply for the stored
					// fetch point changes nothing.
					if(!(String.valueOf(gpsTracker.prev_latitude).equals(String.valueOf(latitude))) || !(String.valueOf(gpsTracker.prev_longitude).equals(String.valueOf(longitude))))
					{
						if(result.trim().equalsIgnoreCase("No Record found"))
						{
							latitudeArray.clear();
							longitudeArray.clear();
							addressArray.clear();
							Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
						}
						else
						{

							latitudeArray.clear();
							longitudeArray.clear();
							addressArray.clear();

							lineOptions = new PolylineOptions();
							try{
								JSONArray jsonObj = (JSONArray) JSONValue.parse(result);
								System.out.println(" ******Get Response from Server ****** "+jsonObj.toString());
								if (jsonObj.size()>0){
									gpsTracker.isThreadRunning=true;
									for (int i = 0; i < jsonObj.size(); ++i) {
										JSONArray jsonArrayTemp = (JSONArray) JSONValue.parse(jsonObj.get(i).toString());
										if (jsonArrayTemp.size() > 0) {
											latitudeArray.add(jsonArrayTemp.
													get(3).
													toString());
											longitudeArray.add(jsonArrayTemp.
													get(4).
													toString());
											addressArray.add(jsonArrayTemp.
													get(5).
													toString());
											Log.i("json", jsonArrayTemp.toJSONString());
										}
									}
								}
								if (latitudeArray.size() > 0) {
									gpsTracker.prev_latitude=latitude;
									gpsTracker.prev_longitude=longitude;
								}
								else
								{
									gpsTracker.prev_latitude=0.0;
									gpsTracker.prev_longitude=0.0;
								}
							}
							catch(Exception Ex)
							{
								System.out.println("ex " + Ex);


								Toast.makeText(ctx, "No Record found !", Toast.LENGTH_LONG).show();
							}

						}
						LatLng srcLocation = new LatLng(latitude, longitude);
						MarkerOptions options = new MarkerOptions();
						options.position(srcLocation);
						options.icon(BitmapDescriptorFactory.fromResource(R.drawable.man));

						mMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));
						mMap.moveCamera(CameraUpdateFactory.newLatLng(srcLocation));
						mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
						// Unlike chnageLocation, this reads the field location rather than a
						// parameter, so the clear and re-centre steps run only when that field
						// holds a value.
						if (location != null) {
							mMap.moveCamera(CameraUpdateFactory.newLatLng(srcLocation));
							mMap.animateCamera(CameraUpdateFactory.zoomTo(17));
							mMap.clear();
							mMap.animateCamera(CameraUpdateFactory.newLatLng(srcLocation));
							mMap.addMarker(options);
						}
						setUpMapIfNeeded(rootView);
						gpsTracker.excuteTime = System.currentTimeMillis();
						gpsTracker.isThreadRunning=false;
					}

				} else {
					Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public void onStop() {
		System.out.println("*** ON STOP ***");
		super.onStop();
	}
}
