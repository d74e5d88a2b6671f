package remote;

import com.google.android.datatransport.runtime.EventInternal;

// The CCT backend (CctTransportBackend.decorate), as TaskRunner mode 1 uses it.
public interface RemoteBackend {
    EventInternal decorate(EventInternal event);
}
