/*
 * Runs one complaint form screen in three modes, picked by the "callerId" intent extra: illegal
 * construction, advertisement validation and citizen complaint. onCreate shows or hides fields for
 * the mode and, in the two advertisement modes, opens the QR scanner at once; the scan result
 * fills the banner id and records the device location. Tapping one of three image views starts the
 * camera, and onActivityResult stores the returned photo as Base64 JPEG text plus a file name in
 * the slot named by imageFlag. Submit builds a Gson JSON body from the form and the three image
 * slots and posts it through a Retrofit RestInterface. A shared progressdialog covers the request,
 * and the server's status message is then shown in a Snackbar.
 */
package com.obnenia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.method.KeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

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
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own spinner listener. The mode string callerClassName, set once in onCreate,
 * decides both the layout and which submit method runs.
 */
public class AdvertisementComplain extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private KeyListener originalKeyListener;
    MenuItem backIcon;
    View rootView;
    TextView hiddenInfo1txt, hiddenInfo2txt, hiddenInfo3txt;
    LinearLayout grievanceDiv1, grievanceDiv2;
    CircleImageView image_1, image_2, image_3;
    DatePicker dobBRPicker = null;
    TextView dobBR, adv_id;
    EditText hiddenInfo1val, hiddenInfo2val, hiddenInfo3val;
    AppCompatEditText address, wordno, remarks, illegal_const_details, feedback, complaint_details, bannerid;
    Uri imageUri = null;
    Uri imageUri_For_Zoom = null;
    Uri imageUri_image_1 = null, imageUri_image_2 = null, imageUri_image_3 = null;
    /**
     * Base64 JPEG text for each image slot. It stays empty until a photo is taken for that slot
     * and is sent unchanged, so an untaken slot goes out as an entry with an empty name and empty
     * data.
     */
    String image1_bse64 = "", image2_bse64 = "", image3_bse64 = "";
    /**
     * File names taken from the MediaStore path of each saved photo; they are filled in the same
     * step as the Base64 slots.
     */
    String image1_file_name = "", image2_file_name = "", image3_file_name = "";
    boolean wardMandetary = true;
    RelativeLayout violaton_category_layout;
    LinearLayout additional_info_grievence;
    /**
     * Coordinates stay 0 until a QR scan result arrives, when LocationTrack supplies them.
     */
    double longitude = 0;
    double latitude = 0;
    LocationTrack locationTrack;
    private AppCompatTextView pagetitle;
    AppCompatSpinner violaton_category;
    RestInterface restInterface;
    AppCompatButton submit;
    /**
     * Set by the image click listeners just before the camera starts. onActivityResult and
     * encodeImage read it to decide which of the three slots the returned photo fills; any other
     * value leaves every slot unchanged.
     */
    String imageFlag = "";
    String complaintTypeList;
    TextView tv_registeredon, tv_agency, scan_details, txt_additional_info_grievence;
    Dialog moreProfInfoDialog;
    EditText grievanceWard_no;
    EditText grievanceContact_no;
    EditText grievanceAdd1;
    EditText grievanceAdd2;
    EditText grievancePin;
    EditText grievanceComplaint_details;
    EditText grievanceFull_name, grievanceEmail_id, grievanceComplaint_type;
    Dialog grievanSuccess;
    Button GrievanceSubmit, GrievanceProceedhownSubmit;
    ImageView imageViewGrivenveDiv1, imageViewGrivenveDiv2;
    TableRow tableRow1_additional_info_grievence, tableRow2_additional_info_grievence, tableRow3_additional_info_grievence;
    private static final int REQUEST_CODE_QR_SCAN = 102;
    /**
     * Mode string from the callerId extra, matched with contains, so an extra holding one of the
     * three keys anywhere selects that mode. It becomes empty when the extra is absent, and then
     * submit does nothing.
     */
    private String callerClassName = "";
    /**
     * Created anew by each submit method and dismissed by the callbacks or by showErrorMessage,
     * which therefore expects a submit to have created it already.
     */
    public ProgressDialog progressdialog;
    private static String details;
    /**
     * Read only by isNetworkAvailable, which casts it to Activity.
     */
    private static Context ctx;
    /**
     * CAMERA_CODE and REQUEST_CAMERA_PERMISSION share the value 1 but travel on separate channels
     * (activity results and permission results), so one never reaches the other's handler.
     */
    private static int CAMERA_CODE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Spinner entries. onItemSelected indexes this array by spinner position, so the order here is
     * the order shown.
     */
    String[] violationtype = {"Structure Facing", "Position", "Size", "Advertisement Content"};
    private File finalFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.adv_complain);
        scan_details = (TextView) findViewById(R.id.scan_details);
        image_1 = (CircleImageView) findViewById(R.id.image_1);
        image_2 = (CircleImageView) findViewById(R.id.image_2);
        image_3 = (CircleImageView) findViewById(R.id.image_3);
        complaint_details = findViewById(R.id.complaint_details);
        illegal_const_details = findViewById(R.id.illegal_const_details);
        feedback = findViewById(R.id.feedback);
        remarks = findViewById(R.id.remarks);
        address = findViewById(R.id.address);
        wordno = findViewById(R.id.wordno);
        pagetitle = findViewById(R.id.pagetitle);
        bannerid = findViewById(R.id.bannerid);
        violaton_category_layout = findViewById(R.id.violaton_category_layout);
        violaton_category = findViewById(R.id.violaton_category);
        submit = findViewById(R.id.submit);
        violaton_category.setOnItemSelectedListener(this);
        // Once the adapter is set, the spinner selects position 0 on first layout, which calls
        // onItemSelected and toasts the first entry.
        ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, violationtype);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        violaton_category.setAdapter(aa);

        // Each image listener records its slot in imageFlag before starting the system camera. The
        // request code CAMERA_CODE routes the result to the camera branch of onActivityResult.
        image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFlag = "Image_1";
                // With no output Uri, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap
                // in the "data" extra, which is what onActivityResult reads.
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_CODE);
            }
        });

        image_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFlag = "Image_2";
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_CODE);
            }
        });
        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFlag = "Image_3";
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_CODE);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read when the button is tapped, not when the listener is attached,
                // so the value assigned to callerClassName further down is used. The order of
                // these checks decides which mode wins if the string contains more than one key;
                // with none of them, the tap is ignored.
                if (callerClassName.contains("illegalconstruction")) {
                    submitIllegalConstructionData();
                } else if (callerClassName.contains("validatePermanentAdvertisement")) {
                    submitValidateAdvertisementData();
                } else if (callerClassName.contains("citizenComplain")) {
                    submitCitizenComplainData();
                }
            }
        });

        callerClassName = getIntent().getStringExtra("callerId");

        // Replacing null with an empty string lets every later contains call run without a null
        // check.
        if (callerClassName == null) {
            callerClassName = "";
        } else {
            // Illegal-construction mode shows ward and address, hides the banner id and category,
            // and opens no QR scanner.
            if (callerClassName.contains("illegalconstruction")) {
                getSupportActionBar().setTitle("Illegal Construction");
                pagetitle.setText("Illegal Construction");
                wordno.setVisibility(View.VISIBLE);
                address.setVisibility(View.VISIBLE);
                bannerid.setVisibility(View.GONE);
                violaton_category_layout.setVisibility(View.GONE);
                illegal_const_details.setVisibility(View.VISIBLE);
                complaint_details.setVisibility(View.GONE);
            } else if (callerClassName.contains("validatePermanentAdvertisement")) {
                pagetitle.setText("Validate Advertisement");
                getSupportActionBar().setTitle("Validate Advertisement");
                illegal_const_details.setVisibility(View.GONE);
                complaint_details.setVisibility(View.VISIBLE);
                wordno.setVisibility(View.GONE);
                address.setVisibility(View.GONE);
                bannerid.setVisibility(View.VISIBLE);
                violaton_category_layout.setVisibility(View.VISIBLE);
                // The QR scanner opens straight away. Its result arrives in onActivityResult under
                // REQUEST_CODE_QR_SCAN and fills bannerid.
                Intent qrScan = new Intent(this, QrCodeActivity.class);
                startActivityForResult(qrScan, REQUEST_CODE_QR_SCAN);
            } else if (callerClassName.contains("citizenComplain")) {
                // Citizen mode shows both detail fields together with the banner id and the
                // category spinner.
                pagetitle.setText("Citizen Complain");
                getSupportActionBar().setTitle("Citizen Complain");
                illegal_const_details.setVisibility(View.VISIBLE);
                complaint_details.setVisibility(View.VISIBLE);
                wordno.setVisibility(View.GONE);
                address.setVisibility(View.GONE);
                bannerid.setVisibility(View.VISIBLE);
                violaton_category_layout.setVisibility(View.VISIBLE);
                Intent qrScan = new Intent(this, QrCodeActivity.class);
                startActivityForResult(qrScan, REQUEST_CODE_QR_SCAN);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shows the chosen category text. The selection is not stored anywhere, and no submit
        // method reads the spinner.
        Toast.makeText(getApplicationContext(), violationtype[position], Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends the banner id and the three image slots in advertisement-validation mode. The progress
     * dialog is shown before the request and closed by the callback; if building the request
     * throws, the outer catch closes it at once.
     */
    public void submitValidateAdvertisementData() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setMessage("Please wait for service booking...");
        progressdialog.setIndeterminate(true);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.show();
        try {
            JsonObject paramObject = new JsonObject();
            JsonObject emptyFileObj = new JsonObject();
            JsonArray fileArr = new JsonArray();

            JsonObject image4Obj = new JsonObject();
            // Fixed literal ids are sent alongside the scanned or typed banner id.
            paramObject.addProperty("userid", "22222");
            paramObject.addProperty("vaidatebannerid", "11111");
            paramObject.addProperty("bannerid", bannerid.getText().toString());

            /**** adding file details ****/
            image4Obj.addProperty("fileName", image1_file_name);
            // The Base64 text goes under the key fileDate. The key names are part of the request
            // body as sent, so renaming them changes what the service receives.
            image4Obj.addProperty("fileDate", image1_bse64);

            JsonObject image5Obj = new JsonObject();
            image5Obj.addProperty("fileName", image2_file_name);
            image5Obj.addProperty("fileDate", image2_bse64);

            JsonObject image6Obj = new JsonObject();
            image6Obj.addProperty("fileName", image3_file_name);
            image6Obj.addProperty("fileDate", image3_bse64);


            fileArr.add(image4Obj);
            fileArr.add(image5Obj);
            fileArr.add(image6Obj);
            // A fourth, empty object ends the list in this mode only; the other two submit methods
            // send three entries.
            fileArr.add(emptyFileObj);

            paramObject.add("filelist", fileArr);
            // A new Retrofit interface is built from this base URL on every submit.
            String baseUrl = "https://portal.example/WebService/services/";
            restInterface = ServiceGenerator.createService(RestInterface.class, baseUrl);
            Call<ResponseBody> callObj = restInterface.validatePermanentAdvertisement(paramObject);
            // enqueue returns at once. Retrofit on Android delivers onResponse or onFailure on the
            // main thread, so the callbacks can touch views and the dialog.
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONObject obj = null;
                    Snackbar snackbar = null;
                    try {
                        // Retrofit's body() is null for non-2xx responses. The resulting
                        // NullPointerException is caught below, which shows the error message.
                        obj = getDecryptedJsonFromResponse(response.body().string());
                        // getString throws when the key is missing, which also lands in the catch
                        // below and shows the generic error.
                        String status = obj.getString("status");

                        // Status is matched by substring, so for example "Failure: timeout" counts
                        // as failure. A status containing neither word leaves the progress dialog
                        // showing and displays no message.
                        if (status.contains("Failure")) {
                            String message = obj.getString("message");
                            AdvertisementComplain.this.progressdialog.dismiss();
                            snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        } else if (status.contains("Success")) {
                            String message = obj.getString("message");
                            AdvertisementComplain.this.progressdialog.dismiss();
                            snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
                            snackbar.getView();
                            snackbar.setDuration(3000);
                            snackbar.show();
                            AdvertisementComplain.this.progressdialog.dismiss();
                        }
                    } catch (Exception ex) {
                        // Reached for a null body, for a body that fails to parse (the empty
                        // object it yields has no status), and for missing keys.
                        AdvertisementComplain.this.showErrorMessage();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called for network errors and failed calls. showErrorMessage also dismisses
                    // the dialog.
                    AdvertisementComplain.this.showErrorMessage();
                }
            });
        } catch (Exception ex) {
            progressdialog.dismiss();
        }
    }

    /**
     * Same flow as submitValidateAdvertisementData, but it sends only fixed literal identifiers
     * plus the three image slots and reads no form field text.
     */
    public void submitCitizenComplainData() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setMessage("Please wait for service booking...");
        progressdialog.setIndeterminate(true);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.show();
        try {
            JsonObject paramObject = new JsonObject();
            JsonObject image4Obj = new JsonObject();
            JsonArray fileArr = new JsonArray();

            paramObject.addProperty("userid", "11");
            paramObject.addProperty("complaint_no", "2009060");
            paramObject.addProperty("complaint_year", "2009");
            paramObject.addProperty("bannerid", "456456456456");

            /**** adding file details ****/
            image4Obj.addProperty("fileName", image1_file_name);
            image4Obj.addProperty("fileDate", image1_bse64);

            JsonObject image5Obj = new JsonObject();
            image5Obj.addProperty("fileName", image2_file_name);
            image5Obj.addProperty("fileDate", image2_bse64);

            JsonObject image6Obj = new JsonObject();
            image6Obj.addProperty("fileName", image3_file_name);
            image6Obj.addProperty("fileDate", image3_bse64);

            fileArr.add(image4Obj);
            fileArr.add(image5Obj);
            fileArr.add(image6Obj);

            paramObject.add("filelist", fileArr);
            String baseUrl = "https://portal.example/WebService/services/";
            restInterface = ServiceGenerator.createService(RestInterface.class, baseUrl);
            // Posts to citizenComplainPictures. Responses are handled exactly as in the validation
            // submit.
            Call<ResponseBody> callObj = restInterface.citizenComplainPictures(paramObject);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONObject obj = null;
                    Snackbar snackbar = null;
                    try {
                        obj = getDecryptedJsonFromResponse(response.body().string());
                        String status = obj.getString("status");

                        if (status.contains("Failure")) {
                            String message = obj.getString("message");
                            AdvertisementComplain.this.progressdialog.dismiss();
                            snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        } else if (status.contains("Success")) {
                            String message = obj.getString("message");
                            AdvertisementComplain.this.progressdialog.dismiss();
                            snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
                            snackbar.getView();
                            snackbar.setDuration(3000);
                            snackbar.show();
                            AdvertisementComplain.this.progressdialog.dismiss();
                        }
                    } catch (Exception ex) {
                        AdvertisementComplain.this.showErrorMessage();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AdvertisementComplain.this.showErrorMessage();
                }
            });
        } catch (Exception ex) {
            progressdialog.dismiss();
        }
    }

    /**
     * Collects five text fields of the illegal-construction mode plus the three image slots and
     * posts them to illegalConstruction. Fields hidden in this mode are not read.
     */
    public void submitIllegalConstructionData() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setMessage("Please wait for service booking...");
        progressdialog.setIndeterminate(true);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.show();
        try {
            JsonObject paramObject = new JsonObject();
            JsonObject image4Obj = new JsonObject();
            JsonObject image5Obj = new JsonObject();
            JsonObject image6Obj = new JsonObject();
            JsonArray fileArr = new JsonArray();

            /**** adding main parameters ****/
            paramObject.addProperty("userid", "11");
            paramObject.addProperty("illegalconstructionid", "13");
            // getText on these AppCompatEditText fields returns an Editable, so an untouched field
            // is sent as an empty string.
            paramObject.addProperty("address", address.getText().toString());
            paramObject.addProperty("wordno", wordno.getText().toString());
            paramObject.addProperty("feedback", feedback.getText().toString());
            paramObject.addProperty("remarks", remarks.getText().toString());
            paramObject.addProperty("illegalconstructiondetails", illegal_const_details.getText().toString());
            /**** adding file details ****/
            image4Obj.addProperty("fileName", image1_file_name);
            image4Obj.addProperty("fileDate", image1_bse64);
            image5Obj.addProperty("fileName", image2_file_name);
            image5Obj.addProperty("fileDate", image2_bse64);
            image6Obj.addProperty("fileName", image3_file_name);
            image6Obj.addProperty("fileDate", image3_bse64);
            fileArr.add(image4Obj);
            fileArr.add(image5Obj);
            fileArr.add(image6Obj);
            paramObject.add("filelist", fileArr);

            String baseUrl = "https://portal.example/WebService/services/";
            restInterface = ServiceGenerator.createService(RestInterface.class, baseUrl);
            Call<ResponseBody> callObj = restInterface.illegalConstruction(paramObject);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONObject obj = null;
                    Snackbar snackbar = null;
                    try {
                        obj = getDecryptedJsonFromResponse(response.body().string());
                        String status = obj.getString("status");

                        if (status.contains("Failure")) {
                            String message = obj.getString("message");
                            AdvertisementComplain.this.progressdialog.dismiss();
                            snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        } else if (status.contains("Success")) {
                            String message = obj.getString("message");
                            AdvertisementComplain.this.progressdialog.dismiss();
                            snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
                            snackbar.getView();
                            snackbar.setDuration(3000);
                            snackbar.show();
                            AdvertisementComplain.this.progressdialog.dismiss();
                        }
                    } catch (Exception ex) {
                        AdvertisementComplain.this.showErrorMessage();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AdvertisementComplain.this.showErrorMessage();
                }
            });
        } catch (Exception ex) {
            progressdialog.dismiss();
        }
    }

    /**
     * Parses the raw body text into a JSONObject. On a parse error it returns the empty object
     * created first, never null, so the caller's getString("status") throws and the generic error
     * message appears.
     */
    public JSONObject getDecryptedJsonFromResponse(String data) {
        JSONObject decryptedStrResponse = null;
        try {
            decryptedStrResponse = new JSONObject();
            data.replaceAll(".*\": null(,)?\\r\\n", "");
            decryptedStrResponse = new JSONObject(data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return decryptedStrResponse;
    }

    /**
     * Shows a fixed retry message for three seconds and closes the progress dialog. It is called
     * only from submit callbacks, after progressdialog has been created.
     */
    public void showErrorMessage() {
        Snackbar snackbar = Snackbar.make(AdvertisementComplain.this.getWindow().getDecorView().getRootView(), "Something wrong please try again ...", Snackbar.LENGTH_SHORT);
        snackbar.getView();
        snackbar.setDuration(3000);
        snackbar.show();
        progressdialog.dismiss();
    }

    /**
     * On API 23 and above the permission check decides what opens. Below API 23 this path opens
     * Camera1Activity.
     */
    public void callCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForPermission();
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                openCamera2Activity();

            } else {
                openCamera1Activity();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkForPermission() {
        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
            openCamera2Activity();
        } else requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openCamera2Activity();
                }
            } else {
                Toast.makeText(AdvertisementComplain.this.getApplicationContext(), "No permission to access camera", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openCamera2Activity() {
        // The result returns under CAMERA_CODE, the same code as the system camera intent, so
        // onActivityResult treats both alike. NO_ANIMATION suppresses the transition.
        startActivityForResult(new Intent(AdvertisementComplain.this, Camera2Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), CAMERA_CODE);
    }

    private void openCamera1Activity() {
        startActivityForResult(new Intent(AdvertisementComplain.this, Camera1Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), CAMERA_CODE);
    }

    /**
     * Request code 101 is not matched in onRequestPermissionsResult, so its answer is passed on to
     * the superclass.
     */
    public void requestForSpecificPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            // A cancelled scan returns no intent and leaves the form as it was.
            if (data == null) return;
            //Getting the passed result
            String result = data.getStringExtra("com.obnenia.app.qrcodescanner.got_qr_scan_relult");
            Log.d("Ads", "Have scan result in your app activity :" + result);

            try {
                // The scan text must be a JSON object with a bannerid key. Otherwise the exception
                // is logged and bannerid keeps its current text.
                JSONObject obj = new JSONObject(result);
                bannerid.setText(obj.getString("bannerid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Location is read after every QR result that carries data, even when the banner id
            // could not be parsed.
            locationTrack = new LocationTrack(AdvertisementComplain.this);
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
            try {
                JSONObject objScan = new JSONObject(result);
                objScan.getString("scanrange");
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == CAMERA_CODE) {
            if (data != null) {
                // The thumbnail is encoded first, so the Base64 slot is already filled before the
                // MediaStore save and path lookup run.
                Bitmap mybitmap = (Bitmap) data.getExtras().get("data");
                encodeImage(mybitmap);
                // The bitmap is saved to MediaStore and its path read back to obtain a file name.
                // For example, a path ending in /Pictures/123.jpg gives 123.jpg; an empty path
                // gives an empty name.
                Uri tempUri = getImageUri(getApplicationContext(), mybitmap);
                finalFile = new File(getRealPathFromURI(tempUri));
                imageUri = tempUri;
                if (imageFlag.contains("Image_1")) {
                    image_1.setImageBitmap(mybitmap);
                    imageUri_image_1 = tempUri;
                    image1_file_name = finalFile.getName();
                } else if (imageFlag.contains("Image_2")) {
                    image_2.setImageBitmap(mybitmap);
                    imageUri_image_2 = tempUri;
                    image2_file_name = finalFile.getName();
                } else if (imageFlag.contains("Image_3")) {
                    image_3.setImageBitmap(mybitmap);
                    imageUri_image_3 = tempUri;
                    image3_file_name = finalFile.getName();
                }
            }
        }
        // Shared tail: a camera result that is not RESULT_OK and carries no intent, such as a
        // cancelled capture, launches the QR scanner again. A QR result without data just returns.
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null)
                return;
        } else if (resultCode != RESULT_OK) {
            if (data == null) {
                Intent qrScan = new Intent(this, QrCodeActivity.class);
                startActivityForResult(qrScan, REQUEST_CODE_QR_SCAN);
            }
        }
    }

    /**
     * Inserts the bitmap into the shared image store under the title "Title" and parses the
     * returned string into a content Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    // Haversine distance between two coordinates, in metres
    public float distance(float lat_a, float lng_a, float lat_b, float lng_b) {
        // The radius is in miles, so c times it gives miles, and 1609 metres per mile converts the
        // result. For two points one degree of latitude apart on one meridian, c ≈ 0.017453,
        // giving ≈ 69.09 miles ≈ 111,170 m.
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat_b - lat_a);
        double lngDiff = Math.toRadians(lng_b - lng_a);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                        Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        // The atan2 form gives the central angle in radians from the haversine term a, which lies
        // between 0 and 1.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;

        int meterConversion = 1609;

        return new Float(distance * meterConversion).floatValue();
    }

    /**
     * Looks up the DATA column for the given content Uri. It returns "" when there is no resolver
     * or the query returns no cursor, and new File("").getName() then yields an empty file name.
     */
    public String getRealPathFromURI(Uri contentUri) {

        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null,
                    null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(idx);
                cursor.close();
                return path;
            }
        }
        return "";
    }

    /**
     * Compresses at quality 100 and Base64-encodes with DEFAULT flags, which insert line breaks
     * into the text. The result is stored in the slot named by imageFlag; onActivityResult ignores
     * the return value.
     */
    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        if (imageFlag.contains("Image_1")) {
            image1_bse64 = encodedImage;
        } else if (imageFlag.contains("Image_2")) {
            image2_bse64 = encodedImage;
        } else if (imageFlag.contains("Image_3")) {
            image3_bse64 = encodedImage;
        }
        return encodedImage;
    }

    /**
     * Performs a blocking GET: getResponseCode sends the request, and the body lines are joined
     * without their line breaks. Errors propagate to the caller, including HTTP error statuses,
     * which make getInputStream throw.
     */
    private String sendGet(String url) throws Exception {
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("GET");
        con.getResponseCode();
        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    public static boolean isValidEmailAddress(String email) {
        String stricterFilterString = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern p = Pattern.compile(stricterFilterString);
        return p.matcher(email).matches();
    }

    /**
     * Requires ctx to hold an Activity. Returns true only when there is an active network that
     * reports itself connected.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) ((Activity) ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Any failure, for example no focused view making getCurrentFocus return null, is caught and
     * logged instead of thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    /**
     * Returns the string stored under strName in the default preferences, or null when there is
     * none.
     */
    public static String getUserObject(Context context, String strName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String gson = settings.getString(strName, null);
        return gson;
    }

    /**
     * commit writes synchronously before returning. The value can be read back with getUserObject
     * under the same key.
     */
    public static void setUserObject(Context context, String gson, String strName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(strName, gson);
        edit.commit();
    }

}
