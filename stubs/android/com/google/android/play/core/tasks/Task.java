/* Stand-in (stubs/android) for the Play Store library's pending answer: only what the app calls. */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    /** The listener gets the answer once it is there. */
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
