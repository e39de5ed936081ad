/*
 * Stand-in (stubs/android) for Google Play services' PendingResult: the stand-in's results are
 * ready when made, so the callback gets the result at once.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
