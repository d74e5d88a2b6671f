/*
 * Saves or shares a long-pressed image (MainActivity.imageSaver). onCreate sets activity and
 * empty pageUrl/userAgent. On API 28 and lower a save first needs WRITE_EXTERNAL_STORAGE: the
 * request is kept in pendingSrc/pageUrl/userAgent and mediaLauncher asks for the permission; its
 * grant (MainActivityResultCallback 2) calls save again with them. The work itself runs in
 * SaveImageTask on a background thread.
 */
package com.velrorix.app;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

public final class ImageSaver {
    /** Folder under Pictures named in SaveImageTask's "Image saved in Pictures/STREAMCO". */
    private static final String FOLDER = "STREAMCO";

    public MainActivity activity;
    /** Image src waiting for the storage grant; null when nothing waits. */
    public String pendingSrc;
    public String pageUrl;
    public String userAgent;

    public ImageSaver() {
    }

    public void save(String src, String pageUrl, String userAgent) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.pendingSrc = src;
            this.pageUrl = pageUrl;
            this.userAgent = userAgent;
            activity.mediaLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        new Thread(new SaveImageTask(this, src, pageUrl, userAgent, 0)).start();
    }

    /** Writes the image to Pictures/STREAMCO; false when no file could be created. Runs off the UI thread. */
    public boolean writeToPictures(FetchedImage image) {
        String name = "streamco_" + System.currentTimeMillis() + "." + extension(image.mime);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, image.mime);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + FOLDER);
                ContentResolver resolver = activity.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        return false;
                    }
                    out.write(image.bytes);
                }
                return true;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
            dir.mkdirs();
            File file = new File(dir, name);
            FilesKt.writeBytes(file, image.bytes);
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{image.mime}, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads src over http(s) with the page's User-Agent and Referer, or decodes a base64
     * data: URL. Returns null on any failure or another scheme (blob: and the like).
     */
    public static FetchedImage fetch(String src, String pageUrl, String userAgent) {
        try {
            if (src.startsWith("data:")) {
                int comma = src.indexOf(',');
                String mime = src.substring(5, comma).split(";")[0];
                return new FetchedImage(Base64.decode(src.substring(comma + 1), Base64.DEFAULT), mime.isEmpty() ? "image/png" : mime);
            }
            if (!src.startsWith("http://") && !src.startsWith("https://")) {
                return null;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Referer", pageUrl);
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                String type = conn.getContentType();
                try (InputStream in = conn.getInputStream()) {
                    return new FetchedImage(ByteStreamsKt.readBytes(in), type == null ? "image/jpeg" : type.split(";")[0].trim());
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** File extension for a MIME type, e.g. "image/png" -> "png"; "jpg" when unknown. */
    public static String extension(String mime) {
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return ext == null ? "jpg" : ext;
    }
}
