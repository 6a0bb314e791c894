package com.mobclick.android;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the update SDK's updater, which no registry serves: it keeps the download folder,
 * the file name and the Context the app's callbacks read, and the two flags they set.
 */
public final class a {
    private final Context context;
    private final String folder;
    private final String fileName;

    /** Set while the downloaded update is being installed; InstallHandler clears it on failure. */
    public boolean installing;

    /** Set when the update has to be downloaded (UpdateThread). */
    public boolean download;

    public a(Context context, String folder, String fileName) {
        this.context = context;
        this.folder = folder;
        this.fileName = fileName;
    }

    public static String a(a updater) {
        return updater.folder;
    }

    public static String b(a updater) {
        return updater.fileName;
    }

    public static Context c(a updater) {
        return updater.context;
    }

    public static void a(a updater, boolean installing) {
        updater.installing = installing;
    }

    public static void b(a updater, boolean download) {
        updater.download = download;
    }

    /**
     * The check's result: d.c when the update file is already in the folder, d.a when not.
     */
    public static int d(a updater) {
        return new File(updater.folder, updater.fileName).isFile() ? d.c : d.a;
    }

    public static boolean e(a updater) {
        return updater.installing;
    }
}
