/*
 * Credential-retrieval failure exception with three constructors that differ in how the type
 * string is chosen and checked.
 */
package credentials.error;

public final class GetCredentialFailureException extends credentials.error.CredentialException {
    public GetCredentialFailureException(int code, CharSequence message) {
        // Maps the code to a type: 3 gives TYPE_UNKNOWN, 4 gives TYPE_NO_CREDENTIAL, and any other
        // value, such as 0, gives TYPE_INTERRUPTED.
        super(message, code == 3 ? "android.credentials.GetCredentialException.TYPE_UNKNOWN"
                : code == 4 ? "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL"
                : "android.credentials.GetCredentialException.TYPE_INTERRUPTED");
    }

    public GetCredentialFailureException(CharSequence message, String type) {
        super(message, type);
        // An empty type is rejected only after the superclass is built; a null type fails here
        // with NullPointerException from length().
        if (type.length() <= 0) {
            throw new IllegalArgumentException("type must not be empty".toString());
        }
    }

    public GetCredentialFailureException(CharSequence message, String type, int dummy) {
        // The int is not read, and unlike the two-argument form no type check is made.
        super(message, type);
    }
}
