/*
 * Shows the fixed home layout and sets the screen title each time the fragment resumes. The title
 * goes through the SetTitle interface, which onAttach requires the host activity to implement.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnenia.app.interfaces.SetTitle;

public class HomeFragment extends Fragment {
	
	SetTitle setTitleObj;
	String googlePlayPublishDate = "";
	
	public Context ctx = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	    Bundle savedInstanceState) {
	     View view = inflater.inflate(R.layout.fragment_home, container, false);
	   
	     ctx = getActivity();
	    return view;   
	}
	
	  public void onResume(){
		  super.onResume();
		  setTitleObj.setTitle("About KMC");
		  	  
	  }
	  
	  @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	            // A host without SetTitle fails here with a message naming it, before onResume can
	            // use the field.
	            setTitleObj = (SetTitle) activity;    
	        	
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement setTitle");
	        
	        }
		}
}
