/*
 * Carries six string values describing a floor listing, such as rent, night charges, area, hall
 * rate and AC status, through plain getters and setters. It does no parsing or validation: each
 * field stays null until its setter is called, and any numeric or status meaning is left to the
 * code that reads it.
 */
package com.obnenia.app.model;

public class Search {

	/**
	 * The fields are package-private, so code in the model package can also read or write them
	 * without the accessors.
	 */
	String floor_description;
	String night_charges;
	String rent_amount;
	String floor_area;
	String hall_rate;
	String ac_status;

	public String getFloor_description() {
		return floor_description;
	}

	public void setFloor_description(String floor_description) {
		this.floor_description = floor_description;
	}

	public String getFloor_area() {
		return floor_area;
	}

	public void setFloor_area(String floor_area) {
		this.floor_area = floor_area;
	}

	public String getAc_status() {
		return ac_status;
	}

	public void setAc_status(String ac_status) {
		this.ac_status = ac_status;
	}

	public String getHall_rate() {
		return hall_rate;
	}

	public void setHall_rate(String hall_rate) {
		this.hall_rate = hall_rate;
	}

	public String getNight_charges() {
		return night_charges;
	}

	public void setNight_charges(String night_charges) {
		this.night_charges = night_charges;
	}

	public String getRent_amount() {
		return rent_amount;
	}

	public void setRent_amount(String rent_amount) {
		this.rent_amount = rent_amount;
	}

}
