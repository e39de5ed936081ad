/*
 * Wraps a JSON response whose top-level object holds the waiver record under the key
 * WavierDetails, matched exactly as spelled, and exposes it through getWavierDetails(); if that
 * key is absent, the getter returns null.
 */
package com.obnenia.app.model.waiver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WavierDetailsModel {

    @SerializedName("WavierDetails")
    @Expose
    private WavierDetails wavierDetails;

    /**
     * 
     * @return
     *     The wavierDetails
     */
    public WavierDetails getWavierDetails() {
        return wavierDetails;
    }

    /**
     * 
     * @param wavierDetails
     *     The WavierDetails
     */
    public void setWavierDetails(WavierDetails wavierDetails) {
        this.wavierDetails = wavierDetails;
    }

}
