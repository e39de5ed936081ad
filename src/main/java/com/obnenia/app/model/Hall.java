package com.obnenia.app.model;

/** A community hall of the hall list; the spinner shows it by its name. */
public class Hall {
	String hall_id;
	String hall_name;

	public String getHall_id() {
		return hall_id;
	}

	public void setHall_id(String hall_id) {
		this.hall_id = hall_id;
	}

	public String getHall_name() {
		return hall_name;
	}

	public void setHall_name(String hall_name) {
		this.hall_name = hall_name;
	}

	@Override
	public String toString() {
		return hall_name;
	}
}
