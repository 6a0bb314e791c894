package org.briviro.plugin.feature;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import unnamed.ApplicationManager;
import unnamed.Configuration;
import unnamed.MessageRouter;
import unnamed.NamedDevice;
import unnamed.ResourceUtils;
import unnamed.SystemManager;
import unnamed.ViewManager;

/**
 * Offers other apps when the application starts: the list comes from the asset
 * abresource/apps.properties, the chosen app is downloaded from the SERVER parameter and handed to
 * the system installer.
 */
public abstract class AbstractDownloadAndInstall implements NamedDevice,
        MessageRouter.MessageHandler {
    public static final String LOG_TAG = "AbstractDownloadAndInstall";

    /**
     * The offered apps not installed yet, in the order of the list.
     */
    protected List apps = new ArrayList();

    /**
     * 0 idle, 1 installing, 2 installed, 3 failed.
     */
    protected int status = 0;

    /**
     * Base URL of the offer server; the app's file name is appended.
     */
    private String server;

    /**
     * The app last asked for, checked on resume.
     */
    private AppItem installing;

    public abstract void showOffer();

    public abstract void onStatusChanged(int status);

    public abstract void onInstallFailed(Exception e);

    public abstract String getViewName();

    public void setConfiguration(String config) {
        server = new Configuration(config).get("SERVER");
        MessageRouter.addHandler(this);
    }

    public List getApps() {
        return apps;
    }

    /**
     * Reads the list again. Its "apps" key names the entries in order, each with
     * package, file, icon and image keys, e.g. "puzzle.package".
     */
    public void loadApps() {
        apps.clear();
        Properties properties = new Properties();
        try {
            InputStream in = SystemManager.openAsset(ResourceUtils.resourcePath("apps.properties"));
            properties.load(in);
            in.close();
        } catch (IOException e) {
            Log.w(LOG_TAG, "Can't read the app list." + e);
        }
        String[] ids = properties.getProperty("apps", "").split(",");
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            String packageName = properties.getProperty(id + ".package");
            if (packageName != null && !SystemManager.isPackageInstalled(packageName)) {
                apps.add(new AppItem(packageName,
                        properties.getProperty(id + ".file"),
                        properties.getProperty(id + ".icon"),
                        properties.getProperty(id + ".image")));
            }
        }
    }

    /**
     * Downloads the app's file into the app's files folder on a worker thread, then asks the
     * system to install it on the main thread. Either step's error goes to onInstallFailed.
     */
    public void downloadAndInstall(final AppItem item) {
        status = 1;
        installing = item;
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server
                            + item.file).openConnection();
                    final File file = new File(SystemManager.getActivity().getFilesDir(),
                            item.file);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    SystemManager.getHandler().post(new Runnable() {
                        public void run() {
                            install(file);
                        }
                    });
                } catch (final Exception e) {
                    SystemManager.getHandler().post(new Runnable() {
                        public void run() {
                            onInstallFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            SystemManager.getActivity().startActivity(intent);
        } catch (Exception e) {
            onInstallFailed(e);
        }
    }

    /**
     * 61699 (Exit on the offer) requests exit, 61698 (nothing to show) drops the progress and
     * 61700 (nothing to offer at setup) leaves the feature idle.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case ApplicationManager.MSG_APPLICATION_START:
            if (!apps.isEmpty()) {
                ViewManager.showProgress(null, null, true, false);
                showOffer();
            }
            return false;
        case SystemManager.MSG_SYSTEM_ON_RESUME:
            if (status == 1 && SystemManager.isPackageInstalled(installing.packageName)) {
                status = 2;
                onStatusChanged(status);
            }
            return false;
        case 61699:
            SystemManager.requestExit();
            return true;
        case 61698:
            ViewManager.dismissProgress();
            return true;
        case 61700:
            status = 0;
            Log.w(LOG_TAG, getViewName() + " has no app to offer.");
            return true;
        default:
            return false;
        }
    }

    /**
     * Holds nothing to release: a download still running ends on its own.
     */
    public void onDestroy() {
    }

    /**
     * One offered app. The icon and image are file names in the abresource asset folder.
     */
    public static class AppItem {
        public final String packageName;
        public final String file;
        public final String iconPath;
        public final String imagePath;

        public AppItem(String packageName, String file, String iconPath,
                String imagePath) {
            this.packageName = packageName;
            this.file = file;
            this.iconPath = iconPath;
            this.imagePath = imagePath;
        }
    }
}
