/*
 * Stand-in for com.sromku.simple.fb.entities.Feed (simple-fb), which Maven Central does not serve: a post
 * to the user's feed.
 */
package com.sromku.simple.fb.entities;

public class Feed {

	private final String name;

	private final String caption;

	private final String description;

	private final String message;

	private final String link;

	private final Privacy privacy;

	private Feed(Builder builder) {
		name = builder.name;
		caption = builder.caption;
		description = builder.description;
		message = builder.message;
		link = builder.link;
		privacy = builder.privacy;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}

	public Privacy getPrivacy() {
		return privacy;
	}

	public static class Builder {

		private String name;

		private String caption;

		private String description;

		private String message;

		private String link;

		private Privacy privacy;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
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
			this.privacy = privacy;
			return this;
		}

		public Feed build() {
			return new Feed(this);
		}
	}
}
