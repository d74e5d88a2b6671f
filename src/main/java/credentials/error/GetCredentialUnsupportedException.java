/*
 * Exception reporting that getting a credential is unsupported, always with the same fixed type
 * string.
 */
package credentials.error;

public final class GetCredentialUnsupportedException extends CredentialException {
    public GetCredentialUnsupportedException(String message) {
        super(message, "androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION");
    }
}
