package com.gallabex.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FormDecoder {

	public static Map<String, String> decode(String dataString) {
		Objects.requireNonNull(dataString);
		
		// if no data str given, we still want to return an empty hash map
		// rather than null
		Map<String, String> keyValueMap = new HashMap<String, String>();
		
		String[] dataStringElementArray = dataString.split("&");
		if (dataStringElementArray != null && dataStringElementArray.length > 0) {
			for (String dataStringElement : dataStringElementArray) {
				// Only pairs with exactly one "=" are kept; "a", "a=" and "a=b=c" are dropped,
				// since split discards trailing empty strings.
				String[] keyValueArray = dataStringElement.split("=");
				if (keyValueArray != null && keyValueArray.length == 2) {
					String key = keyValueArray[0];
					String value = keyValueArray[1];

					// decode key and value:
					key = UrlHelper.decodeURL(key);
					value = UrlHelper.decodeURL(value);
					// Splitting comes before decoding, so "%26" and "%3D" stay inside values. A
					// repeated key keeps its last value.
					keyValueMap.put(key, value);
				}
			}
		}
		return keyValueMap;
	}
}
