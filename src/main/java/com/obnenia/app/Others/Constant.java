package com.obnenia.app.Others;

/** Keys of the stored sign-in values and the tags of the fragments put on the back stack. */
public class Constant {
    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String USER_ID = "USER_ID";
    public static final String TOKEN = "TOKEN";

    public static final String FragWaiverDemand = "FragWaiverDemand";
    public static final String FragUnathorizedConstruction = "FragUnathorizedConstruction";
}
