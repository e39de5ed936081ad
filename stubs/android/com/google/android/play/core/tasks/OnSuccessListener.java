/* Stand-in (stubs/android) for the Play Store library's success callback. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
