/*
 * Lets the user pick a department from a dialog of radio buttons, then lists the entries the web
 * service returns for it. The department list is a JSON string cached in default shared
 * preferences under "deptCodeList". If it is cached, onCreateView builds the dialog from it.
 * Otherwise the first tap on the read-only field fetches the list on a worker thread, builds the
 * dialog, caches the reply and shows the dialog. Choosing a button copies its label into the
 * field's text and its code into the field's tag. The submit button passes that tag to submitSPIO,
 * which fetches the entries and adds one inflated view per entry.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class Spio extends Fragment {

	EditText departmentCodeSPIO;
	/**
	 * Static, so the static isNetworkAvailable can read it; each onCreateView sets it to the
	 * current activity.
	 */
	private static Context ctx;
	private static String details =  null;
	/**
	 * Raw JSON of the department list; null until it is read from preferences or fetched
	 * successfully.
	 */
	String deptCodeList;
	/**
	 * The picker built by parseList; null while no list has been parsed successfully.
	 */
	Dialog moreProfInfoDialog;
	LinearLayout SPIODetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
			R.layout.spio, container, false);

		ctx = getActivity();
		deptCodeList= getUserObject(ctx, "deptCodeList");
		if(deptCodeList!=null) {
			// A cached string is only stored after parseList has built a dialog from it, so it is
			// parsed again here without a catch.
			parseList(deptCodeList);
		}
		departmentCodeSPIO = (EditText)rootView.findViewById(R.id.departmentCodeSPIO);
		SPIODetails= (LinearLayout)rootView.findViewById(R.id.SPIODetails);


		// Not focusable and with no key listener, the field takes no typing; a click opens the
		// picker instead, and its text changes only through a radio choice.
		departmentCodeSPIO.setFocusable(false);
		departmentCodeSPIO.setKeyListener(null);
		departmentCodeSPIO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(deptCodeList!=null){
					if (moreProfInfoDialog != null) {


						moreProfInfoDialog.show();
						RadioGroup mRadioGroup = (RadioGroup) moreProfInfoDialog
								.findViewById(R.id.radioGroupBuilding);
						// setOnCheckedChangeListener replaces any earlier listener, so repeated
						// taps leave a single handler. The handler dismisses the dialog, then
						// finds the chosen button by checkedId, which parseList set to the
						// department code.
						mRadioGroup
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
										RadioGroup group, int checkedId) {
										moreProfInfoDialog.dismiss();
										RadioButton btn = (RadioButton) moreProfInfoDialog
												.findViewById(checkedId);
										departmentCodeSPIO.setText(btn
												.getText());
										departmentCodeSPIO.setTag(btn
												.getTag());
									}
								});

					}
				}else{
					final ProgressDialog progress = ProgressDialog.show(ctx, "",
							"Loading ...", true);
					// Unlike the dialog in submitSPIO, this one cannot be cancelled, so it stays
					// up until a callback dismisses it.
					progress.setCancelable(false);

					if (isNetworkAvailable()) {
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									final String output = sendGet("https://www.kmcgov.in/KMCMobileAppWebService/services/SpioDepartment/get");
									((Activity) ctx).runOnUiThread(new Runnable() {
										@Override
										public void run() {

											if (output != null) {
												if (output.length() > 0) {
													if(output.trim().equalsIgnoreCase("No Record found")){
														Toast.makeText(ctx,
																"No Record found For Department!",Toast.LENGTH_LONG).show();
														progress.dismiss();
													} else {
														// Only a reply that parseList can build the dialog
														// from is kept and cached; the dialog is shown below.
														try {
															parseList(output);
															deptCodeList=output;
															setUserObject(ctx, output, "deptCodeList");
														} catch (Exception ex) {
															// parseList creates the dialog before it reads the
															// entries, so a reply that fails part way could
															// leave a half-built dialog. Clearing it stops the
															// show below, and because deptCodeList stays null, a
															// later tap fetches again.
															moreProfInfoDialog = null;
															Toast.makeText(ctx,
																	"No Record found !",Toast.LENGTH_LONG).show();
														}
														progress.dismiss();
														if (moreProfInfoDialog != null) {


															moreProfInfoDialog.show();
															RadioGroup mRadioGroup = (RadioGroup) moreProfInfoDialog
																	.findViewById(R.id.radioGroupBuilding);
															mRadioGroup
																	.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

																		@Override
																		public void onCheckedChanged(
																				RadioGroup group, int checkedId) {
																			moreProfInfoDialog.dismiss();
																			RadioButton btn = (RadioButton) moreProfInfoDialog
																					.findViewById(checkedId);
																			departmentCodeSPIO.setText(btn
																					.getText());
																			departmentCodeSPIO.setTag(btn
																					.getTag());
																		}
																	});

														}
													}
												}else {
													Toast.makeText(ctx,
															"No Record found !Please try again.",Toast.LENGTH_LONG).show();
													progress.dismiss();
												}
											} else {
												Toast.makeText(ctx,
														"No Record found !Please try again.",Toast.LENGTH_LONG).show();
											}
										}
									});
								} catch (Exception e) {
									System.out.println("exception   : " + e);
									((Activity) ctx).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// Any failure of the wait, the request or the read is
											// reported to the user as a connection problem.
											Toast.makeText(ctx,
													"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
											progress.dismiss();
										}
									});
								}

							}
						});
						thread.start();

					} else {
						Toast.makeText(ctx,
								"Please Check Your Network Connection !", Toast.LENGTH_LONG).show();

						progress.dismiss();
					}
				}

			}
		});

		Button SPIOShownSubmit=(Button) rootView.findViewById(R.id.SPIOShownSubmit);
		SPIOShownSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The emptiness check uses the visible text, but the request sends the tag, which
				// holds the department code stored alongside it.
				if (departmentCodeSPIO.getText()
						.toString().trim().isEmpty()) {
					Toast.makeText(ctx,
							"Please select department", Toast.LENGTH_LONG).show();
				} else {
          submitSPIO((String) departmentCodeSPIO.getTag());
				}

			}
		});


		return rootView;

	}


	/**
	 * Issues a GET and returns the body with its lines joined and no separators. An error status
	 * makes getInputStream throw, so callers see an exception rather than a body.
	 */
	private String sendGet(String url) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.getResponseCode();
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();
		return response.toString();
	}





	/**
	 * Parses the reply as a JSON array of arrays and builds a fresh dialog with one radio button
	 * per non-empty entry. Element 0 is the department code, used both as the button's view id (so
	 * it must be an integer string) and as its tag; element 1 is the label. E.g. [["12","Water"]]
	 * gives a button with id 12, tag "12" and text Water. A reply that is not an array, or a code
	 * that is not an integer, throws after the dialog has been created.
	 */
	private void parseList(String deptCodeList){
		JSONArray data_array = (JSONArray) JSONValue.parse(deptCodeList);
		// Each call replaces moreProfInfoDialog with a new dialog, so buttons never pile up across
		// calls.
		moreProfInfoDialog = new Dialog(ctx);
		moreProfInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreProfInfoDialog.setContentView(R.layout.radio);
		ImageView btncancelNumberPick = (ImageView) moreProfInfoDialog
				.findViewById(R.id.btncancelNumberPick);
		btncancelNumberPick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moreProfInfoDialog.dismiss();
			}
		});

		RadioGroup rg = (RadioGroup) moreProfInfoDialog
				.findViewById(R.id.radioGroupBuilding);
		if (data_array.size() > 0) {

			for (int i = 0; i < data_array.size(); i++) {

				JSONArray data = (JSONArray) JSONValue.parse(data_array
						.get(i).toString());
				if (data.size() > 0) {

					RadioButton rbn = new RadioButton(ctx);
					rbn.setTextColor(Color.parseColor("#02568e"));
					// This id is what RadioGroup later reports as checkedId, which lets the click
					// handlers find this button again.
					rbn.setId(Integer.parseInt(data.get(0).toString()));
					rbn.setTag(data.get(0).toString());
					rbn.setText(data.get(1).toString());
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.MATCH_PARENT,
							RadioGroup.LayoutParams.MATCH_PARENT);
					params.setMargins(5, 7, 5, 7);
					rbn.setLayoutParams(params);
					rg.addView(rbn);
				}
			}
		}
	}

	/**
	 * True only for an active, connected network. It reads the static ctx, so it uses whichever
	 * activity last created this fragment's view.
	 */
	private static boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ctx)
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	/**
	 * When no view has focus, getCurrentFocus returns null; the resulting exception is caught and
	 * only logged.
	 */
	public static void hideKeyboard(Activity context) {
		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			Log.e("KeyBoardUtil", ex.toString(), ex);
		}
	}

	/**
	 * Returns null when key has never been stored, which onCreateView treats as no cached list.
	 */
	public static String getUserObject(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key,null);
	}

	public static void setUserObject(Context context, String value, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, here the UI thread, before returning.
		editor.commit();
	}

  /**
   * Clears earlier results, shows a cancellable loading dialog and, when online, fetches the
   * entries for deptCode on a worker thread and lays them out on the UI thread.
   */
  public void submitSPIO(final String deptCode){
    hideKeyboard(getActivity());
    SPIODetails.removeAllViews();
    final ProgressDialog progress = ProgressDialog.show(ctx, "",
        "Loading ...", true);
    progress.setCancelable(true);

    if (isNetworkAvailable()) {
      Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
          try {
            // Waits one second before the request, so the loading dialog stays up at least that
            // long.
            Thread.sleep(1000);
            String url="https://www.kmcgov.in/KMCMobileAppWebService/services/rtispio/get?deptCode="+deptCode;
            final String output = sendGet(url);

            ((Activity) ctx).runOnUiThread(new Runnable() {

              @Override
              public void run() {

                if (output != null) {
                  if (output.length() > 0) {
                    if(output.trim().equalsIgnoreCase("No Record found")){
                      Toast.makeText(ctx,
                          "No Record found !",Toast.LENGTH_LONG).show();
                      progress.dismiss();
                    } else {
                      try{
                        // Each inner array is read by position: 0 post designation, 1 designation,
                        // 2 jurisdiction, 3 office; empty inner arrays are skipped. A reply that
                        // is not an array, or an entry with fewer than four elements, throws into
                        // the catch below, which keeps any rows already added and shows a toast.
                        JSONArray data_array = (JSONArray) JSONValue.parse(output);
                        if (data_array.size() > 0)
                        {
                          for (int i = 0; i < data_array.size(); i++) {
                            JSONArray data = (JSONArray) JSONValue
                                .parse(data_array.get(i).toString());
                            if (data.size() > 0) {

                              final LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                              final View itemView=mInflater.inflate(R.layout.spio_result, null);

                              TextView designationpostSPIO = (TextView) itemView.findViewById(R.id.designationpostSPIO);
                              TextView designationSPIO = (TextView) itemView.findViewById(R.id.designationSPIO);
                              TextView departmentJurisdictionSPIO = (TextView) itemView.findViewById(R.id.departmentJurisdictionSPIO);
                              TextView officeSPIO = (TextView) itemView.findViewById(R.id.officeSPIO);

                              designationpostSPIO.setText(data.get(0).toString());
                              designationSPIO.setText(data.get(1).toString());
                              departmentJurisdictionSPIO.setText(data.get(2).toString());
                              officeSPIO.setText(data.get(3).toString());

                              SPIODetails.addView(itemView);
                            }
                          }
                        }
                      } catch (Exception ex){
                        System.out.println("ex "+ex);
                        Toast.makeText(ctx,
                            "No Record found !",Toast.LENGTH_LONG).show();
                      }
                    }
                    // Reached after both the no-record branch and the parsed branch, so the dialog
                    // closes either way.
                    progress.dismiss();
                  } else {
                    Toast.makeText(ctx,
                        "No Record found !Please try again.",Toast.LENGTH_LONG).show();
                    progress.dismiss();
                  }
                } else {
                  Toast.makeText(ctx,
                      "No Record found !Please try again.",Toast.LENGTH_LONG).show();
                }

              }

            });

          } catch (Exception e) {
            // Failures here are only printed and no UI callback runs, so the loading dialog stays
            // up until the user cancels it, which setCancelable(true) allows.
            System.out.println("exception   : " + e);
          }


        }
      });

      thread.start();


    } else {
      // Offline, no thread starts, and the dialog shown just above is closed at once.
      Toast.makeText(ctx,
          "Please Check Your Network Connection !", Toast.LENGTH_LONG).show();
      progress.dismiss();
    }

  }



}
