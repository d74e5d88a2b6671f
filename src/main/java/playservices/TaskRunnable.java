/*
 * Bundles many small deferred actions into one Runnable: the mode fixed at construction selects a
 * case in run(), which casts target and argument to the types that case expects and performs a
 * single action. Instances are handed to an executor, handler or thread, so a mismatched target or
 * argument only fails with ClassCastException when run() executes. Cases deliver credential
 * results and errors to callbacks, schedule delayed startup work, route WebView permission
 * requests, throttle network-triggered background work, complete futures and providers, and finish
 * scheduled jobs.
 */
package playservices;

import androidx.credentials.exceptions.ClearCredentialUnknownException;
import com.velrorix.app.UpdateInfo;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;

import credentialcontrol.CredentialController;

import kotlin.text.StringsKt;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.velrorix.app.ValueListener;
import com.velrorix.app.BackgroundTask;
import com.velrorix.app.MainActivity;
import com.velrorix.app.CameraPermissionComparator;
import com.velrorix.app.PendingTokenStore;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velrorix.app.ImageSaver;

import components.LazyProvider;
import components.ProviderSet;

import credentials.error.GetCredentialFailureException;

import executors.ResultFuture;
import executors.ThreadSettings;

import futures.BaseFuture;

import handlers.CallbackAdapter;
import com.google.firebase.inject.Deferred.DeferredHandler;

import kotlin.jvm.internal.Ref;

import androidx.core.os.HandlerCompat;
import profiles.ContextTask;

import com.google.firebase.inject.Provider;

import serial.QueueExecutor;

import signin.SignInController;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run(); values 0 to 25 have their own cases and any other value falls to
     * the job-finishing default.
     */
    public final int mode;
    /**
     * Receiver of the action; each mode casts it, and argument below, to different types.
     */
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Stays null when the exception in mode 0 has no message.
        String errorMessage = null;
        switch (mode) {
            case 0: {
                CredentialManagerCallback callback = (CredentialManagerCallback) target;
                Exception exception = (Exception) argument;
                String msg = exception.getMessage();
                if (msg != null) {
                    errorMessage = msg.toString();
                }
                // The message, or null, is wrapped in a ClearCredentialUnknownException and
                // delivered as the error instead of the exception itself.
                ClearCredentialUnknownException wrapped = new ClearCredentialUnknownException(errorMessage);
                ((CallbackAdapter) callback).onError(wrapped);
                return;
            }
            case 1: {
                CredentialManagerCallback callback = (CredentialManagerCallback) target;
                // Mode 1 forwards the argument as the error without any wrapping.
                ((CallbackAdapter) callback).onError(argument);
                return;
            }
            case 2: {
                SignInController controller = (SignInController) target;
                GetCredentialResponse response = (GetCredentialResponse) argument;
                // Modes 2 to 4 report to the SignInController's callback: a response as a result,
                // the element of a Ref.ObjectRef as an error, or a failure exception as an error.
                CredentialManagerCallback callback = controller.getCallback();
                ((CallbackAdapter) callback).onResult(response);
                return;
            }
            case 3: {
                SignInController controller = (SignInController) target;
                Ref.ObjectRef holder = (Ref.ObjectRef) argument;
                CredentialManagerCallback callback = controller.getCallback();
                Object error = holder.element;
                ((CallbackAdapter) callback).onError(error);
                return;
            }
            case 4: {
                SignInController controller = (SignInController) target;
                GetCredentialFailureException failure = (GetCredentialFailureException) argument;
                CredentialManagerCallback callback = controller.getCallback();
                ((CallbackAdapter) callback).onError(failure);
                return;
            }
            case 5: {
                CredentialController controller = (CredentialController) target;
                GetCredentialResponse response = (GetCredentialResponse) argument;
                // Modes 5 to 8 mirror modes 2 to 4 for a CredentialController, with mode 8 adding
                // a plain Exception as an error.
                CredentialManagerCallback callback = controller.getCallback();
                ((CallbackAdapter) callback).onResult(response);
                return;
            }
            case 6: {
                CredentialController controller = (CredentialController) target;
                Ref.ObjectRef holder = (Ref.ObjectRef) argument;
                CredentialManagerCallback callback = controller.getCallback();
                Object error = holder.element;
                ((CallbackAdapter) callback).onError(error);
                return;
            }
            case 7: {
                CredentialController controller = (CredentialController) target;
                GetCredentialFailureException failure = (GetCredentialFailureException) argument;
                CredentialManagerCallback callback = controller.getCallback();
                ((CallbackAdapter) callback).onError(failure);
                return;
            }
            case 8: {
                CredentialController controller = (CredentialController) target;
                Exception exception = (Exception) argument;
                CredentialManagerCallback callback = controller.getCallback();
                ((CallbackAdapter) callback).onError(exception);
                return;
            }
            case 9: {
                ((ProfileInstallerInitializer) target).getClass();
                // From API 28 the main-looper handler comes from HandlerCompat.createAsync; below
                // that a plain Handler on the main looper is used.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? HandlerCompat.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the random part is 0 to 999 and the task runs 5000
                // to 5999 ms later, e.g. 5421 ms for a draw of 421.
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ContextTask((Context) argument, 0), delay + 5000);
                return;
            }
            case 10: {
                ComponentActivity activity = (ComponentActivity) target;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) argument;
                // The target is cast to FragmentActivity as well, so it must be one.
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                androidx.activity.BackInvokerObserver observer = new androidx.activity.BackInvokerObserver(dispatcher, fragmentActivity);
                fragmentActivity.getLifecycle().addObserver(observer);
                return;
            }
            case 11: {
                ImageSaver owner = (ImageSaver) target;
                String message = (String) argument;
                // The toast uses the MainActivity held in the owner's activity field, so it
                // shows on that activity.
                MainActivity mainActivity = (MainActivity) owner.activity;
                Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
                return;
            }
            case 12: {
                ImageSaver owner = (ImageSaver) argument;
                Intent intent = (Intent) target;
                MainActivity mainActivity = (MainActivity) owner.activity;
                // A null intent only shows a message in four languages and launches nothing.
                if (intent == null) {
                    Toast.makeText(mainActivity, MainActivity.localize("This image can't be shared", "Cette image ne peut pas être partagée", "Esta imagen no se puede compartir", "Questa immagine non può essere condivisa"), Toast.LENGTH_LONG).show();
                } else {
                    // graceUntil becomes now plus 3 * 60 * 1000 = 180000 ms before the launch is
                    // attempted, and stays set even if the launch fails.
                    mainActivity.lock.graceUntil = System.currentTimeMillis() + 3 * 60 * 1000;
                    try {
                        // Any Exception from the launch is swallowed, with no message shown.
                        mainActivity.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 13: {
                MainActivity mainActivity = (MainActivity) target;
                // The TextView is hidden only while bannerShown is false; otherwise nothing
                // changes.
                if (!mainActivity.bannerShown) {
                    ((TextView) argument).setVisibility(View.GONE);
                    return;
                }
                return;
            }
            case 14: {
                PermissionRequest permissionRequest = (PermissionRequest) target;
                MainActivity mainActivity = (MainActivity) argument;
                String host = permissionRequest.getOrigin().getHost();
                // A null host becomes the empty string, which matches neither host rule and is
                // denied.
                if (host == null) {
                    host = "";
                }
                // Only the exact host mediahub.example or a host ending in .mediahub.example goes
                // on; e.g. cam.mediahub.example passes, while mediahub.example.net is denied.
                if (host.equals("mediahub.example") || StringsKt.endsWith(host, ".mediahub.example", false)) {
                    List groups = new ArrayList();
                    String[] resources = permissionRequest.getResources();
                    int length = resources.length;
                    int i = 0;
                    // Each video capture resource adds a camera group and each audio capture
                    // resource a record-audio group; other resources are ignored, so a request for
                    // only other resources is denied.
                    for (; i < length; i++) {
                        String resource = resources[i];
                        if (Objects.equals(resource, "android.webkit.resource.VIDEO_CAPTURE")) {
                            groups.add(new String[]{"android.permission.CAMERA"});
                        } else if (Objects.equals(resource, "android.webkit.resource.AUDIO_CAPTURE")) {
                            groups.add(new String[]{"android.permission.RECORD_AUDIO"});
                        }
                    }
                    if (groups.isEmpty()) {
                        permissionRequest.deny();
                        return;
                    }
                    // With more than one group, e.g. video plus audio, the list is ordered by
                    // CameraPermissionComparator before the request.
                    if (groups.size() > 1) {
                        CameraPermissionComparator cameraPermissionComparator = new CameraPermissionComparator();
                        if (groups.size() > 1) {
                            Collections.sort(groups, cameraPermissionComparator);
                        }
                    }
                    PermissionRequest previousRequest = mainActivity.pendingPermissionRequest;
                    // An earlier request still waiting is denied before being replaced, so the
                    // activity keeps a single pending request.
                    if (previousRequest != null) {
                        previousRequest.deny();
                    }
                    mainActivity.pendingPermissionRequest = permissionRequest;
                    // The request is stored before the system prompt starts and is also handed to
                    // the ValueListener built with mode 4.
                    mainActivity.requestPermissionGroups(groups, new ValueListener(mainActivity, 4, permissionRequest));
                    return;
                }
                permissionRequest.deny();
                return;
            }
            case 15: {
                MainActivity mainActivity = (MainActivity) target;
                // Background work is considered only when offlineShown is set, skipStateSave is
                // clear and the new capabilities include NET_CAPABILITY_VALIDATED.
                if (mainActivity.offlineShown && !mainActivity.skipStateSave && ((NetworkCapabilities) argument).hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    // Throttles to one attempt per more than 3000 ms: with lastEventTime at 10000,
                    // an event at 12500 is skipped and one at 13001 proceeds and becomes the new
                    // lastEventTime.
                    if (System.currentTimeMillis() - mainActivity.lastEventTime > 3000) {
                        mainActivity.lastEventTime = System.currentTimeMillis();
                        // retryRunning is set before the thread starts, so an overlapping event
                        // does not start a second BackgroundTask.
                        if (!mainActivity.retryRunning) {
                            mainActivity.retryRunning = true;
                            Thread thread = new Thread(new BackgroundTask(mainActivity, false, 0));
                            thread.start();
                        }
                    }
                }
                // The weak-signal check runs for every event, including throttled and skipped
                // ones.
                mainActivity.checkWeakSignal();
                return;
            }
            case 16: {
                PendingTokenStore pendingTokenStore = (PendingTokenStore) target;
                pendingTokenStore.showUpdateDialog((UpdateInfo) argument, 0);
                return;
            }
            case 17: {
                ((com.google.firebase.messaging.NotificationOpenLogger) target).getClass();
                com.google.firebase.messaging.NotificationOpenLogger.logNotificationOpen((Intent) argument);
                return;
            }
            case 18: {
                TaskCompletionSource source = (TaskCompletionSource) argument;
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
                firebaseMessaging.getClass();
                try {
                    // Modes 18 and 19 fetch the token or image on the target and complete the
                    // source with its value, or with any Exception it throws.
                    source.setResult(com.google.android.gms.tasks.Tasks.await(firebaseMessaging.getToken()));
                } catch (Exception e) {
                    source.setException(e);
                }
                return;
            }
            case 19: {
                TaskCompletionSource source = (TaskCompletionSource) argument;
                com.google.firebase.messaging.ImageDownload imageDownload = (com.google.firebase.messaging.ImageDownload) target;
                imageDownload.getClass();
                try {
                    source.setResult(imageDownload.blockingDownload());
                } catch (Exception e) {
                    source.setException(e);
                }
                return;
            }
            case 20: {
                Runnable runnable = (Runnable) argument;
                QueueExecutor queueExecutor = (QueueExecutor) target;
                queueExecutor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    // runNext() runs in finally, so the queue advances even when the runnable
                    // throws.
                    queueExecutor.runNext();
                }
            }
            case 21: {
                LazyProvider lazyProvider = (LazyProvider) target;
                Provider provider = (Provider) argument;
                // A value may be provided only once: the delegate must still be the EMPTY marker,
                // otherwise IllegalStateException is thrown.
                if (lazyProvider.delegate == LazyProvider.EMPTY) {
                    DeferredHandler handler;
                    synchronized (lazyProvider) {
                        // Taking and clearing the pending handler and installing the provider
                        // happen under one lock on lazyProvider.
                        handler = lazyProvider.pending;
                        lazyProvider.pending = null;
                        lazyProvider.delegate = provider;
                    }
                    // The waiting consumer gets the provider; throws NullPointerException if no
                    // handler was pending.
                    handler.handle(provider);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            }
            case 22: {
                ProviderSet providerSet = (ProviderSet) target;
                Provider provider = (Provider) argument;
                synchronized (providerSet) {
                    // Before values exist providers are queued for later; afterwards each is
                    // resolved at once with get() and its value added, all under the set's lock.
                    if (providerSet.values == null) {
                        providerSet.pendingProviders.add(provider);
                    } else {
                        Object value = provider.get();
                        providerSet.values.add(value);
                    }
                }
                return;
            }
            case 23: {
                ThreadSettings settings = (ThreadSettings) target;
                // Priority and, when present, the StrictMode policy are applied to the current
                // thread before the runnable runs on it.
                android.os.Process.setThreadPriority(settings.priority);
                StrictMode.ThreadPolicy policy = settings.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                Runnable runnable = (Runnable) argument;
                runnable.run();
                return;
            }
            case 24: {
                Callable callable = (Callable) target;
                CallbackAdapter adapter = (CallbackAdapter) argument;
                try {
                    Object result = callable.call();
                    ResultFuture future = (ResultFuture) adapter.target;
                    future.getClass();
                    // A null result is stored as NULL_VALUE because the compare-and-set below
                    // treats null as the not-yet-set state.
                    if (result == null) {
                        result = BaseFuture.NULL_VALUE;
                    }
                    // Only the first completion wins; if the future already holds a value, this
                    // result is dropped and complete() is not called.
                    if (BaseFuture.ATOMIC_HELPER.compareAndSetValue(future, null, result)) {
                        BaseFuture.complete(future);
                    }
                } catch (Exception e) {
                    // Any Exception from call() goes to the adapter's fail() instead of becoming
                    // the future's value.
                    adapter.fail(e);
                }
                return;
            }
            case 25: {
                ResourcesCompat.FontCallback receiver = (ResourcesCompat.FontCallback) target;
                // Delivers the loaded typeface to the receiver on whatever thread runs this task.
                receiver.onFontRetrieved((Typeface) argument);
                return;
            }
            default: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                // Passing false tells JobScheduler the job is finished and should not be
                // rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
            }
        }
    }
}
