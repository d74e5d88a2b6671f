/*
 * Tracks service bindings through one shared instance. bind() refuses an explicitly targeted
 * package that is stopped, records each plain ServiceConnection in a map and then binds. unbind()
 * uses that map to decide what to pass to Context.unbindService and drops the entry afterwards.
 * GuardedServiceConnection instances skip the map in both directions. Because a refused bind or a
 * thrown exception removes the entry again, the map holds only bindings that bind() started
 * successfully.
 */
package connection;

import servicecommon.GuardedServiceConnection;
import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.wrappers.Wrappers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    /**
     * Lazily created singleton; volatile so that a thread reading outside the lock in
     * getInstance() sees a fully built instance.
     */
    public static volatile ConnectionTracker instance = null;
    public static final Object LOCK = new Object();
    /**
     * Each tracked connection maps to itself; entries are added just before binding and removed
     * when binding fails or on unbind.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> bindings = new ConcurrentHashMap<>();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check under LOCK stops two threads that both saw null from creating
                // separate instances.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        Preconditions.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    public final void unbind(Context context, ServiceConnection conn) {
        boolean guarded = conn instanceof GuardedServiceConnection;
        ConcurrentHashMap<ServiceConnection, ServiceConnection> map = !guarded ? this.bindings : null;
        // map is null for a GuardedServiceConnection, so those always take the direct unbind in
        // the else branch.
        if (map != null && map.containsKey(conn)) {
            try {
                ServiceConnection unwrapped = this.bindings.get(conn);
                context.unbindService(unwrapped);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                // ignore
            } finally {
                // Removal runs in finally, so an unbind that throws and is ignored still leaves no
                // stale entry.
                map.remove(conn);
            }
        } else {
            try {
                context.unbindService(conn);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                // ignore
            }
        }
    }

    public final boolean bind(Context context, String clientName, Intent intent, ServiceConnection conn, int flags, Executor executor) {
        ServiceConnection previous;
        boolean bound;
        ComponentName componentName = intent.getComponent();

        // An intent without an explicit component skips the stopped-package check entirely.
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            boolean stopped;
            try {
                stopped = (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found counts as not stopped, so binding is still
                // attempted.
                stopped = false;
            }
            if (stopped) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }

        if (!(conn instanceof GuardedServiceConnection)) {
            previous = this.bindings.putIfAbsent(conn, conn);
            if (previous != null && conn != previous) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", conn, clientName, intent.getAction()));
            }
            // The executor is used only on API 29 and above and only when non-null; otherwise the
            // flags-only overload is called.
            Executor bindExecutor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? executor : null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && bindExecutor != null) {
                    bound = context.bindService(intent, flags, bindExecutor, conn);
                } else {
                    bound = context.bindService(intent, conn, flags);
                }
                if (!bound) {
                    // A refused binding leaves no entry behind, so the return value and the map
                    // agree.
                    this.bindings.remove(conn, conn);
                }
                return bound;
            } catch (Throwable error) {
                // Any throwable removes the entry before it is rethrown unchanged.
                this.bindings.remove(conn, conn);
                throw error;
            }
        }

        // Guarded connections follow the same executor rule but are never recorded in the map.
        Executor bindExecutor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? executor : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && bindExecutor != null) {
            return context.bindService(intent, flags, bindExecutor, conn);
        }
        return context.bindService(intent, conn, flags);
    }
}
