package com.telvizo.genepanel.utility;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import java.io.Serializable;

/**
 * A Gson type adapter, registered per class by PipelineUtil's JSON helpers.
 */
public abstract class AbstractAdapter implements JsonSerializer<Serializable>, JsonDeserializer<Serializable> {
}
