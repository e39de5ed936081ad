/*
 * Retrofit service declaring POST endpoints that resolve against BASE_URL. Four of them send a
 * Gson JsonObject as the body, and one sends form fields. Each returns a Call of raw ResponseBody,
 * so callers parse the reply themselves.
 */
package com.obnenia.app.restService;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RestInterface {

     /**
      * Retrofit rejects a base URL without a trailing slash, and the relative paths below resolve
      * against it.
      */
     static final String BASE_URL = "https://www.municipal-api.example/MobileAppWebService/services/";


    /**
     * The JsonObject is serialized by whichever converter the Retrofit instance was built with,
     * such as the Gson one in ServiceGenerator.
     */
    @POST("AdvertisementSvc/illegalconstructionpictures")
    Call<ResponseBody> illegalConstruction(@Body JsonObject param);

    @POST("AdvertisementSvc/citizenComplainPicturesUpload")
    Call<ResponseBody> citizenComplainPictures(@Body JsonObject param);

    @POST("AdvertisementSvc/updatebannergps")
    Call<ResponseBody> updateBannerGPS(@Body JsonObject param);

    @POST("AdvertisementSvc/validatePermanentAdvertisementPicturesUpload")
    Call<ResponseBody> validatePermanentAdvertisement(@Body JsonObject param);

    @FormUrlEncoded
    @POST("waiverSearch/post")
    Call<ResponseBody> submitData(@Field("assesseeNo") String assesseeNo,
                             @Field("MOB_NO") String MOB_NO,
                             @Field("TOTAL_AMT") String TOTAL_AMT,
                             @Field("TOTAL_PENALTY") String TOTAL_PENALTY,
                             @Field("TOTAL_INT") String TOTAL_INT,
                             @Field("ACTUAL_PAY") String ACTUAL_PAY,
                             @Field("SUS_AMT") String SUS_AMT,
                             @Field("WARD") String WARD,
                             @Field("APPLICANT_NAME") String APPLICANT_NAME,
                             @Field("REMARKS") String REMARKS);



}
