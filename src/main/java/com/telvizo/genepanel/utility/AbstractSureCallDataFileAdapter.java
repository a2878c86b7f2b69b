/*
 * Gson adapter that stores a data file together with its runtime class. serialize wraps the object
 * as {"CLASSNAME": canonical class name, "INSTANCE": serialized fields}. deserialize reads
 * CLASSNAME, loads that class and hands INSTANCE to Gson as that concrete type, so a subclass
 * comes back as itself when read through the abstract type.
 */
package com.telvizo.genepanel.utility;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * This adapter required to serialize/de-serialize SurecallObject
 * 
 * 
 */
public class AbstractSureCallDataFileAdapter extends AbstractAdapter {

	@Override
	public AbstractSureCallDataFile deserialize(JsonElement jsonElement,
			Type type, JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		String className = ((JsonPrimitive) jsonObject.get("CLASSNAME")).getAsString();
		Class<?> clss = null;
		// An unknown class name is printed and rethrown as a JsonParseException, which ends
		// deserialization.
		try {
			clss = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new JsonParseException(e.getMessage());
		}
		return jsonDeserializationContext.deserialize(jsonObject.get("INSTANCE"), clss);
	}

	@Override
	public JsonElement serialize(Serializable src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("CLASSNAME", src.getClass().getCanonicalName());
		jsonObject.add("INSTANCE", context.serialize(src));
		return jsonObject;
	}

}
