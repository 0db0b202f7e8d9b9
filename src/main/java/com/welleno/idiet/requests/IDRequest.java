/*
 * Base for every server call. A subclass names the action and fills httpBody, and sendRequest then
 * posts it asynchronously. Each send first starts DelayedDataTask, which replays requests queued
 * in IDDelayedData, and then starts RequestTask. RequestTask adds the shared access key, API
 * version and language, posts the body as a form to the server URL plus the action name, reads the
 * JSON status and data, and builds the matching response class by name. Its onPostExecute calls
 * exactly one listener method. A request whose delayedData is true is queued when the connection
 * cannot be made.
 */
package com.welleno.idiet.requests;

import android.os.AsyncTask;
import android.util.Log;

import com.welleno.idiet.models.IDDelayedRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseErrors;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.tools.IDEnums;
import com.welleno.idiet.tools.IDSavedValues;
import com.welleno.idiet.tools.IDUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import junit.framework.Assert;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class IDRequest {
	
	private static final String ACCESS_KEY = "accessKey";
	
	private static final String VERSION_API_KEY = "ver";
	private static final String VERSION_API = "2";
	
	private static final String LANGUAGE = "lng";
	
	/**
	 * The base URL comes from the idiet.server system property, with a fallback. The action name
	 * is appended directly, so the URL must end where the action value begins.
	 */
	private static final String SERVER_URL = System.getProperty("idiet.server", "http://203.0.113.10/?action=");
	
	/**
	 * Keys of the map that RequestTask passes from the worker thread to onPostExecute.
	 */
	protected static final String ERROR = "error";
	
	protected static final String RESPONSE = "response";
	protected static final String REQUEST = "reauest";
	
	/**
	 * Top-level fields of every server reply: a status word and a data payload.
	 */
	private static final String RESPONSE_STATUS = "status";
	private static final String RESPONSE_DATA = "data";
	
    /**
     * Status words from the server, matched ignoring case by getResultCodeFromStatus.
     */
    private static final String RESULT_CODE_OK = "OK";
    private static final String RESULT_CODE_FAILED = "FAILED";
    private static final String RESULT_CODE_NO_SUCH_OPERATION = "NO_SUCH_OPERATION"; 
	private static final String RESULT_CODE_REQUEST_DENIED = "REQUEST_DENIED";
	private static final String RESULT_CODE_ACCESS_DENIED = "ACCESS_DENIED";
	private static final String RESULT_CODE_ALREADY_EXISTS = "ALREADY_EXSITS"; // called so in API
	private static final String RESULT_CODE_NO_DATA = "NO_DATA";

	/**
	 * Gets the outcome on the UI thread in onPostExecute. It is used there without a null check,
	 * so it must be set.
	 */
	private IDResponseListener listener; 
	
	/**
	 * Subclasses must override this. The base version fails an assertion, which throws, so the
	 * empty return is never reached.
	 */
	protected String methodName() {
		Assert.fail(("Method name is NOT override"));
		return "";
	}
	
	/**
	 * Subclasses return true to have the request queued for later replay when the connection
	 * fails.
	 */
	protected boolean delayedData() {
		return false;
	}
	
	/**
	 * Form fields for this request. Subclasses replace the empty map from the constructor. Sending
	 * writes the shared fields into this same map.
	 */
	protected HashMap<String, String> httpBody;
	
	public IDRequest(IDResponseListener responseListener) {
		super();
		httpBody = new HashMap<String, String>();
		listener = responseListener;
	}
	
	/**
	 * Count of sent requests whose onPostExecute has not run yet. sendRequest raises it and
	 * onPostExecute lowers it.
	 */
	private static int requestsCount;
	
	public static int getRequestCount() {
		return requestsCount;
	}
	
	/**
	 * Returns at once. The replay of queued requests and this request each run in their own
	 * AsyncTask, and the outcome reaches the listener later.
	 */
	public void sendRequest() {
		requestsCount++;
		
		DelayedDataTask dataTask = new DelayedDataTask();
		dataTask.execute();
		
		RequestTask task = new RequestTask();
		task.execute(this);
	}
	
	private static String getParamsStringFromHashMap(HashMap<String, String> params) {
		// This writes into the caller's map, so the request's own httpBody gains these keys, and a
		// repeated send overwrites them with current values.
		params.put(IDRequest.ACCESS_KEY, IDSavedValues.getAccessKey());
		params.put(IDRequest.VERSION_API_KEY, IDRequest.VERSION_API);
		
		// device language: 0 is Russian, 2 is Ukrainian, anything else falls back to English
		if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Russian) {
			params.put(IDRequest.LANGUAGE, "ru");
        }
        else if (IDUtilities.deviceLanguage() == IDEnums.DeviceLanguage.Ukrainian){
        	params.put(IDRequest.LANGUAGE, "ua");
        }
        else {
        	params.put(IDRequest.LANGUAGE, "en");
        }
		
		// Each pair gets a leading "&", so the result starts with one, e.g. "&ver=2&lng=en&...".
		// The order follows the HashMap's key order. Names and values are form-encoded, and a null
		// value is sent as the text "null".
		StringBuilder sb = new StringBuilder ();
	    Set<String> keys = params.keySet();
	    for (String key : keys) {
	        sb.append("&" + encodeFormValue(key) + "=" + encodeFormValue(String.valueOf(params.get(key))));
	    }
	    return sb.toString();
	}
	
	/**
	 * UTF-8 support is guaranteed on the platform, so the catch only wraps the checked exception
	 * that the encode signature declares.
	 */
	private static String encodeFormValue(String value) {
		try {
			return URLEncoder.encode(value, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	/**
	 * Maps the status word to a result code. Any unrecognised word, including an empty one,
	 * becomes IDResultCodeUnknown.
	 */
	private static int getResultCodeFromStatus(String status) {
	    if (status.equalsIgnoreCase(RESULT_CODE_OK)) {
	    	return IDResponseErrors.IDResultCodeOk;
	    }
	    else if (status.equalsIgnoreCase(RESULT_CODE_FAILED)) {
	    	return IDResponseErrors.IDResultCodeFailed;
	    }
	    else if (status.equalsIgnoreCase(RESULT_CODE_NO_SUCH_OPERATION)) {
	    	return IDResponseErrors.IDResultCodeNoSuchOperation;
	    }
	    else if (status.equalsIgnoreCase(RESULT_CODE_REQUEST_DENIED)) {
	    	return IDResponseErrors.IDResultCodeRequestDenied;
	    }
	    else if (status.equalsIgnoreCase(RESULT_CODE_ACCESS_DENIED)) {
	    	return IDResponseErrors.IDResultCodeAccessDenied;
	    }
	    else if (status.equalsIgnoreCase(RESULT_CODE_ALREADY_EXISTS)) {
	    	return IDResponseErrors.IDResultCodeAlreadyExist;
	    }
	    else if (status.equalsIgnoreCase(RESULT_CODE_NO_DATA)) {
	    	return IDResponseErrors.IDResultCodeNoData;
	    }
	    else {
	    	return IDResponseErrors.IDResultCodeUnknown;
	    }
	}
	
	/**
	 * Finds the response class by rewriting this class's name: each "Request" becomes "Response"
	 * and "requests" becomes "responses". So com.welleno.idiet.requests.IDLoginRequest yields
	 * com.welleno.idiet.responses.IDLoginResponse. That class needs a public constructor taking
	 * the data string; if it has none, reflection throws and RequestTask reports an error.
	 */
	protected IDResponse allocResponse(String jsonString) throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        Class<?> c = Class.forName(this.getClass().getName().replace("Request", "Response").replace("requests", "responses"));
        return (IDResponse) c.getConstructor(String.class).newInstance(jsonString);
    }
	
	private static final String NL = System.getProperty("line.separator");
	/**
	 * Reads line by line with the default charset and appends the platform line separator after
	 * each line, so non-empty output ends with one.
	 */
	private static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + NL);
		}
		return sb.toString();
	}
	
	/**
	 * Runs one request. It builds the form body and posts it on a worker thread, then passes the
	 * outcome to the listener on the UI thread.
	 */
	private class RequestTask extends AsyncTask<IDRequest, Void, HashMap<String, Object>> {
        /** The system calls this to perform work in a worker thread and
          * delivers it the parameters given to AsyncTask.execute() */
        @Override protected HashMap<String, Object> doInBackground(IDRequest... param) {
        	IDRequest request = param[0];
        	// Starts as a plain IDResponse, so the map holds a response object even when the call
        	// fails before a typed one is built.
        	IDResponse response = new IDResponse();
        	HashMap<String, Object> responseMap = new HashMap<String, Object>();
        	responseMap.put(IDRequest.REQUEST, request);
        	responseMap.put(IDRequest.RESPONSE, response);
        	
        	String params = IDRequest.getParamsStringFromHashMap(request.httpBody);
        	// Stays Unknown until a status is parsed. An exception thrown after parsing reports
        	// the parsed code.
        	Integer resultCode = IDResponseErrors.IDResultCodeUnknown;
            try {
				HttpPost httppost = new HttpPost(IDRequest.SERVER_URL + methodName());
				Log.v("Request", "Method: " + methodName());
        		StringEntity entity = new StringEntity(params, HTTP.UTF_8);
                entity.setContentType("application/x-www-form-urlencoded");
                httppost.setEntity(entity);

				// A new client is created for every call.
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httppost);
				HttpEntity responseEntity = httpResponse.getEntity();
				String responseString = null;
				if (responseEntity != null) {
	              	InputStream instream = responseEntity.getContent();
					responseString = IDRequest.convertStreamToString(instream);
					instream.close();
				}
	        	// A missing entity leaves responseString null, which the JSONObject constructor
	        	// cannot parse, so that failure lands in the catch block like any other.
	        	JSONObject obj = new JSONObject(responseString);
	        	String statusString = obj.getString(IDRequest.RESPONSE_STATUS);
        		resultCode = IDRequest.getResultCodeFromStatus(statusString);
        		String dataString = obj.getString(IDRequest.RESPONSE_DATA);
        		
        		Log.v("Response", "Method: " + methodName());
        		Log.v("Response", "Status: " + statusString);
        		Log.v("Response", "Params: " + dataString);
        		
        		// A non-OK status still builds the typed response, but the error entry sends
        		// onPostExecute down the error path.
        		response = allocResponse(dataString);
        		if (resultCode != IDResponseErrors.IDResultCodeOk) {
        			IDError error = new IDError(resultCode);
        			responseMap.put(IDRequest.ERROR, error);
        		}
        		
            } 
            catch (Exception e) {
        		e.printStackTrace();
        		// getClass is compared instead of using instanceof, so only these exact exception
        		// classes queue the request and subclasses of them do not. The queued body is the
        		// already-encoded form string, including the access key and language as they were
        		// at this moment.
        		if ((e.getClass() == HttpHostConnectException.class || e.getClass() == ConnectTimeoutException.class) && request.delayedData()) {
        			IDDelayedData.addRequestInDelayedQueue(new IDDelayedRequest(methodName(), params));
        		}
    			IDError error = new IDError(resultCode, e);
    			responseMap.put(IDRequest.ERROR, error);
            }
        	// Stored again because allocResponse may have replaced the local variable after the
        	// first put.
        	responseMap.put(IDRequest.RESPONSE, response);
            return responseMap;
        }
      
        @SuppressWarnings("unused")
        @Override protected void onPreExecute() {
            super.onPreExecute();
        }
      
        /** The system calls this to perform work in the UI thread and delivers
          * the result from doInBackground() */
        @SuppressWarnings("unused")
        @Override protected void onPostExecute(HashMap<String, Object> responseMap) {
        	super.onPostExecute(responseMap);
        	IDRequest request = (IDRequest) responseMap.get(IDRequest.REQUEST);
        	IDResponse response = (IDResponse) responseMap.get(IDRequest.RESPONSE);
        	// A missing ERROR entry means success, so each request gets exactly one listener call.
        	IDError error = (IDError) responseMap.get(IDRequest.ERROR);
        	requestsCount--;
        	if (error == null) {
	        	request.listener.requestFinishedWithResponse(request, response);
        	}
        	else {
        		request.listener.requestFinishedWithError(request, error);
        	}
        }
    }
	
	/**
	 * Replays every queued request in queue order. Only the status of each reply is used.
	 */
	private class DelayedDataTask extends AsyncTask<Void, Void, Void> {
        /** The system calls this to perform work in a worker thread and
          * delivers it the parameters given to AsyncTask.execute() */
        @Override protected Void doInBackground(Void... param) {
            // Null means no queue is stored, so there is nothing to replay.
            ArrayList<IDDelayedRequest> requests = IDDelayedData.getRequestsFromDelayedQueue();
            if (requests != null) {
            	for (IDDelayedRequest d : requests) {
            		String params = d.body;
                	Integer resultCode = IDResponseErrors.IDResultCodeUnknown;
                    try {
        				HttpPost httppost = new HttpPost(IDRequest.SERVER_URL + d.methodName);
        				Log.v("Request", "Method: " + d.methodName);
                		StringEntity entity = new StringEntity(params, HTTP.UTF_8);
                        entity.setContentType("application/x-www-form-urlencoded");
                        httppost.setEntity(entity);

        				HttpClient httpClient = new DefaultHttpClient();
        				HttpResponse httpResponse = httpClient.execute(httppost);
        				HttpEntity responseEntity = httpResponse.getEntity();
        				String responseString = null;
        				if (responseEntity != null) {
        	              	InputStream instream = responseEntity.getContent();
        					responseString = IDRequest.convertStreamToString(instream);
        					instream.close();
        				}
        	        	JSONObject obj = new JSONObject(responseString);
        	        	String statusString = obj.getString(IDRequest.RESPONSE_STATUS);
                		resultCode = IDRequest.getResultCodeFromStatus(statusString);
                		String dataString = obj.getString(IDRequest.RESPONSE_DATA);
                		
                		Log.v("Response", "Method: " + d.methodName);
                		Log.v("Response", "Status: " + statusString);
                		Log.v("Response", "Params: " + dataString);
                		
                		// Only an OK status removes the entry. Other statuses leave it queued for
                		// the next send. The loop walks the list read at the start, so rewriting
                		// the stored queue does not change what it iterates.
                		if (resultCode == IDResponseErrors.IDResultCodeOk) {
                			IDDelayedData.removeRequestInDelayedQueue(d);
                		}
                		
                    } 
                    catch (Exception e) {
                		// Failures are only logged, and the entry stays in the queue.
                		e.printStackTrace();
                        
                    }
            	}
            }
        	return null;
        }
      
        @SuppressWarnings("unused")
        @Override protected void onPreExecute() {
            super.onPreExecute();
        }
      
        /** The system calls this to perform work in the UI thread and delivers
          * the result from doInBackground() */
        @SuppressWarnings("unused")
        @Override protected void onPostExecute(Void responseMap) {
        	super.onPostExecute(responseMap);
        	
        }
    }


}
