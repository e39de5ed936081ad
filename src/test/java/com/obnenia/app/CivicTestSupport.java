package com.obnenia.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Works the building plan, R.T.I. and civic register screens: fields, requests, pickers, rows. */
class CivicTestSupport {

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        AppTestSupport.idle();
    }

    /** Taps a view that starts a request, then waits until its progress dialog has gone; toast() tells its toast. */
    static void tapAndWait(Activity activity, int id) {
        ShadowToast.reset();
        AppTestSupport.tap(activity, id);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("no request started", progress instanceof ProgressDialog && progress.isShowing());
        AppTestSupport.waitFor(() -> !progress.isShowing());
    }

    /** Taps a view that only checks its fields and returns the toast it shows. */
    static String check(Activity activity, int id) {
        ShadowToast.reset();
        AppTestSupport.tap(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Checks the option with this label in the picker dialog that is showing. */
    static void choose(String label) {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("no picker showing", picker.isShowing());
        RadioGroup group = picker.findViewById(R.id.radioGroupBuilding);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton option = (RadioButton) group.getChildAt(i);
            if (option.getText().toString().equals(label)) {
                option.performClick();
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no option " + label + " in " + options());
    }

    /** The labels of the picker dialog that is showing. */
    static List<String> options() {
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroupBuilding);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** The text of view `id` in each result row that holds one, in screen order. */
    static List<String> column(Activity activity, int containerId, int id) {
        ViewGroup rows = activity.findViewById(containerId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
