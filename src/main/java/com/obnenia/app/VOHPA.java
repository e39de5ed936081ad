/*
 * Holds one hearing record as five strings: assessee number, hearing date, hearing time, quarter
 * and hearing status, each set by the constructor and read or replaced through its own getter and
 * setter.
 */
package com.obnenia.app;

public class VOHPA {
	private String AssesseeNo,HearingDate,HearingTime,Quarter,HearingStatus;
	/**
	 * Stores the arguments as given, with no check for null, format or range.
	 */
	public VOHPA(String assesseeNo, String hearingDate, String hearingTime, String quarter,
			String hearingStatus) {
		super();
		AssesseeNo = assesseeNo;
		HearingDate = hearingDate;
		HearingTime = hearingTime;
		Quarter = quarter;
		HearingStatus = hearingStatus;
	}
	public String getAssesseeNo() {
		return AssesseeNo;
	}
	public void setAssesseeNo(String assesseeNo) {
		AssesseeNo = assesseeNo;
	}
	public String getHearingDate() {
		return HearingDate;
	}
	public void setHearingDate(String hearingDate) {
		HearingDate = hearingDate;
	}
	public String getHearingTime() {
		return HearingTime;
	}
	public void setHearingTime(String hearingTime) {
		HearingTime = hearingTime;
	}
	public String getQuarter() {
		return Quarter;
	}
	public void setQuarter(String quarter) {
		Quarter = quarter;
	}
	public String getHearingStatus() {
		return HearingStatus;
	}
	public void setHearingStatus(String hearingStatus) {
		HearingStatus = hearingStatus;
	}
	
	
}
