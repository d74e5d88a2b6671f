/*
 * Serves as several unrelated helpers in one type. Each constructor fills the six Object fields
 * with that role's data and sets kind, and every method casts those fields back, so a method only
 * works on an instance built by the matching constructor. For updates, parseUpdateInfo turns
 * server JSON into an UpdateInfo, showUpdateDialog decides whether and when to prompt, and
 * saveSnooze records a deferral in the same preferences the dialog reads. The container role
 * checks every lookup against sets of declared interfaces before delegating, and send encodes a
 * client event and queues it on the runtime scheduler's executor.
 */
package com.velrorix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.velrorix.app.UpdateInfo;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import components.RestrictedPublisher;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;
import com.google.firebase.components.MissingDependencyException;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import runtime.TransportRuntime;
import scheduling.EventScheduler;
import com.google.firebase.inject.Deferred;
import kotlin.text.StringsKt;
import transforms.EventTransformer;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

// kind selects the role: 0 update prompt, 1 topic operation queue, 2 restricted component container,
// 3 client event logging, 4 font request
public final class PendingTokenStore implements ComponentContainer {
    public static boolean pending;

    /**
     * Fixed by the constructor; only toString reads it, and only kind 4 changes its output.
     */
    public final int kind;
    /**
     * Typed per role: the link callback for updates, the in-memory deque for the queue, the
     * set-injected interfaces for the container, the encoding for events, and the query for fonts.
     */
    public final Object fourth;
    /**
     * Typed per role: the update or queue preferences, the set-provider interfaces, the event
     * transformer, or the font certificate list.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Typed per role: the retry Handler, the queue executor, the wrapped container, the transport
     * runtime, or the joined font id string.
     */
    public final Object fifth;
    /** Container role only: the event types the component declares it publishes. */
    private Set publishedEvents;

    public PendingTokenStore(MainActivity activity, ActionHandler downloadCallback, ActionHandler linkCallback) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(activity, "act");
        this.second = activity;
        this.third = downloadCallback;
        this.fourth = linkCallback;
        // Both the snooze data written by saveSnooze and the checks in showUpdateDialog use this
        // private preferences file.
        this.first = activity.getSharedPreferences("bang_update", Context.MODE_PRIVATE);
        // A main-looper Handler, so retried prompts run on the UI thread.
        this.fifth = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the offered version and the current time; showUpdateDialog treats that version as
     * snoozed for 48 hours from this moment. apply writes asynchronously, so the new values are
     * readable at once but may reach disk later.
     */
    public static final void saveSnooze(PendingTokenStore store, UpdateInfo info) {
        ((SharedPreferences) store.first).edit().putInt("snoozeCode", info.versionCode)
                .putLong("snoozeAt", System.currentTimeMillis()).apply();
    }

    /**
     * Builds a queue store and reloads its items from preferences while holding the deque's lock,
     * so other code synchronized on the deque never sees a half-filled queue.
     */
    public static PendingTokenStore create(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor threadPoolExecutor) {
        PendingTokenStore store = new PendingTokenStore(sharedPreferences, threadPoolExecutor);
        ArrayDeque queue = (ArrayDeque) store.fourth;
        synchronized (queue) {
            ((ArrayDeque) store.fourth).clear();
            // A saved value with no separator in it, such as a single item with nothing appended,
            // is ignored entirely and leaves the queue empty.
            String saved = ((SharedPreferences) store.first).getString((String) store.second, "");
            if (!TextUtils.isEmpty(saved) && saved.contains((String) store.third)) {
                // Limit -1 keeps trailing empty strings, which the loop then skips; for "t1,t2,"
                // the queue becomes t1 then t2.
                String[] items = saved.split((String) store.third, -1);
                if (items.length == 0) {
                    Log.e("FirebaseMessaging",
                            "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        ((ArrayDeque) store.fourth).add(item);
                    }
                }
            }
        }
        return store;
    }

    public static UpdateInfo parseUpdateInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        int i = 0;
        int versionCode = object.optInt("versionCode", 0);
        String apk = object.optString("apk", "");
        Intrinsics.checkNotNullExpressionValue(apk, "optString(...)");
        String apkUrl = StringsKt.trim((CharSequence) apk).toString();
        if (versionCode > 0 && StringsKt.startsWith(apkUrl, "https://", false)) {
            // A language-specific array such as features_fr wins, with the plain features array as
            // the fallback when the device language has none.
            JSONArray features = object.optJSONArray("features_" + Locale.getDefault().getLanguage());
            if (features == null) {
                features = object.optJSONArray("features");
            }
            ArrayList list = new ArrayList<>();
            if (features != null) {
                // at most five entries, each cut to 140 characters
                int limit = Math.min(features.length(), 5);
                for (; i < limit; i++) {
                    // Blank entries are dropped but still count toward the five, so a six-item
                    // array with a blank second item yields four features.
                    String raw = features.optString(i, "");
                    Intrinsics.checkNotNullExpressionValue(raw, "optString(...)");
                    String feature = StringsKt.trim((CharSequence) raw).toString();
                    if (feature.length() > 0) {
                        list.add(StringsKt.take(feature, 140));
                    }
                }
            }
            String more = object.optString("more", "");
            Intrinsics.checkNotNullExpressionValue(more, "optString(...)");
            String moreUrl = StringsKt.trim((CharSequence) more).toString();
            return new UpdateInfo(versionCode, apkUrl, list, moreUrl);
        }
        return null;
    }

    /**
     * Chooses by the default locale's language code, returning English for any other language or a
     * null code.
     */
    public static String pickLocalized(String en, String fr, String es, String it) {
        String language = Locale.getDefault().getLanguage();
        if (language == null) {
            return en;
        }
        int hashCode = language.hashCode();
        // The switch narrows by hash and equals confirms the exact code, so a different code
        // sharing a hash still gets English.
        switch (hashCode) {
            case 3246:
                if (language.equals("es")) return es;
                break;
            case 3276:
                if (language.equals("fr")) return fr;
                break;
            case 3371:
                if (language.equals("it")) return it;
                break;
        }
        return en;
    }

    @Override
    public Object get(Class type) {
        Qualified key = Qualified.unqualified(type);
        if (!((Set) this.second).contains(key)) {
            String message = "Attempting to request an undeclared dependency " + type + ".";
            throw new MissingDependencyException(message);
        }
        Object value = ((ComponentContainer) fifth).get(type);
        if (!type.equals(Publisher.class)) {
            return value;
        }
        Publisher publisher = (Publisher) value;
        return new RestrictedPublisher(publishedEvents, publisher);
    }

    @Override
    public Provider setOfProvider(Qualified type) {
        if (!((Set) first).contains(type)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency Provider<Set<" + type + ">>.");
        }
        return ((ComponentContainer) fifth).setOfProvider(type);
    }

    @Override
    public Provider getProvider(Class type) {
        // Delegates to the Qualified overload, so the provider set in third applies here too.
        return getProvider(Qualified.unqualified(type));
    }

    @Override
    public Object get(Qualified type) {
        // Checks the same direct set as get(Class) but returns the wrapped container's value
        // unchanged, even for a Publisher.
        if (!((Set) second).contains(type)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency " + type + ".");
        }
        return ((ComponentContainer) fifth).get(type);
    }

    @Override
    public Provider getProvider(Qualified type) {
        if (!((Set) third).contains(type)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency Provider<" + type + ">.");
        }
        return ((ComponentContainer) fifth).getProvider(type);
    }

    @Override
    public Set setOf(Qualified type) {
        if (!((Set) fourth).contains(type)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency Set<" + type + ">.");
        }
        return ((ComponentContainer) fifth).setOf(type);
    }

    @Override
    public Deferred getDeferred(Qualified type) {
        return ((ComponentContainer) fifth).getDeferred(type);
    }

    /**
     * attempt bounds the retries made while something else is on screen; once it reaches 12, no
     * further retry is scheduled.
     */
    public void showUpdateDialog(UpdateInfo info, int attempt) {
        MainActivity act = (MainActivity) this.second;
        int newCode = info.versionCode;
        // If the installed version cannot be read, installedCode stays at Long.MAX_VALUE and no
        // prompt is ever shown.
        long installedCode = Long.MAX_VALUE;
        try {
            PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            // API 28 and later expose the full long version code; older devices use the int field.
            installedCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (Exception ignored) {}
        // Only a strictly newer versionCode is offered; an equal or lower code returns at once
        // with no retry.
        if (newCode <= installedCode) {
            return;
        }
        // A finishing or destroyed activity gets neither a prompt nor a retry.
        if (!act.isFinishing() && !act.isDestroyed()) {
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences prefs = (SharedPreferences) first;
            // For the snoozed code, a check 47 hours later returns quietly while one at 49 hours
            // prompts again. A negative gap, from the clock moving back, cancels the snooze, and
            // any other version code ignores it.
            long sinceSnooze = currentTimeMillis - prefs.getLong("snoozeAt", 0L);
            // a snoozed version stays quiet for 48 hours
            if (newCode == prefs.getInt("snoozeCode", 0) && 0L <= sinceSnooze && sinceSnooze < 172800000L) {
                return;
            }
            // The prompt waits while the app is locked, another dialog is open, or the activity is
            // busy.
            if (!act.lock.dialogShowing && act.currentDialog == null && !act.busy) {
                String message = pickLocalized("A new version of Skylark is ready.", "Une nouvelle version de Skylark est disponible.",
                        "Hay una nueva versi\u00f3n de Skylark.", "\u00c8 disponibile una nuova versione di Skylark.");
                // Holds the download file name so the Update callback reads the value settled
                // below.
                Ref.ObjectRef fileName = new Ref.ObjectRef();
                // Uses the link's last path segment when it ends in .apk in any letter case,
                // otherwise a fixed default; a path ending in /dl/app-2.APK gives app-2.APK.
                String lastPathSegment = Uri.parse(info.apkUrl).getLastPathSegment();
                if (lastPathSegment == null) {
                    lastPathSegment = "skylark.apk";
                }
                fileName.element = lastPathSegment;
                if (!StringsKt.endsWith(lastPathSegment, ".apk", true)) {
                    fileName.element = "skylark.apk";
                }
                PromptBuilder builder = new PromptBuilder(act);
                // The same update icon marks both the header and the Update button.
                SecurityOption icon = builder.headerIcon = SecurityOption.UPDATE;
                builder.title = pickLocalized("Update available", "Mise \u00e0 jour disponible", "Actualizaci\u00f3n disponible",
                        "Aggiornamento disponibile");
                builder.message = message;
                String sectionLabel = pickLocalized("What's new", "Nouveaut\u00e9s", "Novedades", "Novit\u00e0");
                List features = info.features;
                Intrinsics.checkNotNullParameter(features, "items");
                builder.sectionLabel = sectionLabel;
                builder.features = features;
                builder.primaryIcon = icon;
                builder.setPrimaryAction(pickLocalized("Update", "Mettre \u00e0 jour", "Actualizar", "Aggiorna"), false,
                        new PatternSetupCallback(this, info, fileName, 3));
                String laterLabel = pickLocalized("Later", "Plus tard", "M\u00e1s tarde", "Dopo");
                // Later and plain dismissal only snooze this version.
                UpdateChoiceCallback laterAction = new UpdateChoiceCallback(this, info, 1);
                builder.secondaryLabel = laterLabel;
                builder.secondaryCallback = laterAction;
                builder.closeCallback = new UpdateChoiceCallback(this, info, 2);
                // The More action is offered only for https links, and it snoozes the version
                // before passing on the link.
                if (StringsKt.startsWith(info.moreUrl, "https://", false)) {
                    String moreLabel = pickLocalized("More", "Plus", "M\u00e1s", "Altro");
                    UpdateChoiceCallback moreAction = new UpdateChoiceCallback(this, info, 0);
                    builder.cancelLabel = moreLabel;
                    builder.dismissCallback = moreAction;
                }
                builder.show();
                return;
            }
            // something else is on screen: try again in 5 seconds, up to 12 times
            if (attempt < 12) {
                ((Handler) fifth).postDelayed(() -> showUpdateDialog(info, attempt + 1), 5000L);
            }
        }
    }

    /**
     * Rebuilds the stored context with DEFAULT priority, encodes the event payload to bytes under
     * the stored encoding, stamps the runtime's two clock readings and the transport name, and
     * hands a TaskRunner (mode 1) to the scheduler's executor.
     */
    public void send(Event event) {
        EventTransformer transformer = new EventTransformer(1);
        TransportContext context = (TransportContext) this.second;
        // Each required field is checked in turn, so a null one fails with a message naming it
        // before anything is built.
        if (context == null) {
            throw new NullPointerException("Null transportContext");
        }
        String transportName = (String) third;
        if (transportName == null) {
            throw new NullPointerException("Null transportName");
        }
        if ((EventTransformer) first == null) {
            throw new NullPointerException("Null transformer");
        }
        Encoding encoding = (Encoding) this.fourth;
        if (encoding == null) {
            throw new NullPointerException("Null encoding");
        }
        TransportRuntime runtime = (TransportRuntime) fifth;
        Priority priority = Priority.DEFAULT;
        TransportContext.Builder contextBuilder = TransportContext.builder();
        contextBuilder.setBackendName(context.getBackendName());
        contextBuilder.setPriority(priority);
        contextBuilder.setExtras(context.getExtras());
        TransportContext prioritizedContext = contextBuilder.build();
        com.google.firebase.messaging.EventBuilder eventBuilder = new com.google.firebase.messaging.EventBuilder();
        eventBuilder.metadata = new HashMap<>();
        eventBuilder.eventMillis = runtime.eventClock.getTime();
        eventBuilder.uptimeMillis = runtime.uptimeClock.getTime();
        eventBuilder.transportName = transportName;
        MessagingClientEventExtension payload = (MessagingClientEventExtension) event.getPayload();
        ProtobufEncoder encoder = com.google.firebase.messaging.ClientEventEncoder.ENCODER;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // An IOException from the encoder is swallowed, and whatever bytes were written before
            // it, possibly none, become the payload.
            encoder.encode(payload, stream);
        } catch (IOException ignored) {}
        byte[] bytes = stream.toByteArray();
        eventBuilder.payload = new EncodedPayload(encoding, bytes);
        eventBuilder.code = null;
        EventInternal internalEvent = eventBuilder.build();
        EventScheduler scheduler = (EventScheduler) runtime.scheduler;
        TaskRunner task = new TaskRunner(scheduler, prioritizedContext, transformer, internalEvent);
        scheduler.executor.execute(task);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 4:
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("FontRequest {mProviderAuthority: " + (String) second + ", mProviderPackage: "
                            + (String) third + ", mQuery: " + (String) fourth + ", mCertificates:");
                    int i = 0;
                    while (true) {
                        List certificates = (List) first;
                        if (i >= certificates.size()) {
                            // The array count is always printed as 0.
                            return stringBuilder.append("}mCertificatesArray: 0").toString();
                        }
                        stringBuilder.append(" [");
                        List certificateSet = (List) certificates.get(i);
                        for (int j = 0; j < certificateSet.size(); j++) {
                            stringBuilder.append(" \"");
                            stringBuilder.append(Base64.encodeToString((byte[]) certificateSet.get(j), Base64.DEFAULT));
                            stringBuilder.append("\"");
                        }
                        stringBuilder.append(" ]");
                        i++;
                    }
                }
            default:
                return super.toString();
        }
    }

    /**
     * Client-event role; the transport name is fixed, and send reads back every field set here.
     */
    public PendingTokenStore(TransportContext transportContext, Encoding encoding, EventTransformer transformer, TransportRuntime runtime) {
        this.kind = 3;
        this.second = transportContext;
        this.third = "FCM_CLIENT_EVENT_LOGGING";
        this.fourth = encoding;
        this.first = transformer;
        this.fifth = runtime;
    }

    /**
     * Sorts each declared dependency by injection and type. Injection 0 means direct, split into
     * the set group when type is 2; injection 2 means deferred; anything else is a provider, split
     * the same way by type 2 into the set-provider group.
     */
    public PendingTokenStore(Component component, ComponentContainer container) {
        this.kind = 2;
        HashSet directInterfaces = new HashSet<>();
        HashSet providerInterfaces = new HashSet<>();
        HashSet deferredInterfaces = new HashSet<>();
        HashSet setInterfaces = new HashSet<>();
        HashSet setProviderInterfaces = new HashSet<>();
        for (Dependency dependency : (Set<Dependency>) component.getDependencies()) {
            int injection = dependency.isDirectInjection() ? 0 : dependency.isDeferred() ? 2 : 1;
            int direct = injection == 0 ? 1 : 0;
            int type = dependency.isSet() ? 2 : dependency.isRequired() ? 1 : 0;
            Qualified anInterface = dependency.getInterface();
            if (direct != 0) {
                if (type == 2) {
                    setInterfaces.add(anInterface);
                    continue;
                }
                directInterfaces.add(anInterface);
                continue;
            }
            if (injection == 2) {
                deferredInterfaces.add(anInterface);
                continue;
            }
            if (type == 2) {
                setProviderInterfaces.add(anInterface);
                continue;
            }
            providerInterfaces.add(anInterface);
        }
        // A component that publishes events may always ask for a Publisher directly.
        if (!component.getPublishedEvents().isEmpty()) {
            directInterfaces.add(Qualified.unqualified(Publisher.class));
        }
        this.publishedEvents = component.getPublishedEvents();
        // The sets are wrapped read-only, so the permission checks cannot be changed through these
        // fields after construction.
        this.second = Collections.unmodifiableSet(directInterfaces);
        this.third = Collections.unmodifiableSet(providerInterfaces);
        Collections.unmodifiableSet(deferredInterfaces);
        this.fourth = Collections.unmodifiableSet(setInterfaces);
        this.first = Collections.unmodifiableSet(setProviderInterfaces);
        this.fifth = container;
    }

    /**
     * Font-request role. getClass throws NullPointerException for a null authority, package or
     * certificate list, while a null query is accepted and appears as null in the id.
     */
    public PendingTokenStore(String authority, String providerPackage, String query, List certificates) {
        this.kind = 4;
        authority.getClass();
        this.second = authority;
        providerPackage.getClass();
        this.third = providerPackage;
        this.fourth = query;
        certificates.getClass();
        this.first = certificates;
        // For authority a, package p and query q, the id becomes a-p-q.
        this.fifth = authority + "-" + providerPackage + "-" + query;
    }

    /**
     * Queue role: items persist under one preferences key, joined by commas; create builds the
     * store and fills the deque.
     */
    public PendingTokenStore(SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
        this.kind = 1;
        this.fourth = new ArrayDeque<>();
        this.first = preferences;
        this.second = "topic_operation_queue";
        this.third = ",";
        this.fifth = executor;
    }
}
