/*
 * An ArrayList of models that converts to and from a JSONArray, building each item from the
 * element class given at construction.
 */
package com.quavivex.smspaysdk.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonList<T extends BaseJsonModel> extends ArrayList<T> {
	Class<T> elementClass;
	public JsonList(Class<T> elementClass) {
		this.elementClass = elementClass;
	}
	
	/**
	 * Appends to the current contents without clearing them. An entry that is not a JSON object or
	 * cannot be instantiated is skipped, so the list can end up shorter than the array.
	 */
	public JsonList<T> fromJsonArray(JSONArray jsonArr){
		int size = jsonArr.length();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				T jsonModel = elementClass.newInstance();
				jsonModel.fromJson(jsonObj);
				this.add(jsonModel);
			} catch (JSONException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
			
		}
		return this;
	}
	
	public JSONArray toJsonArray(){
		JSONArray jsonArr = new JSONArray();
		for (T jsonModel : this) {
			jsonArr.put(jsonModel.toJson());
		}
		return jsonArr;
	}
	
}
