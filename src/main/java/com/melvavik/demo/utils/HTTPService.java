/*
 * Sends form-encoded POST and GET requests to one URL fixed at construction and turns each reply
 * into a string or an exception. A request body is either a raw string or a key map wrapped as
 * URL-encoded property-list XML, optionally prefixed by a CID or token field. Each request method
 * branches on the status code: 200 returns the body, 500 raises GateWayPrivateException in the
 * methods that handle it, and other codes raise GateWayNetworkException. The latest reply or error
 * text is kept in the shared responseBody field, and every request method except the secure POST
 * reuses the one client built in the constructor.
 */
package com.melvavik.demo.utils;

import com.melvavik.demo.utils.exeptions.GateWayNetworkException;
import com.melvavik.demo.utils.exeptions.GateWayPrivateException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance stays bound to the URL it was built with, so each endpoint needs its own instance.
 */
public class HTTPService {

    private String url;

    /**
     * Holds the body of the latest request from the map, delete and secure methods; each of those
     * calls overwrites it.
     */
    private StringEntity entity;
    /**
     * Shared client built once by setUpClient; it uses a thread-safe connection manager, but the
     * synchronized methods still run only one request at a time per instance.
     */
    private HttpClient client;
    /**
     * These are kept only to build the shared client; the secure POST builds its own registry and
     * parameters instead.
     */
    private HttpParams params;
    private SchemeRegistry schemeRegistry;

    /**
     * Last response body or error text. All requests on this instance share it, so the request
     * methods are synchronized and calls on one instance do not overlap.
     */
    private String responseBody;

    //-----------------------------------------------------------------------------------------------------------------
    //
    // Init and simple setups
    //
    //-----------------------------------------------------------------------------------------------------------------

    public HTTPService(String url) {

        responseBody = "";
        setUpClient();
        this.url = url;
    }

    /**
     * Registers plain sockets on port 80 and the default SSL factory on port 443, so the shared
     * client can resolve both http and https URLs.
     */
    private void setUpClient() {
        params = new BasicHttpParams();
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(ccm, params);
    }

    /**
     * Writes each map entry as a key and string pair inside a property-list dict, then URL-encodes
     * the whole document as the value of one xml form field. Entries appear in HashMap iteration
     * order, which is unspecified. A null value is written as the text null. Example: {a=b} yields
     * xml= followed by the encoded form of the header, then
     * <dict><key>a</key><string><![CDATA[b]]></string></dict></plist>.
     */
    private String buildPlistBody(HashMap<String, String> hashMap) {

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
        sb.append("<plist version=\"1.0\">");
        sb.append("<dict>");

        Iterator it = hashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = hashMap.get(key);
            if (value != null) {
                // split any "]]>" so the value cannot close the CDATA section
                value = value.replace("]]>", "]]]]><![CDATA[>");
            }
            sb.append("<key>");
            sb.append(key);
            sb.append("</key>");
            sb.append("<string>");
            sb.append("<![CDATA[" + value + "]]>");
            sb.append("</string>");
        }
        sb.append("</dict>");
        sb.append("</plist>");

        // The one-argument encode uses the platform default charset, and it turns spaces into plus
        // signs.
        String body = "xml=" + URLEncoder.encode(sb.toString());

        return body;
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so any line breaks in the
     * reply are dropped. On a read error it logs and returns whatever text was read so far, which
     * may be empty.
     */
    private String readEntity(HttpEntity incomingEntity) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream content = incomingEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));

            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                sb.append(currentLine);
            }
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Parses the body as a JSON object and returns its message field. A body that is not JSON, or
     * that has no message field, returns the fixed text HTTPServiseJSONException instead of
     * raising an error.
     */
    private String extractMessage(String responseFromServerBody) {
        String message = "";

        try {
            JSONObject jsoResponse = new JSONObject(responseFromServerBody);
            message = jsoResponse.getString("message");
        } catch (JSONException e) {

            e.printStackTrace();
            message = "HTTPServiseJSONException";
        }

        return message;
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    // Builders
    //
    //-----------------------------------------------------------------------------------------------------------------

    private StringEntity buildEntityWithCid(String cid, HashMap<String, String> params) {
        // An empty cid leaves the CID field out; otherwise the body starts with the CID field and
        // an ampersand. Example: cid 42 gives CID=42&xml=... and an empty cid gives just xml=....
        String body = "";

        if (!cid.equals(""))
            body = "CID=" + cid + "&";

        body += buildPlistBody(params);

        StringEntity entity;
        try {
            entity = new StringEntity(body);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            entity = null;
        }
        entity.setContentType("application/x-www-form-urlencoded");

        return entity;
    }

    private StringEntity buildEntityWithParams(String getToken, HashMap<String, String> params) {

        // The token is written as is, so it must already be a complete name=value form pair; the
        // result is token&xml=....
        String body = getToken + "&";
        body += buildPlistBody(params);

        StringEntity entity;
        try {
            entity = new StringEntity(body);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            entity = null;
        }
        entity.setContentType("application/x-www-form-urlencoded");

        return entity;
    }

    //-----------------------------------------------------------------------------------------------------------------
    //
    // GET POST UPDATE DELETE operations
    //
    //-----------------------------------------------------------------------------------------------------------------

    public synchronized String getJSONResponseUsingGetMethod() throws GateWayNetworkException, GateWayPrivateException {

        // Sends a GET with no body. On 200 the body text is stored in responseBody and returned.
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);

            int statusCode = response.getStatusLine().getStatusCode();

            // A 500 reply is read and its JSON message is raised as GateWayPrivateException. Any
            // other non-200 code raises GateWayNetworkException carrying the body's message, or
            // the fallback text from extractMessage when the body has none.
            switch (statusCode) {
                case 200:
                    responseBody = readEntity(response.getEntity());
                    break;

                case 500:
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayPrivateException(extractMessage(responseBody));

                default:
                    responseBody = statusCode + "Exception";
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayNetworkException(extractMessage(responseBody));
            }

        } catch (ClientProtocolException e) {

            // Transport failures become GateWayNetworkException. A protocol error keeps its own
            // message, while an I/O error carries only the fixed text IOException; responseBody
            // holds the same label.
            e.printStackTrace();
            responseBody = "ClientProtocolException";
            android.util.Log.i("ClientProtocolException", e.toString());
            throw new GateWayNetworkException(e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            responseBody = "IOException";
            android.util.Log.i("IOException", e.toString());
            throw new GateWayNetworkException("IOException");
        }

        return responseBody;
    }

    /**
     * Builds a new client for this call only, with https on port 443 as its only scheme and a
     * single-connection manager. The manager is shut down in finally, so the connection is
     * released on success and on every exception.
     */
    public synchronized String getJSONResponseUsingPostMethodSecure(String requestName, String requestBody)
            throws GateWayNetworkException, GateWayPrivateException {

        // The browser-compatible hostname rule is set on this request's SSL factory, and through
        // setDefaultHostnameVerifier it also becomes the default for every later
        // HttpsURLConnection in the process.
        X509HostnameVerifier originalHostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

        // This first client only supplies its parameters; it is replaced below by a client built
        // on the https-only manager.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams hParams = httpClient.getParams();
        SchemeRegistry sregistry = new SchemeRegistry();

        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(originalHostnameVerifier);

        sregistry.register(new Scheme("https", sslSocketFactory, 443));
        ClientConnectionManager mgr = new SingleClientConnManager(hParams, sregistry);

        httpClient = new DefaultHttpClient(mgr, hParams);

        HttpsURLConnection.setDefaultHostnameVerifier(originalHostnameVerifier);

        HttpPost post = new HttpPost(url);
        StringEntity entityLocal = null;
        try {
            entityLocal = new StringEntity(requestBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entityLocal.setContentType("application/x-www-form-urlencoded");
        // Also stores the body in the shared entity field, as the map-based methods do.
        entity = entityLocal;
        post.setEntity(entity);
        try {
            HttpResponse response = httpClient.execute(post);

            int statusCode = response.getStatusLine().getStatusCode();

            switch (statusCode) {
                case 200:
                    responseBody = readEntity(response.getEntity());
                    break;

                case 500:
                    responseBody = readEntity(response.getEntity());
                    // An empty 500 body gets a fixed message for the user instead of the JSON
                    // fallback text.
                    if (responseBody.length()!=0){
                        throw new GateWayPrivateException(extractMessage(responseBody));}
                    else
                    {throw new GateWayPrivateException("Server problem occured. Try again later.");

                    }

                default:
                    responseBody = statusCode + "Exception";
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayNetworkException(extractMessage(responseBody));
            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
            responseBody = "ClientProtocolException";
            android.util.Log.i("ClientProtocolException", e.toString());
            throw new GateWayNetworkException(e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            responseBody = "IOException";
            android.util.Log.i("IOException", e.toString());
            throw new GateWayNetworkException("IOException");
        } finally {
            // Only the per-call manager is shut down; the shared client and its connections are
            // left untouched.
            mgr.shutdown();
        }

        return responseBody;
    }

    /**
     * Posts a form body that the caller has already built and encoded, as is. Its status and error
     * handling match the GET method.
     */
    public synchronized String getJSONResponseUsingPostMethod(String requestBody)
            throws GateWayNetworkException, GateWayPrivateException {

        try {
            HttpPost post = new HttpPost(url);

            StringEntity entityLocal = new StringEntity(requestBody);
            entityLocal.setContentType("application/x-www-form-urlencoded");
            post.setEntity(entityLocal);

            HttpResponse response = client.execute(post);

            int statusCode = response.getStatusLine().getStatusCode();

            switch (statusCode) {
                case 200:
                    responseBody = readEntity(response.getEntity());
                    break;

                case 500:
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayPrivateException(extractMessage(responseBody));

                default:
                    responseBody = statusCode + "Exception";
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayNetworkException(extractMessage(responseBody));
            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
            responseBody = "ClientProtocolException";
            android.util.Log.i("ClientProtocolException", e.toString());
            throw new GateWayNetworkException(e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            responseBody = "IOException";
            android.util.Log.i("IOException", e.toString());
            throw new GateWayNetworkException("IOException");
        }

        return responseBody;
    }

    /**
     * Posts the map as the xml field, prefixed by a CID field when cIdValue is non-empty, and
     * stores the body in entity.
     */
    public synchronized String getJSONResponseUsingPostMethod(String cIdValue, HashMap<String, String> paramsToSend)
            throws GateWayNetworkException, GateWayPrivateException {

        HttpPost httpPostRequest = new HttpPost(url);

        entity = buildEntityWithCid(cIdValue, paramsToSend);

        httpPostRequest.setEntity(entity);
        try {
            HttpResponse response = client.execute(httpPostRequest);

            int statusCode = response.getStatusLine().getStatusCode();

            switch (statusCode) {
                case 200:
                    responseBody = readEntity(response.getEntity());
                    break;

                case 500:
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayPrivateException(extractMessage(responseBody));

                default:
                    responseBody = statusCode + "Exception";
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayNetworkException(extractMessage(responseBody));
            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
            responseBody = "ClientProtocolException";
            android.util.Log.i("ClientProtocolException", e.toString());
            throw new GateWayNetworkException(e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            responseBody = "IOException";
            android.util.Log.i("IOException", e.toString());
            throw new GateWayNetworkException("IOException");
        }

        return responseBody;
    }

    /**
     * Posts the token field followed by the map. Unlike the other POSTs, a 500 reply is not
     * handled separately and raises GateWayNetworkException like any other non-200 code.
     */
    public synchronized String getJSONResponseUsingUpdateMethod(String token, HashMap<String, String> paramsToSend)
            throws GateWayNetworkException {

        HttpPost httpPostRequest = new HttpPost(url);

        entity = buildEntityWithParams(token, paramsToSend);

        httpPostRequest.setEntity(entity);
        try {
            HttpResponse response = client.execute(httpPostRequest);

            int statusCode = response.getStatusLine().getStatusCode();

            switch (statusCode) {
                case 200:
                    responseBody = readEntity(response.getEntity());
                    break;

                default:
                    responseBody = statusCode + "Exception";
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayNetworkException(extractMessage(responseBody));
            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
            responseBody = "ClientProtocolException";
            android.util.Log.i("ClientProtocolException", e.toString());
            throw new GateWayNetworkException(e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            responseBody = "IOException";
            android.util.Log.i("IOException", e.toString());
            throw new GateWayNetworkException("IOException");
        }

        return responseBody;
    }

    /**
     * Signals deletion with a POST whose only form field is sf_method=delete. Status handling
     * matches the update method, so every non-200 code raises GateWayNetworkException.
     */
    public synchronized String getJSONResponseUsingDeleteMethod() throws GateWayNetworkException {

        HttpPost httpPostRequest = new HttpPost(url);

        try {
            entity = new StringEntity("sf_method=delete");
            entity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        httpPostRequest.setEntity(entity);
        try {
            HttpResponse response = client.execute(httpPostRequest);

            int statusCode = response.getStatusLine().getStatusCode();

            switch (statusCode) {
                case 200:
                    responseBody = readEntity(response.getEntity());
                    break;

                default:
                    responseBody = statusCode + "Exception";
                    responseBody = readEntity(response.getEntity());
                    throw new GateWayNetworkException(extractMessage(responseBody));
            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();
            responseBody = "ClientProtocolException";
            android.util.Log.i("ClientProtocolException", e.toString());
            throw new GateWayNetworkException(e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            responseBody = "IOException";
            android.util.Log.i("IOException", e.toString());
            throw new GateWayNetworkException("IOException");
        }

        return responseBody;
    }
}
