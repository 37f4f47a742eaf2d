package com.zalravo.sstube.sns.twitter;

import android.content.Context;

import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Holds the Twitter client used for one sign-in: the request token it hands out is kept for the
 * callback's verifier exchange. twitter4j reads its URLs and consumer key and secret from its
 * own configuration (twitter4j.* properties).
 */
public class TwitterUtil {

	private final YWMLog logger = new YWMLog(TwitterUtil.class);

	private static TwitterUtil instance;

	private Twitter twitter;

	private RequestToken requestToken;

	public static synchronized TwitterUtil getInstance() {
		if (instance == null) {
			instance = new TwitterUtil();
		}
		return instance;
	}

	private TwitterUtil() {
		twitter = new TwitterFactory().getInstance();
	}

	/**
	 * Returns null when Twitter refuses or cannot be reached.
	 */
	public RequestToken getRequestToken(String callbackUrl) {
		try {
			requestToken = twitter.getOAuthRequestToken(callbackUrl);
			return requestToken;
		} catch (TwitterException e) {
			logger.e("getRequestToken-->" + e.getMessage());
			return null;
		}
	}

	/**
	 * Exchanges the callback's verifier for the request token handed out last; null on failure.
	 */
	public AccessToken getAccessToken(String verifier) {
		try {
			return twitter.getOAuthAccessToken(requestToken, verifier);
		} catch (TwitterException e) {
			logger.e("getAccessToken-->" + e.getMessage());
			return null;
		}
	}

	/**
	 * A client signed with the access token stored at sign-in, for posting.
	 */
	public Twitter getTwitter(Context context) {
		AccessToken accessToken = new AccessToken(AutoBoyPerferernce.getTwitterAuthToken(context),
				AutoBoyPerferernce.getTwitterAuthTokenSecret(context));
		return new TwitterFactory().getInstance(accessToken);
	}

	/**
	 * A client that has finished a sign-in holds its access token and cannot ask for a new request
	 * token, so a fresh one replaces it.
	 */
	public void reset() {
		twitter = new TwitterFactory().getInstance();
		requestToken = null;
	}
}
