/*
 * A fragment that hosts a WebView on a portal payment page and lets that page report back through
 * a JavaScript bridge named `JSInterface`. When the page calls `detectMessage` with "success", a
 * loader is shown, `FrontNew` is started and the host finishes. Any other value is treated as a
 * transaction id. If the receipt file name built from that id stays inside Downloads, the
 * `PaymentReceipt` task posts a print request and offers to open the PDF. `mActivity`, captured in
 * `onCreateView`, is shared by the web client, the bridge and the task for dialogs and UI posting.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateEnlistment extends Fragment {

	WebView webView;

	Activity mActivity;

	ProgressBar progressBar;

	TextView tv_title;

	SetTitle setTitleObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.property_tax_pd_frag, container,
				false);

		mActivity = getActivity();

		webView = (WebView) view.findViewById(R.id.webView1);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("Certificate of Enlistment (CE)");
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		// JavaScript, DOM storage and script-opened windows are enabled, and every public
		// `@JavascriptInterface` method of `WebAppInterface` is callable from the page as
		// `JSInterface`.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.addJavascriptInterface(new WebAppInterface(getActivity()),
				"JSInterface");
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl("https://www.civic-portal.example/Portal/jsp/LicenseDemandPaymentMobile.jsp");

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
		setTitleObj.setTitle("Certificate of Enlistment (CE)");

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.setTitleObj = (SetTitle) activity;

		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement setTitle");
		}
	}

	private class MyWebViewClient extends WebViewClient {

		public MyWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Nothing shows the bar again, so it covers only the first load.
			if (progressBar.getVisibility() == view.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (progressBar.getVisibility() == view.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}

			// Every branch returns false, so the WebView loads each URL itself; the host checks do
			// not change the outcome.
			if ("uat.billdesk.com".equalsIgnoreCase(Uri.parse(url).getHost())) {

				return false;

			} else if ("www.civic-portal.example".equalsIgnoreCase(Uri.parse(url).getHost())) {

			}

			return false;

		}

		

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// The WebView's error description is shown raw.
			Toast.makeText(mActivity, description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {

			
				// Both buttons call `handler.cancel()`, so a page with a certificate error stops
				// loading whichever button is chosen.
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						mActivity);
				builder.setMessage("You are redirecting to payment page");
				builder.setPositiveButton("Proceed",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// a page with an invalid certificate is not loaded
								handler.cancel();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			

		}

	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void detectMessage(String txnStatus) {
			mActivity.runOnUiThread(new Runnable() { public void run() {
			System.out.println("*** Web View ItemClick Response ==  "
					+ txnStatus);
			if (txnStatus.equalsIgnoreCase("success")) {

				// The loader stays visible while the new activity starts and this host finishes.
				ProgressDialog progress = new ProgressDialog(mActivity,
						R.style.StyledDialog);
				progress.setIndeterminate(true);
				progress.setCanceledOnTouchOutside(false);
				progress.setMessage("");
				progress.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.loader));
				progress.show();

				Intent i = new Intent(getActivity(), FrontNew.class);
				startActivity(i);
				getActivity().finish();
			} else {
				System.out.println("*** Transaction id ==  " + txnStatus);
				// Guards the download, e.g. id "123" maps to Downloads/PaymentReceipt_123.pdf and
				// passes, while an id whose path segments resolve outside Downloads is rejected
				// and nothing is fetched.
				if (isReceiptInDownloads(txnStatus)) {
					new PaymentReceipt(txnStatus).execute("");
				}

			}
			}});
		}
	}

	/**
	 * An `IOException` while resolving canonical paths counts as outside.
	 */
	private static boolean isReceiptInDownloads(String txnId) {
		try {
			File base = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
			File target = new File(base, "PaymentReceipt_" + txnId + ".pdf")
					.getCanonicalFile();
			// The appended separator keeps a sibling folder whose name merely begins with the
			// Downloads path from matching.
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * `onPreExecute` shows a dialog on the UI thread, `doInBackground` posts the request, and
	 * `onPostExecute` dismisses the dialog and reports. `reply` stays false unless the post
	 * returns true.
	 */
	private class PaymentReceipt extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;
		String txnId;
		boolean reply;
		int status_flag;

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
		protected Void doInBackground(String... urls) {
			// The argument passed to `execute` is not read; the request carries only these two
			// parameters.
			Map<String, String> parameters = new HashMap<String, String>();

			parameters.put("txnId", txnId);
			parameters.put("passedParam", "printReceipt");

			ConnectivityManager connec = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// With no network, this is null and the call below throws; the catch leaves `reply`
			// false, so the failure toast follows.
			NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();

			try {
				if (activeNetworkInfo.isConnectedOrConnecting()) {
					String url = "https://www.civic-portal.example/Portal/EpaymentPrintCommonAction.do";

					PostData ob = new PostData();

					// `PostData.post`'s boolean result alone decides which outcome `onPostExecute`
					// shows.
					reply = ob.post(url, parameters, txnId);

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
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mActivity);
				builder.setTitle("Alert!");
				builder.setMessage(
						"Download Successful! Do you want to view your receipt?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										// Same file name as the one checked by
										// `isReceiptInDownloads`.
										String path = Environment
												.getExternalStoragePublicDirectory(
														Environment.DIRECTORY_DOWNLOADS)
												+ "/PaymentReceipt_"
												+ txnId
												+ ".pdf";

										Uri uri;

										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

											uri = FileProvider
													.getUriForFile(
															mActivity,
															mActivity
																	.getPackageName()
																	+ ".provider",
															new File(path));
											// Queried before data and type are set; each matching
											// package gets read and write grants on the URI.
											List<ResolveInfo> resInfoList = mActivity
													.getPackageManager()
													.queryIntentActivities(
															intent,
															PackageManager.MATCH_DEFAULT_ONLY);
											for (ResolveInfo resolveInfo : resInfoList) {
												String packageName = resolveInfo.activityInfo.packageName;
												mActivity
														.grantUriPermission(
																packageName,
																uri,
																Intent.FLAG_GRANT_WRITE_URI_PERMISSION
																		| Intent.FLAG_GRANT_READ_URI_PERMISSION);
											}
										} else

											uri = Uri.fromFile(new File(path));

										intent.setDataAndType(uri,
												"application/pdf");
										// `setFlags` replaces any flags already on the intent.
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

				AlertDialog alert = builder.create();
				alert.show();

			} else {

				// Shown for no connection, a thrown exception, or a post that returned false.
				Toast.makeText(mActivity, "Downloaded Failed",
						Toast.LENGTH_LONG).show();
			}

			
		}

	}

}
