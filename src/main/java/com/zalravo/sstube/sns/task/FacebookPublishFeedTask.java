package com.zalravo.sstube.sns.task;

import android.content.Context;

import com.zalravo.sstube.common.YWMLog;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Privacy;
import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Posts one feed entry through SimpleFacebook. onStart is called at once; onResult (with the post
 * id) or onFail follows when Facebook answers, on the main thread.
 */
public class FacebookPublishFeedTask {

	private final YWMLog logger = new YWMLog(FacebookPublishFeedTask.class);

	public interface FacebookPublishFeedCallbackListener {
		void onStart();

		void onResult(String result);

		void onFail(String reason);
	}

	private FacebookPublishFeedCallbackListener listener;

	/**
	 * The context is not needed: SimpleFacebook keeps its own session.
	 */
	public FacebookPublishFeedTask(Context context, FacebookPublishFeedCallbackListener listener) {
		this.listener = listener;
	}

	public void sendMessage(String name, String title, String message, String link, Privacy.PrivacySettings privacySettings) {
		listener.onStart();

		// The session exists only once an activity has opened SimpleFacebook.
		SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
		if (simpleFacebook == null) {
			listener.onFail("Facebook is not connected");
			return;
		}

		Privacy privacy = new Privacy.Builder()
				.setPrivacySettings(privacySettings)
				.build();

		Feed feed = new Feed.Builder()
				.setName(name)
				.setCaption(title)
				.setMessage(message)
				.setLink(link)
				.setPrivacy(privacy)
				.build();

		simpleFacebook.publish(feed, new OnPublishListener() {
			@Override
			public void onComplete(String postId) {
				listener.onResult(postId);
			}

			@Override
			public void onFail(String reason) {
				listener.onFail(reason);
			}

			@Override
			public void onException(Throwable throwable) {
				logger.e("publish exception-->" + throwable.getMessage());
				listener.onFail(throwable.getMessage());
			}
		});
	}
}
