/*
 * Retrofit service that fetches a full URL, with @Streaming so the body is streamed rather than
 * held in memory.
 */
package com.lornevel.parentxstudy.parentlibs.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
