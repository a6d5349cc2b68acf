/*
 * Holds a Jackson deserializer for a field whose JSON value is a string that itself contains a
 * JSON object. It reads that string and parses it a second time into an ordered map of string keys
 * to string values.
 */
package com.obmemex.android.ups.jsonutil;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 自定义反序列化：把JSON文本值再解析为LinkedHashMap
 */
public class JsonSerializerDeSerializer {

    /**
     * Each instance owns its own ObjectMapper, and the target type LinkedHashMap<String, String>
     * is built once per instance, so key order from the inner JSON is kept.
     */
    public static class HashMapDeSerializer extends JsonDeserializer<LinkedHashMap<String, String>> {
        ObjectMapper mapper = new ObjectMapper();
        JavaType mapType;
        {
            TypeFactory typeFactory = mapper.getTypeFactory();
            mapType = typeFactory.constructParametricType(LinkedHashMap.class, String.class, String.class);
        }

        @Override
        public LinkedHashMap<String, String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException,
                                                                                                    JsonProcessingException {
            // getText returns the current token's text; for a JSON string such as "{\"a\":\"1\"}"
            // this is the inner text {"a":"1"}, which is then parsed into a map with a=1.
            String attr = jp.getText();
            return mapper.readValue(attr, mapType);
        }

    }
}
