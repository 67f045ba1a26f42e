/*
 * Runs one HTTP request as a pool task and routes its outcome to callbacks. A constructor picks
 * the mode (JSON text, bitmap, ranged file download or multipart upload) and GET or POST; setters
 * add URL, body, headers and byte range before runTask. runTask calls connetionProcess, which
 * opens the connection (through the mobile default proxy when one is set), sends any body or
 * upload, checks the status and lets readData pick the mode's reader. The canceled, paused and
 * isTimeOut flags are set by other calls, polled between steps and turned into
 * InterruptedException, which runTask maps to cancel, pause or error callbacks; clearNet runs
 * after every attempt.
 */
package com.lorvorio.httputil.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvorio.httputil.HttpFusionCode;
import com.lorvorio.httputil.LogUtil;
import com.lorvorio.httputil.bean.DownloadItem;
import com.lorvorio.httputil.bean.UploadItem;
import com.lorvorio.httputil.threadpool.TaskObject;
import com.lorvorio.httputil.util.FileHelper;
import com.lorvorio.httputil.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ConnectionTask implements TaskObject, Observer {

	/**
	 * Chunk size for JSON and download reads: 50 * 1024 = 51200 bytes.
	 */
	private static final int DATA_BUFFER_LEN = 50 * 1024;
	public static final int CONNECT_TYPE_JSON = 0;
	/**文件下载 */
	public static final int CONNECT_TYPE_DOWNLOAD = 1;
	public static final int CONNECT_TYPE_BITMAP = 2;
	/**文件上传 */
	public static final int CONNECT_TYPE_UPLOAD = 3;
	/**
	 * Values of requestType; POST is the default unless a constructor or setRequestType changes
	 * it.
	 */
	public static final int POST = 0;
	public static final int GET = 1;

	private HttpURLConnection conn;
	/**
	 * Set in onTaskResponse and polled by the read and write loops; volatile makes a write from
	 * another thread visible to a running loop.
	 */
	private volatile boolean isTimeOut = false;
	private boolean canceled = false;
	private boolean paused = false;
	private Context mContext;
	private int requestType = POST;
	private IStatusListener statusListener;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Delay in milliseconds passed to Timer.schedule; the download and upload constructors replace
	 * the default of 10000.
	 */
	private int timeout = 10 * 1000;
	private int responseCode;
	private Handler handler;
	private byte[] dataBuf = null;
	private InputStream is = null;
	private int connectType = CONNECT_TYPE_JSON;
	private Hashtable<String, String> sendHead = null;
	private DownloadItem downItem;
	private UploadItem uploadItem;
	private Map<String, String> requestHead = null;
	/**
	 * -1 means no resume offset. For a download it is the start byte sent in the range header and
	 * added to progress; for an upload any value of 0 or more means seek there and send only
	 * splitLen bytes.
	 */
	private long breakpoint = -1;
	private int splitLen = 0;
	private RandomAccessFile file;
	private String httpUrl;
	/**
	 * Set true only at the end of readDownloadData and uploadFile; runTask reads it to decide
	 * whether to call the success callbacks.
	 */
	private boolean isDownloadSuccess = false;

	public ConnectionTask() {

	}

	/**
	 * Bitmap mode: GET, with the decoded image posted to handler. No listener or upload item is
	 * set, so failures produce no callback.
	 */
	public ConnectionTask(Context con, Handler handler, String httpUrl) {
		this.mContext = con;
		this.handler = handler;
		this.httpUrl = httpUrl;
		requestType = GET;
		connectType = CONNECT_TYPE_BITMAP;
	}

	public ConnectionTask(Context con, DownloadItem item, String httpUrl) {
		this.mContext = con;
		this.httpUrl = httpUrl;
		downItem = item;
		connectType = CONNECT_TYPE_DOWNLOAD;
		timeout = HttpFusionCode.DOWNLOAD_CONNECTION_TIMEOUT;
		requestType = GET;
	}

	public ConnectionTask(Context con, UploadItem item, String httpUrl) {
		this.mContext = con;
		this.httpUrl = httpUrl;
		uploadItem = item;
		connectType = CONNECT_TYPE_UPLOAD;
		timeout = HttpFusionCode.UPLOAD_CONNECTION_TIMEOUT;
		requestType = POST;
	}

	/**
	 * httpUrl is not set here and must come from setHttpUrl before runTask; otherwise new URL
	 * fails with a MalformedURLException, which is reported as an IOException.
	 */
	public ConnectionTask(Context con, IStatusListener listener, int timeout, Handler handler, int netType, boolean isGet) {
		this.mContext = con;
		statusListener = listener;
		this.timeout = timeout;
		this.handler = handler;
		connectType = netType;
		if (isGet) {
			requestType = GET;
		}
	}

	public void setConnectType(int type) {
		connectType = type;
	}

	public void setBreakPoint(long breakpoint) {
		this.breakpoint = breakpoint;
	}

	public void setSplitLen(int len) {
		splitLen = len;
	}

	public long getBreakPoint() {
		return breakpoint;
	}

	/**
	 * Reads breakpoint at call time, so call it after setBreakPoint; breakpoint 2048 gives
	 * "bytes=2048-", an open-ended range.
	 */
	public void setBreakPointHeader() {
		if (sendHead == null) {
			sendHead = new Hashtable<String, String>();
		}
		StringBuffer breakPointStr = new StringBuffer("bytes=");
		breakPointStr.append(breakpoint);
		breakPointStr.append("-");
		sendHead.put("RANGE", breakPointStr.toString());
	}

	/**
	 * 设置自定义的头串
	 * @param propertys
	 */
	public void setRequestProperty(Map<String, String> propertys) {
		requestHead = propertys;
	}

	/**
	 * Cancels the timeout task, then sets the flag; running loops see it at their next poll and
	 * throw InterruptedException.
	 */
	public void cancelConnect() {
		stopTimeoutTimer();
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Only sets the flag and leaves the timer running; readJsonData polls canceled and isTimeOut
	 * but not paused.
	 */
	public void pausedConnect() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public void runTask() {
		try {
			if (connectType == CONNECT_TYPE_DOWNLOAD || connectType == CONNECT_TYPE_UPLOAD) {
				isDownloadSuccess = false;
			}
			connetionProcess();
			// JSON and bitmap results already went to the handler inside their readers, so only
			// transfers get a success callback here.
			if (connectType == CONNECT_TYPE_DOWNLOAD || connectType == CONNECT_TYPE_UPLOAD) {
				if (isDownloadSuccess) {
					successDownloadCallback();
					return;
				}
			}
		} catch (java.lang.SecurityException se) {
			hanlderException(se);
			return;
		} catch (InterruptedIOException e) {
			if (canceled) {
				canceledCallback();
				return;
			}
			if (paused) {
				pausedCallback();
				return;
			} else if (isTimeOut) {
				hanlderException(e);
				return;
			} else {
				hanlderException(e);
				return;
			}
		} catch (java.lang.InterruptedException e) {
			if (canceled) {
				canceledCallback();
				return;
			}
			if (paused) {
				pausedCallback();
				return;
			} else if (isTimeOut) {
				hanlderException(e);
				return;
			} else {
				hanlderException(e);
				return;
			}
		} catch (SocketException e) {
			hanlderException(e);
			return;
		} catch (UnsupportedEncodingException e) {
			setConnError(responseCode, e.getMessage());
			return;
		} catch (JSONException e) {
			setConnError(responseCode, e.getMessage());
			return;
		} catch (IOException e) {
			// Includes the non-2xx status thrown in connetionProcess. It is not reported after a
			// timeout, because onTaskResponse handles timeouts.
			e.printStackTrace();
			if (!isTimeOut) {
				hanlderException(e);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			hanlderException(e);
			return;
		} catch (Error e) {
			// For example, an OutOfMemoryError on a large body. JSON and bitmap modes go through
			// setConnError; transfers reach only the upload item, and only when not timed out.
			if (connectType != CONNECT_TYPE_DOWNLOAD && connectType != CONNECT_TYPE_UPLOAD) {
				setConnError(responseCode, e.toString());
				return;
			} else {
				if (!isTimeOut) {
					setError(responseCode, e.toString());
				}
				return;
			}
		} finally {
			// Runs after every return above. It also nulls mContext, so an instance can run only
			// once; a second run would fail in getProxy.
			clearNet();
		}
	}

	/**
	 * Reports with the last responseCode, which stays 0 if the failure came before a status was
	 * read.
	 */
	private void hanlderException(Exception e) {
		e.printStackTrace();
		setConnError(responseCode, e.toString());
	}

	/**
	 * 获取代理服务器
	 * @param con
	 * @return String[]
	 */
	private String[] getProxy(Context con) {
		// Returns {host, port} only when the active network is mobile and a default host is set;
		// otherwise it returns null and the connection is direct.
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		String[] proxy = null;
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			proxy = new String[2];
			String proxyHost = Proxy.getDefaultHost();
			if (TextUtils.isEmpty(proxyHost)) {
				proxy = null;
			} else {
				int port = Proxy.getDefaultPort();
				proxy[0] = proxyHost;
				proxy[1] = port + "";
			}
		}

		return proxy;
	}

	private void connetionProcess() throws Exception, Error {
		// The timer starts before connecting, so connect time counts toward the timeout.
		startTimeoutTimer();
		if (paused) {
			throw new InterruptedException();
		}
		URL url = new URL(httpUrl);
		String[] proxy_value = getProxy(mContext);
		if (proxy_value != null) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxy_value[0],
					TextUtils.isEmpty(proxy_value[1]) ? 80 : Integer.parseInt(proxy_value[1])));
			conn = (HttpURLConnection) url.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		conn.setUseCaches(false);
		if (requestType == POST) {
			conn.setRequestMethod("POST");
		} else {
			conn.setRequestMethod("GET");
		}
		// Caller headers go first; uploadFile applies them again and then overrides Content-Type.
		if (requestHead != null) {
			Iterator<String> itr = requestHead.keySet().iterator();
			while (itr.hasNext()) {
				String key = itr.next();
				String value = requestHead.get(key);
				conn.setRequestProperty(key, value);
			}
		}
		if (sendHead != null) {
			// Only the RANGE entry of sendHead is ever sent.
			if (sendHead.containsKey("RANGE")) {
				conn.addRequestProperty("RANGE", sendHead.get("RANGE"));
			}
		}
		// A form body is sent only for POST with setDataBuf data; Content-Length is its byte
		// count.
		if (requestType == POST && dataBuf != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(dataBuf.length));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(dataBuf);
			outStream.flush();
			outStream.close();
			if (canceled || paused || isTimeOut) {
				throw new InterruptedException();
			}
		}

		// The multipart body must be fully written before getResponseCode, which completes the
		// request.
		if (connectType == CONNECT_TYPE_UPLOAD) {
			uploadFile();
		}
		
		responseCode = conn.getResponseCode();
		// 200 and 206 (a partial answer to the range) are read; any other code throws an
		// IOException carrying that code.
		switch (responseCode) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_PARTIAL:
			if (canceled || paused || isTimeOut) {
				throw new InterruptedException();
			}
			readData();
			break;
		default:
			throw new IOException("Connection response status not OK:" + responseCode);
		}
	}

	/**
	 * Reads the response by connectType: JSON text, bitmap, download file or upload answer.
	 */
	private void readData() throws Exception, IOException, InterruptedException, UnsupportedEncodingException, JSONException {
		// HttpURLConnection gives -1 when the length is unknown.
		long fileLenght = conn.getContentLength();
		is = conn.getInputStream();
		switch (connectType) {
		case CONNECT_TYPE_JSON:
			readJsonData(fileLenght);
			break;
		case CONNECT_TYPE_DOWNLOAD:
			readDownloadData(fileLenght);
			break;
		case CONNECT_TYPE_BITMAP:
			readBitmapData();
			break;
		case CONNECT_TYPE_UPLOAD:
			// An upload's server answer is read as text and also forwarded to
			// uploadItem.msgHandler.
			readJsonData(fileLenght);
			break;
		}
	}

	/**
	 * A failed read or an undecodable image still posts a null bitmap, so the handler always gets
	 * an answer once a stream exists.
	 */
	private void readBitmapData() {
		Bitmap bitmap = null;
		if (is != null) {
			try {
				byte[] bt = getBytes(is);
				bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage(HttpFusionCode.RETURN_BITMAP, bitmap);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 得到的图片流转化成字节数组
	 * @param is
	 * @return byte[]
	 * @throws IOException
	 */
	private byte[] getBytes(InputStream is) throws IOException {
		// Reads in 1024-byte steps until end of stream; the whole image is held in memory before
		// decoding.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		while ((len = is.read(b, 0, 1024)) != -1) {
			baos.write(b, 0, len);
			baos.flush();
		}

		return baos.toByteArray();
	}

	/**
	 * 读取返回的json格式数据
	 * @param dataLen 返回数据的总长度
	 * @throws Exception
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	private void readJsonData(long dataLen) throws Exception, InterruptedException, UnsupportedEncodingException, JSONException {
		// Buffers the whole body, then decodes it as UTF-8. canceled and isTimeOut are checked
		// both before and after each chunk is stored.
		ByteArrayOutputStream bos = null;
		int len = 0;
		byte[] buffer;
		try {
			bos = new ByteArrayOutputStream();
			buffer = new byte[DATA_BUFFER_LEN];
			while (true) {
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				if (canceled || isTimeOut) {
					bos.toByteArray();
					throw new InterruptedException();
				}

				bos.write(buffer, 0, len);
				if (canceled || isTimeOut) {
					bos.toByteArray();
					throw new InterruptedException();
				}
			}
			byte[] data = bos.toByteArray();
			String json = new String(data, "UTF-8");
			LogUtil.println("",json);
			// The download and upload constructors leave handler null; an upload item gets its own
			// message instead.
			if (handler != null) {
				Message msg = handler.obtainMessage(HttpFusionCode.RETURN_JSONOBJECT, json);
				handler.sendMessage(msg);
			}
			if (uploadItem != null) {
				uploadItem.msgHandler.sendMessage(uploadItem.msgHandler.obtainMessage(HttpFusionCode.RETURN_JSONOBJECT, json));
			}
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}

	/**
	 * 读取下载文件的数据流
	 * @param dataLen 文件的长度
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void readDownloadData(long dataLen) throws IOException, InterruptedException {
		long contentLen = 0;
		// Expected length comes from Content-Length, or else from the figure after "/" in
		// content-range minus breakpoint: "bytes 1000-4999/5000" with breakpoint 1000 gives 4000.
		String contentLength = conn.getHeaderField("Content-Length");
		if (contentLength != null && contentLength.length() > 0) {
			try {
				contentLen = Long.parseLong(contentLength.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String contentRange = conn.getHeaderField("content-range");
			if (contentRange != null) {
				long totle = Long.parseLong(Util.split(contentRange, "/")[1]);
				contentLen = totle - breakpoint;
			}
		}
		try {
			long isLen = is.available();
			// The largest of the header value, getContentLength and available() is used as the
			// expected remaining length.
			if (dataLen > contentLen) {
				contentLen = dataLen;
			}
			if (isLen > contentLen) {
				contentLen = isLen;
			}
			long getLen = 0;
			// Progress is reported in absolute file positions: starting at breakpoint, ending at
			// breakpoint plus the expected length.
			setDataLength(breakpoint, breakpoint + contentLen);

			int buffLen = 0;
			byte[] buff = new byte[DATA_BUFFER_LEN];

			createFile();
			while (true) {
				buffLen = is.read(buff);
				if (buffLen == -1) {
					break;
				}
				if (canceled || paused || isTimeOut) {
					throw new InterruptedException();
				}
				if (buffLen > 0) {
					int len = -1;
					// writeFile gets an array holding exactly the bytes read; a -1 result is
					// treated as an interruption.
					byte[] tempBuff = new byte[buffLen];
					System.arraycopy(buff, 0, tempBuff, 0, buffLen);
					len = FileHelper.writeFile(file, tempBuff);
					if (len == -1) {
						throw new InterruptedException();
					}
					getLen += len;
					setDataLength(breakpoint + getLen, breakpoint + contentLen);
					if (canceled || paused || isTimeOut) {
						throw new InterruptedException();
					}
				}
			}
			// When the stream ends at another count, the total shrinks or grows to the bytes
			// actually written, so the final progress shows current equal to total.
			if (contentLen != getLen) {
				contentLen = getLen;
				setDataLength(breakpoint + getLen, breakpoint + contentLen);
			}

		} catch (IOException e) {
			throw new IOException();
		}
		// A last flag check; only a clean finish marks success.
		if (paused || canceled || isTimeOut) {
			throw new InterruptedException();
		}
		isDownloadSuccess = true;
	}

	/**
	 * 上传文件到服务器
	 * @throws Exception
	 */
	public void uploadFile() throws Exception {
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		String end = "\r\n";
		String twoHyphens = "------";
		String boundary = "WebKitFormBoundary6Cle7xlOwUwc9nxH";
		
		if (requestHead != null) {
			Iterator<String> itr = requestHead.keySet().iterator();
			while (itr.hasNext()) {
				String key = itr.next();
				String value = requestHead.get(key);
				conn.setRequestProperty(key, value);
			}
		}
		
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=----" + boundary);
		conn.setUseCaches(false);
		
		if (canceled || paused || isTimeOut) {
			throw new InterruptedException();
		}
		// canceledCallback nulls uploadItem, so a missing item is treated as an interruption.
		if (uploadItem == null) {
			throw new InterruptedException();
		}
		
		DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : uploadItem.paramsMap.entrySet()) {
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
			ds.writeBytes(end + end);
			// String.getBytes() encodes the value in the platform default charset.
			ds.write(entry.getValue().getBytes());
			ds.writeBytes(end);
		}

		if (canceled || paused || isTimeOut) {
			throw new InterruptedException();
		}
		if (uploadItem == null) {
			throw new InterruptedException();
		}

		File uploadFile = new File(uploadItem.uploadFilePath);
		RandomAccessFile randomAccessFile = new RandomAccessFile(uploadFile, "r");
		if (randomAccessFile != null) {
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"" + uploadItem.uploadName + "\";" + "filename=\"" + uploadFile.getName() + "\"");
			ds.writeBytes(end);
			if (uploadItem.flag == 0) {
				ds.writeBytes("Content-Type: image/jpeg");
			} else {
				ds.writeBytes("Content-Type: video/*");
			}
			ds.writeBytes(end + end);

			int bufferSize = 1024;
			int length = -1;
			// A resumed chunk shorter than the buffer reads no more than splitLen.
			byte[] buffer = new byte[breakpoint >= 0 && splitLen < bufferSize ? splitLen : bufferSize];
			// 从文件读取数据到缓冲区
			long totleLen = uploadFile.length();
			int size = 0;
			// When resuming, the file is read from breakpoint and progress totals splitLen instead
			// of the file length.
			if (breakpoint >= 0) {
				randomAccessFile.seek(breakpoint);
				totleLen = splitLen;
			}
			while ((length = randomAccessFile.read(buffer)) != -1) {
				if (canceled || paused || isTimeOut) {
					throw new InterruptedException();
				}

				ds.write(buffer, 0, length);
				size = size + length;
				if (breakpoint >= 0) {
					// Shrinks the buffer so the chunk ends at splitLen. Example with splitLen
					// 2500: reads of 1024 and 1024 (size 2048, 3072 > 2500, buffer becomes 452),
					// then 452 reaches 2500 and breaks.
					if (size + length > splitLen) {
						buffer = new byte[splitLen - size];
					}
				}
				if (uploadItem != null) {
					uploadItem.onProgressChanged(size, totleLen);
				}
				if (breakpoint >= 0) {
					if (size >= splitLen) {
						break;
					}
				}
			}
			randomAccessFile.close();
			
			ds.writeBytes(end);
		}

		ds.writeBytes(twoHyphens);
		ds.writeBytes(boundary + "--");
		ds.writeBytes(end);

		ds.flush();
		ds.close();
		// Set after the body is flushed; connetionProcess still reads the status afterward, and a
		// non-2xx code throws before runTask sees this flag.
		isDownloadSuccess = true;
	}

	/**
	 * Called from runTask's finally and from onTaskResponse. The references are cleared in finally
	 * even if closing throws.
	 */
	private void clearNet() {
		try {
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is = null;
			conn = null;
			mContext = null;
		}
	}

	/**
	 * The listener gets an empty message and is skipped after cancel or timeout (a timeout has
	 * already been reported to it); the upload item always gets the real message.
	 */
	private void setConnError(int errorCode, String message) {
		if (statusListener != null) {
			if (!isCanceled() && !isTimeOut) {
				statusListener.onConnError(errorCode, "");
			}
		}
		if (uploadItem != null) {
			uploadItem.onError(errorCode, message);
		}
	}

	/**
	 * Skipped for the listener only after cancel; the upload item always hears about the timeout.
	 */
	private void setTimeOut(int errorCode, String message) {
		if (statusListener != null) {
			if (!isCanceled()) {
				statusListener.onTimeOut(errorCode, "");
			}
		}
		if (uploadItem != null) {
			uploadItem.onTimeout();
		}
	}

	/**
	 * Reaches only the upload item, and not after cancel.
	 */
	private void setError(int errorCode, String message) {
		if (!isCanceled()) {
			if (uploadItem != null) {
				uploadItem.onError(errorCode, message);
			}
		}
	}

	/**
	 * Clearing both references means a later call, such as from runTask after update already
	 * reported the cancel, notifies no one again.
	 */
	private void canceledCallback() {
		if (uploadItem != null) {
			uploadItem.canceledCallback();
			uploadItem = null;
		}
		if (statusListener != null) {
			statusListener.onCancle(requestType, "");
			statusListener = null;
		}
	}

	private void pausedCallback() {
		if (uploadItem != null) {
			uploadItem.pausedCallback();
		}
	}

	private void successDownloadCallback() {
		if (!isCanceled()) {
			if (uploadItem != null) {
				uploadItem.successDownloadCallback();
			}
			if (downItem != null) {
				downItem.successDownloadCallback();
			}
		}
	}

	public void setDataLength(long current, long total) {
		if (downItem != null) {
			downItem.onProgressChanged(current, total);
		}
	}

	/**
	 * 提交的参数串
	 * @param data
	 */
	public void setDataBuf(byte[] data) {
		dataBuf = data;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	/**
	 * 设置提交的方式(POST/GET)
	 * @param request
	 */
	public void setRequestType(int request) {
		requestType = request;
	}

	@Override
	public void onCancelTask() {
		if(!canceled){
			canceled = true;
		}			
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	/**
	 * A null timer is ignored; without a timer, startTimeoutTimer schedules nothing and no timeout
	 * applies.
	 */
	public void setTimer(Timer timer) {
		if (timer != null) {
			this.timer = timer;
		}
	}

	@Override
	public void onTaskResponse(int result) {
		switch (result) {
		case RESPONSE_TIMEOUT_ONRUN:
		case RESPONSE_TIMEOUT_RUNNING:
			if (connectType == CONNECT_TYPE_JSON || connectType == CONNECT_TYPE_BITMAP) {
				setTimeOut(responseCode, "TIMEOUT");
			}
			isTimeOut = true;
			clearNet();
			break;
		}
	}

	@Override
	public void setTimeoutTask(TimerTask task) {
		timerTask = task;
	}

	@Override
	public void startTimeoutTimer() {
		if (timer != null) {
			// setTimeoutTask must supply a task that is neither scheduled nor cancelled, or
			// Timer.schedule throws IllegalStateException.
			timer.schedule(timerTask, timeout);
		}
	}

	@Override
	public void stopTimeoutTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Opens downItem.savePath for read-write; an open failure is printed and leaves file unset.
	 */
	private void createFile() {
		if (downItem != null) {
			File tempFile = FileHelper.createFile(downItem.savePath);
			try {
				file = new RandomAccessFile(tempFile, "rw");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The data is the int flag passed to notifyHttp, autoboxed to Integer.
		int flag = (Integer) data;
		switch (flag) {
		case HttpFusionCode.MSG_REQUEST_CANCLE:
			cancelConnect();
			canceledCallback();
			break;

		default:
			break;
		}
		// Removes itself after any notification, so a task reacts to at most one broadcast.
		observable.deleteObserver(this);
	}
}
