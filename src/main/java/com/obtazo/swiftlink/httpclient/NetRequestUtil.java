package com.obtazo.swiftlink.httpclient;

import android.text.TextUtils;

import com.obtazo.swiftlink.encrypt.EncryptHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that run GET, POST and PUT requests, either on the calling thread or on the
 * shared task pool. Each attempt opens a fresh connection and nothing is kept between calls. Every
 * outcome is wrapped in a NetRequestResult.
 */
public class NetRequestUtil {
	private static final Logger LOGGER = Logger.getLogger(NetRequestUtil.class);

	/**
	 * Key of status code
	 */
	private static final String KEY_CODE = "code";

	/**
	 * Key of status msg
	 */
	private static final String KEY_MSG = "msg";

	/**
	 * Key of result
	 */
	private static final String KEY_RESULT = "result";

	/**
	 * Http connection timeout
	 */
	static final int HTTP_TIMEOUT = 1000 * 160;

	/**
	 * Opens the http connection for a request
	 */
	private static interface RequestExecutor {
		/**
		 * Each implementation picks the HTTP method. pos and length describe the slice of data to
		 * send, and GET implementations ignore data, pos and length. An IOException thrown here is
		 * retried by executeRequest until tryCount runs out.
		 */
		HttpURLConnection executeRequest(String url, Map<String, String> header,
				byte[] data, int pos, int length, int httpTimeout) throws IOException;
	}

	/**
	 * Open a GET connection, null on failure
	 * 
	 * @param urlLink
	 * @param headers
	 * @return
	 */
	public static HttpURLConnection openGetConnection(String urlLink,
			Map<String, String> headers) {
		// The caller owns the returned connection and must read and disconnect it. On IOException
		// only the stack trace is printed and null is returned, so callers must check for null.
		try {
			return get(urlLink, headers, HTTP_TIMEOUT);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sync GET return request result
	 * 
	 * @param url
	 *            Request url address
	 * @param tryCount
	 *            Request try count
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, decrypt response body before return
	 * @return Result of request execute
	 */
	public static NetRequestResult executeGetRequest(String url, Map<String, String> header,
												int tryCount, boolean showErrorToast, boolean encryptData) {
		// HTTP_TIMEOUT is 1000 * 160 = 160000 ms, applied separately to connect and to read.
		return executeGetRequest(url, header, tryCount, showErrorToast, encryptData, HTTP_TIMEOUT);
	}
	/**
	 * Sync GET return request result
	 *
	 * @param url
	 *            Request url address
	 * @param httpTimeout
	 *            Connect and read timeout in milliseconds
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, decrypt response body before return
	 * @return Result of request execute
	 */
	public static NetRequestResult executeGetRequest(String url, Map<String, String> header,
													 int tryCount, boolean showErrorToast, boolean encryptData, int httpTimeout) {
		// null, 0, 0 are passed so no body is written and no Content-type is added.
		return executeRequest(new RequestExecutor() {
			@Override
			public HttpURLConnection executeRequest(String url, Map<String, String> header, byte[] data, int pos, int length, int httpTimeout) throws IOException {
				return get(url, header, httpTimeout);
			}
		}, url, header, null, 0, 0, tryCount, showErrorToast, encryptData, httpTimeout);
	}

	/**
	 * This overload uses the executeRequest variant that neither decrypts nor parses JSON. A
	 * non-empty body comes back whole as ResponseResult(0, null, body).
	 */
	public static NetRequestResult executeGetRequest(String url, Map<String, String> header,
			int tryCount, boolean showErrorToast) {
		return executeRequest(new RequestExecutor() {
			@Override
			public HttpURLConnection executeRequest(String url, Map<String, String> header, byte[] data, int pos, int length, int httpTimeout) throws IOException {
				return get(url, header, httpTimeout);
			}
		}, url, header, null, 0, 0, tryCount, showErrorToast, HTTP_TIMEOUT);
	}

	/**
	 * Async GET request
	 * 
	 * @param url
	 *            Request url address
	 * @param tryCount
	 *            Request try count
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, decrypt response body before return
	 * @param listener
	 *            Callback when request over from UI thread.
	 */
	public static void executeGetRequestAsync(final String url, final Map<String, String> headerMap,
			final int tryCount, final boolean showErrorToast, final boolean encryptData,
			final NetRequestListener listener) {
		(new NetRequestTask() {
			@Override
			protected NetRequestResult doInBackground(Void... params) {
				// Runs on the fixed pool from AdaptiveAsyncTask, so at most max(cores, 3) async
				// requests are in flight at once. Later ones wait in the queue.
				return executeGetRequest(url, headerMap, tryCount, showErrorToast, encryptData);
			}

			@Override
			protected void onPostExecute(NetRequestResult result) {
				// onPostExecute runs on the UI thread. A null listener simply drops the result,
				// which executeRequest never returns as null.
				if (listener != null) {
					listener.onNetRequestResult(result);
				}
			}
		}).executeTask();
	}
	//===================================================Post Section===================================================
	/**
	 * Sync POST from string input, encrypting the input data if requested
	 * 
	 * @param url
	 *            Request url address
	 * @param headers
	 *            Request header
	 * @param content
	 *            Content string data of http body section
	 * @param contentType
	 *            Content type of http body, if value is App_Json is necessary to set http header
	 * @param tryCount
	 *            Request try count
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, encrypt plain of content before sending       
	 * @return Result of request execute
	 */
	public static NetRequestResult executePostRequest(String url, Map<String, String> headers,
			String content, ContentType contentType, int tryCount,
			boolean showErrorToast, boolean encryptData) {
		return executeStringRequest(new RequestExecutor() {

			@Override
			public HttpURLConnection executeRequest(String url, Map<String, String> header,
													byte[] data, int pos, int length, int httpTimeout) throws IOException {
				// Always sends the whole encoded string from offset 0. The pos and length handed
				// in by executeStringRequest are 0 and the full length anyway.
				return post(url, header, data, 0, data != null ? data.length : 0, httpTimeout);
			}
		}, url, headers, content, contentType, tryCount, showErrorToast, encryptData,
				HTTP_TIMEOUT);
	}

	/**
	 * The bytes go out as given even when encryptData is true. The flag only makes the response
	 * body be decrypted.
	 */
	public static NetRequestResult executePostRequest(String url, Map<String, String> headers,
			byte[] data, int pos, int length, int tryCount, boolean showErrorToast, boolean encryptData) {
		return executeByteArrayRequest(new RequestExecutor() {
			@Override
			public HttpURLConnection executeRequest(String url, Map<String, String> header, byte[] data, int pos, int length, int httpTimeout) throws IOException {
				return post(url, header, data, pos, length, httpTimeout);
			}
		}, url, headers, data, pos, length, tryCount, showErrorToast, encryptData, HTTP_TIMEOUT);
	}

	/**
	 * Async POST from string input, encrypting the input data if requested
	 * 
	 * @param url
	 *            Request url address
	 * @param headerMap
	 *            Request header
	 * @param content
	 *            String content body
	 * @param contentType
	 *            Content type of http body, if value is App_Json is necessary to set http headerMap
	 * @param tryCount
	 *            Request try count
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, encrypt plain of content before sending       
	 * @param listener
	 *            Callback when request over from UI thread.
	 */
	public static void executePostRequestAsync(final String url,
			final Map<String, String> headerMap, final String content,
			final ContentType contentType, final int tryCount,
			final boolean showErrorToast, final boolean encryptData, final NetRequestListener listener) {
		(new NetRequestTask() {
			@Override
			protected NetRequestResult doInBackground(Void... params) {
				return executePostRequest(url, headerMap, content, contentType, tryCount,
						showErrorToast, encryptData);
			}

			@Override
			protected void onPostExecute(NetRequestResult result) {
				if (listener != null) {
					listener.onNetRequestResult(result);
				}
			}
		}).executeTask();
	}

	/**
	 * Parameter order differs from the PUT byte variant: here tryCount comes before pos and
	 * length.
	 */
	public static void executePostRequestAsync(final String url,
			final Map<String, String> headerMap, final byte[] content, final int tryCount, final int pos,
			final int length, final boolean showErrorToast, final boolean encryptData, final NetRequestListener listener) {
		(new NetRequestTask() {
			@Override
			protected NetRequestResult doInBackground(Void... params) {
				return executePostRequest(url, headerMap, content, pos, length, tryCount, showErrorToast, encryptData);
			}

			@Override
			protected void onPostExecute(NetRequestResult result) {
				if (listener != null) {
					listener.onNetRequestResult(result);
				}
			}
		}).executeTask();
	}
	//===================================================Put Section===================================================
	/**
	 * Sync PUT from string input, encrypting the input data if requested
	 *
	 * @param url
	 *            Request url address
	 * @param headers
	 *            Request header
	 * @param content
	 *            Content string data of http body section
	 * @param contentType
	 *            Content type of http body, if value is App_Json is necessary to set http header
	 * @param tryCount
	 *            Request try count
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, encrypt plain of content before sending
	 * @return Result of request execute
	 */
	public static NetRequestResult executePutRequest(String url, Map<String, String> headers,
														String content, ContentType contentType, int tryCount,
														boolean showErrorToast, boolean encryptData) {
		return executeStringRequest(new RequestExecutor() {

			@Override
			public HttpURLConnection executeRequest(String url, Map<String, String> header,
													byte[] data, int pos, int length, int httpTimeout) throws IOException {
				// Unlike the POST string variant, pos and length are passed through.
				// executeStringRequest sets them to 0 and the full byte length.
				return put(url, header, data, pos, length, httpTimeout);
			}
		}, url, headers, content, contentType, tryCount, showErrorToast, encryptData,
				HTTP_TIMEOUT);
	}

	public static NetRequestResult executePutRequest(String url, Map<String, String> headers,
													   byte[] data, int pos, int length, int tryCount, boolean showErrorToast, boolean encryptData) {
		return executeByteArrayRequest(new RequestExecutor() {
			@Override
			public HttpURLConnection executeRequest(String url, Map<String, String> header, byte[] data, int pos, int length, int httpTimeout) throws IOException {
				return put(url, header, data, pos, length, httpTimeout);
			}
		}, url, headers, data, pos, length, tryCount, showErrorToast, encryptData, HTTP_TIMEOUT);
	}

	/**
	 * Async PUT from string input, encrypting the input data if requested
	 *
	 * @param url
	 *            Request url address
	 * @param headerMap
	 *            Request header
	 * @param content
	 *            String content body
	 * @param contentType
	 *            Content type of http body, if value is App_Json is necessary to set http headerMap
	 * @param tryCount
	 *            Request try count
	 * @param showErrorToast
	 *            Whether show error notify when process error
	 * @param encryptData
	 *            If true, encrypt plain of content before sending
	 * @param listener
	 *            Callback when request over from UI thread.
	 */
	public static void executePutRequestAsync(final String url,
												final Map<String, String> headerMap, final String content,
												final ContentType contentType, final int tryCount,
												final boolean showErrorToast, final boolean encryptData, final NetRequestListener listener) {
		(new NetRequestTask() {
			@Override
			protected NetRequestResult doInBackground(Void... params) {
				return executePutRequest(url, headerMap, content, contentType, tryCount,
						showErrorToast, encryptData);
			}

			@Override
			protected void onPostExecute(NetRequestResult result) {
				if (listener != null) {
					listener.onNetRequestResult(result);
				}
			}
		}).executeTask();
	}

	/**
	 * Here pos and length come before tryCount, the reverse of the POST byte variant.
	 */
	public static void executePutRequestAsync(final String url,
												final Map<String, String> headerMap, final byte[] content, final int pos,
												final int length, final int tryCount, final boolean showErrorToast, final boolean encryptData, final NetRequestListener listener) {
		(new NetRequestTask() {
			@Override
			protected NetRequestResult doInBackground(Void... params) {
				return executePutRequest(url, headerMap, content, pos, length, tryCount, showErrorToast, encryptData);
			}

			@Override
			protected void onPostExecute(NetRequestResult result) {
				if (listener != null) {
					listener.onNetRequestResult(result);
				}
			}
		}).executeTask();
	}
	//===============================Method Select===============================
	private static HttpURLConnection get(String url, Map<String, String> header, int httpTimeout) throws IOException {
		// GET never writes a body, whatever header map is passed.
		return HttpUtils.openConnection(url, header, null, 0, 0, "GET", httpTimeout);
	}

	private static HttpURLConnection post(String url, Map<String, String> header, byte[] data,
			int pos, int length, int httpTimeout) throws IOException {
		return HttpUtils.openConnection(url, header, data, pos, length, "POST", httpTimeout);
	}

	private static HttpURLConnection put(String url, Map<String, String> header,
			byte[] data, int pos, int length, int httpTimeout) throws IOException {
		return HttpUtils.openConnection(url, header, data, pos, length, "PUT", httpTimeout);
	}
	///////////////////////Request execute Section/////////////////////
	/**
	 * Encrypt data as necessary and sync send to server
	 * 
	 * @param executor
	 *            Request execute, used to distinguish between post and put method
	 * @param url
	 *            Request url address
	 * @param headerMap
	 *            Request headerMap
	 * @param data
	 *            Contain string type content, null when not have request body
	 * @param contentType
	 *            Content type of http body, if value is App_Json is necessary to set http headerMap
	 * @param tryCount
	 *            Number execute try count
	 * @param showErrorToast
	 *            whether show error tips toast on ui thread
	 * @param encryptData
	 *            whether send encrypting data for security communication protocol
	 * @param httpTimeout
	 *            connect and read timeout in milliseconds
	 * @return
	 */
	private static NetRequestResult executeStringRequest(RequestExecutor executor, String url,
			Map<String, String> headerMap, String data, ContentType contentType,
			int tryCount, boolean showErrorToast, boolean encryptData,
			int httpTimeout) {
		byte[] sendData = null;
		Map<String, String> header = headerMap;
		// A null or empty string sends no body and leaves the header map untouched, so
		// Content-type is not set and a null map stays null.
		if (!TextUtils.isEmpty(data)) {
			// Encrypt request data if necessary
			LOGGER.debug("executeStringRequest:" + data);
			// With encryptData, the encrypted text is what gets sent and counted in
			// Content-Length, not the plain string.
			sendData = encryptData ? EncryptHelper.encrypt(data).getBytes() : data.getBytes();

			// When a map is passed, Content-type is written into the caller's own map, replacing
			// any value it held.
			if (header == null) {
				header = new HashMap<String, String>();
			}
			// contentType must be non-null whenever data is non-empty, or this line throws before
			// any request is made.
			header.put("Content-type", contentType.getContentType());
			if (ContentType.App_Json == contentType) {
				header.put("Charset", "UTF-8");
			}
		}

		// The length covers every byte to send. For example, "abc" without encryption sends 3
		// bytes from offset 0.
		return executeRequest(executor, url, header, sendData, 0, sendData != null ? sendData.length : 0,
				tryCount, showErrorToast, encryptData, httpTimeout);
	}

	private static NetRequestResult executeByteArrayRequest(RequestExecutor executor, String url,
															Map<String, String> headerMap, byte[] data, int pos,
															int length, int tryCount, boolean showErrorToast,
															boolean encryptData, int httpTimeout) {
		Map<String, String> header = headerMap;
		// application/octet-stream is set only for a non-empty array. pos and length are passed on
		// unchecked.
		if (data != null && data.length > 0) {
			if (header == null) {
				header = new HashMap<String, String>();
			}
			header.put("Content-type", ContentType.App_Stream.getContentType());
		}
		return executeRequest(executor, url, header, data, pos, length, tryCount, showErrorToast, encryptData, httpTimeout);
	}
	/**
	 * Sync send to server and parse the JSON response
	 * 
	 * @param executor
	 *            Request execute, used to distinguish between post and put method
	 * @param url
	 *            Request url address
	 * @param header
	 *            Request header
	 * @param data
	 *            Sending data buffer, null when not have request body
	 * @param tryCount
	 *            Number execute try count
	 * @param showErrorToast
	 *            whether show error tips toast on ui thread
	 * @param encryptData
	 *            whether to decrypt the response body
	 * @return
	 */
	private static NetRequestResult executeRequest(RequestExecutor executor, String url,
			Map<String, String> header, byte[] data, int pos, int length, int tryCount,
			boolean showErrorToast, boolean encryptData, 
			int httpTimeout) {
		ResponseResult serverRespond = null;
		String respondBody = null;
		NetRequestError netErrCode = NetRequestError.Ok;
		// A tryCount of 0 or less skips the loop and returns Ok with no server response.
		for (int n = 0; n < tryCount; ++n) {
			HttpURLConnection respond = null;
			try {
				LOGGER.debug("Execute net request:" + url);
				respond = executor.executeRequest(url, header, data, pos, length,
						httpTimeout);

				int errCode = respond.getResponseCode();
				// Any status but 200, including other 2xx and 3xx codes, ends the loop at once as
				// Unknown, with no further try.
				if (errCode != HttpURLConnection.HTTP_OK) {
					netErrCode = NetRequestError.Unknown;
					LOGGER.warn("http error, code:" + errCode + " message:" + respond.getResponseMessage());
					break;
				}
				// Resets the code in case an earlier attempt recorded a failure.
				netErrCode = NetRequestError.Ok;


				respondBody = HttpUtils.getResponse(respond);
				// An empty body is not decrypted. For a non-empty body, a failure thrown while
				// decrypting falls into the generic catch below and is retried.
				if (!TextUtils.isEmpty(respondBody) && encryptData) {
					respondBody = EncryptHelper.decrypt(respondBody);
				}
				if (!TextUtils.isEmpty(respondBody)) {
					try {
						JSONObject json = new JSONObject(respondBody);
						// Missing keys fall back to code -1 and a null msg and result. For
						// example, {"code":0} gives ResponseResult(0, null, null).
						int code = json.has(KEY_CODE) ? json.getInt(KEY_CODE) : -1;
						String msg = json.has(KEY_MSG) ? json.getString(KEY_MSG) : null;
						String result = json.has(KEY_RESULT) ? json.getString(KEY_RESULT) : null;
						serverRespond = new ResponseResult(code, msg, result);

						if (showErrorToast && serverRespond.mCode != 0 && TextUtils.isEmpty(serverRespond.mMsg)) {

						}
					} catch (JSONException e) {
						// A body that is not a JSON object, or has a non-numeric code, leaves
						// serverRespond null while netErrCode stays Ok.
						e.printStackTrace();
						LOGGER.warn("Json parse failed:" + e.getMessage());
					}
				}
				// Stops after any 200 reply, so a parse failure is not retried.
				break;
			} catch (IOException e) {
				// network failure, timeouts included; retry
				LOGGER.debug(e.toString());
				e.printStackTrace();
				// Each failed attempt overwrites netErrCode, so the result reflects only the last
				// attempt.
				netErrCode = getErrorType(e);
			} catch (Exception e) {
				e.printStackTrace();
				// Other exceptions, runtime ones included, are retried as well and recorded as
				// Unknown.
				netErrCode = NetRequestError.Unknown;
			} finally {
				if (respond != null) {
					respond.disconnect();
				}
			}
		}
		// At debug level this logs the decrypted body.
		LOGGER.debug("Net request result, error code:" + netErrCode + " body:" + respondBody);

		return new NetRequestResult(netErrCode, serverRespond);
	}
	
	/**
	 * Variant without decryption or JSON parsing. A 200 reply with a non-empty body yields
	 * ResponseResult(0, null, body), and an empty body yields no ResponseResult. Retries follow
	 * the same rules as the variant above.
	 */
	private static NetRequestResult executeRequest(RequestExecutor executor, String url,
			Map<String, String> header, byte[] data, int pos, int length, int tryCount,
			boolean showErrorToast, int httpTimeout) {
		ResponseResult serverRespond = null;
		String respondBody = null;
		NetRequestError netErrCode = NetRequestError.Ok;
		for (int n = 0; n < tryCount; ++n) {
			HttpURLConnection respond = null;
			try {
				LOGGER.debug("Execute net request:" + url);
				respond = executor.executeRequest(url, header, data, pos, length,
						httpTimeout);

				int errCode = respond.getResponseCode();
				if (errCode == HttpURLConnection.HTTP_OK) {
					netErrCode = NetRequestError.Ok;


					respondBody = HttpUtils.getResponse(respond);
					if (!TextUtils.isEmpty(respondBody)) {
						serverRespond = new ResponseResult(0, null, respondBody);

					}
					break;
				} else {
					// A non-200 status stops at once without retry, as in the other variant.
					netErrCode = NetRequestError.Unknown;
					LOGGER.warn("http error, code:" + errCode + " message:" + respond.getResponseMessage());
					break;
				}


			} catch (IOException e) {
				// network failure, timeouts included; retry
				LOGGER.debug(e.toString());
				e.printStackTrace();
				netErrCode = getErrorType(e);
			} catch (Exception e) {
				e.printStackTrace();
				netErrCode = NetRequestError.Unknown;
			} finally {
				if (respond != null) {
					respond.disconnect();
				}
			}
		}
		LOGGER.debug("Net request result, error code:" + netErrCode + " body:" + respondBody);

		return new NetRequestResult(netErrCode, serverRespond);
	}

	/**
	 * SocketTimeoutException is an InterruptedIOException, so timeouts map to ServerNetworkFailed.
	 * Other I/O failures, such as unknown hosts or refused connections, map to
	 * ClientNetworkFailed.
	 */
	static NetRequestError getErrorType(IOException e) {
		if (e instanceof InterruptedIOException) {
			return NetRequestError.ServerNetworkFailed;
		} else {
			return NetRequestError.ClientNetworkFailed;
		}
	}
}
