/*
 * Puts the app behind a lock and runs the dialogs that set it up, change it and end a lock
 * session. All state is kept in the private "bang_lock" SharedPreferences: an on flag, the method
 * ("bio", "pin" or "pattern"), a random salt, the SHA-256 hash of salt and secret, the PIN length,
 * the interval index, the last unlock time and a failed-attempt counter. Setup runs from
 * offerProtection or showLockSettings to showUnlockOptions, then to the chosen method's dialog,
 * and ends in showIntervalPicker. Unlocking ends in dismissOverlay, which tears down the overlay
 * views, resets the counter and replays one dialog that was deferred while dialogShowing was true.
 */
package com.velrorix.app

import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale

// App lock in front of VELRORIX: device biometrics or screen lock, an own
// PIN or an own pattern.
//
// PIN storage: salted SHA-256 in SharedPreferences (private mode). Five
// wrong attempts in a row block input for one minute.
class AppLockManager(act: MainActivity) {

    /**
     * While true, showUnlockOptions does nothing, and showLockSettings and offerProtection set a
     * pending flag instead of opening. dismissOverlay clears it before it replays them.
     */
    @JvmField var dialogShowing: Boolean = false
    /**
     * Removed from its parent and set to null by dismissOverlay.
     */
    @JvmField var overlay: FrameLayout? = null
    /**
     * Stops authenticateDirect from starting a second prompt. It is set before authenticate and
     * cleared in both callbacks and when authenticate throws.
     */
    @JvmField var authInProgress = false
    var authStarted = false
    var lastUnlockTime = 0L
    var pendingCheck = false
    var pendingSetup = false
    /**
     * Set when showLockSettings is called while dialogShowing is true. dismissOverlay checks it
     * before pendingProtectPrompt, so at most one deferred dialog is reopened per unlock.
     */
    @JvmField var pendingSettings = false
    /**
     * Set when offerProtection cannot show yet. It is used by dismissOverlay only when
     * pendingSettings is not set at the same time.
     */
    @JvmField var pendingProtectPrompt = false
    /**
     * Receives the wrong-attempt, lockout and biometric error text. Every write goes through ?.,
     * so once dismissOverlay nulls it the writes do nothing.
     */
    @JvmField var statusView: TextView? = null
    @JvmField var dotsView: TextView? = null
    var lockRequested = false
    /**
     * One return from a system screen (app settings, file chooser, permission dialog) passes
     * without the lock. onStart clears it when it skips the lock, and onResume clears it anyway.
     */
    @JvmField var skipNext = false
    /**
     * Wall-clock time in ms before which a return passes without the lock; the share sheet sets
     * it to now plus three minutes.
     */
    @JvmField var graceUntil = 0L
    /**
     * Set when onPause added FLAG_SECURE for the lock, so onResume clears only a flag it added.
     */
    @JvmField var secureAdded = false
    /**
     * The next resume starts the biometric prompt. Set while the bio overlay is up (onStart,
     * onStop); onResume and the overlay's Unlock button (LockScreenAction 3) clear it.
     */
    @JvmField var bioPending = false
    /**
     * PIN-upgrade mode of the Java helpers: "Change now" (LockScreenCallback 3) sets it, and the
     * PIN confirmation (PatternSetupCallback 2) then only replaces the stored PIN. Closing the
     * first PIN dialog (LockScreenAction 0) or cancelling the confirmation (LockScreenAction 5, 6)
     * clears it. The flows in this class never read it.
     */
    @JvmField var pinUpgradePending = false

    @JvmField val activity: MainActivity = act
    @JvmField val prefs: SharedPreferences = act.getSharedPreferences("bang_lock", Context.MODE_PRIVATE)
    val handler = Handler(Looper.getMainLooper())

    /**
     * Works out and stores patternOk when the object is built, so the install-time check runs
     * before any dialog asks for it.
     */
    init {
        canUsePattern()
    }

    /**
     * The digits typed so far. updateDots compares its length with getPinLength, and
     * dismissOverlay empties it.
     */
    @JvmField var enteredPin = ""
    /**
     * Set to false by onWrongAttempt for the one-minute block and set back to true by the delayed
     * runnable.
     */
    @JvmField var inputAllowed = true
    /**
     * Holds the PIN confirmed in the setup's "Type it again" step (PatternSetupCallback 2).
     */
    @JvmField var setupPin = ""
    @JvmField var setupPattern = ""
    var setupMethod = ""
    // Index into LOCK_INTERVALS.
    @JvmField var intervalIndex = 2

    // ---------- Entry points ----------

    fun showIntervalPicker(fromSetup: Boolean) {
        // The stored choice is reloaded every time and clamped to 0..4, so a bad stored value
        // cannot index past the five labels or LOCK_INTERVALS. With nothing stored, index 2 is
        // preselected, which is 1_800_000 ms or 30 minutes.
        intervalIndex = prefs.getInt("idx", 2).coerceIn(0, 4)
        // The labels are in the same order as LOCK_INTERVALS, so a list index is also the interval
        // index. For example, index 1 is 300_000 ms, five minutes.
        val labels = arrayOf<CharSequence>(
            localize("Every time I open the app", "À chaque ouverture de l'app", "Cada vez que abro la app", "Ogni volta che apro l'app"),
            localize("After 5 minutes away", "Après 5 minutes d'absence", "Tras 5 minutos fuera", "Dopo 5 minuti di assenza"),
            localize("After 30 minutes away", "Après 30 minutes d'absence", "Tras 30 minutos fuera", "Dopo 30 minuti di assenza"),
            localize("After 1 hour away", "Après 1 heure d'absence", "Tras 1 hora fuera", "Dopo 1 ora di assenza"),
            localize("Once a day", "Une fois par jour", "Una vez al día", "Una volta al giorno")
        )
        val builder = PromptBuilder(activity)
        builder.headerIcon = SecurityOption.LOCK
        builder.title = localize("How often should it ask?", "À quelle fréquence demander ?", "¿Cada cuánto debe pedirlo?", "Ogni quanto chiedere?")
        builder.options = labels.asList()
        builder.selectedOption = intervalIndex
        // Picking a row only updates the field. Nothing is saved until Save, so Cancel leaves the
        // stored idx as it was, and the next open reloads it.
        builder.optionCallback = { index: Int -> intervalIndex = index }
        builder.setPrimaryAction(localize("Save", "Enregistrer", "Guardar", "Salva"), false) { _: Dialog ->
            prefs.edit { putInt("idx", intervalIndex) }
            // Only the setup flows pass true. They record now as the last unlock time, the same
            // stamp dismissOverlay writes after a real unlock.
            if (fromSetup) recordUnlockTime()
        }
        PromptBuilder.setSecondaryLabel(builder, cancelLabel())
        builder.show()
    }

    /**
     * Asks for a new 6-digit PIN. Six typed digits lead to "Type it again" (ValueListener 0); a
     * matching second entry replaces the stored method, salt, hash and pinlen in one edit and then
     * opens the interval picker, or in upgrade mode replaces only salt, hash and pinlen
     * (PatternSetupCallback 2). It is reached from showUnlockOptions and from "Change now" in the
     * upgrade offer (LockScreenCallback 3).
     */
    fun showPinSetup() {
        val field = createPinField()
        // Without a device screen lock the user has no other way back in, so this warning is added
        // to the detail text. The two leading newlines set it apart from the hint.
        val warning = if (!hasScreenLock())
            "\n\n" + localize(
                "Your phone has no screen lock. If you forget this PIN, the only way back in is to clear the app's data in Android settings.",
                "Votre téléphone n'a pas de verrouillage d'écran. Si vous oubliez ce PIN, la seule solution est d'effacer les données de l'app dans les réglages Android.",
                "Tu teléfono no tiene bloqueo de pantalla. Si olvidas este PIN, la única forma de volver a entrar es borrar los datos de la app en los ajustes de Android.",
                "Il telefono non ha un blocco schermo. Se dimentichi questo PIN, l'unico modo è cancellare i dati dell'app nelle impostazioni di Android.")
        else ""
        val builder = PromptBuilder(activity)
        builder.headerIcon = SecurityOption.PIN
        builder.title = localize("Choose a 6-digit PIN", "Choisissez un PIN à 6 chiffres", "Elige un PIN de 6 dígitos", "Scegli un PIN a 6 cifre")
        builder.setMessage(localize("Type 6 digits you will remember.", "Saisissez 6 chiffres dont vous vous souviendrez.", "Escribe 6 dígitos que recuerdes.", "Scrivi 6 cifre che ricorderai.") + warning)
        builder.customView = wrapPinField(field)
        builder.closeCallback = LockScreenAction(this, 0)
        builder.setPrimaryAction(localize("Next", "Suivant", "Siguiente", "Avanti"), true, ValueListener(field, 0, this))
        PromptBuilder.setSecondaryLabel(builder, cancelLabel())
        builder.showCallback = TextListener(field, 0)
        builder.show()
    }

    /**
     * Takes 16 bytes from SecureRandom and writes each as two lower-case hex digits, giving a
     * 32-character string.
     */
    fun generateSalt(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Lists the methods this device can use and sends the choice to its setup. labels, keys and
     * icons are filled side by side, so one index picks the same entry in all three.
     */
    fun showUnlockOptions() {
        if (!dialogShowing) {
            val labels = ArrayList<String>()
            val keys = ArrayList<String>()
            val icons = ArrayList<SecurityOption>()
            // The biometric row appears only when weak biometrics or the device credential can be
            // used. Without it, index 0 is the PIN row.
            if (BiometricManager.from(activity).canAuthenticate(AUTH_FLAGS) == BiometricManager.BIOMETRIC_SUCCESS) {
                labels.add(localize("Fingerprint, face or phone lock", "Empreinte, visage ou verrouillage du téléphone", "Huella, rostro o bloqueo del teléfono", "Impronta, volto o blocco del telefono"))
                keys.add("bio")
                icons.add(SecurityOption.FINGERPRINT)
            }
            labels.add(localize("My own 6-digit PIN", "Mon propre code PIN à 6 chiffres", "Mi propio PIN de 6 dígitos", "Il mio PIN a 6 cifre"))
            keys.add("pin")
            icons.add(SecurityOption.PIN)
            if (canUsePattern()) {
                labels.add(localize("My own pattern", "Mon propre schéma", "Mi propio patrón", "La mia sequenza"))
                keys.add("pattern")
                icons.add(SecurityOption.LOCK)
            }
            val builder = PromptBuilder(activity)
            builder.headerIcon = SecurityOption.FINGERPRINT
            builder.title = localize("Unlock with", "Déverrouiller avec", "Desbloquear con", "Sblocca con")
            builder.message = localize("Choose how to open VELRORIX", "Choisissez comment ouvrir VELRORIX", "Elige cómo abrir VELRORIX", "Scegli come aprire VELRORIX")
            val onOption: (Int) -> Unit = ValueListener(keys, 1, this)
            builder.items = labels
            builder.itemIcons = icons
            // Preselects the first row, which is the biometric one when it is offered.
            builder.selectedIndex = 0
            builder.itemClickCallback = onOption
            PromptBuilder.setSecondaryLabel(builder, cancelLabel())
            builder.show()
        }
    }

    // ---------- PIN / patterns ----------

    fun checkPin(entered: String): Boolean {
        // Recomputes hashPin with the stored salt and compares the result with the stored hash. If
        // salt or hash is missing, as after clearLock, every entry fails.
        val salt = prefs.getString("salt", "") ?: ""
        val hash = prefs.getString("hash", "") ?: ""
        if (salt.isEmpty() || hash.isEmpty()) return false
        val computed = hashPin(salt, entered)
        // MessageDigest.isEqual compares the whole arrays and does not stop at the first differing
        // byte, so the time taken does not show how much of the hash matched.
        return MessageDigest.isEqual(computed.toByteArray(), hash.toByteArray())
    }

    /**
     * Pads the field by 32dp on each side, so it does not run from edge to edge of the dialog.
     */
    fun wrapPinField(edit: EditText): FrameLayout {
        return FrameLayout(activity).apply {
            setPadding(dp(32), dp(8), dp(32), dp(8))
            addView(edit, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * The counter is saved in prefs, so it survives a process restart. Each call adds one.
     */
    fun onWrongAttempt() {
        val fails: Int = prefs.getInt("fails", 0) + 1
        prefs.edit { putInt("fails", fails) }
        // When the minute ends the counter is set to 3, so two more wrong attempts start another
        // one-minute block, until dismissOverlay sets fails back to 0.
        // For example, fails at 4 plus one wrong entry gives 5, which blocks input.
        if (fails >= 5) {
            inputAllowed = false
            statusView?.text = localize("Too many tries. Wait 1 minute.", "Trop d'essais. Attendez 1 minute.", "Demasiados intentos. Espera 1 minuto.", "Troppi tentativi. Attendi 1 minuto.")
            // After 60_000 ms PinLockTask 1 allows input again even if the overlay is gone, and puts
            // the prompt back on the status line if it is still there.
            handler.postDelayed(PinLockTask(this, 1), 60_000L)
        } else {
            // The wording follows the stored method: a pattern lock says pattern, and every other
            // method says PIN.
            statusView?.text = if (getMethod() == "pattern") localize("Wrong pattern, try again", "Schéma incorrect, réessayez", "Patrón incorrecto, inténtalo de nuevo", "Sequenza errata, riprova") else localize("Wrong PIN, try again", "Code incorrect, réessayez", "PIN incorrecto, inténtalo de nuevo", "PIN errato, riprova")
        }
    }

    // ---------- Biometric ----------

    fun authenticateDirect(title: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Returns without calling either callback while a prompt is already running.
        if (authInProgress) return
        // Checks availability first, so the user gets a translated hint instead of a prompt that
        // cannot succeed.
        if (BiometricManager.from(activity).canAuthenticate(AUTH_FLAGS) != BiometricManager.BIOMETRIC_SUCCESS) {
            onError(localize("Set a fingerprint or screen lock in your phone settings first.", "Configurez d'abord une empreinte ou un verrouillage d'écran dans les réglages du téléphone.", "Primero configura una huella o un bloqueo de pantalla en los ajustes del teléfono.", "Imposta prima un'impronta o un blocco schermo nelle impostazioni del telefono."))
            return
        }
        authInProgress = true
        authStarted = true
        // The callbacks run on the main thread, so onSuccess and onError may touch views directly.
        val executor = ContextCompat.getMainExecutor(activity)
        // onAuthenticationFailed is not overridden. A rejected finger keeps the prompt open, and
        // only success or an error (the user cancelling counts as one, with an empty message) ends
        // it.
        val callback = AuthCallback(this, onSuccess, onError)
        // Because DEVICE_CREDENTIAL is allowed, the system prompt offers the phone's PIN, pattern
        // or password as a fallback. The builder does not accept a negative button together with
        // that authenticator.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setAllowedAuthenticators(AUTH_FLAGS)
            .build()
        // If creating or starting the prompt throws, the flag is cleared here. Otherwise every
        // later call would return at the first check.
        try {
            BiometricPrompt(activity, executor, callback).authenticate(promptInfo)
        } catch (e: Exception) {
            authInProgress = false
            onError(e.message ?: "")
        }
    }

    /**
     * AuthCallback calls this after clearing authInProgress and before its callback runs. The
     * prompt here keeps no other state to settle, so it does nothing.
     */
    fun finishAuthentication() {}

    /**
     * isDeviceSecure reports whether the device is secured with a PIN, pattern or password.
     */
    fun hasScreenLock(): Boolean {
        val km = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return km.isDeviceSecure()
    }

    /**
     * The result is cut down to a whole number, not rounded: dp(18) at density 2.75 is 49.5, which
     * becomes 49.
     */
    fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    fun isEnabled(): Boolean = prefs.getBoolean("on", false)

    // Round keypad button.
    fun makeKeyButton(label: String, action: () -> Unit): TextView {
        return TextView(activity).apply {
            text = label
            textSize = 24f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0xFF262626.toInt())
            }
            isClickable = true
            setOnClickListener { action() }
        }
    }

    // Text-only link button placed below the lock content.
    fun makeTextButton(label: String, action: () -> Unit): TextView {
        return TextView(activity).apply {
            text = label
            setTextColor(Palette.ACCENT)
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(dp(20), dp(12), dp(20), dp(12))
            isClickable = true
            setOnClickListener { action() }
            // These are LinearLayout params, so the 18dp top margin only takes effect when the
            // button is added to a LinearLayout.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(18)
            }
        }
    }

    /**
     * Uses wall-clock time, not uptime, so the stamp survives a reboot but moves if the user
     * changes the clock.
     */
    fun recordUnlockTime() {
        prefs.edit { putLong("last", System.currentTimeMillis()) }
    }

    /**
     * A one-time offer. The asked flag is written only when the dialog is really shown, so a
     * deferred call, or one skipped because the activity is closing, tries again later.
     */
    fun offerProtection() {
        if (prefs.getBoolean("asked", false)) return
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (dialogShowing) {
                pendingProtectPrompt = true
                return
            }
            // The flag is written before the dialog opens, so both Not now and Yes use up the
            // single offer.
            prefs.edit { putBoolean("asked", true) }
            val builder = PromptBuilder(activity)
            builder.headerIcon = SecurityOption.FINGERPRINT
            builder.title = localize("Protect VELRORIX?", "Protéger VELRORIX ?", "¿Proteger VELRORIX?", "Proteggere VELRORIX?")
            // Each language has two versions of the text. The one that mentions a pattern is used
            // only when canUsePattern is true.
            builder.message = localize(
                if (canUsePattern())
                    "Add an app lock with your fingerprint, a pattern or a PIN. You choose how often it asks. You can change it later in the menu."
                else "Add an app lock with your fingerprint or a PIN. You choose how often it asks. You can change it later in the menu.",
                if (canUsePattern())
                    "Ajoutez un verrouillage avec votre empreinte, un schéma ou un code PIN. Vous choisissez la fréquence. Vous pourrez le modifier plus tard dans le menu."
                else "Ajoutez un verrouillage avec votre empreinte ou un code PIN. Vous choisissez la fréquence. Vous pourrez le modifier plus tard dans le menu.",
                if (canUsePattern())
                    "Añade un bloqueo con tu huella, un patrón o un PIN. Tú eliges cada cuánto lo pide. Puedes cambiarlo más tarde en el menú."
                else "Añade un bloqueo con tu huella o un PIN. Tú eliges cada cuánto lo pide. Puedes cambiarlo más tarde en el menú.",
                if (canUsePattern())
                    "Aggiungi un blocco con l'impronta, una sequenza o un PIN. Scegli tu ogni quanto chiederlo. Potrai cambiarlo più tardi dal menu."
                else "Aggiungi un blocco con l'impronta o un PIN. Scegli tu ogni quanto chiederlo. Potrai cambiarlo più tardi dal menu.")
            builder.setPrimaryAction(localize("Yes", "Oui", "Sí", "Sì"), false) { _: Dialog -> showUnlockOptions() }
            PromptBuilder.setSecondaryLabel(builder, localize("Not now", "Pas maintenant", "Ahora no", "Non ora"))
            builder.show()
        }
    }

    /**
     * Returns an empty string when nothing is stored, and that matches none of the method names.
     */
    fun getMethod(): String = prefs.getString("method", "") ?: ""

    // --- Settings dialog (chevron menu) ---

    fun showLockSettings() {
        // While the overlay is up, this only marks itself pending, and dismissOverlay reopens it
        // after the unlock.
        if (dialogShowing) {
            pendingSettings = true
            return
        }
        if (!activity.isFinishing && !activity.isDestroyed) {
            val title = localize("App lock", "Verrouillage de l'app", "Bloqueo de la app", "Blocco app")
            // When the lock is off, there is one confirm step that leads to showUnlockOptions.
            // When it is on, a three-entry menu is shown, and onMenuItem switches on 0, 1 and any
            // other value.
            if (!isEnabled()) {
                val builder = PromptBuilder(activity)
                builder.headerIcon = SecurityOption.LOCK
                builder.title = title
                builder.message = localize("App lock is off. Protect VELRORIX with your fingerprint or a PIN?",
                    "Le verrouillage est désactivé. Protéger VELRORIX avec votre empreinte ou un code PIN ?",
                    "El bloqueo está desactivado. ¿Proteger VELRORIX con tu huella o un PIN?",
                    "Il blocco è disattivato. Proteggere VELRORIX con l'impronta o un PIN?")
                builder.setPrimaryAction(localize("Turn on", "Activer", "Activar", "Attiva"), false) { _: Dialog -> showUnlockOptions() }
                PromptBuilder.setSecondaryLabel(builder, cancelLabel())
                builder.show()
            } else {
                val items = listOf(
                    DialogItem(
                        localize("Turn off app lock", "Désactiver le verrouillage", "Desactivar el bloqueo", "Disattiva il blocco"),
                        localize("Disable the lock screen", "Désactiver l'écran de verrouillage", "Desactivar la pantalla de bloqueo", "Disattiva la schermata di blocco"),
                        0, true),
                    DialogItem(
                        localize("How often to ask", "Fréquence de demande", "Cada cuánto pedirlo", "Ogni quanto chiedere"),
                        localize("Choose when to re-lock", "Choisir quand reverrouiller", "Elige cuándo volver a bloquear", "Scegli quando bloccare di nuovo"),
                        1, null),
                    DialogItem(
                        localize("Change unlock method", "Changer de méthode", "Cambiar método", "Cambia metodo"),
                        localize("PIN, pattern or fingerprint", "PIN, schéma ou empreinte", "PIN, patrón o huella", "PIN, sequenza o impronta"),
                        2, null)
                )
                val builder = PromptBuilder(activity)
                builder.headerIcon = SecurityOption.LOCK
                builder.title = title
                val onMenuItem: (Int) -> Unit = LockScreenCallback(this, 5)
                builder.rows = items
                builder.rowCallback = onMenuItem
                PromptBuilder.setSecondaryLabel(builder, cancelLabel())
                builder.show()
            }
        }
    }

    // One dot per PIN digit, filled for the digits typed so far.
    fun updateDots() {
        val builder = StringBuilder()
        val length = getPinLength()
        // Draws getPinLength symbols separated by two spaces. For example, a length of 6 with "12"
        // typed gives two filled dots and then four hollow ones.
        for (i in 0 until length) {
            if (i > 0) builder.append("  ")
            builder.append(if (i < enteredPin.length) "\u25cf" else "\u25cb")
        }
        dotsView?.text = builder.toString()
    }

    // Pattern unlock is offered only when this install has not been updated
    // since it was first installed; the answer is remembered.
    fun canUsePattern(): Boolean {
        // The check is done once. After the first call the stored answer is returned, even if the
        // app is updated later.
        if (!prefs.contains("patternOk")) {
            val ok = try {
                val installed = activity.packageManager.getPackageInfo(activity.packageName, 0)
                // Less than a minute between first install and last update counts as never
                // updated. An update a day later gives about 86_400_000 ms, so the answer is
                // false.
                installed.lastUpdateTime - installed.firstInstallTime < 60_000L
            } catch (e: Exception) {
                // A failed package lookup gives false, and that false is stored as well.
                false
            }
            prefs.edit { putBoolean("patternOk", ok) }
        }
        return prefs.getBoolean("patternOk", false)
    }

    /**
     * Gives the pattern view a fixed 240dp square, centred inside 16dp of padding on each side.
     */
    fun wrapView(view: PatternView): FrameLayout {
        return FrameLayout(activity).apply {
            setPadding(dp(16), dp(8), dp(16), dp(8))
            addView(view, FrameLayout.LayoutParams(
                dp(240), dp(240), Gravity.CENTER))
        }
    }

    /**
     * On success the overlay is dismissed, which also resets fails and records the unlock time.
     * Errors go to the status line instead of a toast; a cancel's empty message leaves it as is.
     */
    fun unlockWithBiometric() {
        authenticateDirect(localize("Unlock VELRORIX", "Déverrouiller VELRORIX", "Desbloquear VELRORIX", "Sblocca VELRORIX"),
            { dismissOverlay() },
            LockScreenCallback(this, 6))
    }

    /**
     * The numeric password input type hides the digits and brings up a number keyboard. The
     * LengthFilter stops input at six characters, which showPinSetup relies on.
     */
    fun createPinField(): EditText {
        return EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            gravity = Gravity.CENTER
            textSize = 28f
            setTextColor(Color.WHITE)
            letterSpacing = 0.3f
            background = GradientDrawable().apply {
                setCornerRadius(dp(18).toFloat())
                setColor(Palette.BACKGROUND_DARK)
                setStroke(dp(1), Palette.ACCENT_MUTED)
            }
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
    }

    /**
     * Without a stored pinlen, as with the pattern or bio method, the length is 4. A stored value
     * is clamped to 4..6.
     */
    fun getPinLength(): Int = prefs.getInt("pinlen", 4).coerceIn(4, 6)

    fun toast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    // --- Storage ---

    fun clearLock() {
        // Turns the lock off and removes the secret and its length in one commit. The interval,
        // fails, asked and patternOk values stay.
        prefs.edit {
            putBoolean("on", false)
                .remove("method")
                .remove("salt")
                .remove("hash")
                .remove("pinlen")
        }
    }

    /**
     * Ends a lock session. It removes the overlay, drops the view references, resets the attempt
     * counter, records the unlock time, restarts a stopped splash, reopens one deferred dialog and
     * may schedule the PIN upgrade offer.
     */
    fun dismissOverlay() {
        // The overlay is removed from whatever parent holds it. If there is no overlay or no
        // parent, this is skipped.
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
        statusView = null
        dotsView = null
        // Cleared before the pending checks below, so that showLockSettings and offerProtection do
        // not defer themselves again.
        dialogShowing = false
        enteredPin = ""
        // Reset the failed-attempt counter.
        prefs.edit { putInt("fails", 0) }
        recordUnlockTime()
        activity.splashView?.let { sv ->
            // Restart the splash animation if it was stopped while locked.
            if (sv.stopped) {
                sv.stopped = false
                sv.startTime = SystemClock.uptimeMillis()
                sv.animStart = 0L
                sv.animEnd = 0L
                sv.startProgress = 0f
                sv.progress = 0f
                if (sv.started) sv.startAnimation()
                sv.postInvalidateOnAnimation()
            }
        }
        // Settings come before the protection offer, so only one of them opens per unlock, and the
        // other flag stays set for a later unlock.
        if (!dialogShowing) {
            if (pendingSettings) {
                pendingSettings = false
                showLockSettings()
            } else if (pendingProtectPrompt) {
                pendingProtectPrompt = false
                offerProtection()
            }
        }
        // Suggest a 6-digit PIN to users still on a shorter one, at most twice.
        if (isEnabled() && getMethod() == "pin" && getPinLength() < 6
            && prefs.getInt("upgradeShown", 0) < 2
            && System.currentTimeMillis() >= prefs.getLong("upgradeAfter", 0L)) {
            // After 1500 ms, and only if no overlay is up and no upgrade is under way by then,
            // PinLockTask 0 counts the offer, pushes the next one back by 72 hours and asks to
            // "Make your PIN stronger". So a user with a 4-digit PIN sees it at most twice, at
            // least 72 hours apart. Setting a 6-digit PIN stores pinlen 6, which ends the offers.
            handler.postDelayed(PinLockTask(this, 0), 1500L)
        }
    }

    /**
     * Constants and helpers that keep no state and can be called without an instance.
     */
    companion object {
        // Re-lock delays offered by the interval picker, in milliseconds.
        @JvmField
        val LOCK_INTERVALS = longArrayOf(0L, 300_000L, 1_800_000L, 3_600_000L, 86_400_000L)

        /**
         * Weak biometrics or the device PIN, pattern or password. The same flags are used for the
         * canAuthenticate checks and for the prompt, so the two agree.
         */
        const val AUTH_FLAGS =
            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL

        @JvmStatic
        fun cancelLabel() = localize("Cancel", "Annuler", "Cancelar", "Annulla")

        /**
         * Hashes "salt:pin" as UTF-8 with SHA-256 and writes the result as 64 lower-case hex
         * characters. The same function hashes both PINs and pattern strings, so checkPin works
         * for both.
         */
        @JvmStatic
        fun hashPin(salt: String, pin: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = "$salt:$pin".toByteArray(Charsets.UTF_8)
            return digest.digest(bytes).joinToString("") { "%02x".format(it) }
        }

        /**
         * Chooses by the default locale's language code on every call. Any code other than it, fr
         * or es falls back to English.
         */
        @JvmStatic
        fun localize(english: String, french: String, spanish: String, italian: String): String {
            return when (Locale.getDefault().language) {
                "it" -> italian
                "fr" -> french
                "es" -> spanish
                else -> english
            }
        }
    }
}
