/*
 * Builds one protobuf encoder from AutoProtoEncoderDoNotUseEncoder's configuration when the class
 * loads, and every caller then shares that instance.
 */
package com.google.firebase.messaging;

import com.google.firebase.encoders.proto.ProtobufEncoder;

// ProtoEncoderDoNotUse's private ENCODER, read by PendingTokenStore.send.
public final class ClientEventEncoder {
    public static final ProtobufEncoder ENCODER = ProtobufEncoder.builder().configureWith(AutoProtoEncoderDoNotUseEncoder.CONFIG).build();
}
