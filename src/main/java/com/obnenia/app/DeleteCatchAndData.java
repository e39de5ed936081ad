package com.obnenia.app;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app has stored: its cache and every data folder (files, shared_prefs,
 * databases, ...) under the app's data directory.
 */
public class DeleteCatchAndData {

    private final Context context;

    public DeleteCatchAndData(Context context) {
        this.context = context;
    }

    public void clearApplicationData() {
        deleteContents(context.getCacheDir());
        File appDir = context.getFilesDir().getParentFile();
        String[] children = appDir.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            if (!child.equals("lib")) {
                deleteContents(new File(appDir, child));
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
