package com.valrerix.liteengine.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Android's download service behind DownloadManager, which under Robolectric only
 * records requests. For each enqueued request it does the system's part: fetches the URI into the
 * request's destination file on a thread of its own, then sends ACTION_DOWNLOAD_COMPLETE with the
 * request's id on the main looper (a failed fetch completes too, with STATUS_FAILED).
 */
@Implements(DownloadManager.class)
public class ShadowDownloadManagerHost extends ShadowDownloadManager {

    @Override
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadowRequest = Shadow.extract(request);
        Uri source = shadowRequest.getUri();
        File destination = new File(shadowRequest.getDestination().getPath());

        new Thread(() -> {
            shadowRequest.setStatus(fetch(source, destination) ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(complete));
        }).start();
        return id;
    }

    private static boolean fetch(Uri source, File destination) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
            if (connection.getResponseCode() != 200) return false;
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
