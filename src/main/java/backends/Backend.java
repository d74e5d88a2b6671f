package backends;

// A registered transport backend (TransportBackend), as TaskRunner mode 1 looks it up.
public interface Backend {
}
