package sync;

// The sync's failure (FirebaseInstallationsException).
public final class SyncFailure extends Exception {
}
