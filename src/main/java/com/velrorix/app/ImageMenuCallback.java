/*
 * Receives the page script's answer about a long-pressed image and, unless the answer is exactly
 * "true", builds a two-item dialog. Item clicks go to ImageMenuAction together with the image
 * source, the page URL and the webview's user agent. The dialog is shown only when the host
 * activity is neither finishing nor destroyed.
 */
package com.velrorix.app;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

import collections.ArrayViews;
import com.google.firebase.messaging.w_2;

/** Shows the save/share menu for a long-pressed image unless the page handled the press. */
public final class ImageMenuCallback implements ValueCallback {
    public final MainActivity activity;
    public final String src;

    public ImageMenuCallback(MainActivity activity, String src) {
        this.activity = activity;
        this.src = src;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        MainActivity activity = this.activity;
        String src = this.src;
        // The JSON boolean true arrives as the bare text true, and a null, false or any other
        // value goes on to the menu.
        if ("true".equals(result))
            return;
        w_2 mediaSaver = activity.messagingConfig;
        WebView w = activity.webView;
        String url = w.getUrl();
        // getUrl can return null, and the site root is used instead so ImageMenuAction always
        // receives a non-null page URL.
        if (url == null)
            url = "https://app-site.example";
        WebView w2 = activity.webView;
        WebSettings settings = w2.getSettings();
        String userAgent = settings.getUserAgentString();
        Activity host = (MainActivity) mediaSaver.c;
        // This check guards show() against attaching a dialog to an activity that is going away;
        // if it fails, the press simply produces no menu.
        if (!host.isFinishing() && !host.isDestroyed()) {
            CharSequence[] options = {w_2.v("Save image", "Enregistrer l'image",
                    "Guardar imagen", "Salva immagine"),
                    w_2.v("Share image", "Partager l'image", "Compartir imagen",
                    "Condividi immagine")};
            AppDialog dialog = new AppDialog(host);
            dialog.icon = DialogIcon.IMAGE;
            dialog.title = w_2.v("Image", "Image", "Imagen", "Immagine");
            List list = ArrayViews.asList(options);
            // ImageMenuAction receives the clicked index, which follows the order of options
            // above: 0 for the first entry and 1 for the second.
            ImageMenuAction action = new ImageMenuAction(mediaSaver, src, url, userAgent);
            dialog.items = list;
            dialog.itemIcons = null;
            dialog.checkedItem = 0;
            dialog.onItemClick = action;
            AppDialog.setNegativeText(dialog, w_2.v("Cancel", "Annuler", "Cancelar", "Annulla"));
            dialog.show();
        }
    }
}
