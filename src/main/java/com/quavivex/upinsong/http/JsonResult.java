/*
 * Parses a server's JSON reply into a result holding dataList, codeMark and message, and defines
 * the numeric codes that callers compare codeMark against. The HttpEntity overload reads the HTTP
 * body, inflating it when it is gzip-encoded, and passes the text to the String overload. Read
 * failures come back as a result whose codeMark is ParseException or IOException, not as a thrown
 * exception. The codes 10001 to 10010 are local failure codes, separate from the HTTP-style ones.
 */
package com.quavivex.upinsong.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult
{
	/**
	 * Holds the raw value of the dataList key as parsed, such as a JSONObject, JSONArray, string
	 * or number, for the caller to cast.
	 */
	public Object dataList = null;
	
	/**
	 * HTTP_OK and HTTP_NONE are both 0, so a codeMark of 0 matches either. It is also the value
	 * codeMark keeps when the JSON lacks that key.
	 */
	public static final int  HTTP_OK = 0;
	
	public static final int  HTTP_NONE = 0;
	
	public static final int  HTTP_BAD_REQUEST = 400;
	
	public static final int  HTTP_UNAUTHORIZED = 401;
	
	public static final int  HTTP_NOT_FOUND = 404;
	
	public static final int  HTTP_INTERNAL_SERVER_ERROR = 500;
	
	public static final int  HTTP_MOVED_PERMANENTLY = 301;
	
	public static final int  HTTP_FOUND = 302;
    
	public static final int  HTTP_FORBIDDEN = 403;
	
	public static final int JSONException =10001;
	
	public static final int INVALID = -1;
	
	public static final int ParseException = 10002;
	
	public static final int IOException = 10003;
	
	public static final int Exception = 10004;
	
	public static final int ClientProtocolException = 10005;
	
	public static final int UnknownHostException = 10006;
	
	public static final int HttpHostConnectException = 10007;
	
	public static final int ConnectTimeoutException = 10008;
	
	public static final int SocketTimeoutException = 10009;
	
	public static final int SocketException = 10010;
	
	public String message = null;
	
	public int codeMark;
	public String sKey = null;
	public String sIv = null;
	/**
	 * Returns null for null input. Keys missing from the JSON leave their fields at the defaults:
	 * for example, {"codeMark":401,"message":"x"} gives codeMark 401, message "x" and dataList
	 * null.
	 */
	public static JsonResult loadJsonResult(String strResult){

		JsonResult result= null;
		try
		{
			if (strResult != null && strResult.trim()!="")
			{
				result= new JsonResult();
				JSONObject root = new JSONObject(strResult);
				
				if (root.has("dataList"))
				{
					result.dataList = root.get("dataList");
				}
				if(root.has("codeMark")){
					result.codeMark = root.getInt("codeMark");
				}
				if (root.has("message"))
				{
					 result.message = root.getString("message");
				} 
			}
		} catch (JSONException e)
		{
			result.codeMark = JSONException;
			result.message = e.getMessage();
			e.printStackTrace();
		}
		
		return result;
	}

	public static JsonResult loadJsonResult(HttpEntity entity)
	{
		JsonResult result =  new JsonResult();
		try
		{
			String strResult = null;
			
			if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue() != null && entity.getContentEncoding().getValue().contains("gzip")){  
				InputStream is =entity.getContent();  
				InputStream is2=new GZIPInputStream(is);  
				BufferedReader in = new BufferedReader(new InputStreamReader(is2));  
			    StringBuffer data = new StringBuffer();  
			    // Lines are joined without their line breaks. That is harmless for JSON, where
			    // breaks between tokens are only whitespace. This reader decodes with the platform
			    // default charset.
			    while (true) {			        
				     String line = in.readLine();			         
				     if( null == line) {              
				     	break;         
				     }         
				     data.append(line);     
			     }     
			     strResult = data.toString();  
			  }else{ 
			       // Uncompressed bodies are read whole, using the charset named in the entity's
			       // content type when one is given.
			       strResult = EntityUtils.toString(entity);  
			  }
			
			Log.d("JsonResult", strResult);
			// Replaces the preset result, so a successful read returns whatever the String
			// overload returns, including null.
			result = loadJsonResult(strResult);
		} catch (ParseException e)
		{
			// On a read failure, the empty result created at the start is returned with codeMark
			// set and the exception's text as message.
			result.codeMark = ParseException;
			result.message = e.getMessage();
			e.printStackTrace();
		} catch (IOException e)
		{
			result.codeMark = IOException;
			result.message = e.getMessage();
			e.printStackTrace();
		}
		return result;
	}
}
