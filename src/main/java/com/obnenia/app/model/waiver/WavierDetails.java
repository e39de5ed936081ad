/*
 * Maps one waiver record from JSON through Gson: the upper-case keys such as ASMT_APPLN_NO and
 * PAYMENT_DETAILS are bound to fields whose names drop the underscores and lower-case the first
 * letter. The PAYMENT_DETAILS value is a nested JSON object, which Gson turns into a
 * PAYMENTDETAILS instance, so the totals are reached through getPAYMENTDETAILS(). Dates, the
 * address and the owner are kept as raw strings, with no date parsing or format check. Keys absent
 * from the JSON leave their fields null, including the nested payment object.
 */
package com.obnenia.app.model.waiver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WavierDetails {

    /**
     * Gson deserializes this nested object field by field using the PAYMENTDETAILS annotations; if
     * the key is missing or null, callers reading totals must handle a null return from
     * getPAYMENTDETAILS().
     */
    @SerializedName("PAYMENT_DETAILS")
    @Expose
    private PAYMENTDETAILS pAYMENTDETAILS;
    /**
     * The JSON key keeps its underscores while the field and accessor names drop them, so code
     * that builds or reads this JSON by hand must use ASMT_APPLN_NO.
     */
    @SerializedName("ASMT_APPLN_NO")
    @Expose
    private String aSMTAPPLNNO;
    @SerializedName("ADDRESS")
    @Expose
    private String aDDRESS;
    /**
     * The due date stays in whatever string format the server sends, and the same holds for
     * APPLICATIONDATE and APPROVEDATE.
     */
    @SerializedName("WAIVERDUEDATE")
    @Expose
    private String wAIVERDUEDATE;
    @SerializedName("APPLICATIONDATE")
    @Expose
    private String aPPLICATIONDATE;
    @SerializedName("APPROVEDATE")
    @Expose
    private String aPPROVEDATE;
    @SerializedName("OWNER")
    @Expose
    private String oWNER;
    @SerializedName("PREMISES")
    @Expose
    private String pREMISES;
    @SerializedName("ASMT_ASSNO")
    @Expose
    private String aSMTASSNO;
    /**
     * Unlike the other keys this one is lower case, and since Gson matches key names with case
     * sensitivity, a key sent as WARD would leave this field null.
     */
    @SerializedName("ward")
    @Expose
    private String ward;

    /**
     * 
     * @return
     *     The ward
     */
    public String getWard() {
        return ward;
    }

    /**
     * 
     * @param ward
     *     The ward
     */
    public void setWard(String ward) {
        this.ward = ward;
    }


    /**
     * 
     * @return
     *     The wAIVERDUEDATE
     */
    public String getWAIVERDUEDATE() {
        return wAIVERDUEDATE;
    }

    /**
     * 
     * @param wAIVERDUEDATE
     *     The WAIVERDUEDATE
     */
    public void setWAIVERDUEDATE(String wAIVERDUEDATE) {
        this.wAIVERDUEDATE = wAIVERDUEDATE;
    }

    /**
     * 
     * @return
     *     The aSMTAPPLNNO
     */
    public String getASMTAPPLNNO() {
        return aSMTAPPLNNO;
    }

    /**
     * 
     * @param aSMTAPPLNNO
     *     The ASMT_APPLN_NO
     */
    public void setASMTAPPLNNO(String aSMTAPPLNNO) {
        this.aSMTAPPLNNO = aSMTAPPLNNO;
    }

    /**
     * 
     * @return
     *     The aDDRESS
     */
    public String getADDRESS() {
        return aDDRESS;
    }

    /**
     * 
     * @param aDDRESS
     *     The ADDRESS
     */
    public void setADDRESS(String aDDRESS) {
        this.aDDRESS = aDDRESS;
    }

    /**
     * 
     * @return
     *     The aPPLICATIONDATE
     */
    public String getAPPLICATIONDATE() {
        return aPPLICATIONDATE;
    }

    /**
     * 
     * @param aPPLICATIONDATE
     *     The APPLICATIONDATE
     */
    public void setAPPLICATIONDATE(String aPPLICATIONDATE) {
        this.aPPLICATIONDATE = aPPLICATIONDATE;
    }

    /**
     * 
     * @return
     *     The pAYMENTDETAILS
     */
    public PAYMENTDETAILS getPAYMENTDETAILS() {
        return pAYMENTDETAILS;
    }

    /**
     * 
     * @param pAYMENTDETAILS
     *     The PAYMENT_DETAILS
     */
    public void setPAYMENTDETAILS(PAYMENTDETAILS pAYMENTDETAILS) {
        this.pAYMENTDETAILS = pAYMENTDETAILS;
    }


    /**
     * 
     * @return
     *     The aPPROVEDATE
     */
    public String getAPPROVEDATE() {
        return aPPROVEDATE;
    }

    /**
     * 
     * @param aPPROVEDATE
     *     The APPROVEDATE
     */
    public void setAPPROVEDATE(String aPPROVEDATE) {
        this.aPPROVEDATE = aPPROVEDATE;
    }

    /**
     * 
     * @return
     *     The oWNER
     */
    public String getOWNER() {
        return oWNER;
    }

    /**
     * 
     * @param oWNER
     *     The OWNER
     */
    public void setOWNER(String oWNER) {
        this.oWNER = oWNER;
    }

    /**
     * 
     * @return
     *     The pREMISES
     */
    public String getPREMISES() {
        return pREMISES;
    }

    /**
     * 
     * @param pREMISES
     *     The PREMISES
     */
    public void setPREMISES(String pREMISES) {
        this.pREMISES = pREMISES;
    }

    /**
     * 
     * @return
     *     The aSMTASSNO
     */
    public String getASMTASSNO() {
        return aSMTASSNO;
    }

    /**
     * 
     * @param aSMTASSNO
     *     The ASMT_ASSNO
     */
    public void setASMTASSNO(String aSMTASSNO) {
        this.aSMTASSNO = aSMTASSNO;
    }

}
