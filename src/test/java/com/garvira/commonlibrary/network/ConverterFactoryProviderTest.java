/*
 * Checks both directions of the converter factory: a String request body is written out unchanged
 * rather than re-encoded as a JSON string literal, and a JSON response is parsed into plain maps.
 * The Retrofit instance exists only because the factory methods take one; nothing ever calls its
 * base URL.
 */
package com.garvira.commonlibrary.network;

import static org.junit.Assert.assertEquals;

import java.lang.annotation.Annotation;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.Test;

/** The cloud config posts its report as raw JSON text and reads the answer as JSON. */
public class ConverterFactoryProviderTest {
    private final Converter.Factory factory = ConverterFactoryProvider.create();
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(factory).build();
    private final Annotation[] none = new Annotation[0];

    @Test
    @SuppressWarnings("unchecked")
    public void stringBodyGoesRawAndAnswerIsParsed() throws Exception {
        Converter<String, RequestBody> request =
                (Converter<String, RequestBody>) factory.requestBodyConverter(String.class, none, none, retrofit);
        Buffer sent = new Buffer();
        // Serialised as JSON, the string would arrive quoted with escaped inner quotes; equality
        // shows the bytes are the text itself.
        request.convert("{\"Device\":{}}").writeTo(sent);
        assertEquals("{\"Device\":{}}", sent.readUtf8());

        Converter<ResponseBody, ?> response = factory.responseBodyConverter(Object.class, none, retrofit);
        Object answer = response.convert(ResponseBody.create(MediaType.get("application/json"), "{\"interval\":30}"));
        // The parsed number is a Double, so 30 in the JSON compares equal only to 30.0.
        assertEquals(30.0, ((Map<?, ?>) answer).get("interval"));
    }
}
