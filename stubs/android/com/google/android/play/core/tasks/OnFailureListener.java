/* Stand-in (stubs/android) for the Play Store library's failure callback. */
package com.google.android.play.core.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
