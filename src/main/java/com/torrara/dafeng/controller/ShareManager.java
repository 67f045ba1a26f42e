/*
 * Wraps the ShareSDK one-key share dialog. initShareSDK registers the share key, reads the app
 * label for the default share text and exports the app icon to a PNG in the disk cache. showShare
 * then builds an OnekeyShare from a title, text, link and image, choosing text and image by type,
 * and shows it. appName and iconPath in the singleton carry what initShareSDK prepares over to
 * showShare.
 */
package com.torrara.dafeng.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.Utility;

import java.io.File;
import java.io.FileOutputStream;

public class ShareManager {
    private static ShareManager instance;
    /**
     * App label set by initShareSDK; showShare puts it into the default type-0 text.
     */
    private String appName;
    /**
     * Cached icon PNG shared whenever no usable network image is given, and always for type 1.
     */
    private String iconPath;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void initShareSDK(Context context, String shareKey) {
        appName = getApplicationName(context);
        ShareSDK.initSDK(context, shareKey);
        initImagePath(context);
    }

    private String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        System.out.println(applicationName + "   ----");
        return applicationName;
    }

    private void initImagePath(Context context) {
        try {
            // Written only when the file does not exist yet, so the icon is exported once and
            // reused on later launches.
            iconPath = Utility.getDiskCacheDir(context) + "/icon"
                + ".png";
            File file = new File(iconPath);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启分享
     * 
     * @param type 0 短信和邮件的分享    1  微信的朋友圈的分享 不能包标题    else  默认全部分享
     * @param shareMsgTitle 消息标题
     * @param shareMsgContent 消息内容，不要太长(否则短信接收方收到后，会被处理为彩信)
     * @param shareUrl 分享链接，同时作为标题链接和网站地址
     * @param imgUrl 图片网络地址，为空或以 null 结尾时使用本地图标
     */
    public void showShare(final Context context, final String shareMsgTitle,
            String shareMsgContent, final String shareUrl, final String imgUrl, int type) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(shareMsgTitle);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareUrl);

        // Lets the image fallback work even when initShareSDK has not run, though appName stays
        // unset then.
        if (TextUtils.isEmpty(iconPath)) {
            initImagePath(context);
        }
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.endsWith("null")) {
            oks.setImageUrl(imgUrl);
        } else {
            oks.setImagePath(iconPath);
        }

        // Type 0 adds per-platform text and a default message, type 1 puts the link into the text,
        // and any other value sets no text at all, leaving only the title, links and image chosen
        // above.
        if (type == 0) {
            // 自定义的回调接口，为短信和邮件拼接分享内容
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    // Example: title "A", text "B" and url "u" give the SMS body "A\nB\nu", email
                    // gets "B\nu", and other platforms keep their params unchanged.
                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText(paramsToShare.getTitle() + "\n" +
                            paramsToShare.getText() + "\n" + paramsToShare.getUrl());
                    } else if ("Email".equals(platform.getName())) {
                        paramsToShare.setText(paramsToShare.getText() + "\n" +
                                paramsToShare.getUrl());
                    }
                }
            });
            // Empty content is replaced by the template with ### swapped for the app label.
            shareMsgContent = TextUtils.isEmpty(shareMsgContent) ?
                "【分享自　###】".replace("###", appName) : shareMsgContent;
            oks.setText(shareMsgContent);
        } else if (type == 1) {
            // The text becomes the content, a space and the link, and the local icon then
            // overrides any imgUrl chosen above.
            oks.setText(shareMsgContent + " " + shareUrl);
            oks.setImagePath(iconPath);
        }
        // url是分享内容的链接
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(com.lorvorio.httputil.R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);

        oks.show(context);
    }

}
