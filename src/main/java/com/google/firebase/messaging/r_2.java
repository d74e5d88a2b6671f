package com.google.firebase.messaging;

import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;

import java.util.Map;

// Two R8 roles under one name: the GmsRpc type C_2 hands to D_2, and the event builder that
// PendingTokenStore.send fills (AutoValue_EventInternal.Builder: transport name, code, payload,
// event and uptime millis, metadata), whose c() builds the event.
public final class r_2 {
    public String a;
    public Integer b;
    public EncodedPayload c;
    public long d;
    public long e;
    public Map f;

    public EventInternal c() {
        return new EventInternal() {
            public String getTransportName() { return a; }
            public Integer getCode() { return b; }
            public EncodedPayload getEncodedPayload() { return c; }
            public long getEventMillis() { return d; }
            public long getUptimeMillis() { return e; }
            protected Map<String, String> getAutoMetadata() { return f; }
        };
    }
}
