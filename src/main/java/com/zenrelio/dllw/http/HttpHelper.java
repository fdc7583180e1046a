/*
 * Sends blocking HTTP requests with Apache HttpClient and returns the response body as a string:
 * GET, DELETE, JSON POST, URL-encoded form POST and multipart upload, plus a file download to
 * disk. The public methods fix the charset (utf-8 unless given) and usually pass a null client, so
 * the private worker builds one with createClient. The workers other than getWithFieldHeaders add
 * the caller's header list and, when App.authorization is not blank, an Authorization header.
 * String results follow one convention: the body on HTTP 200, an empty string on any other status,
 * and errorText when an exception is thrown.
 */
package com.zenrelio.dllw.http;

import android.content.Context;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	/**
	 * Static, so the most recently constructed HttpHelper sets it for all instances and for the
	 * static createClientWithCertificate, which needs it to open its asset.
	 */
	private static Context context;

	public HttpHelper(Context context) {
		HttpHelper.context = context;
	}

	/**
	 * Returned in place of a body when a request throws, so a failure can be told apart from a
	 * non-200 reply, which gives an empty string.
	 */
	public final String errorText = "GET_RESPONSE_TEXT_ERROR";
	public final String setCookieHeader = "Set-Cookie";

	/**
	 * 以字段名作为Head方式操作
	 */
	private String getWithFieldHeaders(DefaultHttpClient httpClient, String url, Object entity, String charSet) {
		if (httpClient == null) {
			httpClient = createClient();
		}
		HttpGet httpGet = new HttpGet(url);
		// These timeouts are written into the client's own params, so a client passed in keeps the
		// 5 s connect and 15 s read timeouts for later requests too.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		String returnStr = "";
		try {
			if (entity != null) {
				Class<? extends Object> c = entity.getClass();
				// getFields returns only public fields, inherited ones included; each one whose
				// value is not null becomes a header named after the field, holding String.valueOf
				// of its value.
				Field[] fs = c.getFields();
				for (Field f : fs) {
					AppLog.logDebug(f.getName(), f.isAccessible() + "");
					if (f.get(entity) != null) {
						httpGet.addHeader(f.getName(), String.valueOf(f.get(entity)));
					}
				}
			}

			// 发送get请求
			HttpResponse response = httpClient.execute(httpGet);
			// A non-200 status leaves the empty string; an exception turns it into errorText.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity ety = response.getEntity();
				returnStr = EntityUtils.toString(ety, charSet);
			}
		} catch (Exception e) {
			returnStr = errorText;
		}
		return returnStr;
	}

	private String executeGet(DefaultHttpClient httpClient, String url, List<NameValue> params, String charSet) {
		// Recorded before the null check replaces httpClient, because afterwards the two cases can
		// no longer be told apart.
		boolean ownClient = httpClient == null;
		if (httpClient == null) {
			httpClient = createClient();
		}
		HttpGet httpGet = new HttpGet(url);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		// Starts as errorText so a thrown exception, whose catch block does nothing, still returns
		// it.
		String returnStr = errorText;
		try {
			if (params != null && params.size() > 0) {
				for (int i = 0; i < params.size(); i++) {
					NameValue nv = params.get(i);
					// addHeader appends rather than replaces, so a caller-supplied Authorization
					// header and App.authorization are both sent.
					httpGet.addHeader(nv.getName(), nv.getValue());
				}
			}
			if (StringUtils.isNotBlank(App.authorization)) {
				httpGet.addHeader("Authorization", App.authorization);
			}

			// 发送get请求
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity ety = response.getEntity();

				returnStr = EntityUtils.toString(ety, charSet);
			} else {
				// An empty string on a non-200 status keeps it distinct from errorText.
				returnStr = "";
			}
		} catch (Exception e) {
			// 出错时返回错误标识
		} finally {
			// The connection manager is shut down only for a client made here, so a client passed
			// in can be reused for a later request.
			if (ownClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return returnStr;
	}

	/**
	 * Json请求
	 */
	private String postJson(DefaultHttpClient httpClient, String url, Object entity, List<NameValue> params, String charSet) {
		if (httpClient == null) {
			httpClient = createClient();
		}
		HttpPost httpRequest = new HttpPost(url);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		String returnStr = "";
		try {
			// Fields with these names are left out of the JSON at every nesting level; for
			// example, an entity with id and name fields is sent as {"name":...}.
			ExclusionStrategy strategy = new ExclusionStrategy() {
				public boolean shouldSkipField(FieldAttributes f) {
					// 过滤掉不需要上传的字段
					return (f.getName().equals("id") || f.getName().equals("resistance") || f.getName().equals("createTime")
							|| f.getName().equals("weekEvaluate") || f.getName().equals("uploadStatus") || f.getName().equals("avgDuration"));
				}
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			};
			Gson gson = new GsonBuilder().setExclusionStrategies(strategy).create();
			String jsonString = gson.toJson(entity);

			// 发送json数据需要设置contentType
			StringEntity se = new StringEntity(jsonString, charSet);

			httpRequest.setEntity(se);
			httpRequest.addHeader("content-type", "application/json;charset=UTF-8");
			if (params != null && params.size() > 0) {
				for (int i = 0; i < params.size(); i++) {
					NameValue nv = params.get(i);
					httpRequest.addHeader(nv.getName(), nv.getValue());
				}
			}
			if (StringUtils.isNotBlank(App.authorization)) {
				httpRequest.addHeader("Authorization", App.authorization);
			}

			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				if (setCookieHeader.equals(header.getName())) {
				}
			}

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity ety = httpResponse.getEntity();
				returnStr = EntityUtils.toString(ety, charSet);
			}
		} catch (Exception e) {
			AppLog.logError("HttpHelper error>>", "" + e.getMessage());
			returnStr = errorText;
		} finally {
			// The connection manager is shut down whether or not the client came from the caller,
			// so any client used here is finished after this call.
			httpClient.getConnectionManager().shutdown();
		}

		return returnStr;
	}

	/**
	 * Form表单请求
	 */
	private String postForm(DefaultHttpClient httpClient, String url, List<NameValue> entity, List<NameValue> params, String charSet) {
		if (httpClient == null) {
			httpClient = createClient();
		}
		HttpPost httpRequest = new HttpPost(url);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		String returnStr = "";
		try {
			// toNameValuePairs loops over entity without a null check, so entity must not be null;
			// for example, [a=1, b=x y] in utf-8 is sent as a=1&b=x+y.
			httpRequest.setEntity(new UrlEncodedFormEntity(toNameValuePairs(entity), charSet));
			if (params != null && params.size() > 0) {
				for (int i = 0; i < params.size(); i++) {
					NameValue nv = params.get(i);
					httpRequest.addHeader(nv.getName(), nv.getValue());
				}
			}
			if (StringUtils.isNotBlank(App.authorization)) {
				httpRequest.addHeader("Authorization", App.authorization);
			}
			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				if (setCookieHeader.equals(header.getName())) {
				}
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnStr = EntityUtils.toString(httpResponse.getEntity(), charSet);
			}
		} catch (Exception e) {
			AppLog.logError("HttpHelper error>>", "" + e.getMessage());
			returnStr = errorText;
		}
		return returnStr;
	}

	/**
	 * 文件表单请求
	 */
	private String postMultipart(DefaultHttpClient httpClient, String url, List<NameValue> entity, List<NameValue> params, Map<String, File> fileMap,
			String charSet) {
		if (httpClient == null) {
			httpClient = createClient();
		}
		HttpPost httpRequest = new HttpPost(url);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		String returnStr = "";
		try {
			// With at least one file, every file and every entity field becomes a multipart part;
			// with none it falls back to a URL-encoded form like postForm. entity must be non-null
			// on both branches.
			if (fileMap != null && fileMap.size() > 0) {
				Set<String> fileNameSet = fileMap.keySet();
				// Sized as files plus fields, with files first: two files and three fields fill
				// indices 0-1 with FileParts and 2-4 with StringParts.
				Part[] parts = new Part[fileNameSet.size() + entity.size()];
				int i = 0;
				for (Iterator<String> iter = fileNameSet.iterator(); iter.hasNext();) {
					String fileName = iter.next();
					// The map key is used as the part name.
					parts[i] = new FilePart(fileName, fileMap.get(fileName));
					i++;
				}
				for (NameValue nv : entity) {
					parts[i] = new StringPart(nv.getName(), nv.getValue(), charSet);
					i++;
				}
				httpRequest.setEntity(new MultipartEntity(parts));
			} else {
				httpRequest.setEntity(new UrlEncodedFormEntity(toNameValuePairs(entity), charSet));
			}
			if (params != null && params.size() > 0) {
				for (int i = 0; i < params.size(); i++) {
					NameValue nv = params.get(i);
					httpRequest.addHeader(nv.getName(), nv.getValue());
				}
			}
			if (StringUtils.isNotBlank(App.authorization)) {
				httpRequest.addHeader("Authorization", App.authorization);
			}
			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				if (setCookieHeader.equals(header.getName())) {
				}
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnStr = EntityUtils.toString(httpResponse.getEntity(), charSet);
			}
		} catch (Exception e) {
			AppLog.logError("HttpHelper error>>", "" + e.getMessage());
			e.printStackTrace();
			returnStr = errorText;
		}
		return returnStr;
	}

	private List<NameValuePair> toNameValuePairs(List<NameValue> entity) {
		// Converts to Apache's own BasicNameValuePair, which UrlEncodedFormEntity accepts, and
		// keeps the input order.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (NameValue kv : entity) {
			nvps.add(new org.apache.http.message.BasicNameValuePair(kv.getName(), kv.getValue()));
		}
		return nvps;
	}

	/**
	 * Builds a client whose https scheme uses TrustStoreSocketFactory on an empty key store, which
	 * makes that factory use the platform's default trusted certificates; http uses plain sockets
	 * on port 80. If any step throws, a default client with the same timeouts is returned, so this
	 * never returns null.
	 */
	public static DefaultHttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new TrustStoreSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// Register the "http" and "https" protocol schemes, they are
			// required by the default operator to look up socket factories.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Thread-safe connection manager for the registered schemes.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			// Keeps both timeouts from params but uses the client's default scheme setup instead
			// of the registry built above.
			return new DefaultHttpClient(params);
		}
	}

	/**
	 * Like createClient, except the trust store holds one X.509 certificate read from the app's
	 * assets, so https trust rests on that certificate instead of the platform defaults. It reads
	 * the static context, so an HttpHelper must be constructed first, and any failure becomes an
	 * IllegalStateException rather than a fallback client.
	 */
	public static DefaultHttpClient createClientWithCertificate() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		try {
			InputStream in = context.getAssets().open("1_www.12sporting.com_bundle.crt");
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate cc = cf.generateCertificate(in);

			// A PKCS12 store from the BC provider holds the certificate under the alias "trust";
			// its size is then 1, so TrustStoreSocketFactory builds its trust managers from it.
			KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
			trustStore.load(null, null);
			trustStore.setCertificateEntry("trust", cc);

			SSLSocketFactory sf = new TrustStoreSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// Register the "http" and "https" protocol schemes, they are
			// required by the default operator to look up socket factories.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// Thread-safe connection manager for the registered schemes.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			throw new IllegalStateException("Pinned client could not be created", e);
		}
	}

	// 下载到指定文件，成功返回1，否则返回0
	public static int downloadFile(DefaultHttpClient httpClient, String url, String filePath) {
		if (httpClient == null) {
			httpClient = createClient();
		}
		InputStream in = null;
		FileOutputStream out = null;
		int result = 0;
		try {
			// The output file is opened before the request, so it is created, or truncated if it
			// exists, even when the download then fails.
			out = new FileOutputStream(filePath);
			HttpGet httpGet = new HttpGet(url);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = response.getEntity().getContent();
				// Copies in 5120-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[5120];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();
				// Set only after the whole body of a 200 reply is written; any other status or an
				// exception leaves 0.
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public String delete(String url, List<NameValue> params) {
		// Always uses its own fresh client and decodes a 200 body as utf-8 regardless of the
		// response headers.
		DefaultHttpClient httpClient = createClient();
		HttpDelete httpRequest = new HttpDelete(url);
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		String returnStr = "";
		try {
			if (params != null && params.size() > 0) {
				for (int i = 0; i < params.size(); i++) {
					NameValue nv = params.get(i);
					httpRequest.addHeader(nv.getName(), nv.getValue());
				}
			}
			if (StringUtils.isNotBlank(App.authorization)) {
				httpRequest.addHeader("Authorization", App.authorization);
			}

			// 发送请求
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				if (setCookieHeader.equals(header.getName())) {
				}
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnStr = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			AppLog.logError("HttpHelper error>>", "" + e.getMessage());
			returnStr = errorText;
		}
		return returnStr;
	}

	/**
	 * The overloads below differ only in which of client, header list and charset they fix; the
	 * ones without a client pass null, so the worker creates its own.
	 */
	public String get(String url) {
		return getWithHeaders(url, null, "utf-8");
	}

	public String get(String url, String charSet) {
		return getWithHeaders(url, null, charSet);
	}

	public String getWithHeaders(String url, List<NameValue> params) {
		return executeGet(null, url, params, "utf-8");
	}

	public String getWithHeaders(String url, List<NameValue> params, String charSet) {
		return executeGet(null, url, params, charSet);
	}

	/**
	 * The caller's client is used here and, in executeGet, is not shut down afterwards.
	 */
	public String get(DefaultHttpClient httpClient, String url) {
		return executeGet(httpClient, url, null, "utf-8");
	}

	public String getWithHeaders(DefaultHttpClient httpClient, String url, List<NameValue> params) {
		return executeGet(httpClient, url, params, "utf-8");
	}

	public String postJson(String url, Object entity, List<NameValue> params) {
		return postJson(null, url, entity, params, "utf-8");
	}

	public String postForm(String url, List<NameValue> entity) {
		return postForm(url, entity, null, "utf-8");
	}

	public String postForm(String url, List<NameValue> entity, List<NameValue> params) {
		return postForm(url, entity, params, "utf-8");
	}

	public String postForm(String url, List<NameValue> entity, List<NameValue> params, String charSet) {
		return postForm(null, url, entity, params, charSet);
	}

	public String postMultipart(String url, List<NameValue> entity, List<NameValue> params, Map<String, File> fileMap) {
		return postMultipart(null, url, entity, params, fileMap, "utf-8");
	}

	/**
	 * The caller's client goes to postForm, which has no shutdown step, so it stays usable.
	 */
	public String postForm(DefaultHttpClient httpClient, String url, List<NameValue> entity) {
		return postForm(httpClient, url, entity, null, "utf-8");
	}

	/**
	 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than the
	 * parent's, so the trust managers built in the constructor decide which server certificates
	 * are accepted.
	 */
	public static class TrustStoreSocketFactory extends SSLSocketFactory {
		/**
		 * Field initializers run after super(truststore) and before the rest of the constructor
		 * body, so sslContext exists when it is initialised below.
		 */
		final SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustStoreSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
				UnrecoverableKeyException {
			super(truststore);

			// 信任库为空时使用系统默认信任证书
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// createClient's freshly loaded store has size 0 and so gets the platform trust, while
			// createClientWithCertificate's store has size 1 and is used itself.
			tmf.init(truststore.size() > 0 ? truststore : null);

			// No key managers are given, so no client certificate is offered; a null SecureRandom
			// means the default source is used.
			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an already open socket; host and port go to the handshake, and
			// autoClose decides whether closing the TLS socket also closes the underlying one.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the custom context; the connection layer connects
			// it later.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
