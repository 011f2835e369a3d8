/*
 * Wraps one shared asynchronous HTTP client for calls to the backend gateway at baseUrl. The POST
 * helpers that take a Context attach a persistent cookie store built from that Context to the
 * shared client. They then sign the URL by appending the current millisecond time and an auth code
 * that SHA1Util derives from it. The signed GET helper puts the same two values into the request
 * parameters instead. The raw-URL helpers send to the given address without setting a cookie store
 * or signing, and every response reaches the caller through its JSON handler.
 */
package com.welrerex.edui;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.welrerex.edui.util.SHA1Util;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class API {
	
	
	
	/** 接口地址 */
	public static final  String baseUrl = "http://api.service.example/getway/";
	public static final String imageUrl = "http://api.service.example/upload/";
	
	public static String RandomCode;
	
	/**
	 * Shared by every helper, so the timeout, connection cap and any cookie store set by an
	 * earlier call apply to all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); 
	
	static{
	     //请求超时时间
	     client.setTimeout(15 * 1000);  
	     client.setMaxConnections(50);
     }
	
	final static String platform = "Android";	
	
	/**
	 * post请求
	 * @param ac
	 * @param post_params
	 * @param action
	 * @param handler
	 */
	public static void apiPost(Context ac,String post_params ,String action,final JsonHttpResponseHandler handler ){
		long timeCode =System.currentTimeMillis();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(ac);
		client.setCookieStore(myCookieStore);
	    // For example, timeCode 1000 and action "Login" give baseUrl +
	    // "Login?timecode=1000&authcode=" followed by the code computed for 1000.
	    String url = baseUrl + action +"?timecode="+timeCode+"&authcode="+SHA1Util.getAuthCode(timeCode);
	    HttpEntity entity;
		try {
			entity = new StringEntity(post_params,"UTF-8");
			// If UTF-8 is rejected, the exception is only printed and no request is sent, so the
			// handler gets no callback.
			client.post(ac,url,entity, "UTF-8", handler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
	}
	
	/**
	 * post请求
	 * @param url
	 * @param handler
	 */
	public static void apiPost(String url,final JsonHttpResponseHandler handler ){
	    client.post(url, handler);
	    
	}	
	
	/**
	 * post请求
	 * @param ac
	 * @param action
	 * @param params
	 * @param handler 
	 */
	public static void apiPostWithRequest(Context ac,String action,RequestParams params,final JsonHttpResponseHandler handler ){
		long timeCode =System.currentTimeMillis();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(ac);
		client.setCookieStore(myCookieStore);
	    String url = baseUrl + action +"?timecode="+timeCode+"&authcode="+SHA1Util.getAuthCode(timeCode);
		client.post(ac,url, params, handler);	    
	}	
		
	
	
	/**
	 * get请求
	 * @param params
	 * @param handler
	 */
	public static void apiGet(RequestParams params,final JsonHttpResponseHandler handler ){
		long timeCode =System.currentTimeMillis();
	    // Changes the caller's params in place, adding timecode and authcode beside its own
	    // fields; the request goes to baseUrl itself with no action appended to the path.
	    params.put("timecode", timeCode+"");
	    params.put("authcode", SHA1Util.getAuthCode(timeCode));
	    client.get(baseUrl, params, handler);    
	    
	}
	/**
	 * get请求 直接访问网络url
	 * @param url
	 * @param handler 
	 */
	public static void get(String url,final JsonHttpResponseHandler handler ){
		System.out.print(url);
	    client.get(url, handler);  
	}

	
	
	
}
