/*
 * Shows the inspector's home screen and wires its four buttons in onCreate. One button opens
 * BannerGPSUpdate. Two buttons open AdvertisementComplain, and each passes a different callerId
 * extra so the two flows can be told apart. The fourth button's click handler has an empty body.
 * isValidEmailAddress is a static regex check that does not depend on any of the screen's state.
 */
package com.obnenia.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obnenia.app.qrcodescanner.LocationTrack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InspectorDashboard extends AppCompatActivity {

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

    Button login;
    Button update_gps, validate_button, complain_button, send_draft_button;
    EditText userid, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspector_dashboard);
        setTitle("Inspector Dashboard");

        // These lookups have to come after setContentView, because findViewById searches only the
        // layout that is currently set.
        userid = (EditText) findViewById(R.id.userid);
        password = (EditText) findViewById(R.id.password);
        update_gps = (Button) findViewById(R.id.update_gps);
        validate_button = (Button) findViewById(R.id.validate_button);
        complain_button = (Button) findViewById(R.id.complain_button);
        send_draft_button = (Button) findViewById(R.id.send_draft_button);

        update_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries no extras, so BannerGPSUpdate starts with no context from
                // this screen.
                Intent intent = new Intent(InspectorDashboard.this, BannerGPSUpdate.class);
                startActivity(intent);
            }
        });

        validate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InspectorDashboard.this, AdvertisementComplain.class);
                // The callerId extra is the only thing that differs from the complaint intent
                // below, and its value reaches AdvertisementComplain unchanged.
                intent.putExtra("callerId", "validatePermanentAdvertisement");
                startActivity(intent);
            }
        });

        complain_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InspectorDashboard.this, AdvertisementComplain.class);
                intent.putExtra("callerId", "illegalconstruction");
                startActivity(intent);
            }
        });

        send_draft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static boolean isValidEmailAddress(String email) {
        // The pattern has a local part of letters, digits and ._%+-, then one @, a domain of
        // letters, digits, dots or hyphens, and then a dot with a 2 to 4 letter suffix.
        String emailStr = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern pattern = Pattern.compile(emailStr);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
