/*
 * Loads the title font once and publishes it through static fields. createTypeFaces copies the
 * bundled font.zip asset into a font folder of the disk cache and unpacks it when hwsh.TTF is not
 * already there, builds a Typeface from the file, stores it in titleTypeface and
 * MyApplication.typeface, and then messages the caller's Handler.
 */
package com.torrara.dafeng.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.util.Utility;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lorvorio.httputil.util.FileHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class LogicFace {

    private Handler msgHandler = null;
    /**
     * Set from the worker thread in createTypeFaces; being static, it outlives the singleton and
     * is shared with MyApplication.typeface.
     */
    public static Typeface titleTypeface = null;
    public static String sdPath = null;

    private LogicFace() {

    }

    private static LogicFace instance;

    public static LogicFace getInstance() {
        if (instance == null) {
            instance = new LogicFace();
        }
        return instance;
    }

    /**
     * 创建字体
     *
     * @param msgHandler
     * @param context
     */
    public void createTypeFaces(final Handler msgHandler, final Context context) {
        // Runs on a worker thread because the first call copies and unzips an asset. Callers must
        // wait for message 0 on msgHandler before using titleTypeface, which is null if loading
        // failed.
        new Thread(new Runnable() {
            public void run() {

                // The font lives in the disk cache folder named font, so clearing the cache makes
                // the next call unpack the zip again.
                String fontPath = BitmapCommonUtils.getDiskCacheDir(context, "font");

                try {
                    String fontName = "hwsh.TTF";
                    String fontZip = "font.zip";
                    File file = new File(fontPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String url = fontPath + "/" + fontName;
                    File result = new File(url);
                    // Unpacking runs only when hwsh.TTF is absent; later calls go straight to
                    // createFromFile.
                    if (!result.exists()) {
                        String filePath = fontPath + File.separator + fontZip;
                        RandomAccessFile out = new RandomAccessFile(new File(filePath), "rw");
                        InputStream is[] = new InputStream[1];
                        is[0] = MyApplication.getInstance().getAssets().open(fontZip);
                        // Copies the single asset stream into the zip file in 1024-byte chunks
                        // until read returns -1.
                        for (InputStream i : is) {
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while (-1 != (len = i.read(buffer))) {
                                out.write(buffer, 0, len);
                            }
                            i.close();
                        }
                        out.close();

                        // The archive must yield hwsh.TTF directly in fontPath, otherwise
                        // createFromFile below fails and the catch runs; the zip is deleted once
                        // unpacked.
                        Utility.openZip(filePath, fontPath + File.separator);
                        FileHelper.deleteFile(filePath);
                    }
                    titleTypeface = Typeface.createFromFile(fontPath + "/" + fontName);
                    MyApplication.typeface = titleTypeface;
                    msgHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed copy, unzip or load still ends the wait; titleTypeface then stays
                    // null and MyApplication.typeface keeps its earlier value.
                    msgHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

}
