/*
 * Maps @JsonField-annotated fields of model subclasses to and from org.json objects by reflection.
 * fromJson resolves each field's key through getJsonKey and converts the JSON value in parseField
 * according to the field's declared type. toJson sends each field through writeField, which picks
 * the JSON form from the value's runtime type. Nested models and JsonList fields recurse through
 * the same methods, and byte arrays travel as Base64 text. Only fields declared on the concrete
 * class are visited, not inherited ones.
 */
package com.quavivex.smspaysdk.json;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonModel{
	
	/**
	 * A key that is missing or holds the wrong JSON type throws inside parseField and is caught,
	 * so that field keeps its earlier value, such as an initializer.
	 */
	public void fromJson(JSONObject jsonObj) {
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			// Private fields must be made accessible before field.set can write them.
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			JsonField jsonField = field.getAnnotation(JsonField.class);
			if (jsonField != null) {
				try {
					Object value = parseField(jsonObj, field);
					field.set(this, value);
				} catch (JSONException e) {
				} catch (IllegalAccessException e) {
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * A failure on one field is printed, and the remaining fields are still written.
	 */
	public JSONObject toJson() {
		JSONObject jsonObj = new JSONObject();
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			JsonField jsonField = field.getAnnotation(JsonField.class);
			if (jsonField != null) {
				try {
					writeField(jsonObj, field);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObj;
	}
	/**
	 * Uses the annotation's key, falling back to the Java field name when the key is given as an
	 * empty string; returns null for a field without the annotation.
	 */
	private String getJsonKey(Field field) {
		JsonField jsonField = field.getAnnotation(JsonField.class);
		String key = null;
		if (jsonField != null) {
			key = jsonField.key();
			if (key.equals("")) {
				key = field.getName();
			}
		}
		return key;
	}
	/**
	 * Tests JsonList first and nested models last, and returns null when no branch applies. Float,
	 * short and byte are narrowed by a cast from the double or int that was read, so JSON 300 in a
	 * byte field becomes 44.
	 */
	@SuppressWarnings("unchecked")
	private Object parseField(JSONObject jsonObj, Field field) throws IllegalAccessException,InstantiationException, JSONException {
		Class<?> type = field.getType();
		String key = getJsonKey(field);
		Object object = null;
		if (type.isAssignableFrom(JsonList.class)) {
			JsonField jsonField = field.getAnnotation(JsonField.class);
			// Items are built from the annotation's elementClass, which must name the list's model
			// class.
			JsonList<BaseJsonModel> list = new JsonList<BaseJsonModel>((Class<BaseJsonModel>) jsonField.elementClass());
			JSONArray jsonArr = jsonObj.getJSONArray(key);
			object = list.fromJsonArray(jsonArr);
		} else if (type.isAssignableFrom(Long.class) || type.isAssignableFrom(long.class)) {// long
			object = jsonObj.getLong(key);
		} else if (type.isAssignableFrom(String.class)) {// string
			object = jsonObj.getString(key);
		} else if (type.isAssignableFrom(Integer.class) || type.isAssignableFrom(int.class)) {// int
			object = jsonObj.getInt(key);
		} else if (type.isAssignableFrom(Byte[].class) || type.isAssignableFrom(byte[].class)) {// byte[], as Base64 text
			// DEFAULT decoding also accepts the single-line text that writeField encodes with
			// NO_WRAP.
			byte[] bytes = Base64.decode(jsonObj.getString(key), Base64.DEFAULT);
			if (type.isAssignableFrom(byte[].class)) {
				object = bytes;
			} else {
				Byte[] boxed = new Byte[bytes.length];
				for (int i = 0; i < bytes.length; i++) {
					boxed[i] = bytes[i];
				}
				object = boxed;
			}
		} else if (type.isAssignableFrom(Double.class) || type.isAssignableFrom(double.class)) {// double
			object = jsonObj.getDouble(key);
		} else if (type.isAssignableFrom(Float.class) || type.isAssignableFrom(float.class)) {// float
			object = (float) jsonObj.getDouble(key);
		} else if (type.isAssignableFrom(Short.class) || type.isAssignableFrom(short.class)) {// short
			object = (short) jsonObj.getInt(key);
		} else if (type.isAssignableFrom(Byte.class) || type.isAssignableFrom(byte.class)) {// byte
			object = (byte) jsonObj.getInt(key);
		} else if (type.isAssignableFrom(Boolean.class) || type.isAssignableFrom(boolean.class)) {// boolean
			object = jsonObj.getBoolean(key);
		} else {
			// nested model
			if (type.newInstance() instanceof BaseJsonModel) {
				BaseJsonModel jsonModel = (BaseJsonModel) type.newInstance();
				jsonModel.fromJson(jsonObj.getJSONObject(key));
				object = jsonModel;
			}
		}
		return object;
	}

	/**
	 * Branches on the value's runtime class, so a null value matches nothing and its key is left
	 * out of the output. Primitive fields come back boxed from field.get and are always written.
	 */
	private void writeField(JSONObject jsonObj, Field field) throws IllegalAccessException, JSONException {
		if (!field.isAccessible()) {
			field.setAccessible(true);
		}
		Object dataObj = field.get(this);
		String key = getJsonKey(field);
		if (dataObj instanceof Long) {
			jsonObj.put(key, Long.valueOf(dataObj.toString()));
		} else if (dataObj instanceof JsonList<?>) {
			jsonObj.put(key, ((JsonList<?>) dataObj).toJsonArray());
		} else if (dataObj instanceof String) {
			jsonObj.put(key, dataObj.toString());
		} else if (dataObj instanceof Integer) {
			jsonObj.put(key, Integer.valueOf(dataObj.toString()));
		} else if (dataObj instanceof Float) {// float
			jsonObj.put(key, Float.valueOf(dataObj.toString()));
		} else if ( dataObj instanceof Byte) {// byte
			jsonObj.put(key, Byte.valueOf(dataObj.toString()));
		} else if ( dataObj instanceof Short) {// short
			jsonObj.put(key, Short.valueOf(dataObj.toString()));
		} else if (dataObj instanceof Boolean) {
			jsonObj.put(key, Boolean.parseBoolean(dataObj.toString()));
		} else if (dataObj instanceof Double) {// double
			jsonObj.put(key, Double.valueOf(dataObj.toString()));
		} else if (dataObj instanceof Byte[] || dataObj instanceof byte[]) {// byte[], as Base64 text
			ByteArrayOutputStream bos = null;
			byte[] bytesOfDataObj = null;
			try{
				bos = new ByteArrayOutputStream();
				if (dataObj instanceof byte[]) {
					bos.write((byte[]) dataObj);
				} else {
					for (Byte b : (Byte[]) dataObj) {
						bos.write(b);
					}
				}
                bytesOfDataObj = bos.toByteArray();
                jsonObj.put(key, Base64.encodeToString(bytesOfDataObj, Base64.NO_WRAP));
                bos.flush();
                bos.close();
			} catch(Exception e){
			}

		} else if (dataObj instanceof BaseJsonModel) {
			jsonObj.put(key, ((BaseJsonModel) dataObj).toJson());
		}
	}
	 
	
}
