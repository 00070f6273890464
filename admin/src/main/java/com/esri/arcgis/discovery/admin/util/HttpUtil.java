/*
 * Sends HTTP requests for the admin component through Apache HttpClient and turns the replies into
 * JSON objects, strings, in-memory streams or a download record. It also checks JSON replies for
 * errors and rewrites admin URLs between two scheme forms. The request methods build a fresh
 * client with getNewHttpClient, optionally register basic credentials, set headers (most also set
 * a timeout parameter), execute, and shut the client's connection manager down in a finally block;
 * most turn an IOException into a new one through handleConnectionIOException. Parameter names,
 * header names, charsets and protocol names come from decodeString, which fills a cache on demand
 * from the table the static initializer builds.
 */
package com.esri.arcgis.discovery.admin.util;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.system.AsyncJobsManager;
import org.json.JSONArray;
import org.json.JSONObject;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.StreamUtil;
import com.esri.arcgis.discovery.util.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static members; the one piece of state that changes after class setup is the
 * decodedStrings cache, filled on first use of each entry.
 */
public class HttpUtil {

	/**
	 * Result of getDownloadFileResponseFromURL, which fills it through the setters: a file name
	 * taken from a response header (empty when none matched), the byte count, and the body both as
	 * a byte array and as a ByteArrayInputStream over that same array, so reading the stream does
	 * not touch the connection.
	 */
	public static class DownloadFileResponse {
		int fileLength;
		String filename;
		InputStream instream;
		byte[] data;
		
		
		/**
		 * Used by the download method, which sets every field afterwards.
		 */
		public DownloadFileResponse(){
			
		}
		/**
		 * Leaves data null; only setData fills it.
		 */
		public DownloadFileResponse(
				int fileLength,
				String filename,
				InputStream instream) {
			super();
			this.fileLength = fileLength;
			this.filename = filename;
			this.instream = instream;
		}
		public byte[] getData() {
			return data;
		}
		/**
		 * Keeps the caller's array reference, so later changes to that array show through getData.
		 */
		public void setData(byte[] data) {
			this.data = data;
		}
		public int getFileLength() {
			return fileLength;
		}
		public void setFileLength(int fileLength) {
			this.fileLength = fileLength;
		}
		public String getFilename() {
			return filename;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}
		public InputStream getInstream() {
			return instream;
		}
		public void setInstream(InputStream instream) {
			this.instream = instream;
		}
		
	}
	
	/**
	 * Passed as the value of a timeout parameter on the requests built here, under a parameter
	 * name looked up from the string table.
	 */
	public final static int CONNECTION_TIMEOUT = 5000;

	/*
	 * method to post files using multipart vs encoded.
	 */
	public static JSONObject postFilesToURL(String readFromUrl,
			Map<String, String> filesToUpload, Map<String, String> postProps,
			String username, String password) throws Exception {
		// Stays null until getNewHttpClient returns, so the finally block only shuts down a client
		// that exists.
		DefaultHttpClient httpclient = null;

		JSONObject jo = null;
		try {
			// A non-null map is modified in place: the caller's map keeps the default entry added
			// next.
			if (postProps == null) {
				postProps = new HashMap<String, String>();
			}
			// The default entry is added only when its key is absent, so a value the caller
			// supplied is kept.
			if (!postProps.containsKey("")) {
				postProps.put("", decodeString(-30401, 10091));
			}

			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			// Credentials are registered only when both parts are present; AuthScope.ANY offers
			// them to any host and realm that asks.
			if (username != null && password != null) {
				httpclient.getCredentialsProvider().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(username, password));
			}

			HttpPost post = new HttpPost(readFromUrl);
			post.getParams().setParameter(decodeString(-30406, -30487), new Integer(CONNECTION_TIMEOUT));

			// Construct a MultipartEntity
			MultipartEntity reqEntity = new MultipartEntity();

			// Add files to the multipart form
			if (filesToUpload != null) {
				// Each key is the multipart field name and each value a local file path; FileBody
				// reads the file when the request is sent, so a missing file surfaces from
				// execute.
				for (String paramKey : filesToUpload.keySet()) {

					String filename = filesToUpload.get(paramKey);
					reqEntity.addPart(paramKey, new FileBody(new File(filename)));
				}
			}

			// Add the params to the multipart form
			if (postProps != null) {
				for (String paramKey : postProps.keySet()) {

					String paramValue = postProps.get(paramKey);
					// Each property becomes a text part encoded as UTF-8.
					reqEntity.addPart(paramKey, new StringBody(paramValue, StandardCharsets.UTF_8));
				}
			}

			post.setEntity(reqEntity);
			// Two header names from the string table both receive the admin referer value.
			post.setHeader(decodeString(-30451, -30376), AdminTokenUtil.ADMIN_REFERER);
			post.setHeader(decodeString(-30464, -8448), AdminTokenUtil.ADMIN_REFERER);

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as text for a 2xx reply and throws
			// HttpResponseException, an IOException, for a status of 300 or more, so HTTP errors
			// reach the catch below with the status text as message.
			String responseBody = httpclient.execute(post,
					responseHandler);
			// BasicResponseHandler yields null when the reply carries no entity.
			if (responseBody == null) {
				throw new Exception(
						AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
			}

			// A body that is not a JSON object raises a JSONException, which is not caught here
			// and leaves unwrapped once the finally block has run.
			jo = new JSONObject(responseBody);
		} catch (IOException e) {

			// The original exception is not kept as a cause; only its message goes into the new
			// one.
			throw HttpUtil.handleConnectionIOException(readFromUrl, e);
		} finally {
			if (httpclient != null) {
				// The client is never reused; shutting down its manager closes every connection it
				// opened.
				httpclient.getConnectionManager().shutdown();
			}
		}

		return jo;
	}

	/*
	 * method to post input streams using multipart vs encoded.
	 */
	public static JSONObject postInputStreamToURL(String readFromUrl,
			Map<String, InputStream> toUpload, Map<String, String> postProps,
			Map<String, String> headers, String username, String password)
			throws Exception {
		// Follows the same flow as postFilesToURL, but the parts come from caller streams and the
		// caller may replace the default headers.
		DefaultHttpClient httpclient = null;
		JSONObject jo = null;
		try {
			if (postProps == null) {
				postProps = new HashMap<String, String>();
			}
			if (!postProps.containsKey("")) {
				// Same default-entry rule as above, with the value from its own table entry.
				postProps.put("", decodeString(-30408, -5980));
			}

			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			if (username != null && password != null) {
				httpclient.getCredentialsProvider().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(username, password));
			}

			HttpPost post = new HttpPost(readFromUrl);
			post.getParams().setParameter(decodeString(-30435, -6314), new Integer(CONNECTION_TIMEOUT));

			// Construct a MultipartEntity
			MultipartEntity reqEntity = new MultipartEntity();

			// Add the streams to the multipart form
			if (toUpload != null) {
				for (String paramKey : toUpload.keySet()) {
					InputStream instream = toUpload
							.get(paramKey);
					// The field name doubles as the part's file name. The streams are read during
					// execute and not closed here, so closing them stays with the caller.
					reqEntity.addPart(paramKey, new InputStreamBody(instream,
							paramKey));
				}
			}

			// Add the params to the multipart form
			if (postProps != null) {
				for (String paramKey : postProps.keySet()) {
					String paramValue = postProps.get(paramKey);
					reqEntity.addPart(paramKey, new StringBody(paramValue, StandardCharsets.UTF_8));
				}
			}

			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

			if (postProps != null) {
				for (String paramKey : postProps.keySet()) {

					String paramValue = postProps.get(paramKey);
					valuePairs.add(new BasicNameValuePair(paramKey, paramValue));
				}
			}
			post.setEntity(reqEntity);
			// With no header map the two default headers are set; with a map only the caller's
			// headers are sent and no defaults are added, unlike postToURL.
			if (headers == null) {
				post.setHeader(decodeString(-30459, 16077), AdminTokenUtil.ADMIN_REFERER);
				post.setHeader(decodeString(-30439, 26885), AdminTokenUtil.ADMIN_REFERER);
			} else {
				for (String headerKey : headers.keySet()) {
					post.setHeader(headerKey, headers.get(headerKey));
				}
			}

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = httpclient.execute(post,
					responseHandler);
			if (responseBody == null) {
				throw new Exception(
						AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
			}

			jo = new JSONObject(responseBody);
		} catch (IOException e) {

			throw HttpUtil.handleConnectionIOException(readFromUrl, e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return jo;
	}

	/*
	 * method to post input streams using multipart vs encoded.
	 */
	public static JSONObject postInputStreamToURL(String readFromUrl,
			Map<String, InputStream> inputStreamToPost,
			Map<String, String> postProps, String username, String password)
			throws Exception {

		// Null headers select the two default headers in the full overload.
		return postInputStreamToURL(readFromUrl, inputStreamToPost, postProps,
				null, username, password);

	}

	/**
	 * Sends properties URL-encoded, one pair per map entry, through postToURL with no extra
	 * headers and returns the parsed JSON reply.
	 */
	public static JSONObject postPropsToURL(String readFromUrl,
			Map<String, String> postProps, String username, String password)
			throws Exception {

		// As in the multipart methods, a caller's map gains the default entry and, for async jobs,
		// the job id.
		if (postProps == null) {
			postProps = new HashMap<String, String>();
		}
		if (!postProps.containsKey("")) {
			postProps.put("", decodeString(-30408, -5980));
		}
		//
		// manage async sync client state
		if (AsyncJobsManager.isJobAsync()) {
			postProps.put(decodeString(-30437, -23799),
					AsyncJobsManager.getAsyncJobId());
		}
		// HashMap iteration order sets the order of pairs in the body, so it need not match the
		// caller's insertion order.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		if (postProps != null) {
			for (String paramKey : postProps.keySet()) {

				String paramValue = postProps.get(paramKey);
				valuePairs.add(new BasicNameValuePair(paramKey, paramValue));
			}
		}
		return postToURL(readFromUrl, valuePairs, null, username, password);

	}

	/**
	 * Each value in a key's list becomes its own pair, so the key repeats in the body; for
	 * {a=[1,2]} the body carries a twice, first 1 then 2. Keys mapped to null lists are dropped.
	 */
	public static JSONObject postMultValPropsToURL(
			String readFromUrl,
			Map<String, List<String>> postProps,
			String username, String password)
			throws Exception {
		
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		if (postProps != null) {
			for (String paramKey : postProps.keySet()) {
				
				List<String> paramValues = postProps.get(paramKey);
				if ( paramValues != null ) { 
					for ( String paramValue: paramValues ) {
				
						valuePairs.add(new BasicNameValuePair(paramKey, paramValue));
					}
				}
			}
		}
		// Appended unconditionally and last, so a caller entry under the same key yields two
		// pairs.
		valuePairs.add(new BasicNameValuePair("",  decodeString(-30408, -5980)));
		return postToURL(readFromUrl, valuePairs, null, username, password);

	}
	/**
	 * Core URL-encoded POST used by the map-based post helpers; returns the reply parsed as a JSON
	 * object.
	 */
	public static JSONObject postToURL(String readFromUrl,
			List<NameValuePair> postProps, Map<String, String> headers,
			String username, String password) throws Exception {

		DefaultHttpClient httpclient = null;
		JSONObject jo = null;
		try {
			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			if (username != null && password != null) {
				httpclient.getCredentialsProvider().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(username, password));
			}

			HttpPost post = new HttpPost(readFromUrl);
			post.getParams().setParameter(decodeString(-30435, -6314), new Integer(CONNECTION_TIMEOUT));

			// The form body is encoded with a charset name from the string table; an unsupported
			// name throws UnsupportedEncodingException, an IOException, so it is reported as a
			// connection error.
			post.setEntity(new UrlEncodedFormEntity(postProps, decodeString(-30457, -25053)));

			// Caller headers are set first so the default check below can see them.
			if (headers != null) {
				for (String headerKey : headers.keySet()) {
					post.setHeader(headerKey, headers.get(headerKey));
				}
			}
			try {
				// Defaults are added only when the caller set neither of the two header names; if
				// the caller set just one of them, the other stays unset. With null headers both
				// defaults are set.
				if (headers == null
						|| (headers != null && !(headers.containsKey(decodeString(-30459, 16077)) || headers.containsKey(decodeString(-30439, 26885)))))
				{
					post.setHeader(decodeString(-30459, 16077), AdminTokenUtil.ADMIN_REFERER);
					post.setHeader(decodeString(-30439, 26885), AdminTokenUtil.ADMIN_REFERER);
				}
			} catch (Exception e) {
				// passException hands back the same object, so this rethrows the original
				// unchanged.
				throw HttpUtil.passException(e);
			}

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String responseBody = httpclient.execute(post,
					responseHandler);
			if (responseBody == null) {
				throw new Exception(
						AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
			}

			jo = new JSONObject(responseBody);
		} catch (IOException e) {

			throw HttpUtil.handleConnectionIOException(readFromUrl, e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return jo;
	}

	/*
	 * method to post url-encoded properties and return the raw response body.
	 */
	public static String post(String readFromUrl,
			List<NameValuePair> postProps, Map<String, String> headers,
			String username, String password) throws Exception {

		// Same request as postToURL but returns the body text without parsing, so any non-empty
		// 2xx reply is accepted whatever its format.
		DefaultHttpClient httpclient = null;
		String responseBody = null;
		try {
			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			if (username != null && password != null) {
				httpclient.getCredentialsProvider().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(username, password));
			}

			HttpPost post = new HttpPost(readFromUrl);
			post.getParams().setParameter(decodeString(-30435, -6314), new Integer(CONNECTION_TIMEOUT));

			post.setEntity(new UrlEncodedFormEntity(postProps, decodeString(-30457, -25053)));

			if (headers != null) {
				for (String headerKey : headers.keySet()) {
					post.setHeader(headerKey, headers.get(headerKey));
				}
			}
			try {
				if (headers == null
						|| (headers != null && !(headers.containsKey(decodeString(-30459, 16077)) || headers.containsKey(decodeString(-30439, 26885)))))
				{
					post.setHeader(decodeString(-30459, 16077), AdminTokenUtil.ADMIN_REFERER);
					post.setHeader(decodeString(-30439, 26885), AdminTokenUtil.ADMIN_REFERER);
				}
			} catch (Exception e) {
				throw HttpUtil.passException(e);
			}

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			responseBody = httpclient.execute(post, responseHandler);
			if (responseBody == null) {
				throw new Exception(
						AgsadminLogCode.REMOTE_ADMIN_UNRESPONSIVE.message());
			}

		} catch (IOException e) {

			throw HttpUtil.handleConnectionIOException(readFromUrl, e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return responseBody;
	}

	/**
	 * Plain GET with optional headers and no credentials or default headers. The reply status is
	 * not checked, so any body that is a JSON object parses, whatever the status.
	 */
	public static JSONObject getFromURL(String readFromUrl,
			List<NameValuePair> postProps, Map<String, String> headers)
			throws Exception {

		DefaultHttpClient httpclient = null;
		JSONObject jo = null;
		InputStream inStream = null;
		try {
			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			HttpGet get = new HttpGet(readFromUrl);
			get.getParams().setParameter(decodeString(-30435, -6314), new Integer(CONNECTION_TIMEOUT));
			if (headers != null) {
				for (String headerKey : headers.keySet()) {
					get.setHeader(headerKey, headers.get(headerKey));
				}
			}
			HttpResponse res = httpclient.execute(get);

			HttpEntity entity = res.getEntity();
			inStream = entity.getContent();
			// The whole entity is buffered before parsing; new String decodes it with the platform
			// default charset.
			byte[] data = StreamUtil.readBytesFromStream(inStream);

			jo = new JSONObject(new String(data));
		} catch (IOException e) {

			// Unlike the other request methods this one reports only the host, through
			// AGS_CONNECTION_ERROR; getHost returns null for a URL that does not parse.
			String host = HttpUtil.getHost(readFromUrl);
			throw new IOException(AgsadminLogCode.AGS_CONNECTION_ERROR
					.params(host).message());
		} finally {
			try {
				// Close failures, including a null stream when execute failed before the entity
				// was read, are ignored so the client shutdown below still runs.
				inStream.close();
			} catch (Exception ex) {
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return jo;
	}

	public static InputStream getFromURL(String readFromUrl,
			Map<String, String> postProps, String username, String password)
			throws Exception {

		// Delegates with null headers, which selects the two default headers.
		return getFromURL(readFromUrl, postProps, username, password, null);

	}

	/**
	 * Like the credential overload of postPropsToURL but sends caller headers and no credentials;
	 * defaults for the two header names follow postToURL's rule.
	 */
	public static JSONObject postPropsToURL(String readFromUrl,
			Map<String, String> postProps, Map<String, String> headers)
			throws Exception {

		if (postProps == null) {
			postProps = new HashMap<String, String>();
		}
		if (!postProps.containsKey("")) {
			postProps.put("", decodeString(-30408, -5980));
		}
		//
		// manage async sync client state
		if (AsyncJobsManager.isJobAsync()) {
			postProps.put(decodeString(-30437, -23799),
					AsyncJobsManager.getAsyncJobId());
		}

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		if (postProps != null) {
			for (String paramKey : postProps.keySet()) {
				String paramValue = postProps.get(paramKey);
				valuePairs.add(new BasicNameValuePair(paramKey, paramValue));
			}
		}

		return postToURL(readFromUrl, valuePairs, headers, null, null);

	}

	/**
	 * Returns the raw reply text via post instead of parsed JSON. The async job id goes under a
	 * name looked up with its own id pair, not the pair postPropsToURL uses.
	 */
	public static String postProps(String readFromUrl,
			Map<String, String> postProps, Map<String, String> headers)
			throws Exception {

		if (postProps == null) {
			postProps = new HashMap<String, String>();
		}
		if (!postProps.containsKey("")) {
			postProps.put("", decodeString(-30408, -5980));
		}
		//
		// manage async sync client state
		if (AsyncJobsManager.isJobAsync()) {
			postProps.put(decodeString(-30461, 30778),
					AsyncJobsManager.getAsyncJobId());
		}

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		if (postProps != null) {
			for (String paramKey : postProps.keySet()) {
				String paramValue = postProps.get(paramKey);
				valuePairs.add(new BasicNameValuePair(paramKey, paramValue));
			}
		}

		return post(readFromUrl, valuePairs, headers, null, null);

	}

	/**
	 * GET whose properties travel in the query string; the whole body is read into memory and
	 * returned as a ByteArrayInputStream, so the caller can read it after this method has shut the
	 * client down.
	 */
	public static InputStream getFromURL(String readFromUrl,
			Map<String, String> postProps, String username, String password,
			Map<String, String> headers) throws Exception {

		DefaultHttpClient httpclient = null;
		InputStream inStream = null;
		InputStream inret = null;
		try {
			if (postProps == null) {
				postProps = new HashMap<String, String>();
			}
			if (!postProps.containsKey("")) {
				postProps.put("", decodeString(-30408, -5980));
			}
			// prms collects each URL-encoded key and value joined by the literal separators shown;
			// URLEncoder turns spaces into + and escapes reserved characters, so a value such as a
			// b&c becomes a+b%26c.
			String prms = "";
			if (postProps != null) {
				for (String paramKey : postProps.keySet()) {
					String paramValue = postProps.get(paramKey);
					prms += URLEncoder.encode(paramKey, decodeString(-30457, -25053)) + ""
							+ URLEncoder.encode(paramValue, decodeString(-30457, -25053)) + "";
				}
			}
			// The parameters are appended before the client is built, so the client and the
			// request both see the full URL.
			readFromUrl += "" + prms;
			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			if (username != null && password != null) {
				httpclient.getCredentialsProvider().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(username, password));
			}

			HttpGet get = new HttpGet(readFromUrl);
			get.getParams().setParameter(decodeString(-30435, -6314), new Integer(CONNECTION_TIMEOUT));

			if (headers != null) {
				for (String headerKey : headers.keySet()) {
					get.setHeader(headerKey, headers.get(headerKey));
				}
			}

			try {
				if (headers == null
						|| (headers != null && !(headers.containsKey(decodeString(-30459, 16077)) || headers.containsKey(decodeString(-30439, 26885)))))
				{
					get.setHeader(decodeString(-30459, 16077), AdminTokenUtil.ADMIN_REFERER);
					get.setHeader(decodeString(-30439, 26885), AdminTokenUtil.ADMIN_REFERER);
				}
			}catch (Exception e) {
				throw HttpUtil.passException(e);
			}
			// The status code is not checked; whatever body arrives is returned, empty or not.
			HttpResponse res = httpclient.execute(get);
			HttpEntity entity = res.getEntity();
			inStream = entity.getContent();
			byte[] data = StreamUtil.readBytesFromStream(inStream);
			inret = new ByteArrayInputStream(data);
		} catch (IOException e) {
			// The URL here includes the appended parameters; handleConnectionIOException passes it
			// through URLUtil.getUrlWithoutQueryParameters before formatting.
			throw HttpUtil.handleConnectionIOException(readFromUrl, e);
		} finally {
			try {
				inStream.close();
			} catch (Exception ex) {
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return inret;
	}

	/**
	 * GET for a file download: encodes parameters into the URL like getFromURL, but adds no
	 * default entry and always sets the two default headers. It reads a file name from one
	 * response header and buffers the body into a DownloadFileResponse.
	 */
	public static DownloadFileResponse getDownloadFileResponseFromURL(String readFromUrl,
			Map<String, String> postProps, String username, String password)
			throws Exception {

		DefaultHttpClient httpclient = null;
		InputStream inStream = null;
		DownloadFileResponse downloadResponse = null;
		try {
			if (postProps == null) {
				postProps = new HashMap<String, String>();
			}
			String prms = "";
			if (postProps != null) {
				for (String paramKey : postProps.keySet()) {
					String paramValue = postProps.get(paramKey);
					// Keys and values take their charset names from two separate table entries.
					prms += URLEncoder.encode(paramKey, decodeString(-30441, -6270)) + ""
							+ URLEncoder.encode(paramValue, decodeString(-30457, -25053)) + "";
				}
			}
			readFromUrl += "" + prms;
			httpclient = HttpUtil.getNewHttpClient(readFromUrl);

			if (username != null && password != null) {
				httpclient.getCredentialsProvider().setCredentials(
						AuthScope.ANY,
						new UsernamePasswordCredentials(username, password));
			}

			HttpGet get = new HttpGet(readFromUrl);
			get.getParams().setParameter(decodeString(-30435, -6314), new Integer(CONNECTION_TIMEOUT));

			get.setHeader(decodeString(-30459, 16077), AdminTokenUtil.ADMIN_REFERER);
			get.setHeader(decodeString(-30439, 26885), AdminTokenUtil.ADMIN_REFERER);

			// No status check follows; the body is taken as the file content whatever the status.
			HttpResponse res = httpclient.execute(get);
			
			downloadResponse = new DownloadFileResponse();
			
			HttpEntity entity = res.getEntity();
			
			// Only the first header whose name matches, ignoring case, is examined; the break
			// after the match stops the scan.
			Header[] headers = res.getAllHeaders();
			String filename = "";
			for (int index = 0; index < headers.length; index++) {

				if (headers[index].getName().equalsIgnoreCase(decodeString(-30405, 28397))) {

					try {
						String contentDisposition = headers[index].getValue();
						// A null value leaves filename empty.
						if (contentDisposition == null)
							break;
						// The marker must appear after position 0; at position 0 or when absent,
						// filename stays empty.
						int filenameIndex = contentDisposition.indexOf(decodeString(-30434, 10647));
						if (filenameIndex > 0) {
							// The name starts 10 characters after the marker and the last
							// character of the value is dropped; for a marker at 12 in a
							// 40-character value the name is characters 22 through 38.
							filename = contentDisposition.substring(
									filenameIndex + 10,
									contentDisposition.length() - 1);
						}
					} catch (Exception e) {
						throw HttpUtil.passException(e);
					}
					break;
				} 
			}

			downloadResponse.setFilename(filename);

			inStream = entity.getContent();

			// IOUtils.toByteArray reads to the end of the stream, so the whole file sits in
			// memory; an empty body gives length 0.
			byte[] data = IOUtils.toByteArray(inStream);

			downloadResponse.setFileLength(data.length);
			// The stream and getData share one array.
			downloadResponse.setInstream(new ByteArrayInputStream(data));

			downloadResponse.setData(data);
			
		} catch (IOException e) {
			throw HttpUtil.handleConnectionIOException(readFromUrl, e);
		} finally {
			try {
				inStream.close();
			} catch (Exception ex) {
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return downloadResponse;
	}

	/**
	 * Builds, but does not throw, the IOException that callers rethrow. Its message is the
	 * formatted AGS_COMPONENT_CONNECTION_ERROR text for the URL without its query, a separator
	 * from the table, and the original message.
	 */
	protected static IOException handleConnectionIOException(
			String readFromUrl, IOException e) {
		String s = URLUtil.getUrlWithoutQueryParameters(readFromUrl);
		return new IOException(
				AgsadminLogCode.AGS_COMPONENT_CONNECTION_ERROR.params(s)
						.message()
						+ decodeString(-30436, 32216) + e.getMessage());
	}

	/**
	 * Throws when a parsed reply reports failure in one of three shapes and returns normally
	 * otherwise: a status field matching a failure value, a boolean flag set to false, or a nested
	 * error object. The first two raise a plain Exception, the third an HttpException carrying a
	 * numeric code.
	 */
	public static void assertResponseSuccess(JSONObject jo,
			String readFromUrlRoot) throws Exception {

		try {
			// Presence is tested under one looked-up name and the value read under another lookup;
			// if the second name is absent, getString throws a JSONException, which the outer
			// catch rethrows unchanged.
			if (jo.has(decodeString(-30407, 7173))) {
				if (jo.getString(decodeString(-30443, -10901)).equalsIgnoreCase(
						decodeString(-30454, 839))) {

					// Default text, used only when no details array is present.
					StringBuilder sb = new StringBuilder();
					sb.append(decodeString(-30463, -11878));
					JSONArray details = jo
							.optJSONArray(decodeString(-30415, 28866));
					if (details != null) {
						// A details array replaces the default text entirely, and its items are
						// concatenated with no separator: ["a","b"] gives "ab".
						sb = new StringBuilder();
						for (int i = 0; i < details.length(); i++) {
							sb.append(details.get(i));
						}
					}

					throw new Exception(
							AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(
									readFromUrlRoot, sb).message());
				}
			} else if (jo.has(decodeString(-30447, -21655) )
					&& !(jo.getBoolean(decodeString(-30453, 30953))))
			{
				// Runs only when the status name is absent and the flag is present with a false
				// value; getBoolean throws for a value that is neither a boolean nor a true/false
				// string.
				StringBuilder sb = new StringBuilder();
				sb.append(decodeString(-30449, 22912));
				JSONArray details = jo.optJSONArray(decodeString(-30458, -16931));
				if (details != null) {
					sb = new StringBuilder();
					for (int i = 0; i < details.length(); i++) {
						sb.append(details.get(i));
					}
				}

				throw new Exception(
						AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(
								readFromUrlRoot, sb).message());

			}
		} catch (Exception e) {
			// Every exception raised inside the try, including the two built above, passes out
			// unchanged.
			throw HttpUtil.passException(e);
		}
		/*
		 * HTTP exception
		 */
		if ( jo.has(decodeString(-30452, 13030)) ) {
			JSONObject json = jo.getJSONObject(decodeString(-30452, 13030));
			// Reached only when neither earlier shape threw; optInt gives 0 when the code is
			// missing or not numeric.
			int code = json.optInt(decodeString(-30446, 17981));
			String message = json.optString(decodeString(-30450, -27840));
			if (message == null) {
				message = decodeString(-30440, 27064);
			}
			// The code travels on the HttpException alongside the formatted message.
			throw new HttpException(
					AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params(
							readFromUrlRoot, message).message(), code);
		}

		return;
	}

	/*
	 * checks whether the given url answers without a server error
	 */
	public static boolean isURLAlive(String urlStr) {
		// Reports whether a URL answers: false for null, any exception, or a status of 500 or
		// above; true for a plain connection that succeeds or any HTTP reply below 500, so 404
		// counts as alive and 503 does not.
		boolean isAlive = false;

		if (urlStr == null) {
			return isAlive;
		}
		HttpGet get = null;
		DefaultHttpClient client = null;
		try {
			//
			// set the url request
			URL url = new URL(urlStr);
			// For the protocol named by this table entry only a connection is opened; no request
			// is sent and no status is read.
			if (url.getProtocol().toLowerCase().equals(decodeString(-30442, 8355))) {
				//
				// open a plain connection for this protocol
				url.openConnection().connect();
				isAlive = true;
			} else {
				get = new HttpGet(urlStr);
				client = HttpUtil.getNewHttpClient(urlStr);

				// No timeout parameter is set on this GET, unlike the request methods.
				HttpResponse res = client.execute(get);
				
				HttpEntity entity = res.getEntity();
				
				// a server error status counts as not alive
				if ( res.getStatusLine().getStatusCode() > 499 ) {
					// The finally block still shuts down the client on this early return.
					return isAlive;
				} else {
					
					isAlive = true;
				}
			}
		} catch (Exception e) {
			// Aborting releases the request's connection before the manager shutdown; the
			// exception itself is dropped and the result stays false.
			if (get != null) {
				get.abort();
			}
		} finally {
			//
			// close connection
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return isAlive;
	}

	/**
	 * Returns the host part, or null for a null string or one that java.net.URL rejects.
	 */
	public static String getHost(String urlStr) {
		String host = null;

		if (urlStr == null) {
			return host;
		}

		try {
			URL url = new URL(urlStr);
			host = url.getHost();
		} catch (Exception ex) {
			// if no protocol
		}
		return host;
	}

	/*
	 * replace nonSSL admin with ssl inclusive endpoint
	 */
	public static String getHttpsAdminUrl(String adminUrl) {
		// Returns null for null and the input unchanged when it already starts with the target
		// prefix; otherwise applies two String.replace calls, each of which replaces every
		// occurrence, not just the first.
		if (adminUrl == null) {
			return null;
		}
		if (adminUrl.startsWith(decodeString(-30404, 2665))) {
			return adminUrl;
		}
		return adminUrl.replace(decodeString(-30444, 22594),
				decodeString(-30462, -14930)).replace(decodeString(-30433, 20), decodeString(-30456, 871));
	}

	/*
	 * replace SSL admin with non SSL inclusive endpoint
	 */
	public static String getHttpAdminUrl(String adminUrl) {
		// Mirror of getHttpsAdminUrl, with its own prefix and replacement pairs from the table.
		if (adminUrl == null) {
			return null;
		}
		if (adminUrl.startsWith(decodeString(-30460, 19966))) {
			return adminUrl;
		}
		return adminUrl.replace(decodeString(-30462, -14930), decodeString(-30460, 19966)).replace(
				decodeString(-30455, -19059), decodeString(-30403, 24310));
	}

	/*
	 * swap the admin endpoint between its SSL and non SSL form
	 */
	public static String getAdminUrlComplement(String adminUrl) {
		// Swaps only when a URL starts with one prefix and also contains the matching inner part;
		// a URL meeting neither pair of conditions comes back unchanged. Both replacements act on
		// every occurrence.
		if (adminUrl == null) {
			return null;
		}
		if (adminUrl.startsWith(decodeString(-30462, -14930)) && adminUrl.contains(decodeString(-30455, -19059))) {
			return adminUrl.replace(decodeString(-30462, -14930), decodeString(-30460, 19966))
					.replace(decodeString(-30455, -19059), decodeString(-30403, 24310));
		} else if (adminUrl.startsWith(decodeString(-30460, 19966))
				&& adminUrl.contains(decodeString(-30403, 24310))) {
			return adminUrl.replace(decodeString(-30460, 19966),
					decodeString(-30462, -14930)).replace(decodeString(-30403, 24310),
					decodeString(-30455, -19059));
		}
		return adminUrl;
	}
	/*
	 * 
	 * method for handling HTTPS connections
	 */

	public static DefaultHttpClient getNewHttpClient(String url)
			throws Exception {

		// A null url is rejected by Args.checkForNull, and a malformed one throws
		// MalformedURLException, an IOException that callers inside their try blocks rewrap as a
		// connection error.
		Args.checkForNull(url);
		URL httpurl = new URL(url);

		DefaultHttpClient httpClient = null;
		// For the protocol named here a default client with no custom scheme registry is returned.
		if (httpurl.getProtocol().equalsIgnoreCase(decodeString(-30402, 18031))) {
			
			httpClient = new DefaultHttpClient();
			
			return httpClient;
		}
		// The protocol name for SSLContext comes from the table; init with null key and trust
		// managers makes JSSE use its default ones.
		SSLContext ctx = SSLContext.getInstance(decodeString(-30438, 21404));
		ctx.init(null, null, new SecureRandom());
		// Host names are checked with the library's browser-compatible verifier.
		SSLSocketFactory ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		int port ;
		// An explicit port wins; otherwise the protocol's default is used, so a URL without a port
		// whose scheme defaults to 443 registers 443.
		if ( httpurl.getPort() != -1 ) {
			port = httpurl.getPort();
		} else {
			port = httpurl.getDefaultPort();
		}
		
		// Only this one scheme name and port are registered, so the client reaches only URLs that
		// match that pair.
		Scheme sch = new Scheme(decodeString(-30445, 27512), port, ssf);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(sch);
		// ThreadSafeClientConnManager lets the client serve concurrent requests, though each
		// caller here shuts it down after one use.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				schemeRegistry);

		httpClient = new DefaultHttpClient(cm);
		return httpClient;
	}

	/*
	 * retrieve request params and put them into a synchronously available map
	 */
	public static Map<String, String> getParameterMapFromRequest(HttpServletRequest req) {

		// Copies request parameters into a new map keyed by name; for a parameter sent several
		// times, getParameter yields only the first value.
		Enumeration names = req.getParameterNames();

		Map<String, String> params = new HashMap<String, String>();

		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			params.put(key, req.getParameter(key));
		}
		// Put after the loop, so it overwrites a request parameter under the same key.
		params.put("", decodeString(-30448, 24200));

		return params;
	}
	/**
	 * Returns its argument; callers write throw passException(e) to rethrow the caught exception
	 * as is.
	 */
	private static Exception passException(Exception t) {
		return t;
	}
	

	private static TrustManager[] trustManagers;

	/**
	 * Filled once by the static initializer and not changed afterwards.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache parallel to encodedStrings: a null slot means that entry has not been decoded yet.
	 */
	private static final String[] decodedStrings;

	// the string constants are kept encrypted and decoded on first use
	static {
		// The array size bounds the total entries over both blobs; a 42nd entry would throw
		// ArrayIndexOutOfBoundsException during class initialization.
		String[] strings = new String[41];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// The first entry has a fixed length and no prefix; every later entry is preceded by one
		// char holding its length.
		int chunkLength = 8;
		int pos = -1;
		int blobKey = 41;
		boolean lastBlob = false;
		while (true) {
			// Steps past the length char; for the first entry pos goes from -1 to 0.
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int positionKey;
				// The position key cycles with period 7 over the entry's chars and restarts at
				// each entry.
				switch (j % 7) {
				case 0:
					positionKey = 49;
					break;
				case 1:
					positionKey = 13;
					break;
				case 2:
					positionKey = 107;
					break;
				case 3:
					positionKey = 77;
					break;
				case 4:
					positionKey = 32;
					break;
				case 5:
					positionKey = 55;
					break;
				default:
					positionKey = 19;
					break;
				}
				// Each char is XORed with the blob key combined with the position key: in the
				// first blob j=0 gives 41^49=24, in the second 111^49=94. XOR is its own inverse,
				// so applying the same mask again restores the input.
				chars[j] = (char) (chars[j] ^ (blobKey ^ positionKey));
				j++;
			} while (j < chars.length);
			// Interned, so equal entries share one String instance.
			strings[count++] = new String(chars).intern();
			// pos now points at the next entry's length char.
			pos += chunkLength;
			// When chars remain, the char at pos is read as the next entry's length, its numeric
			// value used directly.
			if (pos < blobLength) {
				// each following entry is prefixed by its length
				chunkLength = blob.charAt(pos);
				continue;
			}
			// After the second blob is exhausted the loop ends.
			if (lastBlob) {
				break;
			}
			// the remaining entries come from a second blob with its own key
			blob = "";
			blobLength = "".length();
			// The second blob's first entry is 4 chars with no prefix; count keeps running, so its
			// entries follow the first blob's.
			chunkLength = 4;
			pos = -1;
			blobKey = 111;
			lastBlob = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[41];
		trustManagers = null;
	}

	/**
	 * Returns the table entry selected by id, decoding it on first request with a key derived from
	 * seed and caching the result. The index is the low 16 bits of id XOR 0xffff8919: id -30401 is
	 * 0xffff893f, which gives 0x26, entry 38. The first call's seed decides the cached string;
	 * later calls with other seeds get that same string.
	 */
	private static String decodeString(int id, int seed) {
		int index = (id ^ 0xffff8919) & 0xffff;
		if (HttpUtil.decodedStrings[index] == null) {
			char[] charArray = HttpUtil.encodedStrings[index].toCharArray();
			int key;
			// The low byte of the entry's first stored char picks a key from a 256-way table;
			// every byte value has its own case.
			switch (charArray[0] & 0xff) {
			case 0: key = 94; break;
			case 1: key = 107; break;
			case 2: key = 98; break;
			case 3: key = 174; break;
			case 4: key = 70; break;
			case 5: key = 58; break;
			case 6: key = 195; break;
			case 7: key = 192; break;
			case 8: key = 92; break;
			case 9: key = 210; break;
			case 10: key = 11; break;
			case 11: key = 167; break;
			case 12: key = 232; break;
			case 13: key = 80; break;
			case 14: key = 243; break;
			case 15: key = 116; break;
			case 16: key = 158; break;
			case 17: key = 117; break;
			case 18: key = 237; break;
			case 19: key = 135; break;
			case 20: key = 100; break;
			case 21: key = 141; break;
			case 22: key = 0; break;
			case 23: key = 136; break;
			case 24: key = 212; break;
			case 25: key = 61; break;
			case 26: key = 60; break;
			case 27: key = 215; break;
			case 28: key = 113; break;
			case 29: key = 72; break;
			case 30: key = 47; break;
			case 31: key = 77; break;
			case 32: key = 148; break;
			case 33: key = 184; break;
			case 34: key = 105; break;
			case 35: key = 205; break;
			case 36: key = 28; break;
			case 37: key = 209; break;
			case 38: key = 69; break;
			case 39: key = 22; break;
			case 40: key = 55; break;
			case 41: key = 173; break;
			case 42: key = 189; break;
			case 43: key = 99; break;
			case 44: key = 186; break;
			case 45: key = 19; break;
			case 46: key = 228; break;
			case 47: key = 214; break;
			case 48: key = 169; break;
			case 49: key = 53; break;
			case 50: key = 134; break;
			case 51: key = 29; break;
			case 52: key = 157; break;
			case 53: key = 231; break;
			case 54: key = 33; break;
			case 55: key = 221; break;
			case 56: key = 127; break;
			case 57: key = 130; break;
			case 58: key = 54; break;
			case 59: key = 147; break;
			case 60: key = 122; break;
			case 61: key = 96; break;
			case 62: key = 3; break;
			case 63: key = 104; break;
			case 64: key = 166; break;
			case 65: key = 242; break;
			case 66: key = 247; break;
			case 67: key = 155; break;
			case 68: key = 112; break;
			case 69: key = 118; break;
			case 70: key = 62; break;
			case 71: key = 154; break;
			case 72: key = 36; break;
			case 73: key = 244; break;
			case 74: key = 176; break;
			case 75: key = 10; break;
			case 76: key = 44; break;
			case 77: key = 183; break;
			case 78: key = 132; break;
			case 79: key = 249; break;
			case 80: key = 24; break;
			case 81: key = 65; break;
			case 82: key = 236; break;
			case 83: key = 52; break;
			case 84: key = 159; break;
			case 85: key = 203; break;
			case 86: key = 239; break;
			case 87: key = 252; break;
			case 88: key = 218; break;
			case 89: key = 45; break;
			case 90: key = 227; break;
			case 91: key = 246; break;
			case 92: key = 199; break;
			case 93: key = 142; break;
			case 94: key = 161; break;
			case 95: key = 126; break;
			case 96: key = 14; break;
			case 97: key = 238; break;
			case 98: key = 224; break;
			case 99: key = 84; break;
			case 100: key = 95; break;
			case 101: key = 187; break;
			case 102: key = 68; break;
			case 103: key = 226; break;
			case 104: key = 211; break;
			case 105: key = 97; break;
			case 106: key = 114; break;
			case 107: key = 82; break;
			case 108: key = 106; break;
			case 109: key = 121; break;
			case 110: key = 153; break;
			case 111: key = 233; break;
			case 112: key = 31; break;
			case 113: key = 89; break;
			case 114: key = 56; break;
			case 115: key = 7; break;
			case 116: key = 37; break;
			case 117: key = 179; break;
			case 118: key = 16; break;
			case 119: key = 178; break;
			case 120: key = 216; break;
			case 121: key = 88; break;
			case 122: key = 2; break;
			case 123: key = 79; break;
			case 124: key = 241; break;
			case 125: key = 128; break;
			case 126: key = 111; break;
			case 127: key = 102; break;
			case 128: key = 170; break;
			case 129: key = 150; break;
			case 130: key = 143; break;
			case 131: key = 217; break;
			case 132: key = 86; break;
			case 133: key = 180; break;
			case 134: key = 230; break;
			case 135: key = 57; break;
			case 136: key = 245; break;
			case 137: key = 149; break;
			case 138: key = 17; break;
			case 139: key = 115; break;
			case 140: key = 124; break;
			case 141: key = 171; break;
			case 142: key = 202; break;
			case 143: key = 197; break;
			case 144: key = 73; break;
			case 145: key = 160; break;
			case 146: key = 250; break;
			case 147: key = 204; break;
			case 148: key = 198; break;
			case 149: key = 222; break;
			case 150: key = 18; break;
			case 151: key = 71; break;
			case 152: key = 13; break;
			case 153: key = 49; break;
			case 154: key = 110; break;
			case 155: key = 39; break;
			case 156: key = 27; break;
			case 157: key = 66; break;
			case 158: key = 5; break;
			case 159: key = 138; break;
			case 160: key = 194; break;
			case 161: key = 145; break;
			case 162: key = 119; break;
			case 163: key = 200; break;
			case 164: key = 163; break;
			case 165: key = 191; break;
			case 166: key = 43; break;
			case 167: key = 35; break;
			case 168: key = 219; break;
			case 169: key = 40; break;
			case 170: key = 131; break;
			case 171: key = 133; break;
			case 172: key = 42; break;
			case 173: key = 140; break;
			case 174: key = 193; break;
			case 175: key = 220; break;
			case 176: key = 144; break;
			case 177: key = 46; break;
			case 178: key = 165; break;
			case 179: key = 181; break;
			case 180: key = 91; break;
			case 181: key = 38; break;
			case 182: key = 50; break;
			case 183: key = 152; break;
			case 184: key = 254; break;
			case 185: key = 4; break;
			case 186: key = 63; break;
			case 187: key = 196; break;
			case 188: key = 48; break;
			case 189: key = 206; break;
			case 190: key = 21; break;
			case 191: key = 87; break;
			case 192: key = 6; break;
			case 193: key = 32; break;
			case 194: key = 156; break;
			case 195: key = 20; break;
			case 196: key = 213; break;
			case 197: key = 207; break;
			case 198: key = 164; break;
			case 199: key = 25; break;
			case 200: key = 93; break;
			case 201: key = 185; break;
			case 202: key = 234; break;
			case 203: key = 109; break;
			case 204: key = 151; break;
			case 205: key = 74; break;
			case 206: key = 67; break;
			case 207: key = 64; break;
			case 208: key = 15; break;
			case 209: key = 139; break;
			case 210: key = 75; break;
			case 211: key = 78; break;
			case 212: key = 85; break;
			case 213: key = 182; break;
			case 214: key = 177; break;
			case 215: key = 248; break;
			case 216: key = 59; break;
			case 217: key = 162; break;
			case 218: key = 120; break;
			case 219: key = 23; break;
			case 220: key = 90; break;
			case 221: key = 83; break;
			case 222: key = 108; break;
			case 223: key = 9; break;
			case 224: key = 175; break;
			case 225: key = 235; break;
			case 226: key = 225; break;
			case 227: key = 12; break;
			case 228: key = 101; break;
			case 229: key = 240; break;
			case 230: key = 34; break;
			case 231: key = 208; break;
			case 232: key = 103; break;
			case 233: key = 8; break;
			case 234: key = 137; break;
			case 235: key = 201; break;
			case 236: key = 190; break;
			case 237: key = 146; break;
			case 238: key = 51; break;
			case 239: key = 188; break;
			case 240: key = 1; break;
			case 241: key = 123; break;
			case 242: key = 26; break;
			case 243: key = 125; break;
			case 244: key = 168; break;
			case 245: key = 223; break;
			case 246: key = 129; break;
			case 247: key = 229; break;
			case 248: key = 251; break;
			case 249: key = 172; break;
			case 250: key = 30; break;
			case 251: key = 255; break;
			case 252: key = 76; break;
			case 253: key = 253; break;
			case 254: key = 41; break;
			default: key = 81; break;
			}
			// Even positions start from the seed's low byte minus the table key: seed 10091 is
			// 0x276b, so with a table key of 94 the even key is 107-94=13.
			int evenKey = (seed & 0xff) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// Odd positions start from the seed's second byte minus the key, wrapped into 0..255:
			// for seed 0x276b and key 94 that is 39-94=-55, wrapped to 201.
			int oddKey = ((seed & 0xffff) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions are decoded by two separate key streams.
			for (int i = 0; i < charArray.length; i++) {
				if (i % 2 == 0) {
					charArray[i] = (char) (charArray[i] ^ evenKey);
					// After each char the key is rotated right by 3 within 8 bits and mixed with
					// the decoded char, so each result depends on every earlier char of its stream
					// and an entry must be decoded from its start.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xff;
				} else {
					charArray[i] = (char) (charArray[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xff;
				}
			}
			// The decoded text is interned and stored at the same index, so later calls skip the
			// decoding loop.
			HttpUtil.decodedStrings[index] = new String(charArray).intern();
		}
		return HttpUtil.decodedStrings[index];
	}


}
