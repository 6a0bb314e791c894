package com.mobclick.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the analytics/update SDK's agent: only the install call the app makes.
 */
public final class MobclickAgent {
    /**
     * Asks Android to install the package file.
     */
    public static void a(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
