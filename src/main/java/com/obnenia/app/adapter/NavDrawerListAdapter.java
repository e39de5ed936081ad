/*
 * Supplies the rows of a drawer list: row count and items come from the NavDrawerItem list handed
 * to the constructor, but each row's view is picked only by its position, with positions 0 to 15
 * each inflating their own fixed layout. The NavDrawerItem data is never bound into the inflated
 * view, so changing an item's content does not change what the row shows. A fresh view is inflated
 * on every call for a mapped position, and the recycled convertView is not reused.
 */
package com.obnenia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnenia.app.R;
import com.obnenia.app.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

	/**
	 * Kept only to look up the layout inflater in getView.
	 */
	private Context context;
	/**
	 * The list is stored as given, so its size at call time is what getCount reports.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is looked up again on every call rather than cached.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The checks are separate ifs rather than else-ifs, so each one runs, but at most one can
		// match; their order (5 before 3, for instance) has no effect. A position with no branch,
		// such as 16, returns convertView exactly as it was passed in, which may be null.
		if(position==0)
		convertView = mInflater.inflate(R.layout.drawer_list_item_aboutkmc,
				null);

		if(position==1)
			convertView = mInflater.inflate(R.layout.drawer_list_item_epament,
					null);

		if(position==2)
			convertView = mInflater.inflate(R.layout.drawer_list_item_assesment,
					null);
		
		if(position==5)
			convertView = mInflater.inflate(R.layout.drawer_list_item_olf,
					null);
		
		if(position==3)
			convertView = mInflater.inflate(R.layout.drawer_list_item_building,
					null);
		
		if(position==6)
			convertView = mInflater.inflate(R.layout.drawer_list_item_tanks,
					null);
		
		if(position==4)
			convertView = mInflater.inflate(R.layout.drawer_list_item_rti,
					null);
		
		if(position==7)
			convertView = mInflater.inflate(R.layout.drawer_list_item_heritage,
					null);
		
		if(position==8)
			convertView = mInflater.inflate(R.layout.drawer_list_item_birth_registration,
					null);
		
		if(position==9)
			convertView = mInflater.inflate(R.layout.drawer_list_item_death_registration,
					null);
		
		if(position==10)
		convertView = mInflater.inflate(R.layout.drawer_list_item_grievance,
				null);
	
		if(position==11)
			convertView = mInflater.inflate(R.layout.drawer_list_item_burningghat,
					null);	
		
		if(position==12)
			convertView = mInflater.inflate(R.layout.drawer_list_item_payanduse,
					null);	
		
		if(position==13)
			convertView = mInflater.inflate(R.layout.drawer_list_item_ecollection,
					null);
		
		if(position==14)
			convertView = mInflater.inflate(R.layout.drawer_list_item_water_spout,
					null);	
		
		if(position==15)
			convertView = mInflater.inflate(R.layout.drawer_list_item_weather_info,
					null);

		// For positions 0 to 15 this is the newly inflated view, not the one the list passed in.
		return convertView;
	}

}
