/*
 * Describes one HTTP request to the remote server and runs it synchronously on the calling thread.
 * Callers set it up with a verb, a URL and a device token, then add parameters, a response parser,
 * and optionally HTTPS and a signature. On invoke, a Connection sends the parameters as a query
 * string for GET and DELETE, or as a form body for POST. An HTTP 200 body is passed through the
 * parser to the success callback, and every other outcome reaches the failure callback as a
 * message. The params map is read only at connect time, so everything must be added before invoke.
 */
package com.melvavik.demo.api.remote;

import android.util.Log;

import com.melvavik.demo.utils.HashUtils;
import com.melvavik.demo.utils.Tools;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

class ApiMethod implements com.melvavik.demo.api.ApiMethod
{    
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_DELETE = "DELETE";
    
    /**
     * When deviceToken is null the request is still built and sent, just without a device_token
     * parameter.
     */
    public ApiMethod(String method, String url, String deviceToken)
    {
        this.METHOD = method;
        this.URL = url;
        this.DEVICE_TOKEN = deviceToken;
        
        if (deviceToken != null)
        {
            params.put("device_token", deviceToken);
        }
        else
        {
            Log.i("****NO TOKEN!", "No device token");
        }
    } 
    
    private final String METHOD;
    private final String URL;
    private final String DEVICE_TOKEN;
    private ResponseParser responseParser;
    /**
     * The request parameters, shared by reference with the Connection. Values come in as Integer,
     * Double or String from addParameter, and as a String signature and a Long "t" from
     * setSecretKey.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private String secretKey;
    /**
     * When true, invoke upgrades an http URL to https, and the request URL, body and success
     * response are kept out of the debug logs.
     */
    private boolean httpsEnabled;
    
    void addParameter(String key, Double val)
    {
        params.put(key, val);
    }
    
    void addParameter(String key, Integer val)
    {
        params.put(key, val);
    }
    
    void addParameter(String key, String val)
    {
        params.put(key, val);
    }
    
    void addParameter(String key, Date val)
    {
        params.put(key, val);
    }
    
    /**
     * Wraps a single HttpURLConnection. setParameters must be called before connect. The response
     * code and the response readers are meaningful only after connect has returned.
     */
    private class Connection
    {
        public Connection(String method, String url)
        {
            this.method = method;
            this.url = url;
        }
        
        private String method;
        private String url;
        private HttpURLConnection conn;
        private int responseCode;
        private Map<String, Object> parameters;
        
        /**
         * Joins the entries as key=value pairs separated by "&", in HashMap iteration order, so
         * the order of the pairs is not fixed. String values are URL-encoded but keys are not. For
         * example, {a:"x y", n:3, b:true} can yield "a=x+y&n=3&b=TRUE".
         */
        private String getParametersUrlencoded()
        {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                if (first) {
                    first = false;
                }
                else {
                    // The separator goes in before the null check, so a null value still
                    // contributes a bare "key=".
                    builder.append("&");
                }

                builder.append(key + "=");

                if (value == null) {
                    continue;
                }
                if (value instanceof String) {
                    builder.append(URLEncoder.encode((String) value));
                    continue;
                }
                if (value instanceof Integer) {
                	builder.append((Integer) value);
                    continue;
                }
                if (value instanceof Boolean) {
                    builder.append(String.valueOf((Boolean) value).toUpperCase(Locale.US));
                    continue;
                }
                if (value instanceof Long) {
                	builder.append((Long) value);
                    continue;
                }
                if (value instanceof Double) {
                	builder.append((Double) value);
                	continue;
                }
                if (value instanceof Date) {
                    throw new RuntimeException("TODO:");
                }
                else
                {
                    // This exception escapes connect and is reported by invoke's Throwable branch
                    // as the generic connection message.
                    throw new RuntimeException("Unsupported parameter type");
                }
            }

            return builder.toString();
        } 
        
        /**
         * Reads 1024-char chunks until read returns -1. A zero-length read just loops again.
         * Closing the reader also closes the underlying stream.
         */
        private String readResponse(InputStream stream) throws IOException
        {
            int count = 0;
            char[] buf = new char[1024];
            StringBuilder builder = new StringBuilder();

            Reader reader = new InputStreamReader(stream);
            try
            {
                do
                {
                    count = reader.read(buf, 0, buf.length);
                    if (count > 0)
                    {
                        builder.append(buf, 0, count);
                    }
                }
                while (count >= 0);
            }
            finally
            {
                reader.close();
            }

            return builder.toString();
        }
        
        public void connect() throws IOException
        {
            // The encoded bytes are computed for every verb, but they are only written as a body
            // for POST. GET and DELETE use them only through the log lines.
            byte[] params = getParametersUrlencoded().getBytes();
            
            URL url = null;
            
            if (ApiMethod.METHOD_GET.equals(method) || ApiMethod.METHOD_DELETE.equals(method))
            {
                String urlStr = String.format("%s?%s", this.url, getParametersUrlencoded());
                url = new URL(urlStr);
                
                // HTTPS methods carry credentials and signatures, such as the login username and
                // password, so their URLs are not logged.
                if (!httpsEnabled)
                {
                    Log.d(ApiMethod.class.getSimpleName(), String.format("Sending remote server %s request: URL: %s", method, urlStr));
                }
            }
            else
            {
                url = new URL(this.url);
                
                if (!httpsEnabled)
                {
                    Log.d(ApiMethod.class.getSimpleName(), String.format("Sending remote server POST request: URL: %s, body: %s", this.url, new String(params)));
                }
            }
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            
            if (ApiMethod.METHOD_POST.equals(method))
            {
              conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
              conn.setRequestProperty("charset", "utf-8");
              
              // An empty body opens no output stream. Fixed-length streaming mode needs the exact
              // byte count and must be set before getOutputStream is called.
              if (params.length != 0)
              {
                  conn.setFixedLengthStreamingMode(params.length);
                  conn.setDoOutput(true);
                  OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                  try
                  {
                      out.write(params);
                  }
                  finally
                  {
                      out.close();
                  }
              }
            }
            
            // getResponseCode blocks until the status line has been read. The code is cached so
            // that invoke can branch on it after connect returns.
            this.responseCode = conn.getResponseCode();
        }
        
        public void disconnect()
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        
        public String getErrorResponse() throws IOException
        {
            return readResponse(conn.getErrorStream());
        }
        
        public String getResponse() throws IOException
        {
            return readResponse(conn.getInputStream());
        }
        
        public int getResponseCode()
        {
            return this.responseCode;
        }
        
        public void setParameters(Map<String, Object> parameters)
        {
            this.parameters = parameters;
        }
    }
    
    @Override
    public void invoke()
    {
        invoke(null, null);
    }
    
    @Override
    public void invoke(OnSuccess successCallback)
    {
        invoke(successCallback, null);
    }

    /**
     * Blocks on network I/O, so it must run off the Android main thread, for example through
     * AsyncMethodInvoker. On the main thread, Android's network-on-main-thread exception would
     * land in the Throwable branch.
     */
    @Override
    public void invoke(OnSuccess successCallback, OnFailure failureCallback)
    {
        Connection conn = null;

        try
        {
        	if (httpsEnabled && !URL.startsWith("https"))
        	{        		
        		conn = new Connection(METHOD, URL.replace("http", "https"));
        	}
        	else
        	{
        		conn = new Connection(METHOD, URL);
        	}
        	
            conn.setParameters(params);
            
            conn.connect();
            
            if (!httpsEnabled)
            {
            	Log.i("*******URL", URL);
            }
            
            int responseCode = conn.getResponseCode();
            
            Object responseObj = null;
            
            // Only 200 counts as success. Any other code, including other 2xx codes such as 201,
            // goes to the failure path.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String response = conn.getResponse();
                
                if (!httpsEnabled)
                {
                	Tools.logI(getClass().getSimpleName(), String.format("Server responsed: code: %d, body: %s", responseCode, response));
                }
                
                // Without a parser, the success callback receives null.
                if (responseParser != null)
                {
                    responseObj = responseParser.parse(response);
                }
                
                if (successCallback != null)
                {
                    successCallback.onSuccess(responseObj);
                }
            }
            else
            {
            	// The error body is logged even when HTTPS is on. The failure callback gets only
            	// the status code.
            	String response = conn.getErrorResponse();

                Tools.logE(getClass().getSimpleName(), String.format("Server responsed: code: %d, body: %s", responseCode, response));
                
                if (failureCallback != null)
                {
                    failureCallback.onFailure("Remote server API call failed. Response code: " + responseCode);
                }
            }
        }
        catch (IOException e)
        {
            // Covers connection, write and read errors, including those raised while getting the
            // response code.
            String message = "Remote server call failed. " + e.getMessage();

            Log.e(getClass().getSimpleName(), message, e);
            
            if (failureCallback != null)
            {
                failureCallback.onFailure(message);
            }
        }
        catch (JSONException e)
        {
            // Raised by the response parser. BasicResponseParser also turns unparseable dates into
            // this exception.
            String message = "Failed to parse server response. " + e.getMessage();

            Log.e(getClass().getSimpleName(), message, e);
            
            if (failureCallback != null)
            {
                failureCallback.onFailure(message);
            }
        }
        catch (Throwable e)
        {
            // Catches every other error, including runtime exceptions from parameter encoding, a
            // parser or the success callback, and reports a fixed connectivity message. If the
            // success callback throws, the failure callback also runs for the same request.
            final String message = 
                    "This feature requires an internet connection. Please check your connection and try again.";
            
            Log.e(getClass().getSimpleName(), message, e);
            
            if (failureCallback != null)
            {
                failureCallback.onFailure(message);
            }
        }
        finally
        {
            // conn is null only if creating the Connection itself failed.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
    
    void setResponseParser(ResponseParser responseParser)
    {
        this.responseParser = responseParser;
    }

    /**
     * A null argument keeps any key set earlier. If a key is present, a new signature and time are
     * computed on every call, replacing the previous ones. The time is captured here, not at
     * invoke. A null device token is formatted as "null". For example, token "abc", key "k" and
     * time 1000 give the SHA-1 of "abck1000".
     */
    void setSecretKey(String secretKey)
    {
        if (secretKey != null)
        {
            this.secretKey = secretKey;
        }
        
        if (this.secretKey != null)
        {
            // Request signature: SHA-1 of device token, key and current time
            long now = System.currentTimeMillis();
            String signature = HashUtils.sha1(String.format(Locale.US, "%s%s%d", DEVICE_TOKEN, this.secretKey, now));
            
            params.put("signature", signature);
            // Stored as a Long, which the encoder writes as plain digits.
            params.put("t", now);
        }
    }

    public void setHttpsEnabled(boolean httpsEnabled)
    {
    	this.httpsEnabled = httpsEnabled;
    }
}
