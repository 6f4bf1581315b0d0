/*
 * Builds the Retrofit ApiService with a client that adds the signed-in user's token header, and
 * provides helpers that turn strings, maps and file paths into request bodies. fetch runs a call
 * on the calling thread and unwraps the ApiResponse envelope, throwing on an HTTP error or any
 * code other than 200.
 */
package com.app.youzhuang.app.network

import android.support.core.di.Inject
import com.app.youzhuang.BuildConfig
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@Inject(singleton = true)
class ApiClient(appCache: AppCache) {
    /**
     * The base URL is the api.endpoint system property when set, else BuildConfig.END_POINT.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("api.endpoint") ?: BuildConfig.END_POINT)
        .client(OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            val token = appCache.user?.token
            val request = chain.request()
            // The token is read per request, so logging in or out applies without rebuilding the
            // client; a null or empty token leaves the request unchanged.
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().header("token", token).build())
        }).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

private val TEXT = MediaType.parse("text/plain")
private val JSON = MediaType.parse("application/json; charset=utf-8")

fun String.toTextBody(): RequestBody = RequestBody.create(TEXT, this)

fun Map<String, Any?>.toJsonBody(): RequestBody = RequestBody.create(JSON, Gson().toJson(this))

/**
 * Null values are dropped and every other value is sent as its toString text, e.g. mapOf("page" to
 * 2, "q" to null) gives one part, page with text 2.
 */
fun Map<String, Any?>.toParts(): Map<String, RequestBody> =
    filterValues { it != null }.mapValues { it.value.toString().toTextBody() }

fun String.toFilePart(name: String): MultipartBody.Part {
    val file = File(this)
    return MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse("image/*"), file))
}

@Suppress("UNCHECKED_CAST")
fun <T> Call<ApiResponse<T>>.fetch(): T {
    // execute blocks, so this must run off the main thread.
    val response = execute()
    // With no body, the message comes from the error body parsed as ApiResponse, or from the HTTP
    // status message when parsing fails or gives none.
    val body = response.body()
        ?: throw Throwable(runCatching { Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java).message }.getOrNull() ?: response.message())
    // A successful HTTP reply still fails unless its code is 200.
    if (body.code != 200) throw Throwable(body.message)
    return body.data as T
}
