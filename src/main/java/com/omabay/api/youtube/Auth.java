package com.omabay.api.youtube;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * OAuth scopes the app asks for: managing the account's broadcasts, streams and videos.
 */
public class Auth {

	public static final String[] SCOPES = {YouTubeScopes.YOUTUBE};
}
