/* Stand-in (stubs/android) for the Play Store library's pending answer: only what the app calls. */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    /** The listener gets the answer once it is there. */
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);

    /** The listener gets the failure if the request fails; the stand-in's requests do not fail. */
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
