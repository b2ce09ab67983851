/*
 * Builds one OkHttpClient with timeouts given in seconds and an interceptor that sets the same two
 * headers on every request. getInstance lazily creates a shared instance with 30-second timeouts.
 * setBaseUrl must be called before create, because create uses the Retrofit instance that
 * setBaseUrl builds. Each call to setBaseUrl replaces that instance, so later create calls on the
 * shared object use the newest base URL.
 */
package com.lornevel.parentxstudy.parentlibs.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * okhttp和retrofit简单封装类
 */
public class ApiClient {

    private static ApiClient instance;

    private Retrofit retrofit;

    private OkHttpClient okHttpClient;


    private ApiClient() {

        this(30, 30, 30);

    }

    /**
     * Public, so callers can build a separate client with their own connect, read and write
     * timeouts.
     */
    public ApiClient(int connectTime, int readTime, int writeTime) {

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                //连接超时 时间
                .connectTimeout(connectTime, TimeUnit.SECONDS)
                //读取超时 时间
                .readTimeout(readTime, TimeUnit.SECONDS)
                //写入超时 时间
                .writeTimeout(writeTime, TimeUnit.SECONDS);
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header replaces any Content-Encoding value already on the request, while
                // addHeader appends Accept-Encoding.
                Request request = chain.request()
                        .newBuilder()
                        .header("Content-Encoding", "gzip")
                        .addHeader("Accept-Encoding", "identity")
                        .build();

                return chain.proceed(request);
            }
        });
        okHttpClient = okHttpBuilder.build();

    }


    public static ApiClient getInstance() {

        if (instance == null) {

            instance = new ApiClient();
        }
        return instance;
    }

    public ApiClient setBaseUrl(String baseUrl) {

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build();

        return this;
    }

    public <T> T create(final Class<T> service) {

        return retrofit.create(service);
    }
}
