/*
 * Launch screen that shows the front_page layout, calls DeleteCatchAndData.clearApplicationData,
 * then opens FrontNew after the delay.
 */
package com.obnenia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class MainActivity extends Activity {
    private static Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.front_page);
        ctx=this;
        new DeleteCatchAndData(ctx).clearApplicationData();
        // Show the splash screen for two seconds, then open the front page
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Intent intent=new Intent(getApplicationContext(),FrontNew.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from FrontNew doesn't
                // return here.
                finish();
            }
        }, 2000);
    }
}
