/*
 * Exception for a credential request the user cancelled, tagged with the user-canceled type
 * string.
 */
package credentials.error;

public final class GetCredentialCancelledException extends CredentialException {
    public GetCredentialCancelledException(CharSequence message) {
        super(message, "android.credentials.GetCredentialException.TYPE_USER_CANCELED");
    }
}
