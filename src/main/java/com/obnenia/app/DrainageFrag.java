/*
 * Shows the drainage payment portal page in a WebView and passes calls from the page back into the
 * app. The page calls detectMessage on the JSInterface object: success sends the user to FrontNew
 * and closes this Activity, and any other value is treated as a transaction id. For a transaction
 * id, a PaymentReceipt task fetches the receipt and offers to open it as a PDF from Downloads.
 * Pop-up windows opened by the page are served by child WebViews, and MyWebViewClient hides the
 * progress bar and reports load and certificate errors. The host Activity must implement SetTitle.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obnenia.app.Others.PostData;
import com.obnenia.app.interfaces.SetTitle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrainageFrag extends Fragment {
	WebView webView;
	/**
	 * Set in onCreateView and used by the JavaScript bridge, the receipt task and the error
	 * toasts, so these must run after the view is created.
	 */
	Activity mActivity;
	ProgressBar progressBar;
	TextView tv_title;
	String reply = "";
	SetTitle setTitleObj;
	
	OutputStream output = null;
	InputStream input = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.property_tax_pd_frag,
				container, false);
		mActivity = getActivity();
		webView = (WebView) rootView.findViewById(R.id.webView1);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText("Drainage");
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);

		// JavaScript must be on for the page to reach the JSInterface object added below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.addJavascriptInterface(new WebAppInterface(getActivity()),
				"JSInterface");
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebViewClient(new MyWebViewClient());
		// Each pop-up request gets a new WebView added inside the main one and handed back through
		// the WebViewTransport in resultMsg. Sending resultMsg completes the handoff, and
		// returning true tells WebView that a window was created.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				WebView newWebView = new WebView(getActivity());
				newWebView.getSettings().setJavaScriptEnabled(true);
				newWebView.getSettings().setSupportZoom(true);
				newWebView.getSettings().setBuiltInZoomControls(true);
				newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

				newWebView.getSettings().setSupportMultipleWindows(true);

				view.addView(newWebView);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();

				// Every link in the pop-up loads in that same pop-up.
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});
				return true;
			}
		});

		webView.loadUrl("https://www.civic-portal.example/KMCPortal/jsp/KMCPortalDrainagePaymentMobile.jsp");

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTitleObj.setTitle("Drainage");		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// onResume relies on this cast having succeeded.
			setTitleObj = (SetTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void detectMessage(final String message) {
			// Bridge calls arrive off the UI thread, so all handling is posted to it.
			mActivity.runOnUiThread(new Runnable() { public void run() {
			System.out.println("*** Web View ItemClick Response ==  " + message);
			// Matched ignoring case; the loader stays on screen while FrontNew starts and this
			// Activity finishes.
			if (message.equalsIgnoreCase("success")) {

				final ProgressDialog dialog = new ProgressDialog(mActivity,
						R.style.StyledDialog);
				dialog.setIndeterminate(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("");
				dialog.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.loader));
				dialog.show();

				Intent intent = new Intent(getActivity(), FrontNew.class);
				startActivity(intent);
				getActivity().finish();

			} else {
				// Any other message is the transaction id of the payment
				System.out.println("*** Transaction id ==  " + message);
				// The receipt is fetched only when its file name stays directly inside Downloads.
				if (receiptPathInDownloads(message)) {
					new PaymentReceipt(message).execute("");
				}
			}
			}});
		}

	}

	/**
	 * Builds Downloads/PaymentReceipt_<id>.pdf, resolves both paths canonically and returns true
	 * only when the file's parent is Downloads itself. Id 123 passes. An id with a slash such as
	 * a/b resolves under a PaymentReceipt_a folder and fails, as does one whose ../ segments climb
	 * out. An IOException while resolving also gives false.
	 */
	private static boolean receiptPathInDownloads(String txnId) {
		try {
			File base = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
			File receipt = new File(base, "PaymentReceipt_" + txnId + ".pdf")
					.getCanonicalFile();
			return base.equals(receipt.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * onPreExecute shows a wait dialog on the UI thread, doInBackground posts the request off it,
	 * and onPostExecute reports the boolean result. The string passed to execute is not used.
	 */
	private class PaymentReceipt extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;
		int status_flag;
		String txnId;
		/**
		 * Stays false unless the post completes and returns true.
		 */
		boolean reply;

		public PaymentReceipt(String txnId) {
			this.txnId = txnId;
		}

		@Override
		public void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Downloading Receipt. Please wait");
			pd.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			// Form fields for the print request: the transaction id and the printReceipt action.
			Map<String, String> passParam = new HashMap<String, String>();
			passParam.put("txnId", txnId);
			passParam.put("passedParam", "printReceipt");

			ConnectivityManager cm = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			try {
				// getActiveNetworkInfo returns null when there is no network; the resulting
				// NullPointerException is caught below, so reply stays false and the failure toast
				// shows.
				if (activeNetwork.isConnectedOrConnecting()) {
					PostData postData = new PostData();
					reply = postData
							.post("https://www.civic-portal.example/KMCPortal/EpaymentPrintCommonAction.do",
									passParam, txnId);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			pd.dismiss();

			if (reply) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("Alert!");
				builder.setMessage(
						"Download Successful! Do you want to view your receipt?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										Uri uri;
										// Same Downloads path that receiptPathInDownloads checked.
										String outputPdfPath = Environment
												.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
												+ "/PaymentReceipt_"
												+ txnId
												+ ".pdf";

										// Apps targeting Android 7 or later may not pass file URIs
										// to other apps. So a content URI from the FileProvider
										// with authority package name plus .provider is used, and
										// access is granted to each activity that resolves the
										// intent.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
											uri = FileProvider
													.getUriForFile(
															mActivity,
															mActivity
																	.getPackageName()
																	+ ".provider",
															new File(
																	outputPdfPath));

											List<ResolveInfo> resInfoList = mActivity
													.getPackageManager()
													.queryIntentActivities(
															intent,
															PackageManager.MATCH_DEFAULT_ONLY);
											for (ResolveInfo resolveInfo : resInfoList) {
												String packageName = resolveInfo.activityInfo.packageName;
												mActivity.grantUriPermission(
														packageName,
														uri,
														Intent.FLAG_GRANT_WRITE_URI_PERMISSION
																| Intent.FLAG_GRANT_READ_URI_PERMISSION);
											}
										} else {
											uri = Uri
													.fromFile(new File(
															outputPdfPath));
										}

										intent.setDataAndType(uri,
												"application/pdf");
										// Lets the viewer read the content URI.
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										mActivity.startActivity(intent);
									}
								})

						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});

				builder.create();
				builder.show();
			} else {
				Toast.makeText(mActivity, "Downloaded Failed", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Hides the spinner once a page finishes or a navigation starts, and turns load errors into
	 * toasts.
	 */
	private class MyWebViewClient extends WebViewClient {

		
		@Override
		public void onPageFinished(final WebView view, final String url) {

			if (progressBar.getVisibility() == View.VISIBLE) {

				progressBar.setVisibility(View.GONE);

			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			
			// Every branch returns false, so WebView loads each URL itself and the host checks
			// change nothing.
			if("uat.billdesk.com".equalsIgnoreCase(Uri.parse(url).getHost())){
				return false;
			}
			else if("www.civic-portal.example".equalsIgnoreCase(Uri.parse(url).getHost())){
			}

			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the WebView's error description as a short toast.
			Toast.makeText(mActivity, description, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler,
				SslError e) {
			// Pages with an invalid certificate are not loaded
			handler.cancel();
		}
	}

}
