/*
 * Holds one hall-floor search result as plain strings, with getters and setters, and can travel
 * between components through an Android Parcel. writeToParcel writes the seventeen fields one
 * after another, and CREATOR rebuilds an object by reading them back in exactly that order.
 * Adding, removing or reordering a field therefore means changing both methods together, or every
 * value read after the change lands in the wrong field. Rates, amounts and statuses stay strings
 * throughout, so any numeric parsing is left to the caller.
 */
package com.obnenia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HallSearch implements Parcelable {

	/**
	 * The fields have no access modifier, which is what lets CREATOR, and any other code in the
	 * package, assign them directly without the setters.
	 */
	String community_hall_id;
	String community_floor_id;
	String floor_no;
	String floor_area;
	String nightcharge;
	String hall_twin_status;
	String rebate_amount;
	String floor_twin_status;
	String hall_combination_status;
	String rate;
	String floor_combination_status;
	String ac_rate;
	String security_amount;
	String ac_status;
	String community_hall_rate;
	String gst_rate;
	String floor_desc;

	/**
	 * Getter and setter order differs from field order, which is harmless, because only
	 * writeToParcel and CREATOR depend on order.
	 */
	public String getFloor_no() {
		return floor_no;
	}

	public void setFloor_no(String floor_no) {
		this.floor_no = floor_no;
	}

	public String getCommunity_hall_id() {
		return community_hall_id;
	}

	public void setCommunity_hall_id(String community_hall_id) {
		this.community_hall_id = community_hall_id;
	}

	public String getCommunity_floor_id() {
		return community_floor_id;
	}

	public void setCommunity_floor_id(String community_floor_id) {
		this.community_floor_id = community_floor_id;
	}

	public String getFloor_area() {
		return floor_area;
	}

	public void setFloor_area(String floor_area) {
		this.floor_area = floor_area;
	}

	public String getNightcharge() {
		return nightcharge;
	}

	public void setNightcharge(String nightcharge) {
		this.nightcharge = nightcharge;
	}

	public String getHall_twin_status() {
		return hall_twin_status;
	}

	public void setHall_twin_status(String hall_twin_status) {
		this.hall_twin_status = hall_twin_status;
	}

	public String getRebate_amount() {
		return rebate_amount;
	}

	public void setRebate_amount(String rebate_amount) {
		this.rebate_amount = rebate_amount;
	}

	public String getFloor_twin_status() {
		return floor_twin_status;
	}

	public void setFloor_twin_status(String floor_twin_status) {
		this.floor_twin_status = floor_twin_status;
	}

	public String getHall_combination_status() {
		return hall_combination_status;
	}

	public void setHall_combination_status(String hall_combination_status) {
		this.hall_combination_status = hall_combination_status;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getFloor_combination_status() {
		return floor_combination_status;
	}

	public void setFloor_combination_status(String floor_combination_status) {
		this.floor_combination_status = floor_combination_status;
	}

	public String getAc_rate() {
		return ac_rate;
	}

	public void setAc_rate(String ac_rate) {
		this.ac_rate = ac_rate;
	}

	public String getSecurity_amount() {
		return security_amount;
	}

	public void setSecurity_amount(String security_amount) {
		this.security_amount = security_amount;
	}

	public String getAc_status() {
		return ac_status;
	}

	public void setAc_status(String ac_status) {
		this.ac_status = ac_status;
	}

	public String getCommunity_hall_rate() {
		return community_hall_rate;
	}

	public void setCommunity_hall_rate(String community_hall_rate) {
		this.community_hall_rate = community_hall_rate;
	}

	public String getGst_rate() {
		return gst_rate;
	}

	public void setGst_rate(String gst_rate) {
		this.gst_rate = gst_rate;
	}

	public String getFloor_desc() {
		return floor_desc;
	}

	public void setFloor_desc(String floor_desc) {
		this.floor_desc = floor_desc;
	}

	/**
	 * Returns 0 because the parcel carries only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all 17 fields in declaration order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel pc, int flag) {
		// A null field is written as a null marker by Parcel.writeString and comes back as null
		// from readString, so unset fields survive the round trip. For example, an object with
		// only rate set reads back with rate filled and the other sixteen fields null.
		pc.writeString(community_hall_id);
		pc.writeString(community_floor_id);
		pc.writeString(floor_no);
		pc.writeString(floor_area);
		pc.writeString(nightcharge);
		pc.writeString(hall_twin_status);
		pc.writeString(rebate_amount);
		pc.writeString(floor_twin_status);
		pc.writeString(hall_combination_status);
		pc.writeString(rate);
		pc.writeString(floor_combination_status);
		pc.writeString(ac_rate);
		pc.writeString(security_amount);
		pc.writeString(ac_status);
		pc.writeString(community_hall_rate);
		pc.writeString(gst_rate);
		pc.writeString(floor_desc);
	}

	/**
	 * Android finds this field by its exact name, CREATOR, when it unparcels a HallSearch, so it
	 * must stay public, static and named this way.
	 */
	public static final Parcelable.Creator<HallSearch> CREATOR = new Parcelable.Creator<HallSearch>() {
		@Override
		public HallSearch createFromParcel(Parcel pc) {
			// Relies on the implicit no-argument constructor, and fills the fields directly
			// instead of going through the setters.
			HallSearch hall = new HallSearch();
			// Each read takes the next string in the parcel, so this sequence must mirror the
			// writes in writeToParcel line by line.
			hall.community_hall_id = pc.readString();
			hall.community_floor_id = pc.readString();
			hall.floor_no = pc.readString();
			hall.floor_area = pc.readString();
			hall.nightcharge = pc.readString();
			hall.hall_twin_status = pc.readString();
			hall.rebate_amount = pc.readString();
			hall.floor_twin_status = pc.readString();
			hall.hall_combination_status = pc.readString();
			hall.rate = pc.readString();
			hall.floor_combination_status = pc.readString();
			hall.ac_rate = pc.readString();
			hall.security_amount = pc.readString();
			hall.ac_status = pc.readString();
			hall.community_hall_rate = pc.readString();
			hall.gst_rate = pc.readString();
			hall.floor_desc = pc.readString();
			return hall;
		}

		@Override
		public HallSearch[] newArray(int size) {
			// The array comes back with every element null; the caller fills it.
			return new HallSearch[size];
		}
	};
}
