package com.obnenia.app.restService;

/** The one Retrofit client of the municipality's services under RestInterface.BASE_URL. */
public class RestService {

    private static RestService instance;

    public RestInterface restInterface = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

    public static RestService getInstance() {
        if (instance == null) {
            instance = new RestService();
        }
        return instance;
    }
}
