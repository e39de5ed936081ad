/*
 * Android fragment that files a civic grievance in two steps. The complaint type comes from a
 * radio dialog that parseList builds from a JSON list of [id, name] pairs. That list is read from
 * default SharedPreferences, or fetched from a web service when absent and then cached there; the
 * chosen id drives setAdditionalInfo, which shows extra input rows and decides whether a ward
 * number is required. The proceed button validates type, details and ward, then hides
 * grievanceDiv2 and shows grievanceDiv1, and the menu back icon reverses that switch. Submit
 * validates the contact fields, sends a GET query from a worker thread via sendGet, and posts the
 * outcome to the UI thread, where a dialog shows the returned complaint number and date.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class Grievance extends Fragment {
	View rootView;
	LinearLayout grievanceDiv1,grievanceDiv2;
	Button GrievanceProceedhownSubmit,GrievanceSubmit;
	EditText grievanceFull_name,grievanceEmail_id,grievanceAdd1,grievanceAdd2,grievancePin,grievanceContact_no,grievanceComplaint_type,grievanceComplaint_details,grievanceWard_no;
	/**
	 * Set in onCreateView to the hosting Activity; it is static so the static isNetworkAvailable
	 * can reach it, and it is cast to Activity wherever runOnUiThread is needed.
	 */
	private static Context ctx;
	ImageView imageViewGrivenveDiv1,imageViewGrivenveDiv2;
	MenuItem backIcon;
	/**
	 * Raw JSON text of the complaint types, null until read from preferences or fetched; whether
	 * it is null decides if a click on the type field shows the picker or first downloads the
	 * list.
	 */
	String complaintTypeList;
	EditText hiddenInfo1val,hiddenInfo2val,hiddenInfo3val;
	TextView hiddenInfo1txt,hiddenInfo2txt,hiddenInfo3txt;
	/**
	 * moreProfInfoDialog is rebuilt by every parseList call; grievanSuccess is created anew for
	 * each successful submission.
	 */
	Dialog moreProfInfoDialog,grievanSuccess;
	TableRow tableRow1_additional_info_grievence,tableRow2_additional_info_grievence,tableRow3_additional_info_grievence;
	LinearLayout additional_info_grievence;
	TextView txt_additional_info_grievence;
	DatePicker dobBRPicker=null;
	TextView dobBR;
	/**
	 * Key listener the ward field had at creation, kept so setAdditionalInfo can make the field
	 * editable again after a type that set it to null.
	 */
	private KeyListener originalKeyListener;
	/**
	 * True by default and reset to true at the start of each setAdditionalInfo call; it selects
	 * whether proceed validates the ward and whether submit pads or blanks it.
	 */
	boolean wardMandetary=true;
	private static String details;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container.
		rootView = inflater.inflate(R.layout.grievance, container, false);
		ctx=getActivity();
		grievanceDiv1=(LinearLayout) rootView.findViewById(R.id.grievance1);
		grievanceDiv2=(LinearLayout) rootView.findViewById(R.id.grievance2);
		GrievanceProceedhownSubmit=(Button) rootView.findViewById(R.id.GrievanceProceedhownSubmit);
		GrievanceSubmit=(Button) rootView.findViewById(R.id.GrievanceSubmit);
		grievanceWard_no=(EditText)rootView.findViewById(R.id.grievanceWard_no);
		grievanceComplaint_details=(EditText)rootView.findViewById(R.id.grievanceComplaint_details);
		grievanceFull_name=(EditText)rootView.findViewById(R.id.grievanceFull_name);
		grievanceEmail_id=(EditText)rootView.findViewById(R.id.grievanceEmail_id);
		grievanceContact_no=(EditText)rootView.findViewById(R.id.grievanceContact_no);
		grievanceAdd1=(EditText)rootView.findViewById(R.id.grievanceAdd1);
		grievanceAdd2=(EditText)rootView.findViewById(R.id.grievanceAdd2);
		grievancePin=(EditText)rootView.findViewById(R.id.grievancePin);
		hiddenInfo1val=(EditText)rootView.findViewById(R.id.hiddenInfo1val);
		hiddenInfo2val=(EditText)rootView.findViewById(R.id.hiddenInfo2val);
		hiddenInfo3val=(EditText)rootView.findViewById(R.id.hiddenInfo3val);
		hiddenInfo1txt=(TextView)rootView.findViewById(R.id.hiddenInfo1txt);
		hiddenInfo2txt=(TextView)rootView.findViewById(R.id.hiddenInfo2txt);
		hiddenInfo3txt=(TextView)rootView.findViewById(R.id.hiddenInfo3txt);
		tableRow1_additional_info_grievence=(TableRow)rootView.findViewById(R.id.tableRow1_additional_info_grievence);
		tableRow2_additional_info_grievence=(TableRow)rootView.findViewById(R.id.tableRow2_additional_info_grievence);
		tableRow3_additional_info_grievence=(TableRow)rootView.findViewById(R.id.tableRow3_additional_info_grievence);
		additional_info_grievence=(LinearLayout)rootView.findViewById(R.id.additional_info_grievence);
		txt_additional_info_grievence=(TextView)rootView.findViewById(R.id.txt_additional_info_grievence);
		// The extra-info rows and their heading stay hidden until a complaint type is picked and
		// setAdditionalInfo shows the ones that type needs.
		tableRow1_additional_info_grievence.setVisibility(View.GONE);
		tableRow2_additional_info_grievence.setVisibility(View.GONE);
		tableRow3_additional_info_grievence.setVisibility(View.GONE);
		additional_info_grievence.setVisibility(View.GONE);
		txt_additional_info_grievence.setVisibility(View.GONE);
		// Captured before any setKeyListener(null) call, otherwise there would be no listener left
		// to restore.
		originalKeyListener=grievanceWard_no.getKeyListener();
		// A list cached by an earlier successful fetch is parsed at once, so the picker dialog
		// exists before the first click and no request is made.
		complaintTypeList=getUserObject(ctx,"complaintTypeList");
		if(complaintTypeList!=null){
			parseList(complaintTypeList);
		}
		grievanceComplaint_type=(EditText)rootView.findViewById(R.id.grievanceComplaint_type);
		// Without focus or a key listener the field cannot be typed into; its value is only set
		// from the picker, which also stores the type id in its tag.
		grievanceComplaint_type.setFocusable(false);
		grievanceComplaint_type.setKeyListener(null);
		grievanceComplaint_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						if(complaintTypeList!=null){
							
									if(moreProfInfoDialog!=null){
										moreProfInfoDialog.show();
										// The change listener is attached on every open; it closes
										// the dialog and copies the label and id of the checked
										// button into the type field.
										RadioGroup radioGroupBuilding=(RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
										radioGroupBuilding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									        @Override
									        public void onCheckedChanged(RadioGroup group, int checkedId) {
									        		moreProfInfoDialog.dismiss();
									            	RadioButton rdBtn=(RadioButton)moreProfInfoDialog.findViewById(checkedId);
									            	grievanceComplaint_type.setText(rdBtn.getText());
									            	grievanceComplaint_type.setTag(rdBtn.getTag());
									            	// The tag is the id string parseList put on the
									            	// button, so parseInt yields the type id that
									            	// selects the extra rows.
									            	setAdditionalInfo(Integer.parseInt(rdBtn.getTag().toString()));
									        }
									    });
									}
								
						}else{
							// The dialog is not cancelable, so it stays up until one of the result
							// branches dismisses it.
							final ProgressDialog	progress = ProgressDialog.show(ctx, "", "Loading ...", true);
							progress.setCancelable(false);
						     	if (isNetworkAvailable()) {
						     		new Thread(new Runnable() {
										public void run() {
											try {
												// The request runs on this worker thread after a one
												// second pause; sendGet blocks and network calls are
												// not allowed on the main thread.
												Thread.sleep(1000);
												String url="https://www.civic-portal.example/MobileAppWebService/services/grievancetype/get";
												final String output=sendGet(url);
												
												((Activity) ctx).runOnUiThread(new Runnable() {
													public void run() {
														if(output!=null){
															if(output.length()>0){
																// The service answers with the plain text "No Record
																// found" instead of JSON when it has no types; the
																// match ignores case and surrounding spaces.
																if(output.trim().equalsIgnoreCase("No Record found")){
																	Toast.makeText(ctx, "No Record found For Complaint Type!", Toast.LENGTH_LONG).show();
																	progress.dismiss();
																}else if(!(JSONValue.parse(output) instanceof JSONArray)){
																	Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
																	progress.dismiss();
																}else{
																	// Only a reply that parsed as a JSON array is
																	// cached, so later opens of the fragment skip the
																	// request and build the picker straight from
																	// preferences.
																	setUserObject(ctx, output, "complaintTypeList");
																	complaintTypeList=output;
																	parseList(complaintTypeList);
																	progress.dismiss();
																	if(moreProfInfoDialog!=null){
																		moreProfInfoDialog.show();
																		RadioGroup radioGroupBuilding=(RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
																		radioGroupBuilding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
																			@Override
																			public void onCheckedChanged(RadioGroup group, int checkedId) {
																				moreProfInfoDialog.dismiss();
																				RadioButton rdBtn=(RadioButton)moreProfInfoDialog.findViewById(checkedId);
																				grievanceComplaint_type.setText(rdBtn.getText());
																				grievanceComplaint_type.setTag(rdBtn.getTag());
																				setAdditionalInfo(Integer.parseInt(rdBtn.getTag().toString()));
																			}
																		});
																		
																	}
																}
															}else{
																Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
																progress.dismiss();
															}
														}else{
															Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
														}
													}
												});
											} catch (Exception e) {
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
									}).start();
						     	}else{
						     		Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
						     		progress.dismiss();
						     	}
								
						}
			}
		});
		GrievanceProceedhownSubmit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: type chosen, details not
				// blank, then the ward only while wardMandetary is true.
				String wardValue=grievanceWard_no.getText().toString();
				String complaintDetails=grievanceComplaint_details.getText().toString();
				if(grievanceComplaint_type.getText().toString().trim().length()==0){
					Toast.makeText(ctx, "Please select Complaint type", Toast.LENGTH_LONG).show();
				}else if(complaintDetails.trim().length()==0){
					Toast.makeText(ctx, "Complaint Details can't be blank", Toast.LENGTH_LONG).show();
				}else if(wardMandetary){
					if(wardValue.length()==0){
						Toast.makeText(ctx, "Ward No must can't be blank!", Toast.LENGTH_LONG).show();
					}else{
						// The regex accepts only digits, so "12a", "-3" or " 5" fail here; "000"
						// passes the regex but parses to 0 and gets the range message, and "145"
						// exceeds 144.
						if(!wardValue.matches("[0-9]+")){
							Toast.makeText(ctx, "Ward No must be numeric!", Toast.LENGTH_LONG).show();
						}else{
							if(Double.parseDouble(wardValue)<=0){
								Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !", Toast.LENGTH_LONG).show();
							}else if(Double.parseDouble(wardValue)>144){
								((Activity) ctx).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !", Toast.LENGTH_LONG).show();
									}
								});
								
							}
							else{
								// Moves to the next panel and shows the back icon; backIcon is
								// assigned in onCreateOptionsMenu, so the options menu must
								// already be created.
								grievanceDiv1.setVisibility(View.VISIBLE);
								grievanceDiv2.setVisibility(View.GONE);
								backIcon.setVisible(true);
							}
						}
					}
				}else{
					grievanceDiv1.setVisibility(View.VISIBLE);
					grievanceDiv2.setVisibility(View.GONE);
					backIcon.setVisible(true);
				}
				
				
			}
		});
		GrievanceSubmit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Stays 1 only if every check passes; each failing check shows its own message,
				// and Email is validated only when something was typed into it.
				int status=1;
				if(grievanceFull_name.getText().toString().trim().length()==0){
					Toast.makeText(ctx, "Full Name can't be blank", Toast.LENGTH_LONG).show();
					status=0;
				}else if(grievanceEmail_id.getText().toString().trim().length()!=0
						&& !isValidEmailAddress(grievanceEmail_id.getText().toString().trim())){
					Toast.makeText(ctx, "Please provide valid Email", Toast.LENGTH_LONG).show();
					status=0;
				}else if(grievanceContact_no.getText().toString().trim().length()==0){
					Toast.makeText(ctx, "Contact No can't be blank", Toast.LENGTH_LONG).show();
					status=0;
				}else if(grievanceAdd1.getText().toString().trim().length()==0){
					Toast.makeText(ctx, "Address Line1 can't be blank", Toast.LENGTH_LONG).show();
					status=0;
				}else if(grievancePin.getText().toString().trim().length()==0){
					Toast.makeText(ctx, "Pincode can't be blank", Toast.LENGTH_LONG).show();
					status=0;
				}
				if(status==1){
					// Hides the soft keyboard and empties the GrievanceSubmitDetails layout before
					// the progress dialog appears.
					hideKeyboard(getActivity());
					LinearLayout detailsSubmit=(LinearLayout)rootView.findViewById(R.id.GrievanceSubmitDetails);
					detailsSubmit.removeAllViews();
					final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
					progress.setCancelable(false);
			     	
			     	if (isNetworkAvailable()) {
			     		new Thread(new Runnable() {
							// Kept as a field of the runnable because the inner UI runnable reads
							// it after assignment, and a local assigned there could not be
							// captured by an anonymous class.
							String output;
			     			public void run() {
								try {
									Thread.sleep(1000);
									// Name and details are uppercased, apostrophes are doubled,
									// and the result is URL-encoded as UTF-8; for example "O'Neil
									// & co" becomes "O''NEIL & CO" and then "O%27%27NEIL+%26+CO".
									String textFullName = URLEncoder.encode(grievanceFull_name.getText().toString().toUpperCase().replaceAll("'", "''"),"utf-8");
									String textEmailId =URLEncoder.encode(grievanceEmail_id.getText().toString(),"utf-8");
									String textAddLine1=URLEncoder.encode(grievanceAdd1.getText().toString().replaceAll("'", "''"),"utf-8");
									String textContactNo=URLEncoder.encode(grievanceContact_no.getText().toString(),"utf-8");
									String textAddLine2=URLEncoder.encode(grievanceAdd2.getText().toString().replaceAll("'", "''"),"utf-8");
									String textPinNo=grievancePin.getText().toString();
									// The tag holds the type id set by the picker, so the service
									// receives the numeric id rather than the visible label.
									String textComplaintType=grievanceComplaint_type.getTag().toString();
									String textComplaintDetails=URLEncoder.encode(grievanceComplaint_details.getText().toString().toUpperCase().replaceAll("'", "''"),"utf-8");
									String textWardNo=grievanceWard_no.getText().toString();
									String textInfo1=URLEncoder.encode(hiddenInfo1val.getText().toString().replaceAll("'", "''"),"utf-8");
									String textInfo2=URLEncoder.encode(hiddenInfo2val.getText().toString().replaceAll("'", "''"),"utf-8");
									String textInfo3=URLEncoder.encode(hiddenInfo3val.getText().toString().replaceAll("'", "''"),"utf-8");
									// ward number is sent as three digits
									if(textWardNo.length()==1){
										textWardNo="00"+textWardNo;
									}else if(textWardNo.length()==2){
										textWardNo="0"+textWardNo;
									}else if(!wardMandetary){
										textWardNo="";
									}
									// Every field is a query parameter of one GET request;
									// complainTypeInfo4 is always sent empty.
									String url="https://www.civic-portal.example/MobileAppWebService/services/grievanceinsert/get?name="
								    		+textFullName+"&emailId="
								    		+textEmailId+"&addressLine1="
								    		+textAddLine1+"&pinNo="
								    		+textPinNo+"&addressLine2="
								    		+textAddLine2+"&contactNo="
								    		+textContactNo+"&complaintType="
								    		+textComplaintType+"&complaintDetails="
								    		+textComplaintDetails+"&wardNo="
								    		+textWardNo+"&complainTypeInfo1="
								    		+textInfo1+"&complainTypeInfo2="
								    		+textInfo2+"&complainTypeInfo3="
								    		+textInfo3+"&complainTypeInfo4=";
									System.out.println("@@@@grievance  " + url);
									 output=sendGet(url);
									 System.out.println("output "+output);
									 ((Activity) ctx).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(output!=null){
													if(output.length()>0){
														// Unlike the type list check, this comparison is
														// case sensitive.
														if(output.trim().equals("No Record found")){
															Toast.makeText(ctx,"Your Complaint is not registered .Please try again !", Toast.LENGTH_LONG).show();
															progress.dismiss();
														}else{
															try{
																// A successful reply is a JSON array whose item 0 is
																// the complaint number and item 1 the submission
																// date; any other shape throws a cast, null or index
																// exception that the catch below turns into a
																// failure Toast.
																JSONArray DetailsArray=(JSONArray) JSONValue.parse(output);
																System.out.println("DetailsArray.get(0).toString()"+DetailsArray.get(0));
																// The result dialog is not cancelable, so only its
																// OK button closes it.
																grievanSuccess= new Dialog(ctx);
																grievanSuccess.setCancelable(false);
																grievanSuccess.setTitle("Status");
																grievanSuccess.setContentView(R.layout.grievence_reg_result);
																TextView complaintno=(TextView) grievanSuccess.findViewById(R.id.grievance_reg_complaint_no);
																TextView complaintdate=(TextView) grievanSuccess.findViewById(R.id.grievance_reg_submission_date);
																complaintno.setText(DetailsArray.get(0).toString());
																complaintdate.setText(DetailsArray.get(1).toString());
																System.out.println("DetailsArray.get(0).toString()"+DetailsArray.get(0));
																System.out.println("DetailsArray.get(1).toString()"+DetailsArray.get(1));
																Button oksus=(Button) grievanSuccess.findViewById(R.id.okGriv);
																oksus.setOnClickListener(new View.OnClickListener() {
																public void onClick(View v) {
																	grievanSuccess.dismiss();
																}});
																// The progress dialog is closed before the result
																// dialog is shown.
																progress.dismiss();
																grievanSuccess.show();
															}catch(Exception ex){
																System.out.println("ex grie DetailsArray "+ex);
																progress.dismiss();
																Toast.makeText(ctx,"Your Complaint is not registered .Please try again !", Toast.LENGTH_LONG).show();
															}
														}
													}else{
														Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
														progress.dismiss();
													}
												}else{
													Toast.makeText(ctx, "No Record found !Please try again.", Toast.LENGTH_LONG).show();
												}
											}
							     		});
								} catch (Exception e) {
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
						}).start();
			     	}else{
			     		Toast.makeText(ctx, "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
			     		progress.dismiss();
			     	}
				}
				
				
			}
		});
		return rootView;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       // Without this call onCreateOptionsMenu would not run and backIcon would remain null.
       setHasOptionsMenu(true);
    }
 
     @Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
               inflater.inflate(R.menu.main, menu);
               // Kept in a field so the proceed handler can show it and this listener can hide it
               // again.
               backIcon=menu.findItem(R.id.action_back);
               
              backIcon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						System.out.println("backkkkkkkkkkkkkkkk");
							// Looks up grievance1 and grievance2 again, the same views as
							// grievanceDiv1 and grievanceDiv2, and undoes the proceed step: the
							// second panel returns and the icon hides.
							LinearLayout initialDiv=(LinearLayout)rootView.findViewById(R.id.grievance1);
							LinearLayout finalDiv=(LinearLayout)rootView.findViewById(R.id.grievance2);
							backIcon.setVisible(false);
							finalDiv.setVisibility(View.VISIBLE);
					        initialDiv.setVisibility(View.GONE);
					        return true;
					}
	               });
     }
	// HTTP GET request
		private String sendGet(String urlText) throws Exception {
			// getResponseCode sends the request; getInputStream then throws for an error status,
			// which reaches the callers' catch blocks as a network failure.
			URL url = new URL(urlText);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.getResponseCode();
			BufferedReader in = new BufferedReader(
			        new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();
			// readLine drops line breaks, so a multi-line body is returned as one line with the
			// lines joined directly.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			return response.toString();
		}
		public static boolean isValidEmailAddress(String email) {
			   String ePattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
			    java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
			    java.util.regex.Matcher m = p.matcher(email);
			    return m.matches();

			}
		private void parseList(String detailsString) {
			// Expects an outer array of inner arrays like [id, name]; each inner item is re-parsed
			// from its text, the id must be integer text because it becomes the button's view id
			// and tag, and the name is uppercased as the label.
			JSONArray MainArray=(JSONArray) JSONValue.parse(detailsString);
			// A fresh dialog replaces any earlier one, so options from a previous parse are not
			// carried over.
			moreProfInfoDialog = new Dialog(ctx);
			moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			moreProfInfoDialog.setContentView(R.layout.grievance_radio);
				ImageView btncancel=(ImageView)moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
				btncancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						moreProfInfoDialog.dismiss();
					}
				});
			RadioGroup radioGroupBuilding=(RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
			// An empty outer array yields a dialog with no options, and inner arrays with no items
			// add no button.
			if(MainArray.size()>0){
				for(int i=0;i<MainArray.size();i++){
	    			JSONArray dataArray=(JSONArray) JSONValue.parse(MainArray.get(i).toString());
	    			if(dataArray.size()>0){
	    				RadioButton rdbtn = new RadioButton(ctx);
	    				rdbtn.setTextColor(Color.parseColor("#02568e"));
	    		        rdbtn.setId(Integer.parseInt(dataArray.get(0).toString()));
	    		        rdbtn.setTag(dataArray.get(0).toString());
	    		        rdbtn.setTextSize(12);
	    		        rdbtn.setText(dataArray.get(1).toString().toUpperCase());
	    		    	RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,RadioGroup.LayoutParams.FILL_PARENT);
	    		    	params.setMargins(5, 7, 5, 7);
	    		    	rdbtn.setLayoutParams(params);
	    		    	radioGroupBuilding.addView(rdbtn);
		    		}
				}
			}
		}
		/**
		 * Resets the three extra values, hides every extra row and makes the ward required and
		 * editable again, then applies independent checks on the type id. Ids not listed leave all
		 * rows hidden. Types 1, 2, 5, 15 and 19 keep the ward required; each other listed type
		 * clears the ward field and blocks typing in it.
		 */
		private void setAdditionalInfo(int complaintType) {
			hiddenInfo1val.setText("");
			hiddenInfo2val.setText("");
			hiddenInfo3val.setText("");
			tableRow1_additional_info_grievence.setVisibility(View.GONE);
			tableRow2_additional_info_grievence.setVisibility(View.GONE);
			tableRow3_additional_info_grievence.setVisibility(View.GONE);
			additional_info_grievence.setVisibility(View.GONE);
			txt_additional_info_grievence.setVisibility(View.GONE);
			System.out.println("originalKeyListener "+originalKeyListener);
			wardMandetary=true;
			// Restoring the saved listener undoes a null listener left by the previously chosen
			// type.
			grievanceWard_no.setKeyListener(originalKeyListener);//mandetary
			if(complaintType==1||complaintType==2){
				// Row 2's label is set only for types 1, 2, 5 and 9 and row 3's only for type 5,
				// matching the rows each of them shows.
				hiddenInfo1txt.setText("Case No Of Initial Request");
				hiddenInfo2txt.setText("Assessee No");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
			}
			if(complaintType==9){
				hiddenInfo1txt.setText("Address of Premises");
				hiddenInfo2txt.setText("Initial Date of Application");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				// A null key listener blocks typing, and clearing the text keeps an earlier ward
				// out of the request; submit then sends an empty ward.
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==3){
				hiddenInfo1txt.setText("Case No Of Initial Request");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==4){
				hiddenInfo1txt.setText("Address of Unathorised Construction");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==6){
				hiddenInfo1txt.setText("Address of Premises");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==7){
				hiddenInfo1txt.setText("Location of garbage/Carcases");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==8){
				hiddenInfo1txt.setText("Location of Street Light");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==10){
				hiddenInfo1txt.setText("Address Of Premises");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==11){
				hiddenInfo1txt.setText("Location of Gulley Pit");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==12){
				hiddenInfo1txt.setText("Location of Road Foot Path");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==13){
				hiddenInfo1txt.setText("Related Information");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			if(complaintType==99||complaintType==14||complaintType==16||complaintType==17||complaintType==18){
				hiddenInfo1txt.setText("Details(max 40 chars)");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
				wardMandetary=false;
				grievanceWard_no.setKeyListener(null);
				grievanceWard_no.setText("");
			}
			// Same single row as the block above, but the ward stays required and editable.
			if(complaintType==15||complaintType==19){
				hiddenInfo1txt.setText("Details(max 40 chars)");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
			}
			if(complaintType==5){
				hiddenInfo1txt.setText("Firm's Name");
				hiddenInfo2txt.setText("Firm's Address");
				hiddenInfo3txt.setText("Initial Date Of Application");
				tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
				tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
				tableRow3_additional_info_grievence.setVisibility(View.VISIBLE);
				additional_info_grievence.setVisibility(View.VISIBLE);
				txt_additional_info_grievence.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Uses the static ctx, so it only works after onCreateView has set it; no active network
		 * counts as unavailable.
		 */
		private static boolean isNetworkAvailable() {
			    ConnectivityManager connectivityManager 
			          = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
			}
		public static void hideKeyboard(Activity act) {     
			try {
			    InputMethodManager inputManager = (InputMethodManager) act     
					            .getSystemService(Context.INPUT_METHOD_SERVICE);     
					    // getCurrentFocus returns null when no view has focus; the resulting
					    // exception is caught and logged, so the call then does nothing.
					    inputManager.hideSoftInputFromWindow(act.getCurrentFocus()     
					            .getWindowToken(),     
					            InputMethodManager.HIDE_NOT_ALWAYS);     
			} catch (Exception e) {     
			    Log.e("KeyBoardUtil", e.toString(), e);     
			}     
		}
		public static String getUserObject(Context mContext,String label) {
			// Returns null when no value is stored under the label, which is what makes the type
			// field fetch the list.
			return PreferenceManager.getDefaultSharedPreferences(mContext).getString(label, null);
		}
		public static void setUserObject(Context mContext,String userData,
				String label) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mContext).edit();
			editor.putString(label, userData);
			// commit writes to storage synchronously on the calling thread, here the UI thread,
			// and its success result is ignored.
			editor.commit();
		}
}
