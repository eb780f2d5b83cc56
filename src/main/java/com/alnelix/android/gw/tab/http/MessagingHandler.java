/*
 * Turns HTTP responses delivered as Messages into results or error screens. handleMessage takes
 * the HttpResponseHandler from msg.obj, reads the body as UTF-8 and, on status 200, passes it to
 * parsingDataObject. That method normalizes the JSON through convertJSONFormat into a flat
 * resultCode/resultMessage/result object. It then gives the result to the handler's onReceive on
 * code "0", opens the home screen on "-1", or routes other codes to goErrorActivity. The listener
 * hears only failures caught in handleMessage.
 */
package com.alnelix.android.gw.tab.http;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingHandler extends Handler
{
	
	private static final String TAG = "MessagingHandler";
	
	/**
	 * Used for string resources and to start the home and error activities.
	 */
	private Context mContext;
	/**
	 * Optional; when null, failures in handleMessage still go to goErrorActivity but no listener
	 * is told.
	 */
	private OnMessagingHandlerListener onMessagingHandlerListener;
	
	private static final String RESULT_SUCCESS = "0";
	public static final String RESULT_SESSION = "UC60003";	// 세션 만료 (로그인 화면으로)
	public static final String RESULT_LOGOUT = "UC0013";	// 세션 만료 (로그인 화면으로)
	public static final String RESULT_OTHER_DEVICE = "UC6001";	// 다른 기기 로그인으로 인한 세션 만료 (로그인 화면으로)
	
	
	//에러페이지 Dummy 를 표시를 하지 않해도 되는 에러코드
	public static final String[] EXCEPT_ERROR_ACTIVITY_RESULT_CODES = new String[]{
		"UC0154"
	};
 	
	public interface OnMessagingHandlerListener
	{
		public void onErrorMessageHandler(TmozErrorInfo errorInfo, HttpResponseHandler respHandler);
	}
	
	public static final String PROTOCOL_RESPONSE_TID = "tId";
	public static final String PROTOCOL_RESPONSE_RESULT = "result";
	public static final String PROTOCOL_RESPONSE_ERROR_CD = "resultCode";
	public static final String PROTOCOL_RESPONSE_ERROR_TX = "resultMessage";
	
	public MessagingHandler(Context context)
	{
		this.mContext = context;
	}
	
	public void setOnMessagingHandlerListener(OnMessagingHandlerListener onMessagingHandlerListener) 
	{
		this.onMessagingHandlerListener = onMessagingHandlerListener;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// msg.obj must be an HttpResponseHandler, and its request id serves as the service code
		// that selects the parsing rules.
		HttpResponseHandler resphandler = (HttpResponseHandler) msg.obj;
		HttpResponse response = resphandler.getResponse();
		Resources res = this.mContext.getResources();
		String serviceCode = resphandler.getRequestId();
		
		// A null response is reported as -800 with the network error text, while a response
		// without an entity falls through and nothing is reported.
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try
				{
					int respCode = response.getStatusLine().getStatusCode();
					String str = EntityUtils.toString(entity, "utf-8");
					// Only 200 is parsed; any other status, e.g. 500, becomes an error whose
					// message is the network text plus "(500)".
					if (respCode == 200) {
						parsingDataObject(str, serviceCode, resphandler);
					} else{
						TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, respCode,res.getString(R.string.error_network) + "("+respCode+")" );
						// goErrorActivity notifies the handler and may open the error screen
						// before the listener is called; errors found inside parsingDataObject
						// itself never reach the listener.
						goErrorActivity(errorInfo, null, resphandler);
						if (this.onMessagingHandlerListener != null)
							this.onMessagingHandlerListener.onErrorMessageHandler(errorInfo, resphandler);
					}
				}catch (ParseException pe) {
					pe.printStackTrace();
					// Parse failures use -700, while JSON and all other exceptions below use -800.
					TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, -700, 
							pe.getMessage());
					goErrorActivity(errorInfo, null, resphandler);
					if (this.onMessagingHandlerListener != null)
						this.onMessagingHandlerListener.onErrorMessageHandler(errorInfo, resphandler);
				}catch (JSONException je) {
					je.printStackTrace();
					TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, -800, 
							je.getMessage());
					goErrorActivity(errorInfo, null, resphandler);
					if (this.onMessagingHandlerListener != null)
						this.onMessagingHandlerListener.onErrorMessageHandler(errorInfo, resphandler);
				}catch (Exception e) {
					e.printStackTrace();
					TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, -800, 
							e.getMessage());
					goErrorActivity(errorInfo, null, resphandler);
					if (this.onMessagingHandlerListener != null)
						this.onMessagingHandlerListener.onErrorMessageHandler(errorInfo, resphandler);
				}
			}
		} else {
			TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, -800, 
					res.getString(R.string.error_network));
			goErrorActivity(errorInfo, null, resphandler);
			if (this.onMessagingHandlerListener != null)
				this.onMessagingHandlerListener.onErrorMessageHandler(errorInfo, resphandler);
		}
	}
	
	/**
	 * These overloads pass an empty service code and no handler, so results are only returned,
	 * though error codes still open screens.
	 */
	public JSONObject parsingDataObject(String orgData) throws Exception {
		return parsingDataObject(orgData, "");
	}
	
	public JSONObject parsingDataObject(String orgData, String serviceCode) throws Exception {
		return parsingDataObject(orgData, serviceCode, null);
	}
	
	/**
	 * HTTP 请求后的数据处理
	 */
	public JSONObject parsingDataObject(String orgData, String serviceCode, HttpResponseHandler resphandler) throws Exception {
		JSONObject responseObj = null;
		JSONObject convertObj = convertJSONFormat(orgData);
		// serviceCode must not be null since equals is called on it; for the hybrid webview code
		// the whole normalized object goes to the handler without checking resultCode.
		if(serviceCode.equals(ServiceCode.HYBRID_WEBVIE))
		{
			// webview에 전체 데이타를 return 해주기 위함
			if (resphandler != null) {
				resphandler.onReceive(serviceCode, convertObj);
			}
			return convertObj;
		}
		String errorCode = "";
		String errorMsg = "";
		// A null body yields code -700 and a fixed message, which falls to the generic error
		// branch below.
		if (convertObj != null) {
			errorCode = convertObj.getString(PROTOCOL_RESPONSE_ERROR_CD);
			errorMsg = convertObj.getString(PROTOCOL_RESPONSE_ERROR_TX);
		}
		else
		{
			errorCode = Integer.toString(-700);
			errorMsg = "데이타가 없습니다.";
		}
		if (RESULT_SUCCESS.equals(errorCode))		// 回应为成功
		{
			// "result" 없어도 Exception 처리 안됨.(데이타 없는 케이스 발생 가능)
			if (convertObj.has(PROTOCOL_RESPONSE_RESULT) && !convertObj.isNull(PROTOCOL_RESPONSE_RESULT)) {
				responseObj = convertObj.getJSONObject(PROTOCOL_RESPONSE_RESULT);
			}

			if (responseObj == null) {
				responseObj = new JSONObject();
			}
			if (resphandler != null) {
				resphandler.onReceive(serviceCode, responseObj);
			}
		}
		else if ("-1".equals(errorCode))
		{
			// The handler gets neither onReceive nor onResponsError here, and null is returned.
			goHomeActivity(); //무조건 홈화면
		}
		else if ("-2".equals(errorCode))
		{
			String extraAfterAction = "com.alnelix.android.gw.tab.action.LOGIN";
			TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, errorCode, errorMsg);
			// Code -2 and the three session codes below share the login action as the error
			// screen's after-action.
			goErrorActivity(errorInfo, extraAfterAction, resphandler);
		}
		else if(RESULT_SESSION.equals(errorCode) || RESULT_LOGOUT.equals(errorCode) || RESULT_OTHER_DEVICE.equals(errorCode))
		{
			TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, errorCode, errorMsg);
			String extraAfterAction = "com.alnelix.android.gw.tab.action.LOGIN";
			goErrorActivity(errorInfo, extraAfterAction, resphandler);
		}
		else
		{
			// Other codes append the code to the message, e.g. "Bad" with "E1" gives "Bad(E1)";
			// every non-success branch returns null.
			TmozErrorInfo errorInfo = new TmozErrorInfo(serviceCode, errorCode, errorMsg + "(" +  errorCode +")");
			goErrorActivity(errorInfo, null, resphandler);
		}
		return responseObj;
	}

	
	/**
	 * An object with neither "ERROR" nor "RESULT" is returned as-is; otherwise the arrays are
	 * flattened, e.g. {"ERROR":[{"CD_ERR":"0","TX_ERR":"ok"}],"RESULT":[{"a":1}]} becomes
	 * {"resultCode":"0","resultMessage":"ok","tId":"","result":{"a":1}}.
	 */
	private JSONObject convertJSONFormat(String orgData) throws JSONException
	{
		if (orgData == null)
			return null;
		
		JSONObject jsonObjectTmp = new JSONObject(orgData);
		JSONObject jsonObjectResult = null;
		JSONArray jArrayError = null;
		JSONArray jArrayResult = null;
		
		if (jsonObjectTmp.has("ERROR")) {
			jArrayError = jsonObjectTmp.getJSONArray("ERROR");
		}
		if (jsonObjectTmp.has("RESULT")) {
			jArrayResult = jsonObjectTmp.getJSONArray("RESULT");
		}
		
		if (jArrayError == null && jArrayResult == null) {
			return jsonObjectTmp;
		}
		
		String errorCode = "";
		String errorMsg = "";
		
		int errorSize = jArrayError.length();
		JSONObject jObjError = null;
		// When several error entries carry CD_ERR or TX_ERR, the last one wins; missing keys leave
		// empty strings.
		for (int errIndex = 0; errIndex < errorSize; errIndex++) {
			jObjError = jArrayError.getJSONObject(errIndex);
			if (jObjError.has("CD_ERR"))
				errorCode = jObjError.getString("CD_ERR");
			if (jObjError.has("TX_ERR"))
				errorMsg = jObjError.getString("TX_ERR");
		}
		
		jsonObjectResult = new JSONObject();
		jsonObjectResult.put(MessagingHandler.PROTOCOL_RESPONSE_ERROR_CD, errorCode);
		jsonObjectResult.put(MessagingHandler.PROTOCOL_RESPONSE_ERROR_TX, errorMsg);
		jsonObjectResult.put(MessagingHandler.PROTOCOL_RESPONSE_TID, "");
		// Only the first RESULT element is kept, and an empty or absent array gives an empty
		// result object.
		if ((jArrayResult != null) && (1 <= jArrayResult.length())) {
			jsonObjectResult.put(PROTOCOL_RESPONSE_RESULT, jArrayResult.getJSONObject(0));
		} else {
			jsonObjectResult.put(PROTOCOL_RESPONSE_RESULT, new JSONObject());
		}
		return jsonObjectResult;
	}
	
	
	// 홈액티비티로
	public void goHomeActivity()
	{
		// The MIME type and NEW_TASK flag are set before starting, and NEW_TASK lets a
		// non-Activity Context start it.
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.HOME");
		intent.setType("alnelix/groupware");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.mContext.startActivity(intent);
	}
	

	/**
	 * errorInfo must be a TmozErrorInfo, since it is cast to that type below.
	 */
	public void goErrorActivity(Parcelable errorInfo, String extraAfterAction, HttpResponseHandler respHandler)
	{
		// The handler is told before the exclusion check, so excluded codes like UC0154 still
		// reach onResponsError but show no screen.
		if (respHandler != null) {
			respHandler.onResponsError((TmozErrorInfo)errorInfo);
		}

		// 제외 대상 에러코드는 에러 화면을 띄우지 않음
		int iLen = EXCEPT_ERROR_ACTIVITY_RESULT_CODES.length;
    	for(int i = 0; i < iLen; i++){
    		if(EXCEPT_ERROR_ACTIVITY_RESULT_CODES[i].equals(((TmozErrorInfo)errorInfo).getErrorCode())) return;
    	}

		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ERROR");
		// The after-action may be null, but its type extra is always set.
		intent.putExtra("extra_error_info", errorInfo);
		intent.putExtra("extra_error_after_action", extraAfterAction);
		intent.putExtra("extra_error_after_action_type", "alnelix/groupware");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.mContext.startActivity(intent);
	}

}
