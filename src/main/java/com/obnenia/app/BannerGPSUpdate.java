/*
 * Screen where the user types a banner id twice and sends the device's fused location for that id
 * to a web service, shown on the screen as latitude and longitude. onCreate builds a
 * GoogleApiClient, and onResume connects it. onConnected checks the location settings and
 * permissions, then enableLocation copies the last known fix into currentLatitude/currentLongitude
 * and the two text views. The submit button reconnects the client and validates the ids;
 * updateBannerGPS then posts the stored coordinates with Retrofit. It shows the service's status
 * message in a Snackbar, and every request shares the progressdialog field that showErrorMessage
 * dismisses. A separate camera path fills three image slots (file name plus Base64 text), which
 * the two picture-upload methods send as a file list.
 */
package com.obnenia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnenia.app.qrcodescanner.LocationTrack;
import com.obnenia.app.qrcodescanner.QrCodeActivity;
import com.obnenia.app.qrcodescanner.camera.Camera1Activity;
import com.obnenia.app.qrcodescanner.camera.Camera2Activity;
import com.obnenia.app.restService.RestInterface;
import com.obnenia.app.restService.ServiceGenerator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerGPSUpdate extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code for the location-settings dialog started in onConnected; onActivityResult
     * reconnects the client when that dialog returns RESULT_OK.
     */
    public static final int REQUEST_CHECK_SETTINGS = 10;

    private AppCompatButton submit;
    AppCompatTextView pagetitle;

    TextView tv_agency;
    TextView tv_registeredon;

    DatePicker dobBRPicker = null;

    Dialog grievanSuccess;

    AppCompatSpinner violaton_category;
    AppCompatEditText complaint_details;
    AppCompatEditText remarks;
    AppCompatEditText feedback;

    TextView scan_details;

    Uri imageUri = null;
    Uri imageUri_For_Zoom = null;

    Uri imageUri_image_1 = null;
    Uri imageUri_image_2 = null;
    Uri imageUri_image_3 = null;

    /**
     * Base64 JPEG text for each of the three image slots, filled by encodeImage and sent as
     * "fileDate" by the upload methods; an unfilled slot is sent as an empty string.
     */
    String image1_bse64 = "";
    String image2_bse64 = "";
    String image3_bse64 = "";

    /**
     * File names for the three slots, taken in onActivityResult from the MediaStore file the
     * captured bitmap was saved to.
     */
    String image1_file_name = "";
    String image2_file_name = "";
    String image3_file_name = "";

    /**
     * Request code for the camera activities. It has the same value as REQUEST_CAMERA_PERMISSION,
     * but the two arrive through different callbacks (onActivityResult and
     * onRequestPermissionsResult), so they do not collide.
     */
    private static int CAMERA_CODE = 1;

    private static Context ctx;
    boolean wardMandetary = true;
    double longitude = 0.0, latitude = 0.0;
    CircleImageView image_1, image_2, image_3;

    /**
     * Selects which slot a capture or encoding writes to. It is matched with contains("Image_1"),
     * "Image_2" or "Image_3", in that order, so any other value writes to no slot.
     */
    String imageFlag = "";

    AppCompatEditText bannerid;
    AppCompatEditText retypebannerid;

    TextView latitude_tv;
    TextView longitude_tv;

    View rootView;
    TextView adv_id;

    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int REQUEST_CODE_QR_SCAN = 102;

    private String callerClassName = "";
    private static String details;

    RestInterface restInterface;
    public ProgressDialog progressdialog;
    public ProgressDialog progressdialogGPS;


    LocationTrack locationTrack;
    private File finalFile = null;

    /**
     * Coordinates sent by updateBannerGPS, written only by enableLocation from getLastLocation;
     * they stay 0.0 until a fix has been read.
     */
    public double currentLatitude;
    public double currentLongitude;
    public double prev_latitude;
    public double prev_longitude;

    private GoogleApiClient mGoogleApiClient;
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 124;
    private LocationRequest mLocationRequest;
    FusedLocationProviderApi fusedLocationProviderApi;

    /**
     * 30,000 ms (30 s); onConnected uses it as both the normal and the fastest update interval.
     */
    int LOCATION_INTERVAL = 1000 * 30;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    private KeyListener originalKeyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client and request built by setLocationMethod must exist before onResume calls
        // connect, which is why setLocationMethod runs here at the end of onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_gps_update);

        pagetitle = findViewById(R.id.pagetitle);
        bannerid = findViewById(R.id.bannerid);
        submit = (AppCompatButton) findViewById(R.id.submit);
        retypebannerid = findViewById(R.id.retypebannerid);
        latitude_tv = (TextView) findViewById(R.id.latitude_tv);
        longitude_tv = (TextView) findViewById(R.id.longitude_tv);


        getSupportActionBar().setTitle("Update Banner GPS");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // connect returns before onConnected runs, so the validation below sends whatever
                // coordinates the previous enableLocation stored, not the ones this reconnect
                // fetches.
                getCurrentLocation();
                attemptValidate();
            }
        });

        setLocationMethod();
    }

    /**
     * Forces a fresh onConnected pass: if the client is already connected it stops updates and
     * disconnects first, because connect on a connected client does not call onConnected again.
     */
    private void getCurrentLocation() {
        if (mGoogleApiClient.isConnected()) {
            fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient.connect();
    }

    private void setLocationMethod() {

        // The activity itself receives the connection callbacks and location updates, which is why
        // it implements the three listener interfaces.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // onConnected replaces this request with a 30 s / 30 s one before any update is requested,
        // so these 10 s / 1 s values only hold until the first connection.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).
                setInterval(10000).setFastestInterval(1 * 1000);

    }

    /**
     * Connecting here rather than in onCreate pairs with onPause's disconnect, so each return to
     * the screen reruns the settings check and location read in onConnected.
     */
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    /**
     * Leaving the screen stops the updates and disconnects, so onResume's connect starts them again.
     */
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Checks both fields before any network call. When both are empty, focus ends on the retype
     * field because it is checked last.
     */
    private void attemptValidate() {

        bannerid.setError(null);
        retypebannerid.setError(null);

        String bannerid_str = bannerid.getText().toString();
        String retypebannerid_str = retypebannerid.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(bannerid_str)) {
            bannerid.setError("This field is required");
            focusView = bannerid;
            cancel = true;
        }


        if (TextUtils.isEmpty(retypebannerid_str)) {


            retypebannerid.setError("This field is required");
            focusView = retypebannerid;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {

            // The comparison ignores case, so "ab12" and "AB12" count as matching. The value sent
            // is the first field's text.
            if (bannerid_str.equalsIgnoreCase(retypebannerid_str)) {
                updateBannerGPS();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Banner id and Re type banner id is not matching", Toast.LENGTH_SHORT);
                toast.setMargin(50, 50);
                toast.show();
            }
        }
    }


    /**
     * Posts the banner id with currentLatitude/currentLongitude as strings; for example, before
     * any fix the body carries "0.0" for both. The dialog shown here is dismissed by the response
     * branches, showErrorMessage, or the outer catch.
     */
    public void updateBannerGPS() {

        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setMessage("Please wait for location fetching...");
        progressdialog.setIndeterminate(true);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.show();
        try {
            JsonObject updateBannerGps = new JsonObject();
            updateBannerGps.addProperty("userid", "22222");
            updateBannerGps.addProperty("password", "11111");
            updateBannerGps.addProperty("bannerid", bannerid.getText().toString());
            // String.valueOf on a double gives the full Java text form, e.g. 12.971599 or 0.0, not
            // a fixed number of decimals.
            updateBannerGps.addProperty("latitude", String.valueOf(currentLatitude));
            updateBannerGps.addProperty("longitude", String.valueOf(currentLongitude));

            // ServiceGenerator builds a new Retrofit service on each call, using this base URL
            // that the RestInterface paths are resolved against.
            restInterface = ServiceGenerator.createService(RestInterface.class,
                    "https://services.city-portal.example/WebService/services/");
            Call<ResponseBody> call = restInterface.updateBannerGPS(updateBannerGps);
            // enqueue runs the request off the main thread and delivers onResponse/onFailure back
            // on Android's main thread, which lets the callbacks touch the dialog and Snackbar
            // directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // Retrofit gives a null body for non-2xx responses. The resulting
                        // exception lands in the catch below, which shows the error message.
                        JSONObject responseObj = getDecryptedJsonFromResponse(response.body().string());
                        String status = responseObj.getString("status");

                        // The status is matched by substring, so "Failure" is tested first. A
                        // status containing neither word shows nothing and leaves the progress
                        // dialog open.
                        if (status.contains("Failure")) {
                            String successMessage = responseObj.getString("message");

                            progressdialog.dismiss();
                            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), successMessage, Snackbar.LENGTH_SHORT);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        } else if (status.contains("Success")) {


                            String successMessage = responseObj.getString("message");

                            progressdialog.dismiss();
                            Snackbar snackbar;
                            snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), successMessage, Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackbar.setDuration(3000);
                            snackbar.show();


                            progressdialog.dismiss();

                        }
                    } catch (Exception e) {
                        // Any exception in parsing, including a missing "status" or "message" key,
                        // ends here and dismisses the dialog through showErrorMessage.
                        showErrorMessage();
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failure: the same generic message, and the dialog is
                    // dismissed.
                    showErrorMessage();
                }
            });


        } catch (Exception e) {
            // Only synchronous errors while building or enqueuing the request reach this catch;
            // errors in the callbacks are handled inside them.
            progressdialog.dismiss();
        }
    }

    /**
     * Sends the three image slots as a "filelist" array of {fileName, fileDate} objects next to
     * the fixed ids in masterObj. Its response handling follows the same status rules as
     * updateBannerGPS.
     */
    public void submitCitizenComplainData() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setMessage("Please wait for service booking...");
        progressdialog.setIndeterminate(true);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.show();
        try {
            JsonObject masterObj = new JsonObject();
            JsonObject jsonObj = new JsonObject();
            JsonArray jsonArr = new JsonArray();
            JSONObject jsObj = new JSONObject();

            JsonObject jobject1 = new JsonObject();
            JsonObject jobject2 = new JsonObject();
            JsonObject jobject3 = new JsonObject();

            masterObj.addProperty("userid", "11");
            masterObj.addProperty("complaint_no", "2009060");
            masterObj.addProperty("complaint_year", "2009");
            masterObj.addProperty("bannerid", "456456456456");

            jobject1.addProperty("fileName", image1_file_name);
            jobject1.addProperty("fileDate", image1_bse64);


            jobject2.addProperty("fileName", image2_file_name);
            jobject2.addProperty("fileDate", image2_bse64);

            jobject3.addProperty("fileName", image3_file_name);
            jobject3.addProperty("fileDate", image3_bse64);

            // The array always holds three entries in slot order, even when a slot was never
            // filled; such an entry has two empty strings.
            jsonArr.add(jobject1);
            jsonArr.add(jobject2);
            jsonArr.add(jobject3);


            masterObj.add("filelist", jsonArr);

            restInterface = ServiceGenerator.createService(RestInterface.class,
                    "https://services.city-portal.example/WebService/services/");

            // Same base URL and response handling as updateBannerGPS, but it calls the
            // citizenComplainPictures endpoint.
            Call<ResponseBody> call = restInterface.citizenComplainPictures(masterObj);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        JSONObject responseObj = getDecryptedJsonFromResponse(response.body().string());
                        String status = responseObj.getString("status");

                        if (status.contains("Failure")) {
                            String successMessage = responseObj.getString("message");

                            progressdialog.dismiss();
                            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), successMessage, Snackbar.LENGTH_SHORT);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        } else if (status.contains("Success")) {
                            String successMessage = responseObj.getString("message");


                            progressdialog.dismiss();
                            Snackbar snackbar;
                            snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), successMessage, Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackbar.setDuration(3000);
                            snackbar.show();


                            progressdialog.dismiss();

                        }
                    } catch (Exception e) {
                        showErrorMessage();
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showErrorMessage();
                }
            });


        } catch (Exception e) {
            progressdialog.dismiss();
        }
    }

    /**
     * Same three-entry "filelist" layout as submitCitizenComplainData, sent to the
     * illegalConstruction endpoint with a different id field.
     */
    public void submitIllegalConstructionData() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setMessage("Please wait for service booking...");
        progressdialog.setIndeterminate(true);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.show();
        try {
            JsonObject masterObj = new JsonObject();

            JsonObject jobject1 = new JsonObject();
            JsonObject jobject2 = new JsonObject();
            JsonObject jobject3 = new JsonObject();

            JsonArray jsonArr = new JsonArray();
            JSONObject jsObj = new JSONObject();

            masterObj.addProperty("userid", "11");
            masterObj.addProperty("illegalconstructionid", "13");

            jobject1.addProperty("fileName", image1_file_name);
            jobject1.addProperty("fileDate", image1_bse64);


            jobject2.addProperty("fileName", image2_file_name);
            jobject2.addProperty("fileDate", image2_bse64);

            jobject3.addProperty("fileName", image3_file_name);
            jobject3.addProperty("fileDate", image3_bse64);

            jsonArr.add(jobject1);
            jsonArr.add(jobject2);
            jsonArr.add(jobject3);
            masterObj.add("filelist", jsonArr);

            restInterface = ServiceGenerator.createService(RestInterface.class,
                    "https://services.city-portal.example/WebService/services/");

            // A status containing neither "Failure" nor "Success" again leaves the progress dialog
            // showing.
            Call<ResponseBody> call = restInterface.illegalConstruction(masterObj);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        JSONObject responseObj = getDecryptedJsonFromResponse(response.body().string());
                        String status = responseObj.getString("status");

                        if (status.contains("Failure")) {
                            String successMessage = responseObj.getString("message");

                            progressdialog.dismiss();
                            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), successMessage, Snackbar.LENGTH_SHORT);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        } else if (status.contains("Success")) {

                            String successMessage = responseObj.getString("message");


                            progressdialog.dismiss();
                            Snackbar snackbar;
                            snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), successMessage, Snackbar.LENGTH_SHORT);
                            View snackBarView = snackbar.getView();
                            snackbar.setDuration(3000);
                            snackbar.show();


                            progressdialog.dismiss();

                        }
                    } catch (Exception e) {
                        showErrorMessage();
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showErrorMessage();
                }
            });


        } catch (Exception e) {
            progressdialog.dismiss();
        }
    }

    /**
     * Returns an empty JSONObject instead of null when the text is not valid JSON. The callers'
     * getString("status") then throws JSONException, which their catch blocks turn into the
     * error message. Only JSONException is caught here, so a null str throws to the caller.
     */
    public JSONObject getDecryptedJsonFromResponse(String str) {

        // result_json starts as an empty object, so a JSONException from parsing leaves that empty
        // object to be returned.
        JSONObject result_json = null;
        try {
            result_json = new JSONObject();
            str.replaceAll(".*\": null(,)?\\r\\n", "");
            result_json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result_json;
    }

    /**
     * Shared by all three requests. It dismisses whichever dialog the latest request stored in
     * progressdialog, because each request overwrites that field.
     */
    public void showErrorMessage() {
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Something wrong please try again ...", Snackbar.LENGTH_SHORT);
        View snackBarView = snackbar.getView();
        snackbar.setDuration(3000);
        snackbar.show();

        progressdialog.dismiss();
    }

    /**
     * On API 23 and above the permission check runs first and leads to Camera2Activity; on older
     * versions Camera1Activity opens directly.
     */
    public void callCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForPermission();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            openCamera2Activity();
        } else {
            openCamera1Activity();
        }
    }

    /**
     * Both camera and storage write permission must be granted to open the camera now; if either
     * is missing, both are requested and onRequestPermissionsResult continues the flow.
     */
    private void checkForPermission() {
        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED
                || writePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_PERMISSION);

        } else {
            openCamera2Activity();
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first result, camera, is checked, so a denied storage permission alone still
        // opens the camera. A denied camera permission closes the whole screen.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {

            if (grantResults == null || grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "No permission to access camera", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openCamera2Activity();
                }
            }
        } else if (requestCode == REQUEST_CODE_ASK_LOCATION_PERMISSIONS) {
            // A granted location permission restarts the connection so that onConnected runs again
            // and, now permitted, reaches enableLocation.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Location Permission Granted", Toast.LENGTH_SHORT).show();

                if (mGoogleApiClient.isConnected()) {
                    fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.connect();

            } else {
                Toast.makeText(getApplicationContext(), "Location Permission Denied", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both camera screens report back through onActivityResult with CAMERA_CODE.
     * FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation.
     */
    private void openCamera2Activity() {
        startActivityForResult(new Intent(this, Camera2Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), CAMERA_CODE);
    }

    private void openCamera1Activity() {
        startActivityForResult(new Intent(this, Camera1Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), CAMERA_CODE);
    }

    /**
     * Asks for camera, storage and location permissions at once with request code 101, which
     * onRequestPermissionsResult passes to the superclass.
     */
    public void requestForSpecificPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-OK camera result skips the request-code branches below, and with null data
        // reopens the QR scanner. A cancelled scan or a declined settings dialog goes to its own
        // branch.
        if (resultCode != Activity.RESULT_OK && requestCode == CAMERA_CODE) {

            // A result without data reopens the QR scanner
            if (data == null) {
                Intent mi = new Intent(this, QrCodeActivity.class);
                startActivityForResult(mi, REQUEST_CODE_QR_SCAN);
                return;
            }
        } else if (requestCode == CAMERA_CODE) {
            if (data != null) {
                // Reads the thumbnail bitmap from the "data" extra, saves it to MediaStore and
                // resolves its file path, so the slot records the saved file's name.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                Uri tempUri = getImageUri(getApplicationContext(), bitmap);

                finalFile = new File(getRealPathFromURI(tempUri));

                imageUri = tempUri;

                // Slot 1 shows the bitmap itself, while slots 2 and 3 load the result's data URI
                // into the view.
                if (imageFlag.contains("Image_1")) {
                    image_1.setImageBitmap(bitmap);

                    imageUri_image_1 = data.getData();
                    image1_file_name = finalFile.getName();

                } else if (imageFlag.contains("Image_2")) {
                    image_2.setImageURI(data.getData());

                    imageUri_image_2 = data.getData();
                    image2_file_name = finalFile.getName();
                } else if (imageFlag.contains("Image_3")) {
                    image_3.setImageURI(data.getData());

                    imageUri_image_3 = data.getData();
                    image3_file_name = finalFile.getName();
                }
            }
        } else if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null) {
                return;
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            // After the user accepts the settings dialog, reconnecting reruns onConnected, whose
            // settings check now succeeds and reaches the permission check and enableLocation.
            if (resultCode == Activity.RESULT_OK) {
                if (mGoogleApiClient.isConnected()) {
                    fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.connect();
            } else {
                Toast.makeText(getApplicationContext(), "Please Approve Location Permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the bitmap to the MediaStore image collection with the title "Title" and returns the
     * content URI that MediaStore gives for it. The JPEG bytes written to the local stream are not
     * part of what is stored.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
     * It returns "" when there is no resolver or the query returns no cursor; new File("") then
     * has the name "".
     */
    public String getRealPathFromURI(Uri contentUri) {
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String res = cursor.getString(idx);
                cursor.close();
                return res;
            }
        }
        return "";
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps lines at 76
     * characters. The text is stored in the slot picked by imageFlag and also returned.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);


        if (imageFlag.contains("Image_1")) {

            image1_bse64 = encImage;

        } else if (imageFlag.contains("Image_2")) {

            image2_bse64 = encImage;
        } else if (imageFlag.contains("Image_3")) {

            image3_bse64 = encImage;
        }

        return encImage;

    }

    /**
     * Reads the whole body line by line and joins the lines without separators; any I/O or HTTP
     * error is thrown to the caller.
     */
    private String sendGet(String url) throws Exception {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();


        con.setRequestMethod("GET");


        int responseCode = con.getResponseCode();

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


    public static boolean isValidEmailAddress(String email) {
        String ePattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    //***** Check if internet connection available or not *****//
    private static boolean isNetworkAvailable() {
        // Returns true only when there is an active network and it reports itself connected; with
        // no active network the null check gives false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //***** Hide/Close Android Keyboard *****//
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus, and the catch then logs the
            // NullPointerException instead of crashing.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            Log.e("KeyBoardUtil", ex.toString(), ex);
        }
    }


    /**
     * Returns null when no value has been saved under the key.
     */
    public static String getUserObject(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, null);
    }

    public static void setUserObject(Context context, String value, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously before returning, so a getUserObject call made
        // afterwards sees the new value.
        editor.commit();
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Builds the request used for both the settings check and the later update requests: high
        // accuracy, with both intervals set to LOCATION_INTERVAL (30 s).
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_INTERVAL);

        fusedLocationProviderApi = LocationServices.FusedLocationApi;

        // setAlwaysShow(true) asks the settings API to offer its resolution dialog with no option
        // to skip it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        if (result != null) {

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        // Settings are met, so permissions are checked next: the updates start
                        // only when fine or coarse location is granted. Otherwise, on API 23 and
                        // above, a request is made whose grant reconnects the client through
                        // onRequestPermissionsResult.
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location requests here.
                            if (ActivityCompat.checkSelfPermission(BannerGPSUpdate.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(BannerGPSUpdate.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                System.out.println("**  On Location Success **");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);

                                }


                            } else
                                enableLocation();
                            break;
                        // The dialog's outcome returns through onActivityResult with
                        // REQUEST_CHECK_SETTINGS, where RESULT_OK reconnects the client.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                            Log.d("onResult", "RESOLUTION_REQUIRED");
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                status.startResolutionForResult(BannerGPSUpdate.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        // Nothing is requested here, so no coordinates are read and
                        // currentLatitude/currentLongitude keep their previous values.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            Log.d("onResult", "UNAVAILABLE");
                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Left empty, so updates started by enableLocation do not change the stored coordinates; only
     * the getLastLocation read in enableLocation sets them.
     */
    @Override
    public void onLocationChanged(Location location) {

    }


    private void enableLocation() {
        // Returns without doing anything unless fine or coarse location is granted, since the
        // fused location calls below need one of them.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        System.out.println("Google Api Client *** " + mGoogleApiClient);

        // getLastLocation can return null when no fix is cached yet, for example right after
        // location is turned on. In that case the update request stays active.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

        if (mLastLocation == null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            // Get the locations.
            currentLatitude = mLastLocation.getLatitude();
            currentLongitude = mLastLocation.getLongitude();
            System.out.println("*** Current Latitude 2: " + currentLatitude + " Current Longitude 2: " + currentLongitude);

            // With a cached fix, the coordinates are stored and shown, and updates stop; the next
            // fix is read only on the next onConnected pass.
            fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient,
                    this);
            longitude_tv.setText(String.valueOf(currentLongitude));
            latitude_tv.setText(String.valueOf(currentLatitude));
        }
    }
}
