package installation;

// A stored installation (PersistedInstallationEntry): registration status and installation id.
public final class InstallationResult {
    public int status;
    public String id;
}
