package com.obnenia.app.Others;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** HTTP POSTs to the municipality's services. */
public class PostData {

    /** Posts to the URL, whose query carries the parameters, and returns the reply body. */
    public String post1(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            return new String(read(connection), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the form (its parameters already URL-encoded, as in a query) as the request body, so
     * that a password stays out of the URL, and returns the reply body.
     */
    public String post1(String url, String form) throws IOException {
        HttpURLConnection connection = postForm(url, form);
        try {
            return new String(read(connection), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the parameters as a form and saves the reply, a payment receipt, as
     * Downloads/PaymentReceipt_<txnId>.pdf. Returns whether the receipt was saved.
     */
    public boolean post(String url, Map<String, String> params, String txnId) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = postForm(url, form.toString());
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            byte[] receipt = read(connection);
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            try (FileOutputStream file = new FileOutputStream(new File(downloads, "PaymentReceipt_" + txnId + ".pdf"))) {
                file.write(receipt);
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /** Opens a POST to the URL with the form (its parameters URL-encoded) as its body. */
    private static HttpURLConnection postForm(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
    }
}
