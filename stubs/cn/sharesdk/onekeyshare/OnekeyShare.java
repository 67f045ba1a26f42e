/*
 * Stand-in for ShareSDK's OnekeyShare: show(Context) opens a plain AlertDialog listing what would be shared,
 * with a button per platform (ShortMessage, Email, Wechat). Choosing one builds that Platform and its
 * ShareParams, passes them through the ShareContentCustomizeCallback if one is set, and shows (and logs) the
 * final params; nothing is sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

	private static final String TAG = "OnekeyShare";

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String site;
	private String siteUrl;
	private ShareContentCustomizeCallback callback;

	/** No single sign-on here anyway. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		String content = new Platform.ShareParams(title, text, url, imageUrl, imagePath) + "\ntitleUrl=" + titleUrl
				+ "\nsite=" + site + "\nsiteUrl=" + siteUrl;
		Log.d(TAG, "show\n" + content);
		new AlertDialog.Builder(context).setMessage(content)
				.setPositiveButton("ShortMessage", share(context, "ShortMessage"))
				.setNeutralButton("Email", share(context, "Email"))
				.setNegativeButton("Wechat", share(context, "Wechat")).show();
	}

	private DialogInterface.OnClickListener share(final Context context, final String name) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = new Platform(name);
				Platform.ShareParams params = new Platform.ShareParams(title, text, url, imageUrl, imagePath);
				if (callback != null) {
					callback.onShare(platform, params);
				}
				Log.d(TAG, "share to " + name + "\n" + params);
				new AlertDialog.Builder(context).setTitle(name).setMessage(params.toString())
						.setPositiveButton(android.R.string.ok, null).show();
			}
		};
	}
}
