/*
 * Receives the protocol check result through Jackson. CHECK_YN becomes a boolean and app holds the
 * newest version's URL and number. The PROTOCOL and FUNCTION arrays are not kept on this object:
 * they are turned into maps and handed to UrlConfig and MenuConfig. Deserializing a response
 * therefore changes app-wide URL and menu settings as a side effect.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.config.UrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 그룹웨어 프로토콜 점검 결과와 최신 버전 정보를 받아오는 데이타를 관리함.
 */
public class CheckProtocolResponse 
{
	boolean isCheck;
	AppInfo app; // 최신 버전 정보에 대한 하위 AppInfo 객체 참조변수
	Map<String, String> protocol;

	public boolean isCheck()
	{
		return isCheck;
	}

	@JsonProperty("CHECK_YN")
	public void setCheck(String yn)
	{
		// Only the exact string Y gives true; null, y and N all give false.
		if ("Y".equals(yn))
		{
			isCheck = true;
		}
		else
		{
			isCheck = false;
		}
	}
	
	@JsonProperty("PROTOCOL")
	public void setList(List<ProtocolInfo> list)
	{
		// Maps each TASK_CD to its PROTOCOL_URL; if a task code repeats, the later entry wins
		// because HashMap.put replaces the earlier value.
		Map<String, String> map = new HashMap<String, String>(list.size());

		for (ProtocolInfo info : list)
		{
			map.put(info.getTaskCode(), info.getProtocolUrl());
		}

		UrlConfig.setProtocol(map);
	}
	
	@JsonProperty("FUNCTION")
	public void setFunctionList(List<FunctionInfo> list)
	{
		Map<String, Boolean> map = new HashMap<String, Boolean>(list.size());

		for (FunctionInfo info : list)
		{
			// Maps each FUNCTION_CD to its enable flag, again with the last duplicate winning.
			map.put(info.getFunctionCode(), info.isEnable());
		}

		MenuConfig.setMenuFunction(map);
	}
	
	public AppInfo getApp()
	{
		return app;
	}

	/**
	 * @param app GW 어플리케이션의 최신버전 정보
	 */
	@JsonProperty("app")
	public void setApp(AppInfo app)
	{
		this.app = app;
	}


	/**
	 * GW 어플리케이션의 최신 버전 URL 과 버전 정보를 담는 클래스  
	 */
	public static class AppInfo
	{
		/**
		 * These carry no JsonProperty, so Jackson binds them by their bean names, url and ver.
		 */
		String url;
		int ver;

		public String getUrl()
		{
			return url;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}

		public int getVer()
		{
			return ver;
		}

		public void setVer(int ver)
		{
			this.ver = ver;
		}
	}
	
	/**
	 * 그룹웨어 프로토콜 URL 정보. 
	 */
	public static class ProtocolInfo
	{
		String taskCode;
		String protocolUrl;
		
		public String getTaskCode()
		{
			return taskCode;
		}
		
		@JsonProperty("TASK_CD")
		public void setTaskCode(String taskCode)
		{
			this.taskCode = taskCode;
		}
		
		
		public String getProtocolUrl()
		{
			return protocolUrl;
		}
		
		@JsonProperty("PROTOCOL_URL")
		public void setProtocolUrl(String protocolUrl)
		{
			this.protocolUrl = protocolUrl;
		}
	}
	
	/**
	 * 그룹웨어 기능에 대한 제어 여부
	 */
	public static class FunctionInfo
	{
		String functionCode;
		/**
		 * Starts as true, so a function whose ENABLE_YN is missing stays enabled; once the field
		 * is present, any value other than Y disables the function.
		 */
		boolean bEnable = true;
		
		public String getFunctionCode()
		{
			return functionCode;
		}
		
		@JsonProperty("FUNCTION_CD")
		public void setFunctionCode(String code)
		{
			functionCode = code;
		}
		
		
		public boolean isEnable()
		{
			return bEnable;
		}
		
		@JsonProperty("ENABLE_YN")
		public void setEnable(String value)
		{
			bEnable = "Y".equals(value);
		}
	}
}
