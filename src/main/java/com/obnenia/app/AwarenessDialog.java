/*
 * Shows a dialog with a transparent background, built from a layout, whose skip button closes it.
 * The caller must pass an arguments Bundle with an int "width". onCreateDialog reads that width,
 * and onResume sets the window width to it minus 100 pixels, so 1080 becomes 980.
 */
package com.obnenia.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class AwarenessDialog extends DialogFragment  {
	
	int width;
	Button skip;
	
	

	
	public AwarenessDialog() {
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	     // Get the layout inflater
          
        
        View v = getActivity().getLayoutInflater().inflate(R.layout.awareness_dialog, new LinearLayout(getActivity()), false);
        // getArguments() must be non-null here, or this throws.
        width = this.getArguments().getInt("width");
        skip = (Button) v.findViewById(R.id.skip);
        
        Log.d("*** Screen width== ***",String.valueOf(width));
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background so only the layout's own drawing shows.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(v);
        
        skip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
        return d;
	  }

	@Override
	public void onResume() {
		super.onResume();
		// Applied in onResume because getDialog() and its window exist only after onCreateDialog
		// has returned.
		ViewGroup.LayoutParams lp = getDialog().getWindow().getAttributes();
	    lp.width = width-100;
	    getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
	}
	
	
	
}
