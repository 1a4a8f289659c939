/*
 * Runs one HTTP GET or POST on a new background thread and passes the outcome to a Handler as a
 * Message whose what is the caller's flag. exeHttpRequest builds an instance and starts a thread;
 * run then dispatches on the request type. On status 200, obj holds the response body as a String.
 * On another status or an IOException, arg1 is set to 0 and obj holds an error text. A fresh
 * Apache DefaultHttpClient is created per request and shut down afterwards.
 */
package com.veltevio.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil implements Runnable {
	public enum RequestType {
		DOGET, DOPOST
	};
	

	private String mUrl;
	private String mParam;
	private RequestType mType;
	private Handler mHandler;
	/**
	 * It becomes the what of the result message, which lets one handler tell the replies to
	 * different requests apart.
	 */
	private int mFlag =0;

	private HttpUtil(RequestType type, String url, String param,
			Handler handler,int flag) {
		mHandler = handler;
		mType = type;
		mUrl = url;
		mParam = param;
		mFlag = flag;
	}

	/**
	 * Returns at once; the result arrives later on the thread that owns the handler's looper.
	 */
	public static void exeHttpRequest(RequestType type, String url,
			String param, Handler handler,int flag) {
		HttpUtil httpUtil = new HttpUtil(type, url, param, handler,flag);
		Thread subThread = new Thread(httpUtil);
		subThread.start();
	}

	@Override
	public void run() {
		runRequest();
	}

	private void runRequest() {
		switch (mType) {
		case DOGET:
			doGet();
			break;
		case DOPOST:
			doPost();
			break;
		}
	}

	/***
	 * 客户端向服务端实际发送get请求
	 */
	private void doGet() {
		Log.v("Tag", "doGet");
		// The GET address is plain concatenation, so param must carry its own "?" and encoding,
		// e.g. url "base" and param "?id=5" request "base?id=5".
		Log.v("Tag", "url:" + mUrl + mParam);
		Message msg = new Message();
		msg.what = mFlag;
		HttpClient getClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(mUrl + mParam);
			HttpResponse response = getClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.v("Tag", "get request success!");
				BufferedReader in = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer buffer = new StringBuffer("");
				String lineStr = "";
				// GET joins the body lines with no separator, whereas doPost appends "\n" after
				// each line.
				while ((lineStr = in.readLine()) != null) {
					buffer.append(lineStr);
				}
				in.close();
				Log.v("Tag", "buffer:" + buffer.toString());
				msg.obj = buffer.toString();
				mHandler.sendMessage(msg);
			} else {
				msg.arg1 = 0;
				// On a non-200 status obj is the code as text, e.g. "404".
				msg.obj = response.getStatusLine().getStatusCode() + "";
				mHandler.sendMessage(msg);
			}

		} catch (IOException e) {
			e.printStackTrace();
			msg.arg1 = 0;
			msg.obj = e.toString();
			mHandler.sendMessage(msg);
		} finally {
			// Releases the client's connections whether the request succeeded or threw.
			getClient.getConnectionManager().shutdown();
		}
	}

	/***
	 * 客户端向服务端实际发送post请求
	 */
	private void doPost() {
		LogUtil.v("doPost");
		LogUtil.v("mUrl:" + mUrl);
		LogUtil.v("mParam:" + mParam);
		Message msg = new Message();
		msg.what = mFlag;
		HttpClient postClient = new DefaultHttpClient();
		try {
			// The POST body is param sent as UTF-8 JSON; unlike doGet, the url is used unchanged.
			StringEntity entity = new StringEntity(mParam, "utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			HttpPost request = new HttpPost(mUrl);
			request.setEntity(entity);
			// 发送请求
			HttpResponse response = postClient.execute(request);
			// 得到应答的字符串
			if (response.getStatusLine().getStatusCode() == 200) {
				LogUtil.v("post request success!");
				BufferedReader in = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer buffer = new StringBuffer("");
				String lineStr = "";
				while ((lineStr = in.readLine()) != null) {
					buffer.append(lineStr + "\n");
				}
				in.close();
				LogUtil.v("buffer:" + buffer.toString());
				msg.obj = buffer.toString();
				mHandler.sendMessage(msg);
			} else {
				msg.arg1 = 0;
				// Non-200 statuses and IOExceptions both report this same fixed text, so the
				// status code is not passed on.
				msg.obj = "Network anomalies, please try again later!";
				mHandler.sendMessage(msg);
			}

		} catch (IOException e) {
			e.printStackTrace();
			msg.arg1 = 0;
			msg.obj = "Network anomalies, please try again later!";
			mHandler.sendMessage(msg);
		} finally {
			postClient.getConnectionManager().shutdown();
		}
	}

}
