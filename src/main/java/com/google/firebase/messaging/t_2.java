package com.google.firebase.messaging;

import com.google.firebase.encoders.proto.ProtobufEncoder;

// ProtoEncoderDoNotUse's private ENCODER, read by PendingTokenStore.send.
public final class t_2 {
    public static final ProtobufEncoder a = ProtobufEncoder.builder().configureWith(AutoProtoEncoderDoNotUseEncoder.CONFIG).build();
}
