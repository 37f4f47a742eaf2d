/*
 * Stand-in for com.sromku.simple.fb.entities.Feed (simple-fb), which Maven Central does not serve: a post
 * to the user's feed. Nobody reads who may see it here, so the privacy is not kept.
 */
package com.sromku.simple.fb.entities;

public class Feed {

	private final String name;

	private final String caption;

	private final String message;

	private final String link;

	private Feed(Builder builder) {
		name = builder.name;
		caption = builder.caption;
		message = builder.message;
		link = builder.link;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}

	public static class Builder {

		private String name;

		private String caption;

		private String message;

		private String link;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setLink(String link) {
			this.link = link;
			return this;
		}

		public Builder setPrivacy(Privacy privacy) {
			return this;
		}

		public Feed build() {
			return new Feed(this);
		}
	}
}
