/*
 * Shows a single image: newInstance stores a drawable resource id in img_url, and onCreateView
 * sets it as the background of the layout's ImageView.
 */
package com.obnenia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class SwipeFragment extends Fragment {

    Integer img_url;

    public SwipeFragment(){}

    /**
     * The id is kept only in the field, not in the fragment's arguments, so an instance built
     * through the empty constructor has null here.
     */
    public static SwipeFragment newInstance(Integer img_url){

        SwipeFragment swipeFragment = new SwipeFragment();
        swipeFragment.img_url = img_url;
        return swipeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.swipe_fragment, container, false);

        ImageView img = (ImageView) rootView.findViewById(R.id.imageView);
        System.out.println("*** Image URL in Swipe Fragment === " + img_url);
        // With a null id the image view is left without a background.
        if(img_url!=null){
            img.setBackgroundResource(img_url);
        }

        return rootView;
    }
}
