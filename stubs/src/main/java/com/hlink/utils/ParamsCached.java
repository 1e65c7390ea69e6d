/* Stand-in for the NAS SDK's cache that hands objects between screens under string keys. */
package com.hlink.utils;

import java.util.HashMap;
import java.util.Map;

public class ParamsCached {

	private static final Map<String, Object> params = new HashMap<String, Object>();

	public static void putParams(String key, Object value) {
		params.put(key, value);
	}

	public static Object getParams(String key) {
		return params.get(key);
	}
}
