package com.obmemex.android.apilib;

import com.fasterxml.jackson.databind.JavaType;
import com.obmemex.android.apilib.reflect.PDHelperUtil;
import com.obmemex.jeelib.reflect.PropertyDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class ApiRequest {
	private String url;
	private JavaType responseClass;
	private HttpMethod method;
	private List<NameValuePair> kvpParams;
	private TokenType tokenType;
	private long requestId;
	private ApiReqeustType requestType;
	private byte[] bytes;
	private String fileName;
	private String contentType;
	private String keyName;
	
	/**
	 * Used only by instance(). Every field stays null, including requestType and method, until the
	 * setters fill them.
	 */
	private ApiRequest() {
		
	}

	private ApiRequest(long requestId, String url, TokenType tokenType,
			JavaType response, HttpMethod method,
			List<NameValuePair> kvpParams) {
		this.requestId = requestId;
		this.url = url;
		this.tokenType = tokenType;
		this.responseClass = response;
		this.method = method;
		this.requestType = ApiReqeustType.KVP;
		this.kvpParams = kvpParams;		
	}

	/**
	 * This takes fileName before bytes, while the public upload factory takes bytes before
	 * fileName. Keep the two orders matched when editing either one.
	 */
	private ApiRequest(long requestId, String url,
			TokenType tokenType,
			JavaType response, 
			String fileName,
			byte[] bytes, String contentType, String keyName) {
		this.requestId = requestId;
		this.url = url;
		this.tokenType = tokenType;
		this.responseClass = response;
		// Uploads are always POST, whatever method is set later through setMethod.
		this.method = HttpMethod.POST;
		this.requestType = ApiReqeustType.BYTES;
		this.bytes = bytes;	
		this.fileName = fileName;
		this.contentType = contentType;
		this.keyName = keyName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JavaType getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(JavaType responseClass) {
		this.responseClass = responseClass;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public List<NameValuePair> getKvpParams() {
		return kvpParams;
	}

	public void setKvpParams(List<NameValuePair> kvpParams) {
		this.kvpParams = kvpParams;
	}

	public TokenType getTokenType() {
		return tokenType;
	}

	public void setTokenType(TokenType tokenType) {
		this.tokenType = tokenType;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public ApiReqeustType getRequestType() {
		return requestType;
	}

	public void setRequestType(ApiReqeustType requestType) {
		this.requestType = requestType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public static ApiRequest instance() {
		return new ApiRequest();
	}
	
	/**
	 * 获取ApiRequest实体，请求方式为GET，参数为空
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response 返回JSON解析模型
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType tokenType,
			JavaType response) {
		return instance(requestId, url, tokenType, response, HttpMethod.GET);	
	}
	
	/**
	 * 获取ApiRequest实体，参数为空
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response response 返回JSON解析模型
	 * @param method 请求方式， HttpMethod
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType tokenType,
			JavaType response, 
			HttpMethod method) {
		return new ApiRequest(requestId, url, tokenType,
				response,
				method, null);		
	}

	/**
	 * 获取ApiRequest实体，请求方式为GET，请求参数有值
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response 返回JSON解析模型
	 * @param kvpParams List<NameValuePair> 请求参数
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType tokenType,
			JavaType response, 
			List<NameValuePair> kvpParams) {	
		return instance(requestId, url, tokenType, response, kvpParams, HttpMethod.GET);
	}	
	
	/**
	 * 获取ApiRequest实体，请求方式为GET，请求参数为object转化为List<NameValuePair>
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response 返回JSON解析模型
	 * @param command 请求实体
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType tokenType,
			JavaType response, 
			Object command) {	
		return instance(requestId, url, tokenType, response, getObjectNVP(command), HttpMethod.GET);
	}

	/**
	 * 获取ApiRequest实体，请求方式、请求参数均有值
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response 返回JSON解析模型
	 * @param kvpParams List<NameValuePair> 请求参数
	 * @param method 请求方式， HttpMethod
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType tokenType,
			JavaType response, 
			List<NameValuePair> kvpParams, 
			HttpMethod method) {
		return new ApiRequest(requestId, url, tokenType,
				response,
				method, kvpParams);		
	}
	
	/**
	 * 获取ApiRequest实体，请求方式、请求参数为object转化为List<NameValuePair>
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response 返回JSON解析模型
	 * @param command 请求实体
	 * @param method 请求方式， HttpMethod
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType tokenType,
			JavaType response, 
			Object command, 
			HttpMethod method) {
		return new ApiRequest(requestId, url, tokenType,
				response,
				method, getObjectNVP(command));		
	}
	
	/**
	 * 获取ApiRequest实体，文件上传
	 * @param requestId 请求ID
	 * @param url 地址
	 * @param tokenType token类型
	 * @param response 返回JSON解析模型
	 * @param fileName String 上传文件名称
	 * @param bytes byte[] 上传文件内容
	 * @param contentType 上传文件类型
	 * @param keyName 键名
	 * 
	 * @return ApiRequest实体
	 */
	public static ApiRequest instance(long requestId, String url,
			TokenType 		tokenType,
			JavaType response, 
			byte[] bytes, String fileName, String contentType, String keyName) {
		return new ApiRequest(requestId, url, tokenType,
				response,
				fileName, bytes, contentType, keyName);		
	}

	/**
	 * Turns each readable property into a name-value pair. A null property value gives a pair with
	 * a null value.
	 */
	private static List<NameValuePair> getObjectNVP(Object command) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		List<PropertyDescriptor> pds = PDHelperUtil.getByObject(command);
		for (PropertyDescriptor pd : pds) {
			try {
				Method methodGetX = pd.getReadMethod();
				String key = pd.getName();
				Object objValue = methodGetX.invoke(command);
				String s = objValue == null ? null : objValue.toString();
				list.add(new NameValuePair(key, s));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
