/*
 * Converts between JSON text and objects through one shared Jackson ObjectMapper. decode and
 * toJson pass I/O and mapping errors to the caller, while fromJson prints them and returns null.
 * For a generic list, build the target type with createCollectionType(ArrayList.class,
 * String.class) and pass it to fromJson.
 */
package com.velbetro.utils;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * JSON 与对象互转 (Jackson)
 */
public class JsonUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static <T> T decode(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}

	/** The decoded value, or null when json is null or does not fit type. */
	public static <T> T fromJson(String json, JavaType type) {
		try {
			return json == null ? null : mapper.<T> readValue(json, type);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JavaType createCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
		return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
	}

	public static String toJson(Object value) throws IOException {
		return mapper.writeValueAsString(value);
	}
}
