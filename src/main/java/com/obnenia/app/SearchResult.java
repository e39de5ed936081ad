/*
 * Shows hall search results passed in by intent, each row with a checkbox, plus a select-all
 * checkbox above them. onCreate reads the list and builds SearchAdapter, whose constructor sizes
 * the activity's itemChecked array to match. getView draws every row's checkbox from that array.
 * Row clicks and the select-all toggle (through isCheckedMethod) both write to the same array, and
 * isSelectAllSelected records whether select-all is on, so that unchecking one row can clear it.
 */
package com.obnenia.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obnenia.app.model.HallSearch;
import com.obnenia.app.model.Search;

import java.util.ArrayList;

public class SearchResult extends Activity implements View.OnClickListener{

	ListView lv_search_result;
	TextView tv_no_data;
	SearchAdapter adapter;
	CheckBox chkAll;
	boolean isSelectAllSelected=false;
	// checked state per list row, sized by the adapter
	boolean[] itemChecked;

	ArrayList<HallSearch> al;

	ArrayList<Search> al_search;

	private static Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		lv_search_result=(ListView)findViewById(R.id.lv_search_result);
		tv_no_data=(TextView)findViewById(R.id.tv_no_data);
		chkAll=(CheckBox) findViewById(R.id.chkAll);
		chkAll.setOnClickListener(this);
		// The starting intent must carry the list under "search_result"; its size is read on the
		// next line.
		al=getIntent().getParcelableArrayListExtra("search_result");
		System.out.println("*** Serch list Size *** "+al.size());
		// Building the adapter also creates itemChecked, which onClick and isCheckedMethod rely
		// on.
		adapter=new SearchAdapter(SearchResult.this, al);
		lv_search_result.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Each click flips select-all: the flag, every row's entry and the box itself change
		// together, so two clicks return every row to unchecked.
		if (v.getId() == R.id.chkAll) {
			if (!isSelectAllSelected) {
				isSelectAllSelected = true;
				isCheckedMethod(true);
				chkAll.setChecked(true);
			} else {
				isSelectAllSelected = false;
				isCheckedMethod(false);
				chkAll.setChecked(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	/**
	 * Holds a row's views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		TextView tv_floor_desc;
		TextView tv_floor_area;
		TextView tv_ac_status;
		TextView tv_hall_rate;
		TextView tv_night_charges;
		TextView tv_rent_amount;
		CheckBox chk_box;
	}

	 public class SearchAdapter extends BaseAdapter {

	        private static final int CELL1 = 0;
	        private static final int CELL2 = 1;

	        private Context mContext;

	        ArrayList<HallSearch> my_al;

	        public SearchAdapter(Context context,ArrayList<HallSearch> al) {
	          mContext = context;
	          my_al = al;
	          // Writes the enclosing activity's array, one false entry per result, so its indexes
	          // match list positions.
	          itemChecked=new boolean[al.size()];
			}

	        @Override
	        public int getCount() {
	            return my_al.size();
	        }

	        @Override
	        public Object getItem(int i) {
	            // Returns the position itself, not the HallSearch stored at it.
	            return i;
	        }

	        @Override
	        public long getItemId(int i) {
	            return i;
	        }

	        @Override
	        public int getItemViewType(int position) {
	            // Even positions give CELL1 and odd positions give CELL2; e.g. position 3 gives 1.
	            return (position % 2 == 0 ? CELL1 : CELL2);
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            View row = convertView;
	            final ViewHolder holder;

	            if (row == null) {
	                holder = new ViewHolder();
	                LayoutInflater li = LayoutInflater.from(mContext);
	                row = li.inflate(R.layout.cell_search_result, null);
	                holder.tv_floor_desc= (TextView) row.findViewById(R.id.tv_floor_desc);
	                holder.tv_floor_area= (TextView) row.findViewById(R.id.tv_floor_area);
	                holder.tv_ac_status= (TextView) row.findViewById(R.id.tv_ac_status);
	                holder.tv_hall_rate= (TextView) row.findViewById(R.id.tv_hall_rate);
	                holder.tv_night_charges= (TextView) row.findViewById(R.id.tv_night_charges);
	                holder.tv_rent_amount= (TextView) row.findViewById(R.id.tv_rent_amount);
	                holder.chk_box= (CheckBox) row.findViewById(R.id.chk_box);
	                row.setTag(holder);
	            } else {
	                holder = (ViewHolder) row.getTag();
	            }

	           
	            holder.tv_floor_desc.setText(my_al.get(position).getFloor_desc());
	            holder.tv_floor_area.setText(my_al.get(position).getFloor_area());
	            holder.tv_ac_status.setText(my_al.get(position).getAc_status());
	            holder.tv_hall_rate.setText(my_al.get(position).getRate());
	            holder.tv_night_charges.setText(my_al.get(position).getNightcharge());
	            holder.tv_rent_amount.setText(my_al.get(position).getRebate_amount());
	           
	            // The box is set from itemChecked on every bind, because a recycled row still
	            // shows the state of the position it last held.
	            if(itemChecked[position]){
		            holder.chk_box.setChecked(true);	
	            }else{
	            	holder.chk_box.setChecked(false);
	            }
	            
	            
	            
	            // A new listener is set on each bind, so it captures this call's position and
	            // holder, not those from the row's earlier use.
	            holder.chk_box.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View arg0) {
						if(holder.chk_box.isChecked()){
							itemChecked[position]=true;
						}else{
							// Unchecking any single row while select-all is on turns select-all
							// off: both the flag and the top checkbox.
							if(isSelectAllSelected){
								chkAll.setChecked(false);
								itemChecked[position]=false;
								isSelectAllSelected=false;
							}else{
								itemChecked[position]=false;
							}
						}
					}
				});

	            return row;
	        }


	    }

	  /**
	   * Sets every entry of itemChecked to value and asks the adapter to redraw the rows; with an
	   * empty list the loops do nothing.
	   */
	  public void isCheckedMethod(boolean value) {
			try {
				if (value) {
					if (itemChecked.length > 0) {
						for (int i = 0; i < itemChecked.length; i++) {
							itemChecked[i] = true;
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					if (itemChecked.length > 0) {
						for (int i = 0; i < itemChecked.length; i++) {
							itemChecked[i] = false;
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
