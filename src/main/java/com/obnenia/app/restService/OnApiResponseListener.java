/*
 * Callback contract for API results: typed success, typed error, or a bare error.
 */
package com.obnenia.app.restService;

public interface OnApiResponseListener {
     <T> void onSuccess(T response);
    <E> void onError(E error);
    void onError();
}
