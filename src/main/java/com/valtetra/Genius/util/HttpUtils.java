/*
 * Sends the app's HTTP requests. The GET helpers return the body text on status 200, an empty
 * string on any other status, and null when an exception is thrown. getJsonContent2 and methGet
 * add the stored session id as an ASP.NET_SessionId cookie, while getJsonContent sends none.
 * updateUserData posts an optional local photo as multipart form data with the same cookie and
 * returns the reply text.
 */
package com.valtetra.Genius.util;

import android.util.Log;

import com.valtetra.Genius.control.PublicVariable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	//判断网络链接是否正常，并取得下转的字符串
	public static String getJsonContent(String urlpath) {
		Log.e("address", urlpath);
		URL url = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		String result = "";
		try {
			url = new URL(urlpath);
			conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			// Only connecting is limited to 3 seconds; no read timeout is set for the body.
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			System.out.println("CODE = " + code);
			if(code==200){
				in = conn.getInputStream();
				result = changeInputStream(in);
				in.close();
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL, a timeout or an I/O error, gives null, which
			// callers can tell apart from the empty string of a non-200 reply.
			return null;
		}
		Log.e("result", result);
		return result;
	}
	
	//Get请求,获取服务器数据的方法。
	public static String methGet(String urlpath){
		Log.e("address", urlpath);
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlpath);
			// The session id from PublicVariable goes out as a cookie so the server can match this
			// request to the logged-in session.
			httpGet.setHeader("Cookie", "ASP.NET_SessionId="+PublicVariable.SESSIONID);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity());
			}
			httpClient.getConnectionManager().shutdown();
		}catch(Exception e){
			return null;
		}
		Log.e("result", result);
		return result;
	}
	
	//判断网络链接是否正常，并取得下转的字符串
	public static String getJsonContent2(String urlpath) {
		Log.e("address", urlpath);
		URL url = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		String result = "";
		try {
			url = new URL(urlpath);
			conn = (HttpURLConnection)url.openConnection();
			// Same as getJsonContent, plus the session cookie.
			conn.setRequestProperty("cookie", "ASP.NET_SessionId="+PublicVariable.SESSIONID);
			conn.setDoInput(true);
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			System.out.println("CODE = " + code);
			if(code==200){
				in = conn.getInputStream();
				result = changeInputStream(in);
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		Log.e("result", result);
		return result;
	}
	
	
	
	//将InputStream转换成String
	private static String changeInputStream(InputStream inputStream) throws IOException {
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		String result = null;
		
		int len = 0; 
		// Copies 1024 bytes at a time until read returns -1, so the whole body is buffered in
		// memory before decoding.
		while((len = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, len);
		}
		// The String(byte[]) constructor decodes with the platform default charset. An
		// IOException goes on to the caller, which returns null.
		result = new String(outputStream.toByteArray());
		
		return result;
	}
	
	/**
	 * With hava_photo true, the body is one part named file1, filename image.png, read from the
	 * photo file under Images/photo named after PublicVariable.USER_ID. With false nothing is
	 * written, and the request still goes out when the reply stream is opened. Returns the reply
	 * text, or null if any step throws.
	 */
	public static String updateUserData(String urlpath,boolean hava_photo) {
		Log.e("path", urlpath);
		Log.e("start", "data");
		String end = "\r\n";    
		String twoHyphens = "--";    
		String boundary = "*****";  
		String result_str = null;
		try{    
			URL url =new URL(urlpath);
		    HttpURLConnection con=(HttpURLConnection)url.openConnection();   
		    //允许输入输出流
		    con.setDoInput(true);  
		    con.setDoOutput(true);  
		    //不使用缓存
		    con.setUseCaches(false);  
		    //使用POST方式
		    con.setRequestMethod("POST");  
		    con.setRequestProperty("cookie", "ASP.NET_SessionId="+PublicVariable.SESSIONID);
		    con.setRequestProperty("Connection", "Keep-Alive");  
		    con.setRequestProperty("Charset", "UTF-8");    
		    con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);  
		    if(hava_photo){
			    //得到输出流
			    DataOutputStream ds = new DataOutputStream(con.getOutputStream()) ;   
			   // 输出分割线
			    ds.writeBytes(twoHyphens+boundary+end);    
			    //设置本地文件路径
			    String path = FileUtil.createFilePath("Images/photo")+"photo_"+PublicVariable.USER_ID+".png";
		        ds.writeBytes( "Content-Disposition: form-data; "+"name=\"file1\";" + "filename=\"image.png\"" + end);    
		        // The blank line ends the part headers, and the raw file bytes follow.
		        ds.writeBytes(end); 
	            FileInputStream fStream = new FileInputStream(path);  
	            int bufferSize = 1024;
	            byte[] buffer = new byte[bufferSize];
	            int length = -1;
	            //读取文件
	            while((length = fStream.read(buffer)) != -1) {
	            	//将资源文件写入到输出流中
	             	ds.write(buffer, 0, length);    
	             	Log.e("start", "data");
	            }   
				ds.writeBytes(end);  
				// The closing line adds two more hyphens after the boundary, which marks the end
				// of the multipart body.
				ds.writeBytes(twoHyphens+boundary+twoHyphens+end); 
				fStream.close();
				ds.flush();
				ds.close();
		    }

		    // Opening the input stream completes the request. HttpURLConnection throws here for
		    // error statuses, which the catch turns into null.
		    Reader is = new InputStreamReader(con.getInputStream(), "UTF-8");
		    StringBuffer b =new StringBuffer();
		    int ch;    
		    while((ch = is.read()) != -1) {
		    	// The reply is read as UTF-8 text, one char at a time.
		    	b.append((char)ch);    
		    }    
		    is.close();
		   result_str = b.toString();     
		  }catch(Exception e){   
			  // result_str is assigned only after the whole reply has been read, so this path
			  // returns null.
			  return result_str;
		  }
		Log.e("post result", "失败");
		return result_str;
	}
	
}
