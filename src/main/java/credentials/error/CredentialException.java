/*
 * Base credential exception that converts the message to a String for Exception, keeping a null
 * message as null.
 */
package credentials.error;

public abstract class CredentialException extends Exception {
    public CredentialException(CharSequence message, String type) {
        super(message != null ? message.toString() : null);
    }
}
