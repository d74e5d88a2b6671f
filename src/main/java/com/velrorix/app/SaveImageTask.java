/*
 * Fetches an image from src, passing pageUrl and ua to the fetch, and then either saves it through
 * the helper (action 0) or writes it to a cache folder and builds a share chooser (any other
 * action). Both branches swallow every exception and always hand a result back through
 * runOnUiThread with a TaskRunnable: the save branch passes a message, and the share branch passes
 * the chooser. The activity is taken from helper.activity.
 */
package com.velrorix.app;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velrorix.app.ImageSaver;

import com.velrorix.app.FetchedImage;
import kotlin.io.FilesKt;
import java.io.File;
import playservices.TaskRunnable;

public final class SaveImageTask implements Runnable {

    // 0 = save the image, otherwise share it
    public final int action;
    public final ImageSaver helper;
    public final String src;
    public final String pageUrl;
    public final String ua;

    public SaveImageTask(ImageSaver helper, String src, String pageUrl, String ua, int action) {
        this.action = action;
        this.helper = helper;
        this.src = src;
        this.pageUrl = pageUrl;
        this.ua = ua;
    }

    @Override
    public final void run() {
        MainActivity activity;
        switch (this.action) {
            case 0:
                // The message starts as the failure text and is replaced only when the fetch
                // returns non-null and helper.writeToPictures accepts the image, so an exception
                // anywhere leaves the failure text in place.
                String message = MainActivity.localize("This image can't be saved", "Cette image ne peut pas être enregistrée", "Esta imagen no se puede guardar", "Questa immagine non può essere salvata");
                try {
                    FetchedImage fetched = ImageSaver.fetch(this.src, this.pageUrl, this.ua);
                    if (fetched != null && this.helper.writeToPictures(fetched)) {
                        message = MainActivity.localize("Image saved in Pictures/STREAMCO", "Image enregistrée dans Images/STREAMCO", "Imagen guardada en Imágenes/STREAMCO", "Immagine salvata in Immagini/STREAMCO");
                    }
                } catch (Exception ignored) {
                }
                this.helper.activity.runOnUiThread(new TaskRunnable(this.helper, 11, message));
                return;
            default:
                activity = this.helper.activity;
                Intent chooser = null;
                try {
                    FetchedImage fetched = ImageSaver.fetch(this.src, this.pageUrl, this.ua);
                    if (fetched != null) {
                        String mime = fetched.mime;
                        // Shared files live in cache/shared. Before each share, any file there
                        // last modified more than 3600000 ms (one hour) ago is deleted. The result
                        // of mkdirs is ignored, and a null from listFiles simply skips the
                        // cleanup.
                        File dir = new File(activity.getCacheDir(), "shared");
                        dir.mkdirs();
                        File[] oldFiles = dir.listFiles();
                        if (oldFiles != null) {
                            for (File old : oldFiles) {
                                if (System.currentTimeMillis() - old.lastModified() > 3600000) {
                                    old.delete();
                                }
                            }
                        }
                        // The millisecond timestamp keeps the file names of successive shares
                        // apart. The part after the dot comes from ImageSaver.extension applied to the
                        // fetched MIME type.
                        File image = new File(dir, "streamco_" + System.currentTimeMillis() + "." + ImageSaver.extension(mime));
                        FilesKt.writeBytes(image, fetched.bytes);
                        // The content URI uses the authority packageName + ".fileprovider", which
                        // must match a provider declared for the app. getUriForFile throws for a
                        // file outside that provider's configured paths, which lands in the catch
                        // and leaves chooser null.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image);
                        Intent send = new Intent("android.intent.action.SEND");
                        send.setType(mime);
                        send.putExtra("android.intent.extra.STREAM", uri);
                        // Setting ClipData as well as EXTRA_STREAM lets the read grant from
                        // FLAG_GRANT_READ_URI_PERMISSION reach the app the user picks.
                        send.setClipData(ClipData.newRawUri("", uri));
                        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        chooser = Intent.createChooser(send, null);
                    }
                } catch (Exception ignored) {
                }
                // On any failure chooser is still null, and it is passed on unchanged.
                activity.runOnUiThread(new TaskRunnable(chooser, 12, this.helper));
                return;
        }
    }
}
