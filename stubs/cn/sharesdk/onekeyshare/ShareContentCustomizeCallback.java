/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback: lets the caller reshape the params for the chosen
 * platform before they are shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
