/*
 * Converts between JSON text and Java beans with one shared Jackson 1.x mapper, and copies keys
 * between org.json objects. Both conversions catch every exception, print it and return null.
 */
package com.ixriren.android.common.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Jackson 1.x 변환. 서버가 보내는 모르는 필드는 건너뛰고, 실패하면 null 을 돌려준다.
 */
public class JSONUtils {
	/**
	 * Configured once in the static block before any use; a Jackson mapper can be shared across
	 * threads once it is configured.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Beans with no serializable properties are written as {} instead of throwing.
		MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
	}

	public static <T> T toBeanObject(String json, Class<T> type) {
		try {
			// Also returns null for the JSON literal null, so callers cannot tell that case apart
			// from a parse failure.
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toJsonString(Object bean) {
		try {
			return MAPPER.writeValueAsString(bean);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** src 의 모든 키를 target 에 덮어 쓴다. */
	public static void pasteJSONObject(JSONObject target, JSONObject src) throws JSONException {
		// Keys in target that src lacks are kept, and keys present in both take src's value.
		Iterator<String> keys = src.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			target.put(key, src.get(key));
		}
	}
}
