/*
 * Collects a grievance about unauthorized construction on a two-part form, lets the user attach up
 * to four photos, and posts everything as one XML body to a web service. The complaint type field
 * fetches a JSON list with sendGet on a worker thread, parseList turns it into a radio dialog, and
 * picking a type calls setAdditionalInfo, which shows extra info rows and decides whether a ward
 * number is required. The proceed button validates and shows grievanceDiv1 while hiding
 * grievanceDiv2; the back menu item reverses that. Each photo slot keeps a bitmap, a Base64 PNG
 * and a numbered file name in fields that onActivityResult fills and the submit handler reads.
 */
package com.obnenia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.method.KeyListener;
import android.util.Base64;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.obnenia.app.Others.Constant;
import com.obnenia.app.interfaces.SetTitle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * Platform Fragment whose hosting activity must implement SetTitle, checked in onAttach, and must
 * hold a container with id frame_container, which the success dialog replaces with a fresh
 * instance.
 */
public class UnauthorizedConstructionFrag extends Fragment
{
	View rootView;
	private static String details;
	DatePicker dobBRPicker = null;
	TextView dobBR;
	/**
	 * grievanceDiv1 is the part shown after a valid proceed, and grievanceDiv2 the part the back
	 * item returns to; only one of the two is visible at a time after either action.
	 */
	LinearLayout grievanceDiv1, grievanceDiv2; 
	/**
	 * Tappable thumbnails for the four photo slots; each opens the chooser for its own slot and
	 * shows the chosen photo once one is loaded.
	 */
	CircleImageView image1,image2,image3,image4;
	ImageView imageViewGrivenveDiv1,imageViewGrivenveDiv2;
	/**
	 * GrievanceProceedhownSubmit validates the first part, and GrievanceSubmit builds and posts
	 * the XML.
	 */
	Button GrievanceProceedhownSubmit, GrievanceSubmit;
	EditText grievanceFull_name, grievanceEmail_id , grievanceContact_no , grievanceAdd1, grievanceAdd2, grievancePin,  grievanceComplaint_details,grievanceWard_no , grievanceComplaint_type;
	/**
	 * Free-text answers for the extra questions a complaint type asks for; setAdditionalInfo
	 * clears them on every type change and relabels them through the matching hiddenInfo text
	 * views.
	 */
	EditText hiddenInfo1val, hiddenInfo2val, hiddenInfo3val;
	TextView hiddenInfo1txt, hiddenInfo2txt, hiddenInfo3txt;
	/**
	 * Rows holding the three extra questions, all hidden at start and shown per complaint type by
	 * setAdditionalInfo.
	 */
	TableRow tableRow1_additional_info_grievence, tableRow2_additional_info_grievence,tableRow3_additional_info_grievence;
	LinearLayout additional_info_grievence;
	TextView txt_additional_info_grievence;
	/**
	 * Raw text of the complaint type response; null means the next click on the type field must
	 * fetch the list again.
	 */
	String complaintTypeList;
	/**
	 * Radio dialog built by parseList from the fetched list; it is reused while complaintTypeList
	 * stays non-null.
	 */
	Dialog moreProfInfoDialog;
	/**
	 * Set in onCreateOptionsMenu; the proceed handler calls setVisible on it, so proceeding needs
	 * the options menu to be created first.
	 */
	MenuItem backIcon;
	/**
	 * When true, proceed demands a ward of digits between 1 and 144 and submit pads it to three
	 * digits. setAdditionalInfo sets it back to true and then clears it for most complaint types.
	 */
	boolean wardMandetary = true;
	/**
	 * The ward field's key listener from view creation, restored by setAdditionalInfo after a type
	 * that made the field read-only by removing its listener.
	 */
	private KeyListener originalKeyListener;
	 /**
	  * Result dialog showing the complaint number and date; kept as a field so its OK button's
	  * listener can dismiss it.
	  */
	 Dialog grievanSuccess;
    /**
     * File the camera app writes to; onActivityResult decodes it by path after a CAPTURE_IMAGE
     * result.
     */
    File photoFile = null;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int CAPTURE_IMAGE = 5;
    private static final int SELECT_FROM_GALLERY = 6;
    /**
     * Same value as Activity.RESULT_OK; only results equal to it are handled.
     */
    private static final int RESULT_OK = -1;
    /**
     * Absolute path of the file made by the last createImageFile call; the camera branch of
     * onActivityResult takes the photo's extension from it.
     */
    String currentPhotoPath;
    /**
     * Views of the chooser and full-image dialogs, looked up again each time captureImageModal or
     * its view button builds a dialog.
     */
    ImageView upload_picture_camera, upload_picture_gallery, cross, view_picture, delete_image, full_image_close, show_full_image;
    private FrameLayout CaptureImage_Layout;
    View full_image_view;
    boolean CaptureImage_Layout_visible = false;
    boolean image_1_value = false;
    boolean image_2_value = false;
    boolean image_3_value = false;
    boolean image_4_value = false;
   
    /**
     * Names the slot, "image1" to "image4", that the chooser, the viewer and onActivityResult act
     * on. Each slot's click sets it before opening the chooser, and it must still hold that slot
     * when the camera or gallery result comes back.
     */
    String clickedImageView = "";
    
    /**
     * Base64 PNG of each slot's photo, empty when the slot has none; the chooser shows its view
     * button only when this is non-empty, and submit writes it inside the slot's fd element.
     */
    String image_1_base64 = "";
    String image_2_base64 = "";
    String image_3_base64 = "";
    String image_4_base64 = "";
    
    /**
     * Upload names made of the slot number and the source extension, e.g. "2.jpg"; empty when the
     * slot has no photo.
     */
    String image_1_filename = "";
    String image_2_filename = "";
    String image_3_filename = "";
    String image_4_filename = "";
    
    /**
     * Resized bitmaps that the view button shows full size for the active slot.
     */
    Bitmap image_1_bitmap;
    Bitmap image_2_bitmap;
    Bitmap image_3_bitmap;
    Bitmap image_4_bitmap;
	/**
	 * Static, so it holds the activity of whichever instance ran onCreateView last; the toasts,
	 * worker threads and isNetworkAvailable all go through it.
	 */
	private static Context ctx;
	/**
	 * The hosting activity, cast in onAttach; onResume sets the screen title through it.
	 */
	SetTitle setTitleObj;
	/**
	 * Main-thread handler used to post the permission request 500 ms after the view is built.
	 */
	private Handler permissionHandler;
	
	/**
	 * Inflates the layout, finds the form views, hides the extra info rows, makes the type field
	 * click-only, wires the photo slots, type picker, proceed and submit buttons, and schedules
	 * the permission request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 	{
		
		rootView = inflater.inflate(com.obnenia.app.R.layout.fragment_unauthorized_construction, container, false);
		
		// Stored before any listener is wired, since every listener and helper reaches the
		// activity through ctx.
		ctx = getActivity();
		grievanceDiv1 = (LinearLayout) rootView.findViewById(R.id.grievance1);
		grievanceDiv2 = (LinearLayout) rootView.findViewById(R.id.grievance2);
		// GrievanceSubmit sits in the part that proceed reveals, so submit runs only after the
		// first part passed validation or the layout shows both.
		GrievanceProceedhownSubmit = (Button) rootView.findViewById(R.id.GrievanceProceedhownSubmit);
		GrievanceSubmit = (Button) rootView.findViewById(R.id.GrievanceSubmit);
			
		grievanceWard_no = (EditText) rootView.findViewById(R.id.grievanceWard_no);
		grievanceComplaint_details = (EditText) rootView.findViewById(R.id.grievanceComplaint_details);
		grievanceFull_name = (EditText) rootView.findViewById(R.id.grievanceFull_name);
		
		image1 = (CircleImageView) rootView.findViewById(R.id.image_1);
		image2 = (CircleImageView) rootView.findViewById(R.id.image_2);
		image3 = (CircleImageView) rootView.findViewById(R.id.image_3);
	    image4 = (CircleImageView) rootView.findViewById(R.id.image_4);
	    		
		grievanceEmail_id = (EditText) rootView.findViewById(R.id.grievanceEmail_id);
		grievanceContact_no = (EditText) rootView.findViewById(R.id.grievanceContact_no);
		grievanceAdd1 = (EditText) rootView.findViewById(R.id.grievanceAdd1);
		grievanceAdd2 = (EditText) rootView.findViewById(R.id.grievanceAdd2);
		grievancePin = (EditText) rootView.findViewById(R.id.grievancePin);
		
		// The three extra answer fields start empty and are sent even when their rows stay hidden,
		// as empty XML elements.
		hiddenInfo1val = (EditText) rootView.findViewById(R.id.hiddenInfo1val);
		hiddenInfo2val = (EditText) rootView.findViewById(R.id.hiddenInfo2val);
		hiddenInfo3val = (EditText) rootView.findViewById(R.id.hiddenInfo3val);
		hiddenInfo1txt = (TextView) rootView.findViewById(R.id.hiddenInfo1txt);
		hiddenInfo2txt = (TextView) rootView.findViewById(R.id.hiddenInfo2txt);
		hiddenInfo3txt = (TextView) rootView.findViewById(R.id.hiddenInfo3txt);
		
		tableRow1_additional_info_grievence = (TableRow) rootView.findViewById(R.id.tableRow1_additional_info_grievence);
		tableRow2_additional_info_grievence = (TableRow) rootView.findViewById(R.id.tableRow2_additional_info_grievence);
		tableRow3_additional_info_grievence = (TableRow) rootView.findViewById(R.id.tableRow3_additional_info_grievence);
		additional_info_grievence = (LinearLayout) rootView.findViewById(R.id.additional_info_grievence);
		txt_additional_info_grievence = (TextView) rootView.findViewById(R.id.txt_additional_info_grievence);
		// All extra info rows start hidden; a complaint type choice decides which of them appear.
		tableRow1_additional_info_grievence.setVisibility(View.GONE);
		tableRow2_additional_info_grievence.setVisibility(View.GONE);
		tableRow3_additional_info_grievence.setVisibility(View.GONE);
		additional_info_grievence.setVisibility(View.GONE);
		txt_additional_info_grievence.setVisibility(View.GONE);
    	// Taken before any type choice can remove it, so setAdditionalInfo can give the ward field
    	// typing back.
    	originalKeyListener = grievanceWard_no.getKeyListener();
		grievanceComplaint_type =    (EditText) rootView.findViewById(R.id.grievanceComplaint_type);
		// Without focus or a key listener the field takes clicks only; its text and tag are set
		// from the radio dialog.
		grievanceComplaint_type.setFocusable(false);
        grievanceComplaint_type.setKeyListener(null);
        
        // Created on the main thread during onCreateView, so runnables posted to it run on the
        // main thread.
        permissionHandler = new Handler();
		
        // Each slot records its own name before opening the chooser, since the chooser, the viewer
        // and onActivityResult branch on clickedImageView.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedImageView = "image1";
                captureImageModal();
            }
        });
        
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedImageView = "image2";
                captureImageModal();
            }
        });
        
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedImageView = "image3";
                captureImageModal();
            }
        });
        
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedImageView = "image4";
                captureImageModal();
            }
        });
        
		grievanceComplaint_type.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list is fetched only while complaintTypeList is null, as it is again after
				// onPause and onStop. Until then later clicks reuse the cached moreProfInfoDialog;
				// if that dialog was never built, the click does nothing.
				if(complaintTypeList==null)
				{
					// Not cancelable, so it stays up until one of the outcome branches below
					// dismisses it; it is created before the network check so both branches can
					// close it.
					final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
					progress.setCancelable(false); 
				    // A quick check of the active network; when it fails no thread starts and the
				    // list stays unfetched.
				    if(UnauthorizedConstructionFrag.isNetworkAvailable())
				    {
						new Thread(new Runnable() {
			
							public void run() {
								
				
								try {
									
				 					// The one-second wait and the blocking GET both run on this
				 					// worker thread, so the screen stays responsive behind the
				 					// progress dialog.
				 					Thread.sleep(1000); 
									
				 					final String output  =  sendGet("https://www.civic-portal.example/MobileAppWebService/services/grievancetype/get");
				 					// The response is cached before it is checked, so even a "No
				 					// Record found" or empty reply stops any later fetch until a pause.
				 					complaintTypeList = output;
									((Activity) ctx).runOnUiThread(new Runnable()
									 {
									      public void run() 
									      {
									    	  // Runs on the main thread because parseList creates
									    	  // views and the dialog; null, empty, the "No Record
									    	  // found" text and a JSON list are told apart here in
									    	  // that order.
									    	  if(output!=null)
									    	  {
									    		  if(output.length() > 0)
									    		  {
									    			  // The service reports an empty list with this text
									    			  // instead of a JSON array; it is compared ignoring
									    			  // case and surrounding spaces.
									    			  if(output.trim().equalsIgnoreCase("No Record found"))
										    		  {
										    			  Toast.makeText(ctx,"No Record found For Complaint Type!", Toast.LENGTH_LONG).show();
										    			  progress.dismiss();
										    		  }
										    		  else
										    		  {
														   	// parseList builds a fresh moreProfInfoDialog from
														   	// the JSON, so the dialog is only shown if that
														   	// build produced one.
														   	parseList(complaintTypeList);
														   	progress.dismiss();
														   	if(moreProfInfoDialog !=null)
														   	{
														   		moreProfInfoDialog.show();
														   		
																RadioGroup radioButtonGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
																// Choosing a button closes the dialog, copies the
																// label into the type field and the id string into
																// its tag, and passes the numeric id to
																// setAdditionalInfo; e.g. id 4 shows one extra row
																// and makes the ward optional.
																radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
																{
																    public void onCheckedChanged(RadioGroup group, int checkedId) 
																    {
																              moreProfInfoDialog.dismiss();
																              // findViewById with the checked id finds the button
																              // because parseList gave each button the type id as
																              // its view id.
																              RadioButton rb = (RadioButton) moreProfInfoDialog.findViewById(checkedId);
																              grievanceComplaint_type.setText(rb.getText());
																              grievanceComplaint_type.setTag(rb.getTag());
																              setAdditionalInfo(Integer.parseInt((String)rb.getTag()));
																    }
																});
														   }
										    		  }
									    		  }
									    		  else  
									    		  {	
									    			  // An empty reply leaves complaintTypeList as an
									    			  // empty string, so later clicks take the cached
									    			  // branch, which does nothing while no dialog exists.
									    			  Toast.makeText(ctx,"No Record found !Please try again.", Toast.LENGTH_LONG).show();
									    			  progress.dismiss();
									    		  }
									    	  }
									    	else
									    	{
									    		 Toast.makeText(ctx,"No Record found !Please try again.", Toast.LENGTH_LONG).show();
									    		 progress.dismiss();
									    	}
									    }
									});
								} catch (Exception e) {
									// The sleep or the GET failed before complaintTypeList was
									// set, so it stays null and the next click tries the fetch
									// again.
									System.out.println("exception   : "+e);
									((Activity) ctx).runOnUiThread(new Runnable() {
									     public void run() {
									    	 Toast.makeText(ctx,"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
									    	 progress.dismiss();
									     }
								   });
								}
				 			}
						}).start();
				    }
				    else
				    {
						   // No network: the progress dialog closes at once and nothing is cached,
						   // so the next click checks again.
						   Toast.makeText(ctx,"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
						   progress.dismiss();
				    }
				}
				else
				{
					// Cached path: shows the dialog built earlier and attaches the same selection
					// listener again.
					if(moreProfInfoDialog !=null)
				   	{
				   		moreProfInfoDialog.show();
						RadioGroup radioButtonGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
						radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						    public void onCheckedChanged(RadioGroup group, int checkedId) 
						    {
						              moreProfInfoDialog.dismiss();
						              RadioButton rb = (RadioButton) moreProfInfoDialog.findViewById(checkedId);
						              grievanceComplaint_type.setText(rb.getText());
						              grievanceComplaint_type.setTag(rb.getTag());
						              setAdditionalInfo(Integer.parseInt((String)rb.getTag()));
						    }
						});
				   }
				}
		    }
		});
		
		GrievanceProceedhownSubmit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Read on the main thread at click time; checked in order: type, details, then the
				// ward when it is required. The first failure shows a toast and the form stays on
				// the current part.
				String wardnoS   = grievanceWard_no.getText().toString();
				String complaintDetailS = grievanceComplaint_details.getText().toString();
				if (grievanceComplaint_type.getText().toString().trim().length() == 0)
					Toast.makeText(ctx, "Please select Complaint type", Toast.LENGTH_LONG).show();
	 			else if ((complaintDetailS.trim().length() == 0)) 
					Toast.makeText(ctx, "Complaint Details can't be blank", Toast.LENGTH_LONG).show();
	 			else
	 			{
		 			if(wardMandetary)
		 			{
		 				// The ward checks run in order: empty, digits only, then range, so
		 				// parseDouble only ever sees a string of digits.
		 				if(wardnoS.isEmpty())
		 				{
		 					Toast.makeText(ctx,"Ward No can't be blank!", Toast.LENGTH_LONG).show();
		 				}
		 				else if(!wardnoS.matches("[0-9]+"))
		 				{
		 					// The digit pattern rejects signs, spaces and decimal points, e.g.
		 					// "-3" or "4.5", before any parse.
		 					Toast.makeText(ctx,"Ward No must be numeric!", Toast.LENGTH_LONG).show();
		 				}
		 				else
		 				{
				 			// Valid wards are 1 to 144. parseDouble also takes a digit string beyond
				 			// int range, which then counts as above 144.
				 			if(Double.parseDouble(wardnoS) <= 0 ) 
				 				Toast.makeText(ctx, "Please provide Ward No between 001 and 144 !", Toast.LENGTH_LONG).show();
				 			else
								if(Double.parseDouble(wardnoS) > 144) 
								{
									((Activity) ctx).runOnUiThread(new Runnable() 
									{
									     public void run() 
									     {
									    	 Toast.makeText(ctx,"Please provide Ward No between 001 and 144 !", Toast.LENGTH_LONG).show();
									     }
									});
								}
								else
								{
					            	// Reached for wards from 1 to 144, e.g. "07" parses to 7 and
					            	// passes; "000" parses to 0 and is rejected above.
					            	grievanceDiv1.setVisibility(View.VISIBLE);
				                	grievanceDiv2.setVisibility(View.GONE);
				                	backIcon.setVisible(true);
								}
		 				}
		 			}
		 			else
		 			{
		            	// With an optional ward only the type and the details are checked before
		            	// moving on.
		            	grievanceDiv1.setVisibility(View.VISIBLE);
	                	grievanceDiv2.setVisibility(View.GONE);
	                	backIcon.setVisible(true);
		 			}
	 			}
        		
			}
		});
		
		
		GrievanceSubmit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				boolean validation = false;
				if (grievanceComplaint_details.getText().toString().trim().length() == 0)
					Toast.makeText(ctx, "Complaint Details can't be blank", Toast.LENGTH_LONG).show();	
	 			else if ((grievanceAdd1.getText().toString().trim().length() == 0)) 
	 				Toast.makeText(ctx, "Address Line1 can't be blank", Toast.LENGTH_LONG).show();
	 			else 
	 				validation = true;
				
				if (validation)
	 			{
	            	// The keyboard is hidden before the progress dialog appears; hideKeyboard
	            	// swallows its own failures.
	            	hideKeyboard(getActivity());
	            	// Empties the results container before the request.
	            	final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.GrievanceSubmitDetails);
	            	layout.removeAllViews();
				   
				    // Not cancelable, so the user cannot act while the worker thread posts; each
				    // outcome branch dismisses it.
				    final ProgressDialog progress = ProgressDialog.show(ctx, "", "Loading ...", true);
					progress.setCancelable(false); 
					
					new Thread(new Runnable() 
					{
						public void run() 
						{
							try 
							{
 	 			                // Everything below, including reading the form fields, runs on the
 	 			                // worker thread; exceptions from encoding or the post all reach
 	 			                // the catch at the end.
 	 			                Thread.sleep(1000);
								// Text values are trimmed, single quotes doubled, then URL-encoded
								// as UTF-8; e.g. the name "a b's" becomes "A B''S" and then
								// "A+B%27%27S". The name and the details are uppercased; the
								// address lines are not.
								String grievanceFull_nameS  = URLEncoder.encode((grievanceFull_name.getText().toString().toUpperCase().trim()).replaceAll("'", "''"), "utf-8");
								String grievanceEmail_idS   = URLEncoder.encode(grievanceEmail_id.getText().toString().trim(), "utf-8");
								String grievanceAdd1S       = URLEncoder.encode((grievanceAdd1.getText().toString().trim()).replaceAll("'", "''"), "utf-8");
								String grievanceContact_noS = URLEncoder.encode(grievanceContact_no.getText().toString().trim(), "utf-8");
					 			String grievanceAdd2S       = URLEncoder.encode((grievanceAdd2.getText().toString().trim()).replaceAll("'", "''"), "utf-8");
					 			// The pin code goes into the XML trimmed but not encoded.
					 			String grievancePinS        = grievancePin.getText().toString().trim();
					 			if(grievanceComplaint_type.getTag()!=null)
					 				grievanceComplaint_type.getTag().toString();
									String complaintDetailS = URLEncoder.encode((grievanceComplaint_details.getText().toString().toUpperCase()).replaceAll("'", "''"), "utf-8");
					 			// The ward is read untrimmed; proceed already required digits only
					 			// when the ward is mandatory.
					 			String wardnoS = grievanceWard_no.getText().toString();
					 			String hiddenInfo1 = URLEncoder.encode((hiddenInfo1val.getText().toString()).replaceAll("'", "''"), "utf-8");
					 			String hiddenInfo2 = URLEncoder.encode((hiddenInfo2val.getText().toString()).replaceAll("'", "''"), "utf-8");
					 			String hiddenInfo3 = URLEncoder.encode((hiddenInfo3val.getText().toString()).replaceAll("'", "''"), "utf-8");
					 			// Pads the ward to three digits, so "7" becomes "007" and "42"
					 			// becomes "042"; a ward of any other length is sent as typed when
					 			// mandatory and as empty when optional.
					 			if(wardnoS.length()==1)
					 				wardnoS = "00"+wardnoS;
					 			else if(wardnoS.length()==2)
					 				wardnoS = "0"+wardnoS;
					 			else if(!wardMandetary)
					 				wardnoS = "";
					 			
								// Built by plain concatenation of the encoded values; the
								// complaintType element is the fixed value 4, and slots without a
								// photo send empty fn and fd elements. Base64 DEFAULT output has
								// line breaks, which go into the fd text as they are.
								String xml = "<User>"+
												"<name>"+grievanceFull_nameS+"</name>"+
												"<emailId>"+grievanceEmail_idS+"</emailId>"+
												"<contactNo>"+grievanceContact_noS+"</contactNo>"+
												"<addressLine1>"+grievanceAdd1S+"</addressLine1>"+
												"<addressLine2>"+grievanceAdd2S+"</addressLine2>"+
												"<pinNo>"+grievancePinS+"</pinNo>"+
												"<complaintType>4</complaintType>"+
												"<complaintDetails>"+complaintDetailS+"</complaintDetails>"+
												"<wardNo>"+wardnoS+"</wardNo>"+
												"<complainTypeInfo1>"+hiddenInfo1+"</complainTypeInfo1>"+
												"<complainTypeInfo2>"+hiddenInfo2+"</complainTypeInfo2>"+
												"<complainTypeInfo3>"+hiddenInfo3+"</complainTypeInfo3>"+
												"<complainTypeInfo4></complainTypeInfo4>"+
												"<fnOne>"+image_1_filename+"</fnOne>"+
												"<fdOne>"+image_1_base64+"</fdOne>"+
												"<fnTwo>"+image_2_filename+"</fnTwo>"+
												"<fdTwo>"+image_2_base64+"</fdTwo>"+
												"<fnThree>"+image_3_filename+"</fnThree>"+
												"<fdThree>"+image_3_base64+"</fdThree>"+
												"<fnFour>"+image_4_filename+"</fnFour>"+
												"<fdFour>"+image_4_base64+"</fdFour>"+
											"</User>";
						
								// Blocks this worker thread until the whole response is read; HTTP
								// errors surface as exceptions from sendPost.
								final String output = sendPost("https://www.civic-portal.example/MobileAppWebService/services/grievanceinsert/insertGrievanceWithImageXml",xml);
								System.out.println("output "+output);

								((Activity) ctx).runOnUiThread(new Runnable() 
								{
								     public void run() 
								     {
								    	 // Null, empty, the "No Record found" text and a JSON
								    	 // result are told apart in that order on the main thread.
								    	 if(output!= null)
								    	 {
								    		 if( output.length() > 0)
								    		 {
								    			 // Unlike the complaint type check, this comparison
								    			 // is case-sensitive.
								    			 if(output.trim().equals("No Record found"))
								    			 {
								    				Toast.makeText(ctx,"Your Complaint is not registered .Please try again !" ,Toast.LENGTH_LONG).show();
												    progress.dismiss();
								    			 }
							        			else
							        			{
												 	try
												 	{
												 		// A registered complaint comes back as a JSON array
												 		// whose first element is shown as the complaint
												 		// number and second as the submission date. A reply
												 		// that is not an array or has fewer than two
												 		// elements throws inside this try and shows the
												 		// not-registered toast.
												 		JSONArray DetailsArray =  (JSONArray)JSONValue.parse(output);
									    				System.out.println("DetailsArray.get(0).toString()"+DetailsArray.get(0) );
									    				
									    				// Not cancelable, so the OK button is the only way
									    				// out of the result.
									    				grievanSuccess = new Dialog(ctx);
									                    grievanSuccess.setCancelable(false);
									                    grievanSuccess.setTitle("Status");
									                    grievanSuccess.setContentView(R.layout.grievence_reg_result);
									                    TextView complaintNo = (TextView) grievanSuccess.findViewById(R.id.grievance_reg_complaint_no);
									                    TextView submissionDate = (TextView) grievanSuccess.findViewById(R.id.grievance_reg_submission_date);
									                    complaintNo.setText(DetailsArray.get(0).toString());
									                    submissionDate.setText(DetailsArray.get(1).toString());
									                    System.out.println("DetailsArray.get(0).toString()"+DetailsArray.get(0) );
									                    System.out.println("DetailsArray.get(1).toString()"+DetailsArray.get(1) );
									                    Button dialogButton = (Button) grievanSuccess.findViewById(R.id.okGriv);
									                
									                    dialogButton.setOnClickListener(new View.OnClickListener() {
									                        @Override
									                        public void onClick(View v) {
									                        	 grievanSuccess.dismiss();
									                        	 // Replaces this fragment with a new instance added
									                        	 // to the back stack, which brings up an empty form
									                        	 // with empty photo slots.
									                        	 getFragmentManager().beginTransaction().replace(R.id.frame_container, new UnauthorizedConstructionFrag(), Constant.FragUnathorizedConstruction).addToBackStack(Constant.FragUnathorizedConstruction).commit();
									                        }
									                    });
									                    // The progress dialog is dismissed just before the
									                    // result shows, so the two never overlap.
									                    progress.dismiss();
									                    grievanSuccess.show();
												 	}
												 	catch  (Exception ex){
												 	// Parse or index failures end here with the
												 	// not-registered message instead of the result
												 	// dialog.
												 	System.out.println("ex grie DetailsArray "+ex);
												 	progress.dismiss();
												    Toast.makeText(ctx,"Your Complaint is not registered .Please try again !" ,Toast.LENGTH_LONG).show();
												 	}
								    			}
								    		 }
								    		 else 
								    		 {
											 		// An empty body is treated like no record: nothing
											 		// was registered, and the form stays as it is for
											 		// another try.
											 		Toast.makeText(ctx,"No Record found !Please try again." ,Toast.LENGTH_LONG).show();
											 		progress.dismiss();
											 }
								    	 }
								    	 else
								    	 {
								    		 Toast.makeText(ctx,"No Record found !Please try again." ,Toast.LENGTH_LONG).show();
								    		 progress.dismiss();
								    	 }
								      }
								});
							} catch (Exception e) {
								// Encoding, connection, HTTP status and read failures all show the
								// same network message.
								System.out.println("exception   : "+e);
								((Activity) ctx).runOnUiThread(new Runnable() {
								     public void run() {
								    	 Toast.makeText(ctx,"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
								    	 progress.dismiss();
								     } 
							   });
							
							}
						}
					}).start();
				}
			}
		});
		
		// The permission request waits 500 ms after the view is built and then runs on the main
		// thread.
		permissionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestForSpecificPermission();
            }
        }, 500);
		
		return rootView;
	}

	
	/**
	 * Opens the translucent full-screen chooser for the slot in clickedImageView, with camera,
	 * gallery and close buttons and a view button when the slot already has a photo. Viewing opens
	 * a second dialog with the full bitmap and a delete button that resets the slot.
	 */
	@SuppressWarnings("deprecation")
	public void captureImageModal() {
		// A new dialog is built on each call, so the view fields always point at the latest
		// chooser.
		final Dialog dialogue = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        dialogue.setContentView(R.layout.capture_picture);
        dialogue.setCancelable(true); 
        
        upload_picture_camera = dialogue.findViewById(R.id.upload_picture_camera);
        upload_picture_gallery = dialogue.findViewById(R.id.upload_picture_gallery);
        CaptureImage_Layout = dialogue.findViewById(R.id.CaptureImage_Layout);
        cross = (ImageView) dialogue.findViewById(R.id.cross);
        view_picture = (ImageView) dialogue.findViewById(R.id.view_picture);
        
        // The view button is shown only for a slot whose Base64 string is set; e.g. a fresh slot
        // shows just camera and gallery.
        if(clickedImageView.equalsIgnoreCase("image1")) {
        	if(image_1_base64 == "")  view_picture.setVisibility(View.GONE);
        	else view_picture.setVisibility(View.VISIBLE);
        } else if(clickedImageView.equalsIgnoreCase("image2")) {
        	if(image_2_base64 == "")  view_picture.setVisibility(View.GONE);
        	else view_picture.setVisibility(View.VISIBLE);
        } else if(clickedImageView.equalsIgnoreCase("image3")) {
        	if(image_3_base64 == "")  view_picture.setVisibility(View.GONE);
        	else view_picture.setVisibility(View.VISIBLE);
        } else if(clickedImageView.equalsIgnoreCase("image4")) {
        	if(image_4_base64 == "")  view_picture.setVisibility(View.GONE);
        	else view_picture.setVisibility(View.VISIBLE);
        }
		
        upload_picture_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser closes before the camera starts; the photo comes back through
				// onActivityResult under CAPTURE_IMAGE.
				dialogue.dismiss();
				dispatchTakePictureIntent();
			}        	
        });
        upload_picture_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				// Picks from the external image store; the result comes back through
				// onActivityResult under SELECT_FROM_GALLERY.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, SELECT_FROM_GALLERY);
			}        	
        });
        
        cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
			}        	
        });
        
        // The full-image dialog replaces the chooser, which is dismissed just before it shows.
        view_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// Lower alpha than the chooser's backdrop, so more of the form shows behind the
				// photo.
				final Dialog fbDialogue = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
				fbDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
		   		fbDialogue.setContentView(R.layout.view_picture);
				fbDialogue.setCancelable(true); 
				
				show_full_image = (ImageView) fbDialogue.findViewById(R.id.show_full_image);
		        full_image_close = (ImageView) fbDialogue.findViewById(R.id.full_image_close);
		        delete_image = (ImageView) fbDialogue.findViewById(R.id.delete_image);
		   		
				// Shows the stored bitmap of the active slot at full dialog size.
				if(clickedImageView.equalsIgnoreCase("image1")) {
					show_full_image.setImageBitmap(image_1_bitmap);
			    } else if(clickedImageView.equalsIgnoreCase("image2")) {
			    	show_full_image.setImageBitmap(image_2_bitmap);
			    } else if(clickedImageView.equalsIgnoreCase("image3")) {
			    	show_full_image.setImageBitmap(image_3_bitmap);
			    } else if(clickedImageView.equalsIgnoreCase("image4")) {
			    	show_full_image.setImageBitmap(image_4_bitmap);
			    }
				
				full_image_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fbDialogue.dismiss();
					}        	
		        });
				
				delete_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Delete puts back the placeholder and empties the slot's Base64 and name,
						// so submit sends empty elements for it and the chooser hides the view
						// button next time.
						if(clickedImageView.equalsIgnoreCase("image1")) {
							image1.setImageResource(R.drawable.upload_image_gallery);
							image_1_base64 = "";
							image_1_filename = "";
							fbDialogue.dismiss();
					    } else if(clickedImageView.equalsIgnoreCase("image2")) {
					    	image2.setImageResource(R.drawable.upload_image_gallery);
					    	image_2_base64 = "";
					    	image_2_filename = "";
					    	fbDialogue.dismiss();
					    } else if(clickedImageView.equalsIgnoreCase("image3")) {
					    	image3.setImageResource(R.drawable.upload_image_gallery);
					    	image_3_base64 = "";
					    	image_3_filename = "";
					    	fbDialogue.dismiss();
					    } else if(clickedImageView.equalsIgnoreCase("image4")) {
					    	image4.setImageResource(R.drawable.upload_image_gallery);
					    	image_4_base64 = "";
					    	image_4_filename = "";
					    	fbDialogue.dismiss();
					    }
					}        	
			    });
				
				dialogue.dismiss();
				fbDialogue.show();
			}        	
        });
        dialogue.show();
	}
	/**
	 * Asks for camera plus external storage read and write in one request under code 101.
	 */
	public void requestForSpecificPermission() {

	    ActivityCompat.requestPermissions(getActivity(),
	            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
	            },
	            101);
	}
	
	/**
	 * For code 101 only the first result is checked, which is the camera grant given the order
	 * asked for; a denial finishes the hosting activity.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
        switch (requestCode) {
            case 101: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    getActivity().finish();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	/**
	 * Turning the options menu on here is what lets onCreateOptionsMenu run and set backIcon.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	/**
	 * Inflates the main menu and keeps its back item; a click on it shows grievanceDiv2, hides
	 * grievanceDiv1 and hides the item, undoing what proceed did.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
	    inflater.inflate(R.menu.main, menu); 
		backIcon = menu.findItem(R.id.action_back);
	 
		backIcon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
	    {
	            @Override
	            public boolean onMenuItemClick(MenuItem item) 
	            {
	            	System.out.println("backkkkkkkkkkkkkkkk");
	            	// Looked up again from rootView; they are the same views as the grievanceDiv
	            	// fields.
	            	LinearLayout grievanceDiv1 = (LinearLayout) rootView.findViewById(R.id.grievance1);
	            	LinearLayout grievanceDiv2 = (LinearLayout) rootView.findViewById(R.id.grievance2);	
	            	backIcon.setVisible(false);
                	grievanceDiv2.setVisibility(View.VISIBLE);
                	grievanceDiv1.setVisibility(View.GONE);
					return true;
	            }
	    });
	}
	

	/**
	 * Posts the body as UTF-8 with an application/xml content type and returns the response lines
	 * joined with no separators. getInputStream throws for a status of 400 or above, so callers
	 * see HTTP errors as exceptions.
	 */
	private  String sendPost(String posturl, String postBody) throws Exception
	{
        URL url = new URL(posturl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/xml");
        con.setDoInput(true);
        con.setDoOutput(true);
        OutputStream os = con.getOutputStream();
        os.write(postBody.getBytes("UTF-8"));
        os.flush();
        os.close();
        // Reading the response code completes the request before the body is read; its value is
        // not used here.
        con.getResponseCode();
        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
        // readLine drops line ends, so a reply on several lines comes back as one string.
        while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
        }
        in.close();
        return response.toString();
	}
	//HTTP GET request
	private  String sendGet(String getURL) throws Exception 
	{
	        // Plain GET with no body; the response is read and joined the same way as in sendPost.
	        URL obj = new URL(getURL);
	        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
	        con.setRequestMethod("GET");
	        con.getResponseCode();
	        BufferedReader in = new BufferedReader(new InputStreamReader(
	                con.getInputStream()));
	        String inputLine;
	        StringBuffer response = new StringBuffer();
	        while ((inputLine = in.readLine()) != null) {
	                response.append(inputLine);
	        }
	        in.close();
	        return response.toString();
	}
	public static boolean isValidEmailAddress(String email) 
	{
	   String emailRegex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
	   return Pattern.compile(emailRegex).matcher(email).matches();
	}

	
	/**
	 * Builds a new radio dialog from a JSON array of [id, name] arrays: each non-empty inner array
	 * becomes a button whose view id and tag are the id and whose label is the uppercased name.
	 * E.g. [[4,"x"]] gives one button with id 4, tag "4" and label "X".
	 */
	private void parseList(String responseJsonString) 
	{
		JSONArray DetailsArray =  (JSONArray)JSONValue.parse(responseJsonString);
		// Each call replaces the earlier dialog, so the cached one matches the latest list parsed.
		moreProfInfoDialog = new Dialog(ctx); 
		moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreProfInfoDialog.setContentView(R.layout.grievance_radio);
		
		// The cancel icon only dismisses; the type field keeps its earlier choice.
		ImageView cancelDialog =  (ImageView) moreProfInfoDialog.findViewById(R.id.btncancelNumberPick);
		cancelDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreProfInfoDialog.dismiss(); 
			}
		});
		
		RadioGroup radioButtonGroup = (RadioGroup) moreProfInfoDialog.findViewById(R.id.radioGroupBuilding);
				 
		// An empty outer array gives a dialog with no buttons.
		if(DetailsArray.size() > 0)
		{
			for(int i=0; i < DetailsArray.size(); i++)
			{
				 // Each element is turned back into text and parsed again as its own array before
				 // use.
				 JSONArray DetailsArrayIn =  (JSONArray)JSONValue.parse(DetailsArray.get(i).toString());
				 if(DetailsArrayIn.size() > 0)
				 {
					 RadioButton radioButton = new RadioButton(ctx);
					 radioButton.setTextColor(Color.parseColor("#02568e"));
					 // The type id becomes the view id, which the selection listener relies on; an
					 // id that is not an integer throws NumberFormatException here.
					 radioButton.setId(Integer.parseInt(DetailsArrayIn.get(0).toString())); 
					 radioButton.setTag(DetailsArrayIn.get(0).toString());
					 radioButton.setTextSize(12);
					 radioButton.setText(DetailsArrayIn.get(1).toString().toUpperCase());
					 // Every button fills the group's width, with 5 px side margins and 7 px above
					 // and below.
					 RadioGroup.LayoutParams  params = new RadioGroup.LayoutParams(
							 RadioGroup.LayoutParams.MATCH_PARENT,
							 RadioGroup.LayoutParams.MATCH_PARENT);

						params.setMargins(5, 7, 5, 7);
					radioButton.setLayoutParams(params);
					 radioButtonGroup.addView(radioButton);
				 }
			}
 		}
	}

	/**
	 * Resets the extra fields and rows, makes the ward required and typable, then applies the
	 * chosen type. Ids 1 and 2 show two rows and 5 shows three, all keeping the ward required; 9
	 * shows two rows with an optional ward; 3, 4, 6 to 8, 10 to 14, 16 to 18 and 99 show one row
	 * with an optional ward; 15 and 19 show one row with the ward still required. Other ids keep
	 * the reset state.
	 */
	private void setAdditionalInfo(int id) 
	{

		// Answers for the previous type are cleared so they are never sent with a new type.
		hiddenInfo1val.setText("");
		hiddenInfo2val.setText("");
		hiddenInfo3val.setText("");
		tableRow1_additional_info_grievence.setVisibility(View.GONE);
		tableRow2_additional_info_grievence.setVisibility(View.GONE);
		tableRow3_additional_info_grievence.setVisibility(View.GONE);
		additional_info_grievence.setVisibility(View.GONE);
		txt_additional_info_grievence.setVisibility(View.GONE);
		System.out.println("originalKeyListener "+originalKeyListener);
		// The reset runs first so a type picked after an optional-ward type gets the typable ward
		// and the mandatory check back.
		wardMandetary = true;
		grievanceWard_no.setKeyListener(originalKeyListener);
		// Ids 1 and 2 share labels and two rows; the ward stays required.
		if((id==1) || (id==2) )
		{
			hiddenInfo1txt.setText("Case No Of Initial Request");
			hiddenInfo2txt.setText("Assessee No");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
		}
		// Id 9 is the only two-row type that also makes the ward optional.
		if((id==9))
		{
			hiddenInfo1txt.setText("Address of Premises");
			hiddenInfo2txt.setText("Initial Date of Application");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			tableRow2_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			// Removing the key listener makes the ward read-only, and clearing it means the
			// optional ward is sent empty.
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==3)
		{
			hiddenInfo1txt.setText("Case No Of Initial Request");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==4)
		{
			hiddenInfo1txt.setText("Address of Unathorised Construction");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==6)
		{
			hiddenInfo1txt.setText("Address of Premises");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==7)
		{
			hiddenInfo1txt.setText("Location of garbage/Carcases");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==8)
		{
			hiddenInfo1txt.setText("Location of Street Light");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==10)
		{
			hiddenInfo1txt.setText("Address Of Premises");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==11)
		{
			hiddenInfo1txt.setText("Location of Gulley Pit");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==12)
		{
			hiddenInfo1txt.setText("Location of Road Foot Path");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		if(id==13)
		{
			hiddenInfo1txt.setText("Related Information");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		// These ids ask one short free-text question and make the ward optional.
		if((id==99) || (id==14) || (id==16) || (id==17) || (id==18) )
		{
			hiddenInfo1txt.setText("Details(max 40 chars)");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE);
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
			wardMandetary = false;
			grievanceWard_no.setKeyListener(null);
			grievanceWard_no.setText("");
		}
		// Same question as above, but these two ids keep the ward required and typable.
		if((id==15) || (id==19))
		{
			hiddenInfo1txt.setText("Details(max 40 chars)");
			tableRow1_additional_info_grievence.setVisibility(View.VISIBLE);
			additional_info_grievence.setVisibility(View.VISIBLE); 
			txt_additional_info_grievence.setVisibility(View.VISIBLE);
		}
		// Only id 5 uses the third row.
		if((id==5))
		{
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
	  * True only when an active network exists and reports itself connected; goes through the
	  * static ctx, so it needs onCreateView to have run.
	  */
	 private static boolean isNetworkAvailable() {
		    ConnectivityManager  connectivityManager = (ConnectivityManager)((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}


	/**
	 * Hides the soft keyboard for whichever view has focus in the activity.
	 */
	public static void hideKeyboard(Activity activity) 
	 {
		 try 
		 {
		 	InputMethodManager  inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		 	// With no focused view getCurrentFocus returns null; the resulting exception is logged
		 	// by the catch and the keyboard is left as it is.
		 	inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		 }
		 	catch (Exception e) 
		    {
		        Log.e("KeyBoardUtil", e.toString(), e);
		    } 
	 }
	 @Override
	 public void onStop() {
		 super.onStop();
		 // Back to null, so the next click on the complaint type loads the list again; see the
		 // check in the complaint type click handler.
		 complaintTypeList=null;
		 
	 }


	 /**
	  * Clears the cached list as onStop does, so coming back after a pause fetches the types
	  * again.
	  */
	 @Override
	 public void onPause() {
	  super.onPause();
	  complaintTypeList=null;
	  
	 }
	

	 
	 

	 /**
	  * Sets the title on each resume through the activity saved in onAttach.
	  */
	 @Override
	 public void onResume() {
	  super.onResume();
	  setTitleObj.setTitle("Register Grievance");
	 }
	 
	 /**
	  * Runs before onCreateView, so setTitleObj is ready by the time onResume uses it.
	  */
	 @Override
	 public void onAttach(Activity activity) 
	 {
	  super.onAttach(activity);

	  try { 
	        // A successful cast is what makes the title call in onResume work.
	        setTitleObj = (SetTitle) activity;
	   //store the reference to our activity that implements the interface
	  }
	  catch (ClassCastException e) 
	  {
	          //throw an exception if our activity hasn't implemented the interface
	      throw new ClassCastException(activity.toString() + " must implement setTitle");
	  }

	 }
	 
	 /**
	  * Starts the camera app writing a full-size photo into a new file in the app's external
	  * pictures folder; nothing starts when no app resolves the capture intent.
	  */
	 private void dispatchTakePictureIntent() {
	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // Ensure that there's a camera activity to handle the intent
	        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
	            // Create the File where the photo should go
	            try {
	                photoFile = createImageFile();
	            } catch (IOException ignored) {
	            }

	            // Continue only if a file is available
	            if (photoFile != null) {
	                // The FileProvider content URI lets the camera app write into the app's
	                // private file; onActivityResult later reads photoFile back by path.
	                Uri photoURI = FileProvider.getUriForFile(
	                        getActivity(),
	                        "com.obnenia.app.provider",
	                        photoFile);
	                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
	                startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
	            }
	        }
	    }
	  /**
	   * Makes a new empty file named JPEG_ plus the time in yyyyMMdd_HHmmss form, then a unique
	   * part added by createTempFile, then .jpg, and records its path in currentPhotoPath.
	   */
	  private File createImageFile() throws IOException {
	        // Create an image file name
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        String imageFileName = "JPEG_" + timeStamp + "_";
	        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	        // createTempFile adds a unique part between prefix and suffix, so two photos in the
	        // same second get different files.
	        File image = File.createTempFile(
	                imageFileName,  /* prefix */
	                ".jpg",         /* suffix */
	                storageDir      /* directory */
	        );

	        // Remember the path of the new file
	        currentPhotoPath = image.getAbsolutePath();
	        return image;
	    }
	  
	  /**
	   * Handles both photo sources only for RESULT_OK: the image is scaled so its longer side is
	   * 700 px, shown in the slot, stored as a Base64 PNG, and named with the slot number plus the
	   * source extension. Cancelled results leave the slot as it was.
	   */
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        if (resultCode == RESULT_OK)
	        {
	            if (requestCode == CAPTURE_IMAGE) {
	                try {
	                    BitmapFactory.Options options = new BitmapFactory.Options();
	                    // Decodes the file the camera wrote; if decoding gives null,
	                    // getResizedBitmap throws before the slot changes, and the catch below
	                    // logs it.
	                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
	                    if(clickedImageView.equalsIgnoreCase("image1")) {
	                    	bitmap = getResizedBitmap(bitmap, 700);
	                    	image1.setImageBitmap(bitmap);
	                    	image_1_base64 = getBase64FromBitmap(bitmap);
	                    	// E.g. a path ending in /JPEG_x_123.jpg gives "JPEG_x_123.jpg" here
	                    	// and "1.jpg" on the next line.
	                    	image_1_filename = currentPhotoPath.substring(currentPhotoPath.lastIndexOf("/") + 1);
	                    	image_1_filename = "1."+image_1_filename.substring(image_1_filename.lastIndexOf(".") + 1);
	                    	image_1_bitmap = bitmap;
	                    } else if(clickedImageView.equalsIgnoreCase("image2")) {
	                    	bitmap = getResizedBitmap(bitmap, 700);
	                    	image2.setImageBitmap(bitmap);
	                    	image_2_base64 = getBase64FromBitmap(bitmap);
	                    	image_2_filename = currentPhotoPath.substring(currentPhotoPath.lastIndexOf("/") + 1);
	                    	image_2_filename = "2."+image_2_filename.substring(image_2_filename.lastIndexOf(".") + 1);
	                    	image_2_bitmap = bitmap;
	                    } else if(clickedImageView.equalsIgnoreCase("image3")) {
	                    	bitmap = getResizedBitmap(bitmap, 700);
	                    	image3.setImageBitmap(bitmap);
	                    	image_3_base64 = getBase64FromBitmap(bitmap);
	                    	image_3_filename = currentPhotoPath.substring(currentPhotoPath.lastIndexOf("/") + 1);
	                    	image_3_filename = "3."+image_3_filename.substring(image_3_filename.lastIndexOf(".") + 1);
	                    	image_3_bitmap = bitmap;
	                    } else if(clickedImageView.equalsIgnoreCase("image4")) {
	                    	bitmap = getResizedBitmap(bitmap, 700);
	                    	image4.setImageBitmap(bitmap);
	                    	image_4_base64 = getBase64FromBitmap(bitmap);
	                    	image_4_filename = currentPhotoPath.substring(currentPhotoPath.lastIndexOf("/") + 1);
	                    	image_4_filename = "4."+image_4_filename.substring(image_4_filename.lastIndexOf(".") + 1);
	                    	image_4_bitmap = bitmap;
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else if (requestCode == SELECT_FROM_GALLERY) {
	            	 // The gallery name comes from the provider's display name; e.g. "photo.png"
	            	 // becomes "2.png" for slot two, and a name without a dot such as "IMG"
	            	 // becomes "2.IMG".
	            	 Uri selectedImageUri = data.getData();
	                 Bitmap bitmap = loadFromUri(selectedImageUri);
	                 // A failed decode leaves every slot as it was.
	                 if(bitmap == null)
	                     return;
	                 if(clickedImageView.equalsIgnoreCase("image1")) {
	                 	bitmap = getResizedBitmap(bitmap, 700);
	                 	image1.setImageBitmap(bitmap);
	                 	image_1_base64 = getBase64FromBitmap(bitmap);
                    	image_1_filename = getFileName(selectedImageUri);
                    	image_1_filename = "1."+image_1_filename.substring(image_1_filename.lastIndexOf(".") + 1);
                    	image_1_bitmap = bitmap;
	                 } else if(clickedImageView.equalsIgnoreCase("image2")) {
	                 	bitmap = getResizedBitmap(bitmap, 700);
	                 	image2.setImageBitmap(bitmap);
	                 	image_2_base64 = getBase64FromBitmap(bitmap);
                    	image_2_filename = getFileName(selectedImageUri);
                    	image_2_filename = "2."+image_2_filename.substring(image_2_filename.lastIndexOf(".") + 1);
                    	image_2_bitmap = bitmap;
	                 } else if(clickedImageView.equalsIgnoreCase("image3")) {
	                 	bitmap = getResizedBitmap(bitmap, 700);
	                 	image3.setImageBitmap(bitmap);
	                 	image_3_base64 = getBase64FromBitmap(bitmap);
                    	image_3_filename = getFileName(selectedImageUri);
                    	image_3_filename = "3."+image_3_filename.substring(image_3_filename.lastIndexOf(".") + 1);
                    	image_3_bitmap = bitmap;
	                 } else if(clickedImageView.equalsIgnoreCase("image4")) {
		                bitmap = getResizedBitmap(bitmap, 700);
		                image4.setImageBitmap(bitmap);
		                image_4_base64 = getBase64FromBitmap(bitmap);
                    	image_4_filename = getFileName(selectedImageUri);
                    	image_4_filename = "4."+image_4_filename.substring(image_4_filename.lastIndexOf(".") + 1);
                    	image_4_bitmap = bitmap;
	                 }
	            }
	        }
	    }

	  /**
	   * Scales so the longer side equals maxSize and keeps the aspect ratio, enlarging small
	   * images too. E.g. 4000x3000 with 700 gives ratio 1.333 and 700x525; a 3000x4000 portrait
	   * gives ratio 0.75 and 525x700.
	   */
	  public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        // A square image has ratio 1 and takes the else branch, ending at maxSize by maxSize.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        // The int casts truncate, so the shorter side can be one pixel under the exact ratio.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
	  
	  /**
	   * For content URIs reads the provider's display name; for other schemes, or when no row or
	   * name comes back, falls back to the text after the last slash of the URI path.
	   */
	  public String getFileName(Uri uri) {
	        String result =null;
	        if(uri.getScheme().equals("content"))
	        {
	            final Cursor cursor=getActivity().getContentResolver().query(uri,null,null,null,null);
	            try
	            {
	                // Only the first row is read; an empty result leaves result null and leads to
	                // the path fallback.
	                if (cursor!=null&&cursor.moveToFirst())
	                    result=cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
	            }
	            finally
	            {
	                cursor.close();
	            }
	        }
	        // E.g. a file URI path /sdcard/DCIM/a.jpg falls back to "a.jpg".
	        if(result==null)
	        {
	            result=uri.getPath();
	            int cut=result.lastIndexOf('/');
	            if(cut!=-1)
	                result=result.substring(cut+1);
	        }
	        return result;
	    }
	  
	  /**
	   * Picks the decoder by API level: ImageDecoder from API 28 up, the MediaStore call below it.
	   */
	  public Bitmap loadFromUri(Uri uri){
	        // This returns null when decoding throws an IOException. The caller then leaves the
	        // slot as it was.
	        Bitmap bitmap = null;
	        try {
	            // check version of Android on device
	            if(Build.VERSION.SDK_INT > 27){
	                // on newer versions of Android, use the new decodeBitmap method
	                ImageDecoder.Source source = ImageDecoder.createSource(getActivity().getContentResolver(), uri);
	                bitmap = ImageDecoder.decodeBitmap(source);
	            } else {
	                // support older versions of Android by using getBitmap
	                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	 
	 /**
	  * Encodes the bitmap as PNG and returns the Base64 text with DEFAULT flags, which wrap long
	  * output into lines.
	  */
	 public String getBase64FromBitmap(Bitmap bmp) {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality of 100 has no effect on the output.
		    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    byte[] byteArray = baos.toByteArray();
            String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            return base64;
		}
	 
	 /**
	  * Reads the file with one read call into a buffer 100 bytes larger than the file and encodes
	  * only the bytes read; returns an empty string on IOException.
	  */
	 public static String getBase64FromPath(File file){
		 	String base64 = "";
		 	try {
	            byte[] buffer = new byte[(int) file.length() + 100];
	            int length = new FileInputStream(file).read(buffer);
	            base64 = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return base64;
		}
	 
	 /**
	  * Looks up the URI's row, takes the text after the last colon of its first column as a media
	  * id, then returns the DATA path of that id from the external images table.
	  */
	 public String getPath(Uri uri) {
		 
		    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		    cursor.moveToFirst();
 
		    String document_id = cursor.getString(0);
		    // E.g. a first column "image:42" gives the id "42"; text without a colon is used
		    // whole.
		    document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
		    cursor.close();
 
		    // Second query by media id; the path comes from the first matching row.
		    cursor = getActivity().getContentResolver().query(
		    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
		    MediaStore.Images.Media._ID + " = ? ", new String[] { document_id }, null);
		    cursor.moveToFirst();
		    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		    cursor.close();
 
		    return path;
		}
}
