/*
 * Public-key credential exception for a DOM error, whose type string is a fixed prefix followed by
 * the error kind's type.
 */
package credentials.error.publickey;

import androidx.credentials.exceptions.domerrors.DomError;

public final class PublicKeyDomException extends PublicKeyCredentialException {
    public static final int domCode = 0;

    private static final String TYPE_PREFIX = "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/";

    public PublicKeyDomException(DomError errorKind, CharSequence message) {
        super(message, TYPE_PREFIX + errorKind.getType());
        if ((TYPE_PREFIX + errorKind.getType()).length() <= 0) {
            throw new IllegalArgumentException("type must not be empty".toString());
        }
    }
}
