/*
 * Stand-in for ShareSDK's Platform: a share target known by name ("ShortMessage", "Email", "Wechat", ...),
 * with the ShareParams OnekeyShare fills for it.
 */
package cn.sharesdk.framework;

public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {

		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;

		public ShareParams(String title, String text, String url, String imageUrl, String imagePath) {
			this.title = title;
			this.text = text;
			this.url = url;
			this.imageUrl = imageUrl;
			this.imagePath = imagePath;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "title=" + title + "\ntext=" + text + "\nurl=" + url + "\nimage="
					+ (imageUrl != null ? imageUrl : imagePath);
		}
	}
}
