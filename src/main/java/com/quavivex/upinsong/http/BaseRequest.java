/*
 * Runs blocking HTTP GET, form POST and multipart POST calls and hands each outcome to a
 * DataServiceListener as an android.os.Message. A subclass builds a request with getGetRequest or
 * getPostRequest, which add the gzip and listener headers, then passes it to getData, PostData or
 * PostDataMul with a what code of its own choosing. Every path, success or exception, sends one
 * Message whose obj is a JsonResult; on failure that result's codeMark holds one of JsonResult's
 * local error codes. The listener is held only softly, so once it has been collected, results are
 * dropped silently.
 */
package com.quavivex.upinsong.http;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class BaseRequest {
	/**
	 * The SoftReference lets the garbage collector reclaim the listener, for example a closed
	 * screen, while a request is still running. That is why every use below checks both the
	 * reference and its referent for null.
	 */
	private SoftReference<DataServiceListener> softDataServiceListener = null;
    public BaseRequest(DataServiceListener listener){
    	softDataServiceListener = new SoftReference<DataServiceListener>(listener);
    }
    public SoftReference<DataServiceListener> getSoftDataServiceListener() {
   		return softDataServiceListener;
   	}
    private  void setAuthorization(HttpRequestBase httpRequest){
    	 // The gzip header is always sent, and JsonResult.loadJsonResult(HttpEntity) inflates the
    	 // body when the response's Content-Encoding contains gzip. The listener's setHttpHeader
    	 // runs afterwards and can add more headers to the same request.
    	 httpRequest.addHeader("Accept-Encoding", "gzip");
    	 if(softDataServiceListener != null && softDataServiceListener.get() != null){
    		 softDataServiceListener.get().setHttpHeader(httpRequest);
    	 }
    	 
     }

    /**
     * Building requests through these two factories is what puts the gzip and listener headers on
     * them; a request built directly with new HttpGet lacks both.
     */
    protected HttpGet getGetRequest(String url){
    	HttpGet httpRequest= new HttpGet(url);
		setAuthorization(httpRequest);
		return httpRequest;
    } 
    protected HttpPost getPostRequest(String url){
    	HttpPost httpRequest= new HttpPost(url);
		setAuthorization(httpRequest);
		return httpRequest;
    } 
    /**
     * Executes the GET on the calling thread and blocks until a response, a timeout or an error
     * arrives. On Android the main thread forbids network access, so callers must use a background
     * thread. Nothing is returned: the result reaches the listener as a Message whose what is the
     * given code.
     */
    protected void getData(HttpGet httpGet, int what) 
    {    
    	
		try
		{
			// A new client is made on every call, so no connections or cookies carry over between
			// requests.
			HttpClient client = new DefaultHttpClient();
			// Both limits are in milliseconds. 10*1000 allows 10 seconds to connect and 10 seconds
			// of silence while waiting for data.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
	    	Log.d("BaseRequest","http:request begin........");
	        HttpResponse httpResponse=client.execute(httpGet);
	        // jr may be null, so arg1 is set only when it is not, and obj then carries null.
	        JsonResult jr = JsonResult.loadJsonResult(httpResponse.getEntity());
	        Log.d("BaseRequest","http:request return end........");
	        Message msg = new Message();
	        msg.what = what;
	        if(jr != null){
	        	// arg1 copies the server's codeMark so a handler can branch without casting obj.
	        	// It is 0 when the body has no codeMark key.
	        	msg.arg1 = jr.codeMark;
	        }
	        msg.obj = jr;
	        // sendMessage is called on this request thread; handing the Message to a UI thread is
	        // the listener's job.
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
		}
		catch (ClientProtocolException e)
		{    
			// ClientProtocolException, UnknownHostException, ConnectTimeoutException and
			// SocketTimeoutException extend IOException, and HttpHostConnectException extends
			// SocketException. These catches must therefore stay ahead of the SocketException and
			// IOException ones, or the code will not compile. On failure arg1 is left at 0, the
			// same value as JsonResult.HTTP_OK, so handlers must read the code from obj.codeMark.
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.ClientProtocolException;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (UnknownHostException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.UnknownHostException;
			// Only network-level failures set a message text. The ClientProtocolException,
			// IOException and Exception branches leave message null.
			jr.message = "网络无法访问";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.HttpHostConnectException;
			jr.message = "连接服务器失败";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.ConnectTimeoutException;
			jr.message = "连接服务超时";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			JsonResult jr = new JsonResult();
			// A read timeout is reported with the connect-timeout code, 10008, not with
			// SocketTimeoutException's 10009; only the message text tells the two apart.
			jr.codeMark = JsonResult.ConnectTimeoutException;
			jr.message = "服务超访问超时";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (SocketException e) {
			JsonResult jr = new JsonResult();
			// Reached for socket errors other than HttpHostConnectException, for example a
			// connection reset while talking to the server.
			jr.codeMark = JsonResult.SocketException;
			jr.message = "网络不稳定，访问异常";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (IOException e) {
			JsonResult jr = new JsonResult();
			// Catch-all for any remaining IOException that the more specific branches above did
			// not claim.
			jr.codeMark = JsonResult.IOException;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		}catch (Exception e) {
			JsonResult jr = new JsonResult();
			// Also catches runtime exceptions, so the listener still receives exactly one message
			// for the call.
			jr.codeMark = JsonResult.Exception;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		}
		
	} 
    /**
     * Same flow as getData, but it first encodes params as an application/x-www-form-urlencoded
     * body in UTF-8. For example, name = "a b" is sent as name=a+b.
     */
    protected void PostData(HttpPost httpost, List<NameValuePair> params , int what) 
    {    
    	
		try
		{
			// Setting the entity inside the try means an encoding failure,
			// UnsupportedEncodingException, which is an IOException, is reported through the
			// IOException branch rather than thrown.
			httpost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
	    	Log.d("BaseRequest","http:request begin........");
	        // From here the response handling matches getData: the body is parsed by JsonResult,
	        // arg1 is set only for a non-null result, and one Message goes to the listener.
	        HttpResponse httpResponse=client.execute(httpost);
	        JsonResult jr = JsonResult.loadJsonResult(httpResponse.getEntity());
	        Log.d("BaseRequest","http:request return end........");
	        Message msg = new Message();
	        msg.what = what;
	        if(jr != null){
	        	msg.arg1 = jr.codeMark;
	        }
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
		}
		catch (ClientProtocolException e)
		{    
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.ClientProtocolException;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (UnknownHostException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.UnknownHostException;
			jr.message = "网络无法访问";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.HttpHostConnectException;
			jr.message = "连接服务器失败";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.ConnectTimeoutException;
			jr.message = "连接服务超时";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			JsonResult jr = new JsonResult();
			// As in getData, a read timeout reports code 10008.
			jr.codeMark = JsonResult.ConnectTimeoutException;
			jr.message = "服务超访问超时";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (SocketException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.SocketException;
			jr.message = "网络不稳定，访问异常";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (IOException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.IOException;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
	        // Besides the stack trace, this branch and the Exception branch print a marker line to
	        // standard output; getData and PostDataMul do not.
	        System.out.println("---------------------------------------------------7");
			e.printStackTrace();
		}catch (Exception e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.Exception;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
	        System.out.println("---------------------------------------------------8");
			e.printStackTrace();
		}
		
	} 
    /**
     * Same flow as getData for a multipart body built by the caller, such as a file upload. The
     * entity is attached as given, so its parts and boundary come entirely from the caller.
     */
    protected void PostDataMul(HttpPost httpost, MultipartEntity entity , int what) 
    {    
    	
		try
		{
			// Attaching the entity inside the try routes any failure here to the same catch
			// branches as the network call.
			httpost.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10*1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
	    	Log.d("BaseRequest","http:request begin........");
	        HttpResponse httpResponse=client.execute(httpost);
	        // The reply is decoded the same way as in the other two methods, gzip-aware through
	        // JsonResult.
	        JsonResult jr = JsonResult.loadJsonResult(httpResponse.getEntity());
	        Log.d("BaseRequest","http:request return end........");
	        Message msg = new Message();
	        msg.what = what;
	        if(jr != null){
	        	msg.arg1 = jr.codeMark;
	        }
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
		}
		catch (ClientProtocolException e)
		{    
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.ClientProtocolException;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (UnknownHostException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.UnknownHostException;
			jr.message = "网络无法访问";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.HttpHostConnectException;
			jr.message = "连接服务器失败";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.ConnectTimeoutException;
			jr.message = "连接服务超时";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			JsonResult jr = new JsonResult();
			// As in the other two methods, a read timeout is reported as 10008.
			jr.codeMark = JsonResult.ConnectTimeoutException;
			jr.message = "服务超访问超时";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (SocketException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.SocketException;
			jr.message = "网络不稳定，访问异常";
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		} catch (IOException e) {
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.IOException;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		}catch (Exception e) {
			// Last branch of the three methods: every unexpected error still yields a JsonResult
			// with codeMark Exception (10004).
			JsonResult jr = new JsonResult();
			jr.codeMark = JsonResult.Exception;
			Message msg = new Message();
	        msg.what = what;
	        msg.obj = jr;
	        if(softDataServiceListener != null && softDataServiceListener.get() != null){
	        	softDataServiceListener.get().sendMessage(msg);
	        }
			e.printStackTrace();
		}
		
	} 
    
}
