/*
 * A plain holder for the six text values of one reply row, each with its own getter and setter.
 * Nothing checks or converts them, so each field stays null until it is set.
 */
package com.obnenia.app.model;

/**
 * One heritage building of a ward, as HeritageBuilding reads it from a reply row before grouping
 * the rows by description.
 */
public class HeritageBuildingObj {

	/**
	 * The fields are package-private, so classes in this package can also read or write them
	 * without the accessors.
	 */
	String premisesNoStreetName;
	String location;
	String headingCategorySubcategory;
	String description;
	String remarks;
	String grade;

	public String getPremisesNoStreetName() {
		return premisesNoStreetName;
	}

	public void setPremisesNoStreetName(String premisesNoStreetName) {
		this.premisesNoStreetName = premisesNoStreetName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHeadingCategorySubcategory() {
		return headingCategorySubcategory;
	}

	public void setHeadingCategorySubcategory(String headingCategorySubcategory) {
		this.headingCategorySubcategory = headingCategorySubcategory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
