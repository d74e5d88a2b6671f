/*
 * Abstract base for public-key credential exceptions; it only forwards message and type to
 * CredentialException.
 */
package credentials.error.publickey;

public abstract class PublicKeyCredentialException extends credentials.error.CredentialException {
    public static final int code = 0;

    public PublicKeyCredentialException(CharSequence message, String type) {
        super(message, type);
    }
}
