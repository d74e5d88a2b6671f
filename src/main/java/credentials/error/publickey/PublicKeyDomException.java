/*
 * Public-key credential exception for a DOM error, whose type string is a fixed prefix followed by
 * the error kind's type.
 */
package credentials.error.publickey;

import credentials.dom.DomErrorKind;

public final class PublicKeyDomException extends PublicKeyCredentialException {
    public static final int domCode = 0;

    private static final String TYPE_PREFIX = "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/";

    public PublicKeyDomException(DomErrorKind errorKind, CharSequence message) {
        super(message, TYPE_PREFIX + errorKind.type);
        if ((TYPE_PREFIX + errorKind.type).length() <= 0) {
            throw new IllegalArgumentException("type must not be empty".toString());
        }
    }
}
