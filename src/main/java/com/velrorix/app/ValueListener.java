/*
 * Bundles five unrelated one-argument callbacks, chosen by mode, that the lock setup and web
 * permission flows pass around as Function1 values. Mode 0 checks the length of a PIN and opens a
 * confirmation prompt. Mode 1 starts setup for the lock method picked by index from a list. Mode 2
 * reports a web permission result back to page script, mode 3 answers a geolocation prompt, and
 * any other mode grants or denies a WebView PermissionRequest. What owner and second hold depends
 * entirely on mode, so every constructor call must pair a mode with matching object types or the
 * casts in invoke fail.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ValueListener extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Selects the branch in invoke; any value above 3 takes the PermissionRequest branch.
     */
    public final int mode;
    /**
     * Cast per mode: the PIN EditText, the list of method names, the MainActivity, or the
     * geolocation callback.
     */
    public final Object owner;
    /**
     * Cast per mode: the AppLockManager, the permission name string, the geolocation origin, or
     * the PermissionRequest.
     */
    public final Object second;

    public ValueListener(Object owner, int mode, Object second) {
        super(1);
        this.mode = mode;
        this.owner = owner;
        this.second = second;
    }

    @Override
    public final Unit invoke(Object argument) {
        switch (mode) {
            case 0:
                {
                    Dialog dialog = (Dialog) argument;
                    Intrinsics.checkNotNullParameter(dialog, "d");
                    EditText pinField = (EditText) this.owner;
                    String pin = pinField.getText().toString();
                    int length = pin.length();
                    AppLockManager manager = (AppLockManager) this.second;
                    // Only the length is checked here. A five-character entry such as "12345"
                    // keeps the dialog open and shows the error on the field, while any
                    // six-character entry moves on.
                    if (length != 6) {
                        pinField.setError(AppLockManager.localize("6 digits", "6 chiffres", "6 d\u00edgitos", "6 cifre"));
                    } else {
                        // The first dialog closes before the second opens, and the entered PIN is
                        // handed to the PatternSetupCallback that runs the confirmation step.
                        dialog.dismiss();
                        EditText confirmField = manager.createPinField();
                        PromptBuilder builder = new PromptBuilder(manager.activity);
                        builder.headerIcon = SecurityOption.PIN;
                        builder.title = AppLockManager.localize("Type it again", "Saisissez-le \u00e0 nouveau", "Escr\u00edbelo otra vez",
                                "Scrivilo di nuovo");
                        builder.customView = manager.wrapPinField(confirmField);
                        builder.setPrimaryAction(AppLockManager.localize("Next", "Suivant", "Siguiente", "Avanti"), true,
                                new PatternSetupCallback(confirmField, pin, manager, 2));
                        builder.closeCallback = new LockScreenAction(manager, 5);
                        builder.secondaryLabel = AppLockManager.cancelLabel();
                        builder.secondaryCallback = new LockScreenAction(manager, 6);
                        // Focuses the confirmation field and raises the keyboard when the prompt
                        // appears.
                        builder.showCallback = new TextListener(confirmField, 1);
                        builder.show();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // argument is the chosen row position, used as an index into the owner list; an
                    // out-of-range index throws from ArrayList.get.
                    int index = ((Number) argument).intValue();
                    String method = (String) ((ArrayList) this.owner).get(index);
                    int hashCode = method.hashCode();
                    AppLockManager manager = (AppLockManager) this.second;
                    // -791090288 is the hash of "pattern", 97544 the hash of "bio"
                    if (hashCode != -791090288) {
                        // The equals check guards against another name that shares the hash. Any
                        // name other than pattern or bio, including such a collision, falls back
                        // to PIN setup.
                        if (hashCode == 97544 && method.equals("bio")) {
                            manager.authenticateDirect(AppLockManager.localize("Confirm it works", "Confirmez que \u00e7a fonctionne",
                                    "Confirma que funciona", "Conferma che funziona"), new LockScreenAction(manager, 4),
                                    new LockScreenCallback(manager, 1));
                        } else {
                            manager.showPinSetup();
                        }
                    } else if (method.equals("pattern")) {
                        PatternView pad = new PatternView(manager.activity);
                        // The warning is appended only when the device has no screen lock,
                        // separated from the main message by a blank line.
                        String warning = !manager.hasScreenLock()
                                ? "\n\n"
                                .concat(AppLockManager.localize("Your phone has no screen lock. If you forget this pattern, the only way back in is to clear the app's data in Android settings.",
                                "Votre t\u00e9l\u00e9phone n'a pas de verrouillage d'\u00e9cran. Si vous oubliez ce sch\u00e9ma, la seule solution est d'effacer les donn\u00e9es de l'app dans les r\u00e9glages Android.",
                                "Tu tel\u00e9fono no tiene bloqueo de pantalla. Si olvidas este patr\u00f3n, la \u00fanica forma de volver a entrar es borrar los datos de la app en los ajustes de Android.",
                                "Il telefono non ha un blocco schermo. Se dimentichi questa sequenza, l'unico modo \u00e8 cancellare i dati dell'app nelle impostazioni di Android."))
                                : "";
                        PromptBuilder builder = new PromptBuilder(manager.activity);
                        builder.headerIcon = SecurityOption.LOCK;
                        builder.title = AppLockManager.localize("Draw a pattern", "Dessinez un sch\u00e9ma", "Dibuja un patr\u00f3n",
                                "Disegna una sequenza");
                        builder.setMessage(AppLockManager.localize("Connect at least 4 dots. Draw something you will remember.",
                                "Reliez au moins 4 points. Dessinez quelque chose dont vous vous souviendrez.",
                                "Conecta al menos 4 puntos. Dibuja algo que recuerdes.",
                                "Collega almeno 4 punti. Disegna qualcosa che ricorderai.") + warning);
                        builder.customView = manager.wrapView(pad);
                        PromptBuilder.setSecondaryLabel(builder, AppLockManager.cancelLabel());
                        builder.showCallback = new PatternInputCallback(pad, manager);
                        builder.show();
                    } else {
                        manager.showPinSetup();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    boolean granted = (Boolean) argument;
                    MainActivity activity = (MainActivity) this.owner;
                    WebView view = activity.web;
                    // Throws an uninitialized-property error if the web view was never assigned.
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    // JSONObject.quote turns the permission name into a quoted, escaped script
                    // string, and the existence check plus try/catch keep the call silent when the
                    // page defines no bangPermResult. For the name camera and a grant, the script
                    // calls bangPermResult("camera",true).
                    view.evaluateJavascript("try{window.bangPermResult&&window.bangPermResult("
                            + JSONObject.quote((String) this.second) + "," + granted + ")}catch(e){}", null);
                    // Posts a follow-up activity task on the decor view 100 ms after the script is
                    // sent.
                    activity.getWindow().getDecorView().postDelayed(new MainActivityRunnable(activity, 18), 100L);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    boolean granted = (Boolean) argument;
                    ((GeolocationPermissions.Callback) this.owner).invoke((String) this.second, granted, false);
                    return Unit.INSTANCE;
                }
            default:
                {
                    boolean granted = (Boolean) argument;
                    MainActivity activity = (MainActivity) this.owner;
                    PermissionRequest pending = activity.pendingPermissionRequest;
                    PermissionRequest request = (PermissionRequest) this.second;
                    // Clears the activity's pending request only if it is this same instance, so a
                    // newer request that replaced it stays pending.
                    if (pending == request) {
                        activity.pendingPermissionRequest = null;
                    }
                    try {
                        if (granted) {
                            // Grants every resource the page asked for at once, never a subset.
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    } catch (IllegalStateException ignored) {
                        // the request was already answered
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
