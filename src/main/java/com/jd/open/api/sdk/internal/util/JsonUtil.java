/*
 * Turns objects into JSON strings through one shared Jackson ObjectMapper; failures propagate as
 * IOException.
 */
package com.jd.open.api.sdk.internal.util;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJson(Object obj) throws IOException {
		return MAPPER.writeValueAsString(obj);
	}
}
