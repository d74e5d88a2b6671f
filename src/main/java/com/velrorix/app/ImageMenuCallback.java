/*
 * Receives the page script's answer about a long-pressed image and, unless the answer is exactly
 * "true", builds a two-item dialog. Item clicks go to ConfirmCallback together with the image
 * source, the page URL and the webview's user agent. The dialog is shown only when the host
 * activity is neither finishing nor destroyed.
 */
package com.velrorix.app;

import android.app.Activity;
import android.webkit.ValueCallback;

import java.util.List;

import kotlin.collections.ArraysKt;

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
        ImageSaver mediaSaver = activity.imageSaver;
        String url = activity.web.getUrl();
        // getUrl can return null, and the site root is used instead so ConfirmCallback always
        // receives a non-null page URL.
        if (url == null)
            url = "https://mediahub.example";
        String userAgent = activity.web.getSettings().getUserAgentString();
        Activity host = mediaSaver.activity;
        // This check guards show() against attaching a dialog to an activity that is going away;
        // if it fails, the press simply produces no menu.
        if (!host.isFinishing() && !host.isDestroyed()) {
            CharSequence[] options = {MainActivity.localize("Save image", "Enregistrer l'image",
                    "Guardar imagen", "Salva immagine"),
                    MainActivity.localize("Share image", "Partager l'image", "Compartir imagen",
                    "Condividi immagine")};
            PromptBuilder dialog = new PromptBuilder(host);
            dialog.headerIcon = SecurityOption.IMAGE;
            dialog.title = MainActivity.localize("Image", "Image", "Imagen", "Immagine");
            List list = ArraysKt.asList(options);
            // ConfirmCallback (mode 1) receives the clicked index, which follows the order of options
            // above: 0 for the first entry and 1 for the second.
            ConfirmCallback action = new ConfirmCallback(mediaSaver, src, url, userAgent);
            dialog.items = list;
            dialog.itemIcons = null;
            dialog.selectedIndex = 0;
            dialog.itemClickCallback = action;
            PromptBuilder.setSecondaryLabel(dialog, MainActivity.localize("Cancel", "Annuler", "Cancelar", "Annulla"));
            dialog.show();
        }
    }
}
