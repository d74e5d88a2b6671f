/*
 * Receives the Credential Manager answer to the page's Google sign-in request and hands the Google
 * ID token, or an empty token with "error", back to the page through sendGoogleResult.
 */
package com.velrorix.app

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

class GoogleSignInCallback(val activity: MainActivity) : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

	override fun onResult(result: GetCredentialResponse) {
		val credential = result.credential
		if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
			try {
				activity.sendGoogleResult(GoogleIdTokenCredential.createFrom(credential.data).idToken, "ok")
				return
			} catch (_: Exception) {
			}
		}
		activity.sendGoogleResult("", "error")
	}

	override fun onError(e: GetCredentialException) {
		activity.sendGoogleResult("", "error")
	}
}
