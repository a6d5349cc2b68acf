/*
 * Runs API calls over HTTP on a fixed pool of worker threads that start in the constructor.
 * Callers queue a request and callback with putRequestToQueue. Each NetThread waits on the shared
 * lock and condition, takes requests in FIFO order and runs them through httpResponse, which
 * builds a GET, form POST or multipart POST and maps the HTTP status to an ApiBackStatus.
 * Successful token-type responses update the stored token before the callback runs. stop() queues
 * one null marker per worker and joins them all.
 */
package com.obmemex.android.apilib.modle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiReqeustType;
import com.obmemex.android.apilib.ApiRequest;
import com.obmemex.android.apilib.ApiResponse;
import com.obmemex.android.apilib.HttpMethod;
import com.obmemex.android.apilib.IApiResponseBack;
import com.obmemex.android.apilib.IPreCheck;
import com.obmemex.android.apilib.ITokenBack;
import com.obmemex.android.apilib.ITokenRemove;
import com.obmemex.android.apilib.TokenType;
import com.obmemex.jeelib.string.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpClientParams;

public class NetHandler {

	/**
	 * One lock guards both the request queue and the token, so callers, workers and token updates
	 * never interleave; cond wakes a waiting worker when a request is queued.
	 */
	private Lock lock = new ReentrantLock();
	private Condition cond = lock.newCondition();

	private static final int API_VERSION = 1;
	private static final String TOKEN_KEY = "token";

	private HttpClient httpClient;

	/**
	 * Pending work, touched only while lock is held; an entry whose request is null is a worker's
	 * exit marker.
	 */
	private Queue<RequestContent> httpQueue = new LinkedList<RequestContent>();
	private Thread[] threads;
	private static final ObjectMapper mapper = new ObjectMapper();

	private String apiURL;
	private String encoding;

	private IPreCheck preCheck;

	private String token;

	/**
	 * requestTimeout bounds both waiting for a pooled connection and opening a socket; readTimeout
	 * is the socket read timeout, whose expiry httpResponse reports as TIME_OUT.
	 */
	public NetHandler(String url, IPreCheck preCheck, int threadSize, String encoding, int requestTimeout, int readTimeout, String token) {
		super();
		this.apiURL = standUrl(url);
		this.preCheck = preCheck;
		this.encoding = encoding;

		this.token = token;

		HttpClientParams httpParameters = new HttpClientParams();

		httpParameters.setConnectionManagerTimeout(requestTimeout);
		httpParameters.setSoTimeout(readTimeout);

		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		connectionManager.getParams().setConnectionTimeout(requestTimeout);

		httpClient = new HttpClient(httpParameters, connectionManager);

		threads = new Thread[threadSize];
		for (int i = 0; i < threadSize; i++) {
			threads[i] = new NetThread();
			threads[i].start();
		}

	}

	class NetThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					RequestContent requestContent;
					lock.lock();
					try {
						// A loop rather than an if, so a worker that wakes to find another worker
						// took the item waits again.
						while (httpQueue.size() == 0) {
							cond.await();
						}
						requestContent = httpQueue.poll();
					} catch (Exception e) {
						// An interrupt from stop() arrives here as an exception; the worker loops
						// back and keeps waiting for its null exit marker.
						continue;
					} finally {
						lock.unlock();
					}

					ApiRequest request = requestContent.getRequest();

					// a null request tells the worker to exit
					if (request == null) {
						break;
					}

					ApiResponse response = httpResponse(request);

					// Token bookkeeping runs before the callback, so a follow-up request made from
					// the callback already sees the new token; for GET and CHANGE the response
					// object must be an ITokenBack and for REMOVE an ITokenRemove, otherwise the
					// cast throws and the callback is skipped.
					if (response.getStatus() == ApiBackStatus.OK && response.getResponse() != null) {
						switch (request.getTokenType()) {
						case GET:
						case CHANGE:
							ITokenBack tokenBack = (ITokenBack) response.getResponse();
							String newToken = tokenBack.getToken();
							// A missing or empty token in the response leaves the current token
							// unchanged.
							if (!StringUtil.isNullOrEmpty(newToken)) {
								NetHandler.this.setToken(newToken);
							}
							break;
						case REMOVE:
							ITokenRemove tokenRemove = (ITokenRemove) response.getResponse();
							if (tokenRemove.getStatus() != 200) {
								NetHandler.this.setToken(null);
							}
							break;
						default:
							break;
						}
					}

					// Callbacks run on this worker thread, not on the caller's.
					if (requestContent.getCallback() != null) {
						requestContent.getCallback().apiResponse(response);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Each queued item wakes one waiting worker; a null request is the exit marker that stop()
	 * relies on.
	 */
	public void putRequestToQueue(ApiRequest request, IApiResponseBack callback) {

		RequestContent content = new RequestContent();
		content.setRequest(request);
		content.setCallback(callback);

		lock.lock();
		httpQueue.offer(content);
		cond.signal();
		lock.unlock();
	}

	public void setToken(String token) {
		lock.lock();
		this.token = token;
		lock.unlock();
	}

	public String getToken() {
		lock.lock();
		String temp = token;
		lock.unlock();
		return temp;
	}

	/**
	 * Because the queue is FIFO, requests already queued run before the markers are reached, and
	 * join waits until every worker has taken its marker and exited.
	 */
	public void stop() {
		for (Thread thread : threads) {
			thread.interrupt();
			putRequestToQueue(null, null);
		}

		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one request synchronously on the calling thread and reports every outcome as a status
	 * rather than throwing: preCheck first, then the token header with the token current at this
	 * moment, then the HTTP call and status mapping.
	 */
	public ApiResponse httpResponse(ApiRequest request) {

		ApiResponse response = new ApiResponse();

		response.setRequest(request);

		if (preCheck != null && !preCheck.preCheck()) {
			response.setStatus(ApiBackStatus.PRE_ERROR);
			return response;
		}

		HttpMethodBase methodBase = null;

		Header tokenHeader = null;
		if (request.getTokenType().isAddHead()) {
			tokenHeader = new Header(TOKEN_KEY, getToken());
		}

		try {
			String url = apiURL + request.getUrl();

			switch (request.getRequestType()) {
			case KVP:
				methodBase = httpResponseKVP(url, request.getMethod(), request.getKvpParams(), tokenHeader);
				break;
			case BYTES:
				methodBase = httpResponseBytes(url, request.getFileName(), request.getBytes(), request.getContentType(), request.getKeyName(), tokenHeader);
				break;
			// Request types other than KVP and BYTES fail without any network call.
			default:
				response.setStatus(ApiBackStatus.REQUEST_ERROR);
				return response;
			}

			doResponse(methodBase, response);

		} catch (SocketTimeoutException e) {
			response.setStatus(ApiBackStatus.TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus(ApiBackStatus.NET_ERROR);
		} finally {
			// The body stream is closed whether or not doResponse succeeded.
			if (methodBase != null) {
				try {
					methodBase.getResponseBodyAsStream().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return response;

	}

	/**
	 * Sends the bytes as a single-part multipart POST under the field keyname; the file name is
	 * URL-encoded in the configured encoding, and a null or empty name becomes "".
	 */
	private HttpMethodBase httpResponseBytes(String url, String fileName, byte[] bytes, String contentType, String keyname, Header tokenHeader) throws HttpException, IOException {
		PostMethod post = new PostMethod(url);

		if (tokenHeader != null) {
			post.addRequestHeader(tokenHeader);
		}

		post.addRequestHeader("v", String.valueOf(API_VERSION));

		ByteArrayPartSource partSource = new ByteArrayPartSource(StringUtil.isNullOrEmpty(fileName) ? "" : URLEncoder.encode(fileName, encoding), bytes);
		FilePart filePart = new FilePart(keyname, partSource);
		filePart.setContentType(contentType);
		filePart.setName(keyname);

		Part[] parts = { filePart };
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		// Content-Length is taken from the multipart entity's computed length.
		post.setRequestHeader("Content-Length", Long.toString(post.getRequestEntity().getContentLength()));
		httpClient.executeMethod(post);

		return post;
	}

	/**
	 * Any method other than POST is sent as a GET.
	 */
	private HttpMethodBase httpResponseKVP(String url, HttpMethod httpMethod, List<NameValuePair> kvpParams, Header tokenHeader) throws HttpException, IOException {

		HttpMethodBase httpResponse;

		switch (httpMethod) {
		case POST:
			httpResponse = postKVP(url, kvpParams, tokenHeader);
			break;
		default:
			httpResponse = getKVP(url, kvpParams, tokenHeader);
			break;
		}

		return httpResponse;
	}

	private HttpMethodBase getKVP(String url, List<NameValuePair> list, Header tokenHeader) throws HttpException, IOException {

		// With no parameters the URL is used unchanged.
		if (list != null && list.size() > 0) {
			url += ("?" + listToQueryString(list));
		}

		GetMethod get = new GetMethod(url);

		if (tokenHeader != null) {
			get.addRequestHeader(tokenHeader);
		}

		get.addRequestHeader("v", String.valueOf(API_VERSION));

		httpClient.executeMethod(get);

		return get;
	}

	private HttpMethodBase postKVP(String url, List<NameValuePair> command, Header tokenHeader) throws HttpException, IOException {
		PostMethod post = new PostMethod(url);

		if (tokenHeader != null) {
			post.addRequestHeader(tokenHeader);
		}

		post.addRequestHeader("v", String.valueOf(API_VERSION));

		if (command != null && command.size() > 0) {

			// The charset for the form body is set only when there are parameters to send.
			post.getParams().setParameter("http.protocol.content-charset", encoding);
			post.addParameters(command.toArray(new NameValuePair[0]));

		}
		httpClient.executeMethod(post);

		return post;
	}

	/**
	 * Only 200 yields OK, with the body read by Jackson into the request's response class when one
	 * is set; 500 and unlisted codes such as 503 both give SERVICE_ERROR, and a parse error
	 * propagates to httpResponse, which reports NET_ERROR.
	 */
	@SuppressWarnings("unchecked")
	private void doResponse(HttpMethodBase methodBase, ApiResponse response) throws Exception {

		int httpCode = methodBase.getStatusCode();

		switch (httpCode) {
		case 200:
			String strResult = methodBase.getResponseBodyAsString();
			if (response.getRequest().getResponseClass() != null) {
				response.setResponse(mapper.readValue(strResult, response.getRequest().getResponseClass()));
			}
			response.setStatus(ApiBackStatus.OK);
			break;
		case 401:
			response.setStatus(ApiBackStatus.UNAUTHORIZED);
			break;
		case 404:
			response.setStatus(ApiBackStatus.NOT_FOUND);
			break;
		case 412:
			response.setStatus(ApiBackStatus.PRECONDITION_FAILED);
			break;
		case 500:
			response.setStatus(ApiBackStatus.SERVICE_ERROR);
			break;
		default:
			response.setStatus(ApiBackStatus.SERVICE_ERROR);
			break;
		}

	}

	/**
	 * Names are written as they are and values are URL-encoded, e.g. pairs (a, "x y") and (b,
	 * null) give "a=x+y&b=".
	 */
	private String listToQueryString(List<NameValuePair> list) throws UnsupportedEncodingException {

		StringBuffer sBuffer = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			NameValuePair pair = list.get(i);

			if (i > 0) {
				sBuffer.append("&");
			}

			sBuffer.append(pair.getName());
			sBuffer.append("=");
			sBuffer.append(StringUtil.isNullOrEmpty(pair.getValue()) ? "" : URLEncoder.encode(pair.getValue(), encoding));

		}

		return sBuffer.toString();
	}

	private String standUrl(String url) {

		char lastChar = url.charAt(url.length() - 1);

		if (lastChar == '/' || lastChar == '\\') {
			return url.substring(0, url.length() - 1);
		}

		return url;
	}

	public void clearToken() {
		setToken(null);
	}

}
