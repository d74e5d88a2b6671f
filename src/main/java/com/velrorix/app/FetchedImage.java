/*
 * An image downloaded or decoded by ImageSaver.fetch: its bytes and its MIME type.
 */
package com.velrorix.app;

public final class FetchedImage {
    public final byte[] bytes;
    public final String mime;

    public FetchedImage(byte[] bytes, String mime) {
        this.bytes = bytes;
        this.mime = mime;
    }
}
