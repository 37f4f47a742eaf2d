package com.zalravo.sstube.sns.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.sns.AccountPreferernce;

import twitter4j.auth.AccessToken;

/**
 * Completes the Twitter sign-in. It is opened either by the browser with the callback URL as its
 * data, or with the authentication URL, which it loads in a WebView until Twitter redirects to the
 * callback URL. The verifier is exchanged for an access token, the login is stored, and the screen
 * returns to RETURN_ACTIVITY when one was given.
 */
public class OAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntent().getData();
		if (uri != null && uri.toString().startsWith(ConstantValues.TWITTER_CALLBACK_PRO_URL)) {
			onCallback(uri);
			return;
		}

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(ConstantValues.TWITTER_CALLBACK_PRO_URL)) {
					onCallback(Uri.parse(url));
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(ConstantValues.STRING_EXTRA_AUTHENCATION_URL));
	}

	/**
	 * A callback without a verifier (the user denied access) stores nothing.
	 */
	private void onCallback(Uri uri) {
		String verifier = uri.getQueryParameter("oauth_verifier");
		if (verifier == null) {
			returnToActivity();
		} else {
			new TwitterAccessTokenTask().execute(verifier);
		}
	}

	private void returnToActivity() {
		String returnActivity = getIntent().getStringExtra(ConstantValues.RETURN_ACTIVITY);
		if (returnActivity != null) {
			Intent intent = new Intent();
			intent.setClassName(this, returnActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}

	private class TwitterAccessTokenTask extends AsyncTask<String, Void, AccessToken> {

		@Override
		protected AccessToken doInBackground(String... params) {
			return TwitterUtil.getInstance().getAccessToken(params[0]);
		}

		@Override
		protected void onPostExecute(AccessToken accessToken) {
			if (accessToken != null) {
				AutoBoyPerferernce.setTwitterAuthToken(OAuthActivity.this, accessToken.getToken());
				AutoBoyPerferernce.setTwitterAuthTokenSecret(OAuthActivity.this, accessToken.getTokenSecret());
				AccountPreferernce.setTwitterEmail(OAuthActivity.this, accessToken.getScreenName());
				AutoBoyPerferernce.setTwiiterLogin(OAuthActivity.this, true);
			}
			returnToActivity();
		}
	}
}
