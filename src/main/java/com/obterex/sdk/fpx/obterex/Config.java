/*
 * Holds platform settings read from extra configuration, plus a nested group of
 * identity-verification credentials that are filled in separately.
 */
package com.obterex.sdk.fpx.obterex;

final class Config {

	String screenOrientation;
	int marketType;
	String marketId = null;
	String tapTapClientId;
	String tapTapClientToken;
	final IdAuth idAuth = new IdAuth();

	static class IdAuth {
		String authApiKey;
		String authApiIV;
		String authServerUrl;
		String authAppSecret;
	}
}
