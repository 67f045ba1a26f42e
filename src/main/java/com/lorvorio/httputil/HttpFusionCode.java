/*
 * Gathers shared constants for the HTTP layer: result and error codes, network type codes,
 * timeouts in milliseconds, paging values and handler message codes for image upload and download.
 * Every member is static. A few paging fields are mutable, and one Timer is shared process-wide.
 */
package com.lorvorio.httputil;

import java.util.Timer;

public class HttpFusionCode {
    public static final int NETWORK_ERROR = 500;
    public static final int NETWORK_TIMEOUT_ERROR = 520;
    public static final int NETWORK_CANCLE = 521;

    public static final int GET_PIC_SUCCESS = 600;
    public static final int GET_PIC_FAILED = 601;

    public static final int RETURN_JSONOBJECT = 300;
    public static final int RETURN_JSONARRAY = 301;
    public static final int RETURN_BITMAP = 302;

    public static final int MSG_REQUEST_CANCLE = 0;

    /**
     * 联网方式
     */
    public final static int NETWORKTYPE_INVALID = 0;
    public final static int NETWORKTYPE_WAP = 1;
    public final static int NETWORKTYPE_2G = 2;
    public final static int NETWORKTYPE_3G = 3;
    public final static int NETWORKTYPE_WIFI = 4;
    public final static int NETWORKTYPE_2G_3G = 5;

    public final static String ERROR_CODE_NOTMORE = "notmore";
    public static final String ERROR_CODE_PARSE = "parse";
    public static final String ERROR_CODE_FAIL = "fail";

    // 正常HttpClient连接超时：20s
    public final static int MAX_CONNECTION_TIMEOUT = 20000;
    // 下载超时连接：2mins
    public final static int DOWNLOAD_CONNECTION_TIMEOUT = 120000;
    // 上传超时连接：2mins
    public final static int UPLOAD_CONNECTION_TIMEOUT = 120000;

    public static final String CITYNO = "5";

    /**
     * PAGEINDEX and PAGE_SIZE are non-final statics, so any code that changes them changes them
     * for every caller in the process.
     */
    public static int PAGEINDEX = 1;
    /**
     * INIT, REFSH and MORE hold the strings "0", "1" and "2" and, being non-final, can be
     * reassigned at run time.
     */
    public static String INIT = "0";
    public static String REFSH = "1";
    public static String MORE = "2";

    /**
     * Created when the class loads; a java.util.Timer runs all its scheduled tasks on one
     * background thread, so a slow task delays the others.
     */
    public static Timer timer = new Timer();
    // 上传图片
    public static final int MSG_UPLOAD_START = 4000;
    public static final int MSG_UPLOAD_REFRESH = 4001;
    public static final int MSG_UPLOAD_PROCESS = 4002;
    public static final int MSG_UPLOAD_SUCCESS = 4003;
    public static final int MSG_UPLOAD_FAILED = 4004;
    public static final int MSG_UPLOAD_CANCLED = 4005;

    /**
     * PIC_NO takes the value of CITYNO, "5", so changing CITYNO changes both.
     */
    public static final String PIC_NO = CITYNO;
    public static int PAGE_SIZE = 10;

    // 下载图片
    public static final int MSG_DOWNLOAD_START = 3000;
    public static final int MSG_DOWNLOAD_REFRESH = 3001;
    public static final int MSG_DOWNLOAD_PROCESS = 3002;
    public static final int MSG_DOWNLOAD_SUCCESS = 3003;
    public static final int MSG_DOWNLOAD_FAILED = 3004;
    public static final int MSG_DOWNLOAD_CANCLED = 3005;

}
