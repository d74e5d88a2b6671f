/*
 * Declares the collaborators of the installation sync that BackgroundTask mode 3 runs: a config to
 * check that also supplies a Context, a store that reads and writes an InstallationResult, a
 * validator that decides whether a result needs refreshing, and abstract refresh, register and
 * notify steps.
 */
package sync;

import android.content.Context;

import java.util.Set;

import installation.InstallationResult;

// FirebaseInstallations' private members used by BackgroundTask mode 3 (the installation sync).
public abstract class SyncManager {
    /**
     * One static monitor object, shared by every instance and subclass.
     */
    public static final Object lock = new Object();
    public Config config;
    public Store store;
    public Validator validator;
    public Set<Object> listeners;
    public String cachedId;

    public abstract InstallationResult refresh(InstallationResult current) throws SyncFailure;

    public abstract InstallationResult register(InstallationResult current) throws SyncFailure;

    public abstract void notifyFailure(Exception e);

    public abstract void notifySuccess(InstallationResult result);

    public interface Config {
        void check();

        Context getContext();
    }

    public interface Store {
        InstallationResult read();

        void write(InstallationResult result);
    }

    public interface Validator {
        boolean needsRefresh(InstallationResult result);
    }
}
