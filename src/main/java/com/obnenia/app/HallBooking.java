/*
 * An Android screen for looking up community hall availability. On start it fills fixed ID-type,
 * purpose and GST spinners and starts CommunityHallList, which loads the hall spinner from a web
 * service. The check-in and check-out fields open date pickers that write dd/MM/yyyy text, and
 * picking a check-out date runs populateCheckOutTime. That method copies both dates into
 * strCheckInDate and strCheckOutDate and rebuilds the check-out time choices, whose listener keeps
 * only the hour. The Search button hands these values, the GST flag, the chosen hall ID and the
 * stored user ID and token to ApiHallSearch, which opens SearchResult. View Photo runs
 * ApiHallImages, which opens ViewImages; both tasks and CommunityHallList show a progress dialog,
 * call PostData.post1 with query parameters and need STATUS and JWT_STATUS to both be "OK".
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnenia.app.Others.Constant;
import com.obnenia.app.Others.PostData;
import com.obnenia.app.Others.SharedPreferenceClass;
import com.obnenia.app.model.Hall;
import com.obnenia.app.model.HallSearch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click listener set in onCreate is this activity, so each button and date field is told
 * apart by view id in onClick.
 */
public class HallBooking extends Activity implements View.OnClickListener {

	Spinner sp_ID_type,sp_booking_purpose,sp_gst_applicable,sp_community_hall,sp_check_out_time;

	/**
	 * Static, and assigned in onCreate, so it refers to the most recently created instance;
	 * isNetworkAvailable, several adapters and all the async tasks' toasts read it.
	 */
	static Context ctx;
	TextView btnSearch,btnViewPhoto;

	ArrayList<String> wardNoArray = new ArrayList<String>();
	int pageCount = 0;
	ArrayList<Hall> al_hall = null;

	/**
	 * al_img is rebuilt from each image reply and handed to ViewImages. al_checkout_time backs the
	 * time spinner, is replaced on every populateCheckOutTime call, and is read by position in
	 * that spinner's listener.
	 */
	ArrayList<String> al_img,al_checkout_time;
	SharedPreferenceClass sharedPreferenceClass;

	/**
	 * Filled only by CommunityHallList; its indexes match the hall spinner positions because the
	 * adapter is built directly over this list.
	 */
	ArrayList<Hall> al_community_hall;

	EditText et_dob,et_check_in_date,et_check_out_date;

	/**
	 * These are the check-in, check-out and time values the search sends; each stays an empty
	 * string until set. The time holds only the hour text, such as "11".
	 */
	String strCheckInDate = "",strCheckOutDate = "",strCheckOutTime = "";

	/**
	 * Written only by the hall spinner listener, so a photo or search request made before it fires
	 * sends an empty hallid.
	 */
	String selectedCommunityHallID = "",selectedCommunityHallName = "";

	/**
	 * "Y" or "N" for the GST spinner's two answers, and "" while its placeholder is selected.
	 */
	String selectedGstApplicable = "";
	/**
	 * Parsed from the dd/MM/yyyy field text inside populateCheckOutTime; they keep their values
	 * between calls.
	 */
	Date date_check_in_date,date_check_out_date;
	ArrayList<Integer> imageList;
	SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


	static final int DATE_DIALOG_ID = 999;

	/** Initial Year, Month, Day for the date pickers **/
	int year;
	int month;
	int day;

	/**
	 * Reused by the check-in and date-of-birth clicks to build each picker's minimum date.
	 */
	Calendar c;





	/**
	 * Views are looked up before the populate calls because those set adapters on the spinners.
	 * The check-out time spinner gets no adapter here; it first gets one when a date field is
	 * used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_booking);
		// Keeps the keyboard hidden on entry; the date fields open pickers on click rather than
		// being typed into.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ctx = this;

		sharedPreferenceClass = new SharedPreferenceClass(this);

		btnViewPhoto = (TextView) findViewById(R.id.btnViewPhoto);
		btnViewPhoto.setOnClickListener(this);

		btnSearch= (TextView) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		sp_ID_type = (Spinner) findViewById(R.id.sp_ID_type);
		sp_booking_purpose = (Spinner) findViewById(R.id.sp_booking_purpose);
		sp_gst_applicable = (Spinner) findViewById(R.id.sp_gst_applicable);
		sp_community_hall = (Spinner) findViewById(R.id.sp_community_hall);

		et_check_in_date = (EditText) findViewById(R.id.et_check_in_date);
		et_check_in_date.setOnClickListener(this);

		et_check_out_date = (EditText) findViewById(R.id.et_check_out_date);
		et_check_out_date.setOnClickListener(this);


		et_dob = (EditText) findViewById(R.id.et_dob);
		et_dob.setOnClickListener(this);

		sp_check_out_time = (Spinner) findViewById(R.id.sp_check_out_time);

		populateIDType("IdType");
		populateBookingPurpose();
		populateGstApplicable();
		populateCommunityHall();
	}

	/**
	 * The picker's month is zero-based, so 1 is added, and day and month are padded to two digits.
	 * For example, day 5 with month index 2 gives "05/03/<year>", the dd/MM/yyyy form that the
	 * check-out click and populateCheckOutTime parse.
	 */
	final DatePickerDialog.OnDateSetListener datePickerFromDateForCheckIn =new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int month,int day) {

			String dateChanged  = "";

			if ((day) < 10)
			{

				// The int 0 followed by "" turns the expression into string concatenation, so day
				// 7 becomes "07" rather than the sum 7.
				dateChanged = 0 + "" + (day);
			}
			else
			{
				dateChanged = ""+(day);
			}

			int current_month = (month+1);
			String monthChanged = "";
			if ((current_month) < 10)
			{

				monthChanged = 0 + "" + (current_month);
			}
			else
			{
				monthChanged = ""+(current_month);
			}

			String myDate = dateChanged+ "/" +monthChanged +"/"+year;
			et_check_in_date.setText(myDate);

			// A new check-in date clears the check-out date and the dates saved for the search. The
			// check-out limits and times are then recomputed from the new check-in before a
			// check-out can be picked again.
			et_check_out_date.setText("");
			strCheckInDate = "";
			strCheckOutDate = "";

		}
	};

	/**
	 * Uses the same dd/MM/yyyy padding as check-in, so both fields parse with one pattern.
	 */
	final DatePickerDialog.OnDateSetListener datePickerToDateForCheckOut =new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int month,int day) {

			String dateChanged  = "";

			if ((day) < 10)
			{

				dateChanged = 0 + "" + (day);
			}
			else
			{
				dateChanged = ""+(day);
			}

			int current_month = (month+1);
			String monthChanged = "";
			if ((current_month) < 10)
			{
				monthChanged = 0 + "" + (current_month);
			}
			else
			{
				monthChanged = ""+(current_month);

			}

			String myDate = dateChanged+ "/"+monthChanged +"/"+year;
			et_check_out_date.setText(myDate);

			System.out.println("*** Check Out Date == "+et_check_out_date.getText().toString());

			// Passing false makes populateCheckOutTime copy both field texts into the search
			// values and choose the time options from the gap between the two dates.
			populateCheckOutTime(false);

		}
	};


	/**
	 * Writes year first (yyyy-MM-dd), unlike the booking dates. The value stays in et_dob and is
	 * not sent by any request in this class.
	 */
	final DatePickerDialog.OnDateSetListener datePickerFromDateForDob =new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int month,int day) {

			String dateChanged  = "";

			if ((day) < 10)
			{

				dateChanged = 0 + "" + (day);
			}
			else
			{
				dateChanged = ""+(day);
			}

			int current_month = (month+1);
			String monthChanged = "";
			if ((current_month) < 10)
			{

				monthChanged = 0 + "" + (current_month);
			}
			else
			{
				monthChanged = ""+(current_month);
			}

			String myDate = year+"-"+monthChanged +"-"+dateChanged;
			et_dob.setText(myDate);

		}
	};

	@Override
	public void onClick(View view) {

		switch(view.getId()){

		case R.id.btnViewPhoto:


			// Uses the user ID and token from SharedPreferenceClass and whatever hall ID the
			// spinner last reported.
			new ApiHallImages(sharedPreferenceClass.getValue_string(Constant.USER_ID),sharedPreferenceClass.getValue_string(Constant.TOKEN),selectedCommunityHallID).execute();
			break;

		case R.id.btnSearch:

			// Sends the values exactly as they stand; nothing is checked here, so empty dates,
			// time or flag go into the query string as empty parameters.
			new ApiHallSearch(sharedPreferenceClass.getValue_string(Constant.USER_ID),sharedPreferenceClass.getValue_string(Constant.TOKEN),strCheckInDate,
					strCheckOutDate,selectedGstApplicable,strCheckOutTime,selectedCommunityHallID).execute();	

			break;

		case R.id.et_check_in_date:

			// The minimum date is the current moment, so days before today cannot be chosen, and
			// the dialog opens on today.
			c= Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			c.set(year, month, day);

			DatePickerDialog dpd = new DatePickerDialog(this,datePickerFromDateForCheckIn, year, month,day);
			dpd.getDatePicker().setMinDate(c.getTimeInMillis());
			dpd.show();

			// show() does not block, so this runs as soon as the dialog opens. It cuts the time
			// spinner down to its placeholder before the new date is set; strCheckOutTime is not
			// cleared.
			populateCheckOutTime(true);

			break;

		case R.id.et_check_out_date:

			// The check-out picker's limits are derived from the check-in text, so without it only
			// a prompt is shown.
			if(et_check_in_date.getText().toString().length() > 0)
			{
				long timeInMilliseconds = 0;

				String strCheckInDate = et_check_in_date.getText().toString();

				System.out.println("*** Check In Date == "+strCheckInDate);

				// Parses with the default time zone, giving local midnight of the check-in day. On
				// ParseException the millis stay 0, so both limits fall on the epoch date.
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

				Date mDate;
				try {
					mDate = mSimpleDateFormat.parse(strCheckInDate);
					timeInMilliseconds = mDate.getTime();
					System.out.println("*** Date in milli :: " + timeInMilliseconds);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(timeInMilliseconds);


				// The minimum is the check-in day itself, so check-out may be on the same day.
				Calendar min_cal = Calendar.getInstance();
				min_cal.setTimeInMillis(timeInMilliseconds);


				// Check-out may be at most three days after check-in
				cal.add(Calendar.DATE, 3);




				// Re-applies the same year, month and day, leaving the parsed midnight time in
				// place. With check-in on day d, the selectable range is d through d+3, four days
				// in all.
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));


				// The initial date comes from the year, month and day fields, which hold whatever
				// the last check-in or date-of-birth click stored.
				DatePickerDialog dpd1 = new DatePickerDialog(this,datePickerToDateForCheckOut, year, month,day);
				dpd1.getDatePicker().setMinDate(min_cal.getTimeInMillis());

				dpd1.getDatePicker().setMaxDate(cal.getTimeInMillis());

				dpd1.show();

			}
			else
			{

				Toast.makeText(this, "Select Check In Date", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.et_dob:

			// The year is fixed at 1900 with today's month and day; that date is both the earliest
			// allowed and the one the dialog opens on.
			c= Calendar.getInstance();
			year = 1900;
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);


			c.set(year, month, day);

			DatePickerDialog dpd2 = new DatePickerDialog(this,datePickerFromDateForDob, year, month,day);
			dpd2.getDatePicker().setMinDate(c.getTimeInMillis());
			dpd2.show();


			break;


		}



	}

	/**
	 * Builds a fixed three-entry list. It is attached only when nature is "IdType", the only value
	 * onCreate passes, and the empty listener means the choice is not stored.
	 */
	private void populateIDType(String nature) {

		ArrayList<String> al_ID = new ArrayList<String>();
		al_ID.add("Select ID Type");
		al_ID.add("ADHAR CARD");
		al_ID.add("VOTER ID CARD");

		// The closed spinner uses spinner_text and the open list uses the platform one-line item;
		// every spinner in this class follows this pattern.
		ArrayAdapter adapterspinnerIdType = new ArrayAdapter(this,R.layout.spinner_text,al_ID);
		adapterspinnerIdType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		if(nature.equals("IdType"))
		{
			sp_ID_type.setAdapter(adapterspinnerIdType);
			sp_ID_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long id) {


				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
				}
			});
		}
	}

	/**
	 * The purpose list is fixed, and its listener does nothing, so no request here reads the
	 * chosen purpose.
	 */
	private void populateBookingPurpose() {

		ArrayList<String> al_purpose = new ArrayList<String>();
		al_purpose.add("Select Booking Purpose");
		al_purpose.add("WEDDING");
		al_purpose.add("BIRTH DAY");
		al_purpose.add("RECEPTION");
		al_purpose.add("FIRST RICE");
		al_purpose.add("SHRADH");
		al_purpose.add("GET TOGETHER");
		al_purpose.add("MEETING");
		al_purpose.add("KMC OWN");
		al_purpose.add("GOVT. REQUIREMENT");
		al_purpose.add("OTHERS");


		ArrayAdapter adapterspinnerBookingPurpose = new ArrayAdapter(this,R.layout.spinner_text,al_purpose);
		adapterspinnerBookingPurpose.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		sp_booking_purpose.setAdapter(adapterspinnerBookingPurpose);
		sp_booking_purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {					
			}
		});
	}


	/**
	 * Subtracts date1 from date2 in millis and converts with TimeUnit.convert, which truncates
	 * toward zero. For example, 2 days 23 hours becomes 2, and a negative span gives a negative
	 * count.
	 */
	private long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		long diffInMillies = date2.getTime() - date1.getTime();
		return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; it reaches the
	 * system service through the static ctx.
	 */
	private static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) ((Activity)ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// HTTP GET request
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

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

		System.out.println("details  ::"+response.toString());
		return  response.toString();
	}

	/**
	 * The listener maps position 0 to "", "Yes" to "Y" and "No" to "N". al_gst is a local list
	 * captured by the anonymous listener, which reads it by position.
	 */
	private void populateGstApplicable() {

		ArrayList<String> al_gst = new ArrayList<String>();

		al_gst.add("Select");
		al_gst.add("Yes");
		al_gst.add("No");

		ArrayAdapter adapterspinnerGstApplicable = new ArrayAdapter(ctx,R.layout.spinner_text,al_gst);
		adapterspinnerGstApplicable.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		sp_gst_applicable.setAdapter(adapterspinnerGstApplicable);
		sp_gst_applicable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {

				if(position>0)
				{
					selectedGstApplicable = al_gst.get(position).toString();

					if(selectedGstApplicable.equals("Yes")){

						selectedGstApplicable = "Y";

					}else{

						selectedGstApplicable = "N";

					}

				}
				else
				{
					selectedGstApplicable = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {					
			}
		});
	}

	/**
	 * Returns at once; the hall spinner is filled later, on the UI thread, by the task's
	 * onPostExecute.
	 */
	private void populateCommunityHall() {

		new CommunityHallList(sharedPreferenceClass.getValue_string(Constant.USER_ID),sharedPreferenceClass.getValue_string(Constant.TOKEN)).execute();
	}

	/**
	 * AsyncTask that fetches the hall list off the UI thread and then builds the hall spinner from
	 * the JSON reply.
	 */
	private class CommunityHallList extends AsyncTask<Void, String, String> {

		String reply;
		ProgressDialog pd;
		int status_flag;
		/**
		 * User name and token are fixed when the task is created and appended to the request URL
		 * in doInBackground.
		 */
		String user_name = "",token = "";

		public CommunityHallList(String user_name,String token) {

			this.user_name = user_name;
			this.token = token;

		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before doInBackground; onPostExecute dismisses the dialog
			// first on every path.
			pd = new ProgressDialog(HallBooking.this);
			pd.setMessage("Please wait....");
			pd.show();
		}

		@Override
		protected String doInBackground(final Void... param) {

			HashMap<String, String> params = new HashMap<String, String>();

			ConnectivityManager check = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = check.getActiveNetworkInfo();


			try {

				// With no active network, info is null. The resulting exception is caught by the
				// outer catch, reply stays null, and onPostExecute asks to check the network.
				if (info.isConnectedOrConnecting()==true)
				{
					// The query values are appended as they are, with no encoding, after the
					// service path.
					String url = "https://www.civic-services.example/KMCMobileAppWebService/services/hallbooking/get-all-hall-list"+"?username="+user_name+"&jwttoken="+token;

					try {

						PostData p = new PostData();
						// If post1 throws, the exception is printed and reply stays null, which
						// onPostExecute reports as a network problem.
						reply = p.post1(url);
						System.out.println("Hall List Response : " + reply);	


					} catch (Exception e) {
						e.printStackTrace();
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			return reply;
		}

		@Override
		public void onPostExecute(final String result) {

			// Close the progress dialog

			pd.dismiss();
			// reply and result hold the same string; a null here means either there was no
			// connection or the request failed.
			if(reply != null)
			{

				al_community_hall = new ArrayList<Hall>();
				try {

					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when a key is missing; the catch below only
					// prints it, so the user sees no message.
					String status = jsonObject.getString("STATUS");

					String jwt_token_status = jsonObject.getString("JWT_STATUS");

					// If either status is not "OK", nothing is shown and the hall spinner keeps no
					// adapter.
					if(status.equals("OK") && jwt_token_status.equals("OK"))
					{
						// DATA_COUNT arrives as a string and is parsed to an int; AVAILABLE_HALL
						// is read only when the count is above zero.
						int hall_data_count = Integer.parseInt(jsonObject.getString("DATA_COUNT"));

						if(hall_data_count > 0)
						{


							JSONArray jsonArray = jsonObject.getJSONArray("AVAILABLE_HALL");

							for(int i=0;i<jsonArray.length();i++)
							{

								JSONObject jsonObjectreq = jsonArray.getJSONObject(i);

								Hall hall = new Hall();


								// Each Hall keeps only the ID and name. ArrayAdapter shows items
								// through their toString, so that method decides the text seen in
								// the spinner.
								hall.setHall_id(jsonObjectreq.getString("COMMUNITY_HALL_ID").toString());

								hall.setHall_name(jsonObjectreq.getString("COMMUNITY_HALL_NAME").toString());

								al_community_hall.add(hall);

							}

							if(al_community_hall.size() > 0)
							{
								ArrayAdapter adapterspinnerCommunityHall = new ArrayAdapter(ctx,R.layout.spinner_text,al_community_hall);
								adapterspinnerCommunityHall.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

								sp_community_hall.setAdapter(adapterspinnerCommunityHall);

								sp_community_hall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> arg0, View arg1,
											int position, long id) {

										// The spinner position indexes al_community_hall directly;
										// this holds because the adapter was built over that same
										// list.
										selectedCommunityHallName = al_community_hall.get(position).getHall_name().toString();
										selectedCommunityHallID = al_community_hall.get(position).getHall_id();
									}
									@Override
									public void onNothingSelected(AdapterView<?> arg0) {					
									}
								});
							}
						}
						else
						{
							Toast.makeText(ctx, "No data found.", Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Fetches the image URL list for the selected hall and opens ViewImages when the list is
	 * non-empty.
	 */
	private class ApiHallImages extends AsyncTask<Void, String, String> {

		String reply;
		ProgressDialog pd;
		int status_flag;
		String user_name = "",token = "",hall_id = "";

		public ApiHallImages(String user_name,String token,String hall_id) {

			this.user_name = user_name;
			this.token = token;
			this.hall_id = hall_id;

		}

		@Override
		public void onPreExecute()
		{
			pd = new ProgressDialog(HallBooking.this);
			pd.setMessage("Please wait....");
			pd.show();
		}

		@Override
		protected String doInBackground(final Void... param) {

			HashMap<String, String> params = new HashMap<String, String>();

			ConnectivityManager check = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = check.getActiveNetworkInfo();


			try {

				if (info.isConnectedOrConnecting()==true)
				{

					// hall_id is whatever the hall spinner last reported, and may be empty.
					String url = "https://www.civic-services.example/KMCMobileAppWebService/services/hallbooking/get-image-url-by-hall-id"+"?username="+user_name+"&jwttoken="+token+"&hallid="+hall_id;

					try {

						PostData p = new PostData();
						reply = p.post1(url);
						System.out.println("Image List Response : " + reply);	


					} catch (Exception e) {
						e.printStackTrace();
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			return reply;
		}

		@Override
		public void onPostExecute(final String result) {

			// Close the progress dialog

			pd.dismiss();
			if(reply != null)
			{

				al_img = new ArrayList<String>();
				try {

					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("STATUS");

					String jwt_token_status = jsonObject.getString("JWT_STATUS");

					// Each entry of the URLS array is read as a string; non-OK statuses fall
					// through silently.
					if(status.equals("OK") && jwt_token_status.equals("OK"))
					{


						JSONArray jsonArray = jsonObject.getJSONArray("URLS");

						for(int i=0;i<jsonArray.length();i++)
						{

							al_img.add(jsonArray.getString(i));


						}
						if(al_img.size() > 0)
						{ 



							// ViewImages receives the hall name under "selectedCommunityHall" and
							// the URL list under "images".
							Intent i = new Intent(ctx,ViewImages.class);
							i.putExtra("selectedCommunityHall", selectedCommunityHallName);
							i.putStringArrayListExtra("images",al_img);

							startActivity(i);
						}
						else
						{
							Toast.makeText(ctx, "No data found", Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
			}
		}

	}


	/**
	 * Sends the search parameters to the availability service and passes the parsed results to
	 * SearchResult.
	 */
	private class ApiHallSearch extends AsyncTask<Void, String, String> {

		String reply;
		ProgressDialog pd;
		int status_flag;

		String user_name = "",token = "",check_in_date ="",checked_out_date = "",gst_flag = "",
				check_out_time = "",hall_id ="";

		public ApiHallSearch(String user_name,String token,String check_in_date,
				String checked_out_date,String gst_flag,String check_out_time,String hall_id) {


			this.user_name = user_name;
			this.token = token;
			this.check_in_date = check_in_date;
			this.checked_out_date = checked_out_date;
			this.gst_flag = gst_flag;
			this.check_out_time = check_out_time;
			this.hall_id = hall_id;

		}

		@Override
		public void onPreExecute() {
			pd = new ProgressDialog(HallBooking.this);
			pd.setMessage("Please wait....");
			pd.show();
		}

		@Override
		protected String doInBackground(final Void... param) {

			HashMap<String, String> params = new HashMap<String, String>();

			ConnectivityManager check = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = check.getActiveNetworkInfo();


			try {

				if (info.isConnectedOrConnecting()==true)
				{
					// The dates go out in dd/MM/yyyy form, checkOutTime as an hour string such as
					// "06", gstFlag as "Y", "N" or "", and remitPerc is always 0.
					String url = "https://www.civic-services.example/KMCMobileAppWebService/services/hallbooking/get-all-available-hall"+"?username="+user_name+"&jwttoken="+token
							+"&hallid="+hall_id+"&checkInDate="+check_in_date+"&checkOutDate="+checked_out_date+"&remitPerc=0&gstFlag="+gst_flag+"&checkOutTime="+check_out_time;

					try {

						PostData p = new PostData();
						reply = p.post1(url);
						System.out.println("Hall Search Response : " + reply);	

					} catch (Exception e) {
						e.printStackTrace();
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			return reply;
		}

		@Override
		public void onPostExecute(final String result) {

			// Close the progress dialog

			pd.dismiss();
			if(reply != null)
			{

				ArrayList<HallSearch>  al_hall_search = new ArrayList<HallSearch>();

				try {

					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("STATUS");

					String jwt_token_status = jsonObject.getString("JWT_STATUS");

					if(status.equals("OK") && jwt_token_status.equals("OK"))
					{

						int hall_data_count = Integer.parseInt(jsonObject.getString("DATA_COUNT"));

						if(hall_data_count > 0)
						{


							JSONArray jsonArray = jsonObject.getJSONArray("AVAILABLE_HALL");

							for(int i=0;i<jsonArray.length();i++)
							{

								JSONObject jsonObjectreq = jsonArray.getJSONObject(i);

								// Every listed key is read with getString, so a result missing any
								// of them throws JSONException and the whole list is dropped.
								HallSearch hall = new HallSearch(); 

								hall.setFloor_no(jsonObjectreq.getString("floor_no").toString());

								hall.setCommunity_hall_id(jsonObjectreq.getString("community_hall_id").toString());

								hall.setCommunity_floor_id(jsonObjectreq.getString("community_floor_id").toString());

								hall.setFloor_area(jsonObjectreq.getString("floor_area").toString());

								hall.setNightcharge(jsonObjectreq.getString("nightcharge").toString());

								hall.setHall_twin_status(jsonObjectreq.getString("hall_twin_status").toString());

								hall.setRebate_amount(jsonObjectreq.getString("rebate_amount").toString());

								hall.setFloor_twin_status(jsonObjectreq.getString("floor_twin_status").toString());

								hall.setHall_combination_status(jsonObjectreq.getString("hall_combination_status").toString());

								hall.setRate(jsonObjectreq.getString("rate").toString());

								hall.setFloor_combination_status(jsonObjectreq.getString("floor_combination_status").toString());

								hall.setAc_rate(jsonObjectreq.getString("ac_rate").toString());

								hall.setSecurity_amount(jsonObjectreq.getString("security_amount").toString());

								hall.setAc_status(jsonObjectreq.getString("ac_status").toString());

								hall.setCommunity_hall_rate(jsonObjectreq.getString("community_hall_rate").toString());

								hall.setGst_rate(jsonObjectreq.getString("gst_rate").toString());

								hall.setFloor_desc(jsonObjectreq.getString("floor_desc").toString());

								al_hall_search.add(hall);


							}

							// putParcelableArrayListExtra needs an ArrayList of Parcelable, so
							// HallSearch must implement Parcelable for this to compile.
							Intent i = new Intent(HallBooking.this,SearchResult.class);
							i.putParcelableArrayListExtra("search_result",al_hall_search);
							startActivity(i);

						}
						else
						{
							Toast.makeText(ctx, "No data found.", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						// Only the OK/INVALID pair gets a message; any other status combination
						// ends with no feedback.
						if(status.equals("OK") && jwt_token_status.equals("INVALID"))
						{
							Toast.makeText(ctx, "Token is not matched.", Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
			}
		}

	}


	/**
	 * With true, the list holds only the placeholder. With false and both dates empty, it offers
	 * both times. Otherwise the gap decides: 0 days gives 11:00 PM only, 1 or 2 days give both
	 * times, 3 days gives 06:00 AM only, and any other gap, such as check-out before check-in,
	 * leaves just the placeholder. For example, check-in on day d and check-out on d+3 gives
	 * ["Select Check Out Time", "06:00 AM"].
	 */
	private void populateCheckOutTime(boolean checkTodate) {


		al_checkout_time = new ArrayList<String>();
		if(checkTodate == true)
		{
			al_checkout_time.add("Select Check Out Time");
		}	
		else
		{

			al_checkout_time.add("Select Check Out Time");

			if(et_check_in_date.getText().toString().isEmpty() && et_check_out_date.getText().toString().isEmpty())
			{

				al_checkout_time = new ArrayList<String>();

				al_checkout_time.add("Select Check Out Time");
				al_checkout_time.add("06:00 AM");
				al_checkout_time.add("11:00 PM");
			}
			else{

				// Apart from the check-in listener, which empties them, these are the only places
				// strCheckInDate and strCheckOutDate are assigned. The search therefore sends them in
				// dd/MM/yyyy form only after a check-out date has been picked for the check-in shown;
				// until then they are empty strings.
				strCheckOutDate = et_check_out_date.getText().toString();
				strCheckInDate = et_check_in_date.getText().toString();


				try {
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
					// Both texts are parsed as local midnight. On ParseException the Date fields
					// keep their earlier values.
					date_check_out_date = format.parse(strCheckOutDate);
					date_check_in_date = format.parse(strCheckInDate);

				} catch (ParseException ex) {
					ex.printStackTrace();
				}  	


				// Date.equals compares millis; since both are midnight of their parsed day, the
				// same calendar day compares equal.
				if(date_check_in_date.equals(date_check_out_date))
				{
					al_checkout_time = new ArrayList<String>();

					al_checkout_time.add("Select Check Out Time");
					al_checkout_time.add("11:00 PM");
				}
				else
				{



					if(date_check_out_date.after(date_check_in_date))
					{
						// Because both dates are midnights, the whole-day count equals the
						// calendar-day gap in the usual case, such as 1 for consecutive days.
						long diff = getDateDiff(date_check_in_date, date_check_out_date, TimeUnit.DAYS);

						if(diff == 1)
						{
							al_checkout_time = new ArrayList<String>();

							al_checkout_time.add("Select Check Out Time");
							al_checkout_time.add("06:00 AM");
							al_checkout_time.add("11:00 PM");

						}
						else
						{

							if(diff == 3)
							{

								al_checkout_time = new ArrayList<String>();

								al_checkout_time.add("Select Check Out Time");
								al_checkout_time.add("06:00 AM");

							}
							else
							{

								if(diff == 2)
								{

									al_checkout_time = new ArrayList<String>();

									al_checkout_time.add("Select Check Out Time");
									al_checkout_time.add("06:00 AM");
									al_checkout_time.add("11:00 PM");
								}
							}

						}




					}
				}






			}


		}


		// A fresh adapter replaces the previous one each call, so the spinner always reflects the
		// latest al_checkout_time.
		ArrayAdapter adapterSpinnerCheckoutTime = new ArrayAdapter(ctx,R.layout.spinner_text,al_checkout_time);
		adapterSpinnerCheckoutTime.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);


		sp_check_out_time.setAdapter(adapterSpinnerCheckoutTime);

		sp_check_out_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Position 0 is the placeholder and is ignored, so choosing it leaves the last
				// selected hour in strCheckOutTime.
				if(position>0)
				{
					String strCheckoutTime = al_checkout_time.get(position).toString();

					// Keep only the hour part, e.g. "06" from "06:00 AM"
					int indexToBreak = strCheckoutTime.indexOf(":");

					if(indexToBreak != -1)
					{
						// Everything from the colon on is dropped, so "11:00 PM" becomes "11"; the
						// AM/PM marker is not sent.
						strCheckOutTime  = strCheckoutTime.substring(0, indexToBreak);
					}

					System.out.println("*** Check out time *** "+strCheckOutTime);

				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {					
			}
		});




	}



}
