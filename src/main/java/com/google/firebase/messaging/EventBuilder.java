package com.google.firebase.messaging;

import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;

import java.util.Map;

// Two R8 roles under one name: the GmsRpc type TopicSubscriberFactory hands to TopicSubscriber, and
// the event builder that PendingTokenStore.send fills (AutoValue_EventInternal.Builder: transport
// name, code, payload, event and uptime millis, metadata), whose build() builds the event.
public final class EventBuilder {
    public String transportName;
    public Integer code;
    public EncodedPayload payload;
    public long eventMillis;
    public long uptimeMillis;
    public Map metadata;

    public EventInternal build() {
        return new EventInternal() {
            public String getTransportName() { return transportName; }
            public Integer getCode() { return code; }
            public EncodedPayload getEncodedPayload() { return payload; }
            public long getEventMillis() { return eventMillis; }
            public long getUptimeMillis() { return uptimeMillis; }
            protected Map<String, String> getAutoMetadata() { return metadata; }
        };
    }
}
