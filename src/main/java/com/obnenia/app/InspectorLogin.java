/*
 * Shows the inspector login screen and opens InspectorDashboard when the login view is tapped. The
 * user id and password fields are looked up from the layout, but the click handler does not pass
 * them on, and the intent carries no extras. isValidEmailAddress is an independent static regex
 * check that is the same as the one on the dashboard.
 */
package com.obnenia.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnenia.app.qrcodescanner.LocationTrack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InspectorLogin extends AppCompatActivity {

    public ProgressDialog progressdialog;
    private KeyListener originalKeyListener;
    View rootView;
    LocationTrack locationTrack;
    double longitude = 0;
    double latitude = 0;

    private static final int REQUEST_CODE_QR_SCAN = 102;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static int CAMERA_CODE = 1;
    private static Context ctx;
    private static String details;

    TextView login;
    EditText userid, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspector_login);

            userid = (EditText) findViewById(R.id.userid);
            password=(EditText)findViewById(R.id.password);

            // The login control is a TextView rather than a Button. The click listener below is
            // what makes it act as a button.
            login = (TextView) findViewById(R.id.login);

            login.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(InspectorLogin.this, InspectorDashboard.class);
                    startActivity(intent);
                }
            });


    }

    public static boolean isValidEmailAddress(String email) {
        String emailStr = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern pattern = Pattern.compile(emailStr);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
