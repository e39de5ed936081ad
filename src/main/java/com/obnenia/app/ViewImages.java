/*
 * Displays a grid of images whose URLs come in the starting intent, and opens a tapped image
 * enlarged in a dialog. onCreate reads the "images" list and the "selectedCommunityHall" title
 * from the intent and hands the list to ImageAdapter. The adapter loads each URL into a grid cell
 * with Picasso and wires a click on that cell to showImage. showImage builds a borderless dialog
 * that loads the same URL into its ImageView and closes from its own button.
 */
package com.obnenia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewImages extends Activity implements View.OnClickListener {
	GridView gridview;
	String selectedCommunityHall="";
	ArrayList<String> al_img;
	ImageAdapter imageAdapter;
	/**
	 * The dialog view for showFullImg. It is inflated on first use and set back to null when Close
	 * is pressed, so the next call inflates a fresh one.
	 */
	AdjustableImageView mDialogImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_view_image);
		selectedCommunityHall = getIntent().getStringExtra("selectedCommunityHall");
		setTitle(selectedCommunityHall);
		gridview =(GridView)findViewById(R.id.gridview);
		// The "images" extra must be present, since the adapter calls size() on this list to get
		// its count.
		al_img = getIntent().getStringArrayListExtra("images");
		imageAdapter = new ImageAdapter(al_img);
		gridview.setAdapter(imageAdapter);
	}
	private void showFullImg(Integer img) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (mDialogImage == null) {
			mDialogImage = (AdjustableImageView) LayoutInflater.from(this).inflate(R.layout.dialog_image_view, null);
		}

		builder.setView(mDialogImage);
		builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mDialogImage = null;
			}
		});

		mDialogImage.setBackgroundResource(img);
		builder.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	public void showImage(String url) {
		final Dialog dialog = new Dialog(this);
		// A transparent window background and no title, so only the image_dialog layout is
		// visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_dialog);
		
		ImageView iv_src = (ImageView)dialog.findViewById(R.id.iv_hall);
		TextView btnClose = (TextView) dialog.findViewById(R.id.btnClose);
		Picasso.with(this).load(url).into(iv_src);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		
	}

	
	class ViewHolder {
		SquareImageView picture;
		TextView tv_name;
	}
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<String> al_img;
		public ImageAdapter(ArrayList<String> al_img) {
			mInflater = (LayoutInflater)getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.al_img = al_img;
		}
		public int getCount() {
			return al_img.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reuses convertView through the ViewHolder tag, so findViewById runs only for newly
		 * inflated cells. The image and click listener are set again on every call, so a recycled
		 * cell shows and opens the URL of its current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_view_image, null);
				holder.picture = (SquareImageView) convertView.findViewById(R.id.picture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Picasso replaces any earlier request aimed at this recycled ImageView, so a fast
			// scroll does not leave an old image in the cell.
			Picasso.with(getApplicationContext()).load(al_img.get(position)).into(holder.picture);
			holder.picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showImage(al_img.get(position));
				}
			});
			return convertView;
		}
	}
}
