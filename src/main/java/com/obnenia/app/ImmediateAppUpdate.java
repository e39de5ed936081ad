package com.obnenia.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Splash screen that asks Google Play for an immediate update and moves on to MainActivity after
 * one succeeds, or when there is none to install or the store cannot be asked.
 */
public class ImmediateAppUpdate  extends AppCompatActivity{
    /**
     * Matches the update result in onActivityResult to this flow.
     */
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkUpdate();
    }

    private void checkUpdate(){
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
           // Only the immediate update type is offered. An update the app already started and that
           // is still running is resumed with the same flow. In any other case the app moves on.
           if(info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
               startUpdateFlow(info);
           }else if(info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
               startUpdateFlow(info);
           }else{
               startActivity(new Intent(this,MainActivity.class));
               finish();
           }
        }).addOnFailureListener(e -> {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        });
    }

    private void startUpdateFlow(AppUpdateInfo info){
        try {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE,this,IMMEDIATE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE)
        {
            // Cancelling the update closes this screen.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Please Update... ", Toast.LENGTH_LONG).show();
                finish();
            }
            else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update successfully...! ", Toast.LENGTH_LONG).show();
                // On success MainActivity is started, and this activity is not finished.
                Intent i = new Intent(this,MainActivity.class);
                startActivity(i);
            }
            else {
                Toast.makeText(getApplicationContext(), "Update Failed! Please Try Again... ", Toast.LENGTH_LONG).show();
                // Any other result, such as a failed install, checks again and offers the update
                // once more.
                checkUpdate();
            }
        }
    }
}
