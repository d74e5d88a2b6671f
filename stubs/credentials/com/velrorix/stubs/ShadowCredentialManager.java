/*
 * Stand-in for the phone's credential service (android.credentials.CredentialManager, which
 * Credential Manager goes through on Android 14 and later), for Robolectric runs: a shadow
 * registered for every run in src/test/resources/robolectric.properties. Google sign-in itself is
 * not rebuilt. The signed-in account is the system property app.account; a request with a Google
 * ID token option gets that account with an unsigned ID token made from the request (the server
 * client id as audience, the account, the nonce when given). With no account set, or no Google
 * option, no credential is found.
 */
package com.velrorix.stubs;

import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@Implements(CredentialManager.class)
public class ShadowCredentialManager {

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal, Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        String account = System.getProperty("app.account", "");
        for (CredentialOption option : request.getCredentialOptions()) {
            if (!account.isEmpty() && option.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                String token = idToken(GetGoogleIdOption.createFrom(option.getCredentialRetrievalData()), account);
                Bundle data = new GoogleIdTokenCredential.Builder().setId(account).setIdToken(token).build().getData();
                GetCredentialResponse response = new GetCredentialResponse(new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data));
                executor.execute(() -> callback.onResult(response));
                return;
            }
        }
        executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No signed-in Google account")));
    }

    /** An unsigned ID token (a JWT with alg "none") for account, addressed to the request's server client id. */
    private static String idToken(GetGoogleIdOption option, String account) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("aud", option.getServerClientId());
        claims.put("sub", account);
        claims.put("email", account);
        if (option.getNonce() != null) {
            claims.put("nonce", option.getNonce());
        }
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String header = base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        return header + "." + base64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
