/*
 * Holds two strings returned when asking for a user code: a code verifier and a complete
 * verification URL.
 */
package com.pelravik.omni.api.model.entity.dto;

/**
 * Fields are public as well as having accessors, so code can read or change them either way.
 */
public class IFoodUserCode {
	public String authorizationCodeVerifier;
	public String verificationUrlComplete;

	public String getAuthorizationCodeVerifier() {
		return authorizationCodeVerifier;
	}

	public void setAuthorizationCodeVerifier(String authorizationCodeVerifier) {
		this.authorizationCodeVerifier = authorizationCodeVerifier;
	}

	public String getVerificationUrlComplete() {
		return verificationUrlComplete;
	}

	public void setVerificationUrlComplete(String verificationUrlComplete) {
		this.verificationUrlComplete = verificationUrlComplete;
	}

}
