/*
 * Maps the payment block of a waiver response from JSON through Gson. Each @SerializedName binds a
 * field to the JSON key given, and @Expose only takes effect when the Gson instance is built to
 * exclude fields that lack it. Every total is kept as the string the JSON supplied, so formatting
 * and precision arrive unchanged, and parsing them into numbers is up to the caller. A key missing
 * from the JSON leaves its field null.
 */
package com.obnenia.app.model.waiver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PAYMENTDETAILS {

    /**
     * The JSON key matches the field name here, and the annotation pins the mapping, so renaming
     * the Java field does not break deserialization.
     */
    @SerializedName("totalPayable")
    @Expose
    private String totalPayable;
    @SerializedName("totalInterest")
    @Expose
    private String totalInterest;
    @SerializedName("totalAmt")
    @Expose
    private String totalAmt;
    @SerializedName("totalSuspense")
    @Expose
    private String totalSuspense;
    /**
     * The mobile number arrives inside the payment block rather than beside the owner details in
     * WavierDetails.
     */
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("totalPenalty")
    @Expose
    private String totalPenalty;
    /**
     * The class computes nothing, so no relation among totalAmt, totalPenalty, totalInterest and
     * this value is checked or derived; each is taken as sent.
     */
    @SerializedName("totalAmtWithPenaltyWaived")
    @Expose
    private String totalAmtWithPenaltyWaived;

    /**
     * 
     * @return
     *     The totalPayable
     */
    public String getTotalPayable() {
        // Returns null when the JSON had no totalPayable key.
        return totalPayable;
    }

    /**
     * 
     * @param totalPayable
     *     The totalPayable
     */
    public void setTotalPayable(String totalPayable) {
        this.totalPayable = totalPayable;
    }

    /**
     * 
     * @return
     *     The totalInterest
     */
    public String getTotalInterest() {
        return totalInterest;
    }

    /**
     * 
     * @param totalInterest
     *     The totalInterest
     */
    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    /**
     * 
     * @return
     *     The totalAmt
     */
    public String getTotalAmt() {
        return totalAmt;
    }

    /**
     * 
     * @param totalAmt
     *     The totalAmt
     */
    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    /**
     * 
     * @return
     *     The totalSuspense
     */
    public String getTotalSuspense() {
        return totalSuspense;
    }

    /**
     * 
     * @param totalSuspense
     *     The totalSuspense
     */
    public void setTotalSuspense(String totalSuspense) {
        this.totalSuspense = totalSuspense;
    }

    /**
     * 
     * @return
     *     The mobileNo
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * 
     * @param mobileNo
     *     The mobileNo
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * 
     * @return
     *     The totalPenalty
     */
    public String getTotalPenalty() {
        return totalPenalty;
    }

    /**
     * 
     * @param totalPenalty
     *     The totalPenalty
     */
    public void setTotalPenalty(String totalPenalty) {
        this.totalPenalty = totalPenalty;
    }

    /**
     * 
     * @return
     *     The totalAmtWithPenaltyWaived
     */
    public String getTotalAmtWithPenaltyWaived() {
        return totalAmtWithPenaltyWaived;
    }

    /**
     * 
     * @param totalAmtWithPenaltyWaived
     *     The totalAmtWithPenaltyWaived
     */
    public void setTotalAmtWithPenaltyWaived(String totalAmtWithPenaltyWaived) {
        this.totalAmtWithPenaltyWaived = totalAmtWithPenaltyWaived;
    }

}
