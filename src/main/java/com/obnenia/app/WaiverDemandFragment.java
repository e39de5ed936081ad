/*
 * Shows the portal's demand and payment page in a WebView and reacts to messages the page sends
 * through a JavaScript bridge. The WebView clients set up in onCreateView handle navigation,
 * pop-up windows, load errors and certificate errors. When the page reports "success", the app
 * restarts at FrontNew. Any other message is taken as a transaction id; once it is checked to name
 * a file directly in Downloads, the PaymentReceipt task fetches the receipt and offers to open the
 * PDF. The hosting activity must implement SetTitle, which onAttach enforces and onResume uses.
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

public class WaiverDemandFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    TextView tv_title;
    SetTitle setTitleObj;
    Activity mActivity;
    String reply = "";
    OutputStream output = null;
    InputStream input = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_waiver_demand, container, false);
        // The activity is captured once here and later used by the bridge and the receipt task
        // when showing dialogs and starting activities.
        mActivity = getActivity();

        webView = (WebView) view.findViewById(R.id.webView1);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("Waiver Scheme 2020 - Demands");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        // JavaScript must be enabled for the page to reach the bridge, which is registered under
        // the name JSInterface and exposes detectMessage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new WebAppInterface(getActivity()),"JSInterface");

        // With multiple windows supported and automatic opening allowed, window.open calls reach
        // onCreateWindow below instead of replacing the current page.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            // Creates a child WebView for each pop-up and adds it on top of the requesting view.
            // It is handed back through the WebViewTransport in resultMsg; sendToTarget completes
            // that handover, and returning true reports that a window was created.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(getActivity());
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);

                // Clear History and Cache before loading page
                newWebView.clearHistory();
                newWebView.clearFormData();
                newWebView.getSettings().setAppCacheEnabled(false);
                newWebView.clearCache(true);

                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // The pop-up loads every link inside itself, so links in it never leave the app.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                return true;
            }
        });

        webView.loadUrl("https://www.cityportal.example/Portal/jsp/AssesmentLoiWaiverPaymentMobile.jsp");
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // setTitleObj is assigned in onAttach, which always runs before onResume, so it is set by
        // the time this line runs.
        setTitleObj.setTitle("Waiver Scheme 2020 - Demands");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden on whichever comes first, the first finished page or the first
            // navigation, and nothing shows it again.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            // Every path returns false, so the WebView itself loads each URL in place, the payment
            // gateway host included.
            if ("uat.billdesk.com".equalsIgnoreCase(Uri.parse(url).getHost())) {
                return false;
            }
            else if ("www.cityportal.example".equalsIgnoreCase(Uri.parse(url).getHost())) {
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors only show the WebView's description as a toast; the page is not
            // reloaded.
            Toast.makeText(mActivity, description, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Pages with certificate errors are never loaded
            handler.cancel();
        }

    }
    public class WebAppInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void detectMessage(String key){
            mActivity.runOnUiThread(new Runnable() { public void run() {
            System.out.println("*** Web View ItemClick Response ==  "+key);

            // A "success" message, in any case, shows a loader, starts FrontNew and finishes the
            // current activity, which ends this screen.
            if (key.equalsIgnoreCase("success")) {
                final ProgressDialog dialog = new ProgressDialog(mActivity, R.style.StyledDialog);
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("");
                dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader));
                dialog.show();

                Intent i = new Intent(getActivity(),FrontNew.class);
                startActivity(i);
                getActivity().finish();

            }else {
                System.out.println("*** Transaction id ==  "+key);
                // Only ids whose receipt would land directly in Downloads start a download; any
                // other id is ignored without notice.
                if (isReceiptInDownloads(key)) {
                    new PaymentReceipt(key).execute("");
                }
            }
            }});
        }
    }

    /**
     * Compares canonical paths so that only a name resolving directly inside Downloads passes. For
     * example, "123" gives Downloads/PaymentReceipt_123.pdf and returns true, while an id
     * containing "/../" resolves to another parent and returns false. Any IOException also gives
     * false.
     */
    private boolean isReceiptInDownloads(String txnId) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File file = new File(dir, "PaymentReceipt_" + txnId + ".pdf").getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker, so the progress dialog spans the whole POST.
     */
    private class PaymentReceipt extends AsyncTask<String, Void, Void> {

        String txnId = "";
        int status_flag;
        /**
         * Starts false, so any path that never sets it (no network, or an exception) ends in the
         * failure toast.
         */
        boolean reply;
        ProgressDialog pd;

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
        protected Void doInBackground(String... strings) {
            // The form fields sent to the print action; the boolean that PostData.post returns
            // becomes reply.
            Map<String, String> postdata = new HashMap<>();
            postdata.put("txnId", txnId);
            postdata.put("passedParam", "printReceipt");
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            try {
                // With no active network, getActiveNetworkInfo returns null. The resulting
                // NullPointerException is caught below and reply stays false.
                if (networkInfo.isConnectedOrConnecting()) {
                    PostData pdv = new PostData();
                    reply = pdv.post("https://www.cityportal.example/Portal/EpaymentPrintCommonAction.do", postdata, txnId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            pd.dismiss();
            if (reply) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                alertDialogBuilder.setTitle("Alert!");
                alertDialogBuilder
                        .setMessage("Download Successful! Do you want to view your receipt?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = null;
                                // Builds the same path that isReceiptInDownloads checked:
                                // Downloads/PaymentReceipt_<txnId>.pdf.
                                String filename = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/PaymentReceipt_" + txnId + ".pdf";
                                // From Android N, passing a file URI to another app throws, so a
                                // FileProvider content URI is used, with the package name plus
                                // ".provider" as the authority. Read and write access is granted
                                // to each activity that resolves the intent; older versions use a
                                // plain file URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(filename));
                                    List<ResolveInfo> resolvedIntentActivities = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                                        String packageName = resolvedIntentInfo.activityInfo.packageName;
                                        mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                } else {
                                    uri = Uri.fromFile(new File(filename));
                                }

                                intent.setDataAndType(uri, "application/pdf");
                                // The read flag lets the viewer that receives this intent open the
                                // content URI.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mActivity.startActivity(intent);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            } else {
                Toast.makeText(mActivity, "Downloaded Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the Activity form of onAttach. A host that does not implement SetTitle fails here with
     * a message naming it, rather than later in onResume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            setTitleObj = (SetTitle)activity;
        }catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }
}
