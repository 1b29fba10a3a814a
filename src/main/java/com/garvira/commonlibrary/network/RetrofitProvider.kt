package com.garvira.commonlibrary.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitProvider {
    companion object {
        /** The config server; the system property "api.base.url" points it elsewhere, e.g. at the local stand-in. */
        fun createDefault(): Retrofit {
            return create(System.getProperty("api.base.url", "https://api.example"))
        }

        /**
         * Each call builds its own OkHttpClient, so clients share no connection pool. Retrofit
         * rejects a base that is not a valid HTTP URL.
         */
        fun create(base: String) : Retrofit {
            val okBuilder = OkHttpClient.Builder()
            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(ConverterFactoryProvider.create())
                .client(okBuilder.build())
            return retrofitBuilder.build()
        }
    }
}
