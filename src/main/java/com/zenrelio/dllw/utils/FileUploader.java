/*
 * Builds and sends multipart/form-data POST requests that carry text fields and one file, and
 * reports progress and the outcome to a single registered UploadListener. uploadAsync and
 * uploadAsyncMap each start a new thread. The first runs uploadFileWithFields, which reads its
 * fields by reflection from a data object. The second runs uploadFileWithMap, which takes its
 * fields from a map and compresses the file to a temporary copy first; uploadFileByPath wraps it.
 * All requests share one boundary, fixed when the class loads, and the timeouts of the shared
 * instance. setListener must be called before any upload, because every path calls the listener
 * without a null check.
 */
package com.zenrelio.dllw.utils;

import android.text.TextUtils;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.info.AppConstants;
import config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 文件上传类
 */
public class FileUploader {
	/**
	 * 上传结果通知
	 *
	 */
	public interface UploadListener {
        /**
         * Receives RESULT_SUCCESS with the response body decoded as utf-8, or another state code
         * with the text "0".
         */
        void onResult(int state, String res);

		void onProgress(int count);  //已上传长度

		void setTotal(int count);    //文件总长度
	}

	public interface UploadObserver {

	}

	/**
	 * The code here sends RESULT_START only when the path is null or the file is null or missing,
	 * not when an upload begins.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_START = 2;
	public static final int RESULT_FAILURE = 3;
	protected static final int KIND_ONE = 1;
	protected static final int KIND_TWO = 2;

	private static final String logTag = "UploadUtil";
	private static FileUploader instance;
	private static final String lineEnd = "\r\n";
	private static final String boundaryPrefix = "--";
	private static final String multipartContentType = "multipart/form-data";
	private static final String charset = "utf-8";
	/**
	 * One random boundary per class load, shared by every request and by buildMultipartBody; if
	 * the same text appeared inside a field value or the file bytes, a server would split the body
	 * at that point.
	 */
	private static final String boundary =
			UUID.randomUUID().toString();
	/**
	 * Static and whole seconds, truncated (2,900 ms gives 2); each upload resets it to 0 and sets
	 * it after the response code arrives, so concurrent uploads overwrite each other's value.
	 */
	private static int uploadSeconds = 0;
	/**
	 * Shared by all uploads and called from the upload threads, not from the thread that started
	 * the upload.
	 */
	private UploadListener listener;
	/**
	 * Milliseconds; both timeouts default to 10 seconds and are read when each upload opens its
	 * connection.
	 */
	private int readTimeout = 10 * 1000;
	private int connectTimeout = 10 * 1000;

	private FileUploader() {

	}

	/**
	 * Creates the instance on the first call; later callers get the same object, so they share its
	 * listener and timeouts.
	 */
	public static FileUploader getInstance() {
		if (instance == null) {
			instance = new FileUploader();
		}
		return instance;
	}

	public static int getUploadSeconds() {
		return uploadSeconds;
	}

	/**
	 * A NullPointerException is thrown here if setListener was never called.
	 */
	private void notifyListener(int state, String result) {
		listener.onResult(state, result);
	}

	/**
	 * 上传指定文件
	 */
	private void uploadFileWithFields(File file, String fileFormName, String uploadUrl, BaseDataObject bean) {
		uploadSeconds = 0;
		long time = System.currentTimeMillis();
		DataOutputStream dos = null;
		InputStream inputStream = null;
		URL client = null;
		HttpURLConnection hconn = null;
		try {
			client = new URL(uploadUrl);
			hconn = (HttpURLConnection) client.openConnection();
			//设置读取的超时时间
			hconn.setReadTimeout(readTimeout);
			//设置连接的超时时间
			hconn.setConnectTimeout(connectTimeout);
			hconn.setDoInput(true);
			hconn.setDoOutput(true);
			hconn.setUseCaches(false);
			hconn.setRequestMethod("POST");
			hconn.setRequestProperty("Charset", "utf-8");
			hconn.setRequestProperty("connection", "keep-alive");
			hconn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 设置请求头 boundary
			hconn.setRequestProperty("Content-Type",
					multipartContentType + ";" + "boundary="
							+ boundary);
			hconn.setRequestProperty("Authorization", App.authorization);
			// Getting the output stream connects, so every request header must be set above this
			// line.
			dos = new DataOutputStream(hconn.getOutputStream());
			// 使用反射进行上传参数
			if (bean != null) {//遍历该类中包含属性
				// getDeclaredFields returns only the fields declared on the bean's own class, not
				// inherited ones. Null fields are skipped, and each other field becomes one text
				// part holding String.valueOf of its value. Any exception silently ends the loop:
				// later fields are not sent, but the upload continues.
				Field[] fields = bean.getClass().getDeclaredFields();
				try {
					for (Field field : fields) {
						field.setAccessible(true);
						if (field.get(bean) != null) {
							//过滤不用的属性
							if (field.getName().equals("diaryId"))
								continue;
							StringBuffer sbFile = new StringBuffer();
							String name = field.getName();
							String value = String.valueOf(field.get(bean));
							// getBytes() without an argument uses the platform default charset,
							// while buildMultipartBody encodes as utf-8.
							dos.write(sbFile.append(boundaryPrefix).append(boundary)
									.append(lineEnd)
									.append("Content-Disposition: form-data; name=\"")
									.append(name).append("\"").append(lineEnd)
									.append(lineEnd).append(value).append(lineEnd)
									.toString().getBytes());
						}
					}
				} catch (Exception e) {

				}
			}
			// The file part is written only when fileFormName is non-blank. A null file then
			// throws at file.getName(), and the outer catch reports that as RESULT_FAILURE.
			if (StringUtils.isNotBlank(fileFormName)) {
				StringBuffer sbFile = new StringBuffer();
				sbFile.append(boundaryPrefix).append(boundary)
						.append(lineEnd)
						.append("Content-Disposition:form-data; name=\"" + fileFormName + "\"; filename=\"" + file.getName() + "\"" + lineEnd)
						.append("Content-Type:image/pjpeg").append(lineEnd)
						.append(lineEnd);
				dos.write(sbFile.toString().getBytes());

				InputStream is = new FileInputStream(file);
				// The length is narrowed to int. onProgress gets the running total after each read
				// of up to 1024 bytes, so a 2,500-byte file reports 1024, 2048, then 2500.
				listener.setTotal((int) file.length());
				byte[] bytes = new byte[1024];
				int len = 0;
				int curLen = 0;
				while ((len = is.read(bytes)) != -1) {
					curLen += len;
					dos.write(bytes, 0, len);
					this.listener.onProgress(curLen);

				}
				is.close();
				// This CRLF ends the file part; the boundary that follows must start on its own
				// line.
				dos.write(lineEnd.getBytes());
			}
			// The closing delimiter is "--", the boundary and "--", ending the multipart body.
			byte[] end_data = (boundaryPrefix + boundary + boundaryPrefix + lineEnd)
					.getBytes();
			dos.write(end_data);
			dos.flush();
			// getResponseCode completes the request and waits for the status line, so
			// uploadSeconds covers sending plus the server's reply time, but not reading the body.
			int res = hconn.getResponseCode();
			uploadSeconds = (int) ((System.currentTimeMillis() - time) / 1000);

			// Only status 200 counts as success; any other code, including other 2xx codes,
			// reports RESULT_FAILURE with "0".
			if (res == HttpURLConnection.HTTP_OK) {
				inputStream = hconn.getInputStream();
				int ch;
				ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
				while ((ch = inputStream.read()) != -1) {
					// Bytes are collected and decoded as utf-8 once the response is complete.
					responseBytes.write(ch);
				}
				notifyListener(RESULT_SUCCESS, responseBytes.toString(charset));
			} else {
				notifyListener(RESULT_FAILURE, "0");
			}
		} catch (MalformedURLException e) {
			notifyListener(RESULT_FAILURE, "0");
			e.printStackTrace();
		} catch (Exception e) {
			notifyListener(RESULT_FAILURE, "0");
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传指定文件
	 *
	 * @param file
	 * @param fileFormName 上传文件的表单name
	 * @param uploadUrl    上传文件的URl
	 * @param map          文字形式的文件数据
	 */
	private void uploadFileWithMap(File file, String fileFormName, String uploadUrl, Map<String, String> map) {

		// The network is checked before anything else, so an offline device gets RESULT_FAILURE
		// without touching the file.
		if (!new NetworkMonitor(App.getAppContext()).checkNetwork()) {
			notifyListener(RESULT_FAILURE, "0");
			return;
		}

		// A null or missing file reports RESULT_START rather than failure, and no request is made.
		if (file == null || !file.exists()) {
			notifyListener(RESULT_START, "0");
			return;
		}

		String compressedPath;
		// Each call uses its own UUID-named temporary path, so concurrent uploads never write the
		// same compressed copy. The copy is deleted on compression failure or in the finally
		// block.
		String uploadTempPath = AppConstants.PathConstants.logoDirPath + "_temp_" + UUID.randomUUID().toString() + ".png";
		try {
			// A compression error ends the call with RESULT_FAILURE before any connection is
			// opened.
			compressedPath = ImageCompressor.compressImageFile(file.getAbsolutePath(), uploadTempPath, 200, false, App.getAppContext());
		} catch (Exception e) {
			new File(uploadTempPath).delete();
			notifyListener(RESULT_FAILURE, "0");
			return;
		}
		// From here on the upload sends the compressed copy at this upload's own temp path, so the
		// part's filename is that temp file's name, not the caller's.
		file = new File(compressedPath);

		uploadSeconds = 0;
		long time = System.currentTimeMillis();
		DataOutputStream dos = null;
		InputStream inputStream = null;
		URL client = null;
		HttpURLConnection hconn = null;
		try {
			client = new URL(uploadUrl);
			hconn = (HttpURLConnection) client.openConnection();
			//设置读取的超时时间
			hconn.setReadTimeout(readTimeout);
			//设置连接的超时时间
			hconn.setConnectTimeout(connectTimeout);
			hconn.setDoInput(true);
			hconn.setDoOutput(true);
			hconn.setUseCaches(false);
			hconn.setRequestMethod("POST");
			hconn.setRequestProperty("Charset", "utf-8");
			hconn.setRequestProperty("connection", "keep-alive");
			hconn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 设置请求头 boundary
			hconn.setRequestProperty("Content-Type",
					multipartContentType + ";" + "boundary="
							+ boundary);
			hconn.setRequestProperty("Authorization", App.authorization);
			dos = new DataOutputStream(hconn.getOutputStream());
			// Fields are written in the map's iteration order; StringBuffer.append writes a null
			// value as the text "null".
			if (map != null && map.size() > 0) {//遍历参数
				Iterator<String> it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					StringBuffer sbFile = new StringBuffer();
					String value = map.get(key);
					dos.write(sbFile.append(boundaryPrefix).append(boundary)
							.append(lineEnd)
							.append("Content-Disposition: form-data; name=\"")
							.append(key).append("\"").append(lineEnd)
							.append(lineEnd).append(value).append(lineEnd)
							.toString().getBytes());
				}
			}
			// The text parts are already sent at this point. Before the file part, the thread
			// polls every 200 ms while the shared AppConfig uploading flag is set and statusText
			// is empty, then sets the flag itself. An interrupt is swallowed and the waiting
			// continues.
			if (StringUtils.isNotBlank(fileFormName)) {

				// 等待其他上传释放标志后再执行上传
				while(AppConfig.getInstance().uploading && TextUtils.isEmpty(AppConfig.getInstance().statusText)) {
					try {
						Thread.sleep(200);
					}
					catch(InterruptedException e) {
						continue;
					}
				}
				AppConfig.getInstance().uploading = true;

				StringBuffer sbFile = new StringBuffer();
				sbFile.append(boundaryPrefix).append(boundary)
						.append(lineEnd)
						.append("Content-Disposition:form-data; name=\"" + fileFormName + "\"; filename=\"" + file.getName() + "\"" + lineEnd)
						.append("Content-Type:image/pjpeg").append(lineEnd)
						.append(lineEnd);
				dos.write(sbFile.toString().getBytes());

				InputStream is = new FileInputStream(file);
				// As in uploadFileWithFields, the total is narrowed to int and progress is
				// reported after every 1024-byte read.
				listener.setTotal((int) file.length());
				byte[] bytes = new byte[1024];
				int len = 0;
				int curLen = 0;
				while ((len = is.read(bytes)) != -1) {
					curLen += len;
					dos.write(bytes, 0, len);
					this.listener.onProgress(curLen);
				}
				is.close();
				dos.write(lineEnd.getBytes());
			}
			byte[] end_data = (boundaryPrefix + boundary + boundaryPrefix + lineEnd)
					.getBytes();
			dos.write(end_data);
			dos.flush();
			int res = hconn.getResponseCode();
			// Measured from just after compression, so compression time is not included.
			uploadSeconds = (int) ((System.currentTimeMillis() - time) / 1000);

			if (res == HttpURLConnection.HTTP_OK) {
				inputStream = hconn.getInputStream();
				int ch;
				ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
				while ((ch = inputStream.read()) != -1) {
					responseBytes.write(ch);
				}
				notifyListener(RESULT_SUCCESS, responseBytes.toString(charset));
			} else {
				notifyListener(RESULT_FAILURE, "0");
			}
		} catch (MalformedURLException e) {
			notifyListener(RESULT_FAILURE, "0");
			e.printStackTrace();
		} catch (Exception e) {
			notifyListener(RESULT_FAILURE, "0");
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			// The flag is cleared on every exit from the try block, including failures thrown
			// before this call set it.
			AppConfig.getInstance().uploading = false;
			// After compression succeeds, the temporary copy is removed whatever the outcome of
			// the upload.
			new File(uploadTempPath).delete();
		}
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 使用原始Http协议拼接多部分请求消息体
	 *
	 * @param file
	 * @param params
	 * @return
	 */
	public byte[] buildMultipartBody(File file, Map<String, String> params) {
		// Text parts accumulate in sb. It is encoded as utf-8 into body before the file bytes and
		// again after them, so the body order is fields, file, closing delimiter.
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// 文件参数域的key
		String fileFormKey = null;
		if (params != null && params.size() > 0) {
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				// 主要是拼接参数
				String value = params.get(key);
				sb.append(boundaryPrefix);
				sb.append(boundary);
				sb.append(lineEnd);
				sb.append("Content-Disposition: form-data; name=\"");
				sb.append(key);
				sb.append("\"");
				sb.append(lineEnd);
				sb.append(lineEnd);
				sb.append(value);
				sb.append(lineEnd);
			}
		}
		if (file != null && file.exists() && file.length() > 0) {
			// A file part is added only for an existing non-empty file, and always under the form
			// name "actionPic".
			fileFormKey = "actionPic";
		}
		if (StringUtils.isNotBlank(fileFormKey)) {
			// 拼接字符串头部，拼接“文件二进制发送”前的信息
			sb.append(boundaryPrefix);
			sb.append(boundary);
			sb.append(lineEnd);
			sb.append("Content-Disposition:form-data; name=\"" + fileFormKey + "\"; filename=\"" + file.getName() + "\"" + lineEnd);
			sb.append("Content-Type:image/pjpeg").append(lineEnd);
			sb.append(lineEnd);

			// 拼接文件二进制数据
			InputStream is;
			try {
				byte[] head = sb.toString().getBytes(charset);
				body.write(head, 0, head.length);
				// The text is cleared once copied into body, so it is not encoded a second time
				// with the tail.
				sb.setLength(0);
				is = new FileInputStream(file);
				// A listener is required here as well, though this method never calls onProgress.
				listener.setTotal((int) file.length());
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					// File bytes go straight into the body buffer, not through the string text.
					body.write(bytes, 0, len);
				}
				is.close();
			} catch (Exception e) {
			}
			sb.append(lineEnd);
		}
		// 拼接尾部。
		sb.append(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
		try {
			// Returns null only if utf-8 encoding is unsupported; otherwise it returns the full
			// body.
			byte[] tail = sb.toString().getBytes(charset);
			body.write(tail, 0, tail.length);
			return body.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Milliseconds, used from the next upload that opens a connection.
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Returns at once; the result reaches the listener from the new thread, and no reference to
	 * that thread is kept.
	 */
	public void uploadAsync(final File file, final String fileFormName,
							final String uploadUrl, final BaseDataObject bean) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				uploadFileWithFields(file, fileFormName, uploadUrl, bean);
			}
		});
		thread.start();
	}

	/**
	 * Each call starts a separate thread. File parts from map uploads wait on the shared AppConfig
	 * flag, but their text parts do not.
	 */
	public void uploadAsyncMap(final File file, final String fileFormName,
							   final String uploadUrl, final Map<String, String> maps) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				uploadFileWithMap(file, fileFormName, uploadUrl, maps);
			}
		});
		thread.start();
	}

	/**
	 * 通过文件完整路径上传指定文件
	 *
	 * @param filePath     文件完整路径
	 * @param fileFormName 上传文件的表单name
	 * @param uploadUrl    上传文件的URl
	 * @param maps         文字形式的文件数据
	 */
	public void uploadFileByPath(String filePath, String fileFormName,
								 String uploadUrl, Map<String, String> maps) {
		// A null path reports RESULT_START on the caller's thread. Otherwise the result arrives
		// from the upload thread, and this catch only sees errors from creating or starting that
		// thread.
		if (filePath == null) {
			notifyListener(RESULT_START, "0");
			return;
		}
		try {
			uploadAsyncMap(new File(filePath), fileFormName, uploadUrl, maps);
		} catch (Exception e) {
			notifyListener(RESULT_START, "0");
			e.printStackTrace();
		}
	}
}
