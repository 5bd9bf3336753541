/*
 * Wraps the app's blocking network calls: a TCP reachability probe, GET and form-encoded POST
 * requests against a base URL, a GET against a full URL, and an image download decoded into a
 * Bitmap. Each request method builds its own DefaultHttpClient, sets connect and read timeouts,
 * reads the whole response body as a string, and shuts the client's connection manager down in
 * finally, so no connection state is shared between calls. The string methods share one
 * convention: null means an exception was thrown, an empty string means the server answered 404,
 * and anything else is the body, whatever its status code.
 */
package com.zentevex.october.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zentevex.october.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class GenApiHashUrl {

	/**
	 * Prefix for the GET methods and the path-taking POST methods, which append their argument to
	 * it; Http_Post with a parameter list instead strips every "?" from it.
	 */
	public final static String apiUrl = App.BASE_WEB_URL;

	public final static String uploadUrl = "";

	private static GenApiHashUrl INSTANCE = null;
	/**
	 * Created on the first call and reused after that; every field is static, so the instance
	 * carries no state of its own.
	 */
	public static GenApiHashUrl getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GenApiHashUrl();
		}
		return INSTANCE;
	}

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private GenApiHashUrl() {
	}



	/**
	 * 测试服务器能否连通
	 * 
	 * @param HOST
	 *            ，域名
	 * @param PORT
	 *            ，端口
	 * @return
	 */
	public boolean TestServerNet(String HOST, int PORT, int overtime) {
		Socket socket = null;
		try {
			socket = new Socket();
			// A port outside 0 to 65535 makes InetSocketAddress throw IllegalArgumentException,
			// which is not caught here and reaches the caller.
			SocketAddress sock_add = new InetSocketAddress(HOST, PORT);
			// Blocks for at most overtime milliseconds; with Socket.connect, 0 means wait without
			// a limit. Any IOException, including an unknown host or a timeout, leads to false.
			socket.connect(sock_add, overtime);
			return true;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			return false;
		} finally {
			// Runs on both outcomes, after the return value has already been decided.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 访问服务器
	 * 
	 * @param PostParams
	 *            参数
	 * @return
	 */
	public String Http_Get(String PostParams) {
		String result = "";

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// Waits up to 60 seconds both to connect and for data on the socket.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			// PostParams is appended unchanged, so it must already be URL-encoded and carry its
			// own separators.
			HttpGet request = new HttpGet(apiUrl + PostParams);
			HttpResponse response = httpClient.execute(request);
			// A 404 leaves result as the empty string; any other status, such as 500, still
			// returns its body.
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity httpEntity = response.getEntity();
				result = EntityUtils.toString(httpEntity);// 取出应答字符串
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// EntityUtils.toString has already read the whole body inside try, so closing the
			// connections here loses nothing.
			httpClient.getConnectionManager().shutdown();
		}
		// Logged at error level under tag "cid"; the early return on an exception skips this line.
		Log.e("cid", result.toString());
		return result;
	}


	/***
	 * 访问服务器各种交单
	 * 
	 * @param PostParams
	 *            参数
	 * @return
	 */
	public String Http_Get60s(String PostParams) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpGet request = new HttpGet(apiUrl + PostParams);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity httpEntity = response.getEntity();
				result = EntityUtils.toString(httpEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failure is reported by setting result to null instead of returning early, and the
			// body is never logged.
			result = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/***
	 * 访问服务器
	 * 
	 * @param PostDate
	 *            参数
	 * @return 获取返回数据
	 */
	public String Http_Post(List<NameValuePair> PostDate) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			// String.replace removes every "?" from the base URL because the parameters travel in
			// the form body, not in the query string.
			HttpPost request = new HttpPost(apiUrl.replace("?", ""));
			// Each name/value pair is URL-encoded as UTF-8 into an
			// application/x-www-form-urlencoded body.
			HttpEntity httpentity = new UrlEncodedFormEntity(PostDate, "UTF-8");// 把参数经过utf-8编码之后放到httpentity中
			request.setEntity(httpentity);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			// Only the exception text is logged, not the stack trace, and the caller gets null.
			Log.e("cid", "error.Http_Post:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// The body is logged at debug level only on the paths that did not throw.
		Log.d("cid", "ret:" + result);
		return result;
	}

	/***
	 * 访问服务器(实名认证提交)
	 * 
	 * @param PostParams
	 *            参数
	 * @return 获取返回数据
	 */
	public String Http_Post(String PostParams, String headImage,
							String idImage, String imageBuffer3) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams()
					.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			// PostParams goes into the URL, while the image strings go in the body as the form
			// fields head_img and id_img.
			HttpPost request = new HttpPost(apiUrl + PostParams);
			List<NameValuePair> pairs = new ArrayList<>();
			pairs.add(new BasicNameValuePair("head_img", headImage));
			pairs.add(new BasicNameValuePair("id_img", idImage));
			HttpEntity httpentity = new UrlEncodedFormEntity(pairs, "UTF-8");
			request.setEntity(httpentity);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			Log.e("cid", "error.Http_Post:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/***
	 * 访问服务器(银行卡提交)
	 * 
	 * @param PostParams
	 *            参数
	 * @return
	 */
	public String Http_Post(String PostParams, String bankImage) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams()
					.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost request = new HttpPost(apiUrl + PostParams);
			List<NameValuePair> pairs = new ArrayList<>();
			// The single form field bankImg carries the image string; the query part comes from
			// PostParams.
			pairs.add(new BasicNameValuePair("bankImg", bankImage));
			HttpEntity httpentity = new UrlEncodedFormEntity(pairs, "UTF-8");
			request.setEntity(httpentity);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			Log.e("cid", "error.Http_Post:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/***
	 * 访问服务器(个人信息，头像地址提交)
	 * 
	 * @param PostParams
	 *            网址
	 * @param HeadShot
	 *            文件
	 * @return 返回数据
	 */
	public String Http_PostHead(String PostParams, String HeadShot) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost request = new HttpPost(apiUrl + PostParams);
			List<NameValuePair> pairs = new ArrayList<>();
			// Sends the head_shot form field to apiUrl plus PostParams.
			pairs.add(new BasicNameValuePair("head_shot", HeadShot));
			HttpEntity httpentity = new UrlEncodedFormEntity(pairs, "UTF-8");
			request.setEntity(httpentity);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			Log.e("cid", "error.Http_Post:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/***
	 * 
	 * 
	 * @param PostParams
	 *            网址
	 * @return 返回数据
	 */
	public String Http_getPhoneInfo(String PostParams) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			// Unlike the other GET methods, the argument is used as the complete URL with no
			// apiUrl prefix.
			HttpGet request = new HttpGet(PostParams);

			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 404) {
			} else {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}


	public Bitmap downloadPic(final String URL) {
		HttpURLConnection connection = null;
		InputStream is = null;
		Bitmap bitMap = null;
		URL url;
		try {
			url = new URL(URL);
			connection = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set here, to 30 seconds.
			connection.setConnectTimeout(30000);
			is = connection.getInputStream();
			// BitmapFactory.decodeStream returns null when the bytes cannot be decoded as an
			// image, so a null result can also come from a completed download.
			bitMap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			// bitMap is assigned only by the last statement of try, so any exception returns null.
			return bitMap;
		} finally {
			try {
				// The stream is closed before the connection is dropped, and each is skipped if it
				// was never opened.
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitMap;
	}
}
