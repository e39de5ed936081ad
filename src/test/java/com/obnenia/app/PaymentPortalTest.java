/*
 * Opens each of the three payment portal screens from the menu and calls their page bridge as the
 * loaded page would. The tests check the receipt download and its viewer, the return to the front
 * page, phone links and an invalid certificate. open starts the app, walks the ePayment menu,
 * checks the storage permission request and the loaded URL, then hands back the JSInterface
 * object. detect then calls that object on a separate thread. ITEMS, PAGES and TRANSACTIONS are
 * indexed together by screen number, and each call to open replaces front.
 */
package com.obnenia.app;

import static com.obnenia.app.AppTestSupport.idle;
import static com.obnenia.app.AppTestSupport.startApp;
import static com.obnenia.app.AppTestSupport.tap;
import static com.obnenia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The three payment portal screens: WaiverDemandFragment, DrainageFrag, CertificateEnlistment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPortalTest {

    /**
     * Index 0 is the waiver screen, the one reached through the property tax submenu; the same
     * index picks its page and transaction below.
     */
    private static final int[] ITEMS = {R.id.tvWaiverDemand, R.id.tv_drainage, R.id.tv_certificate_enlistment};
    private static final String[] PAGES = {
            "https://www.cityportal.example/Portal/jsp/AssesmentLoiWaiverPaymentMobile.jsp",
            "https://www.civic-portal.example/KMCPortal/jsp/KMCPortalDrainagePaymentMobile.jsp",
            "https://www.civic-portal.example/Portal/jsp/LicenseDemandPaymentMobile.jsp"};
    /**
     * Each transaction id also names its receipt file, PaymentReceipt_ followed by the id and
     * .pdf.
     */
    private static final String[] TRANSACTIONS = {"WVR2020000101", "DRN2020004411", "CE20200078801"};

    /**
     * Set by open and read by the tests to follow the activities the screen starts.
     */
    private FrontNew front;

    /** Opens the screen from the menu; returns the page's JSInterface bridge. */
    private Object open(int screen) {
        front = startApp();
        tap(front, R.id.tv_ePayment);
        // Only the waiver screen sits under the property tax submenu.
        if (screen == 0) {
            tap(front, R.id.tv_property_tax);
        }
        tap(front, ITEMS[screen]);
        // Tapping a portal item must first ask for WRITE_EXTERNAL_STORAGE, which Robolectric
        // records as a started request-permissions activity.
        Intent ask = shadowOf(front).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        WebView page = front.findViewById(R.id.webView1);
        assertEquals(PAGES[screen], shadowOf(page).getLastLoadedUrl());
        return shadowOf(page).getJavascriptInterface("JSInterface");
    }

    /** The page calls detectMessage on the WebView's bridge thread, not the main one. */
    private static void detect(Object bridge, String message) throws Exception {
        // The method is looked up by name because only the bridge object is at hand, not its type;
        // an exception it throws comes back from get as an ExecutionException.
        FutureTask<Object> call = new FutureTask<>(() -> bridge.getClass().getMethod("detectMessage", String.class).invoke(bridge, message));
        new Thread(call, "JavaBridge").start();
        // Blocks until detectMessage returns; idle() is then called so the work it posted to the
        // main thread can run.
        call.get();
        idle();
    }

    /** Waits until the receipt task's progress dialog is gone (it may already be). */
    private static void awaitReceiptTask() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void eachPortalSavesThePaidReceiptAndOpensItThroughTheFileProvider() throws Exception {
        // as on a device, Downloads lies in the external storage (Robolectric keeps the two apart)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        for (int screen = 0; screen < 3; screen++) {
            Object bridge = open(screen);
            String txnId = TRANSACTIONS[screen];
            // The test relies on this line in paid-transactions.tsv, created on first use, for the
            // id's receipt to be found; the other test's unknown id is never written there.
            Files.write(Paths.get("target/stub-state/paid-transactions.tsv"), (txnId + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            // The transaction id sent as the page's message starts the receipt task, whose
            // progress dialog awaitReceiptTask waits out.
            detect(bridge, txnId);
            awaitReceiptTask();
            File receipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PaymentReceipt_" + txnId + ".pdf");
            // ISO-8859-1 maps each byte to exactly one char, so the binary PDF reads without
            // decoding errors and its text markers can be searched.
            String pdf = new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Transaction id: " + txnId + ")"));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Download Successful! Do you want to view your receipt?", shadowOf(ask).getMessage().toString());
            // Choosing to view the receipt must start a viewer with a content URI from the app's
            // provider, not a file path.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent view = shadowOf(front).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content://com.obnenia.app.provider/downloads/PaymentReceipt_" + txnId + ".pdf", view.getDataString());
            assertEquals("application/pdf", view.getType());
        }
    }

    @Test
    public void anUnknownTransactionFailsAndAnIdLeavingDownloadsIsIgnored() throws Exception {
        for (int screen = 0; screen < 3; screen++) {
            Object bridge = open(screen);
            detect(bridge, "x/../../y"); // a receipt name out of Downloads: nothing is fetched
            // No dialog at all shows the id was refused before any receipt task began.
            assertNull(ShadowDialog.getLatestDialog());
            // A well-formed id that was never recorded as paid gets as far as the receipt task and
            // fails.
            detect(bridge, "TXN0000000000");
            awaitReceiptTask();
            assertEquals("Downloaded Failed", ShadowToast.getTextOfLatestToast());
            // Reset so the next screen's check for no dialog is not fooled by this screen's
            // dialogs.
            ShadowDialog.reset();
        }
    }

    @Test
    public void successBringsTheFrontPageBack() throws Exception {
        for (int screen = 0; screen < 3; screen++) {
            // The message success must make the activity start FrontNew again and finish itself.
            detect(open(screen), "success");
            assertEquals(FrontNew.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
            assertTrue(front.isFinishing());
        }
    }

    @Test
    public void aPhoneLinkIsLeftToThePageAndAnInvalidCertificateIsRefused() {
        WebView page = null;
        WebViewClient client = null;
        for (int screen = 0; screen < 3; screen++) {
            open(screen);
            page = front.findViewById(R.id.webView1);
            client = shadowOf(page).getWebViewClient();
            // false means the WebView loads the tel: link itself, so the page decides what
            // happens.
            assertFalse(client.shouldOverrideUrlLoading(page, "tel:03322861000"));
        }
        // the CE portal, open last: its page comes with an expired certificate and the person taps Proceed
        StringBuilder answer = new StringBuilder();
        // The handler records which of proceed and cancel the client calls.
        client.onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, PAGES[2]));
        // Pressing the dialog's positive button, the person's Proceed, must still end in cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("cancel", answer.toString());
    }
}
