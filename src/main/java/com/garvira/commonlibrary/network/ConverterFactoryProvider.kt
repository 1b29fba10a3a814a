/*
 * Builds one Retrofit converter factory for both request and response bodies. It asks the scalars
 * factory first and falls back to Gson for any type the scalars factory declines.
 */
package com.garvira.commonlibrary.network

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.Type

/** Strings and primitives go as plain text (converter-scalars); everything else as JSON (Gson). */
object ConverterFactoryProvider {
    @JvmStatic
    fun create(): Converter.Factory = object : Converter.Factory() {
        // The scalars factory returns null for types it does not handle, and that null lets the
        // elvis fall through to Gson. Gson accepts any type, so asking it first would shadow
        // scalars.
        private val scalars = ScalarsConverterFactory.create()
        private val gson = GsonConverterFactory.create()

        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ) = scalars.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
            ?: gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

        override fun responseBodyConverter(
            type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
        ) = scalars.responseBodyConverter(type, annotations, retrofit)
            ?: gson.responseBodyConverter(type, annotations, retrofit)
    }
}
