/*
 * Builds Retrofit service proxies for any interface and base URL, using one shared OkHttp builder
 * and a lenient Gson converter.
 */
package com.obnenia.app.restService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Each createService call builds a new client from this shared builder.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    public static Gson gson = new GsonBuilder().setLenient().create();

    public static <S> S createService(Class<S> serviceClass, String base_url) {
        // Throws if base_url does not end with a slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(base_url).client(httpClient.build()).addConverterFactory(GsonConverterFactory.create(gson)).build();
        return retrofit.create(serviceClass);
    }


}
