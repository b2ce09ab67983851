/*
 * A lazily created singleton BaseApi with one endpoint. It borrows ParentApi's host and the common
 * headers, uses plain Calls, and lets every error code through to the caller's callback.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import com.lornevel.library.http.BaseApi;
import com.lornevel.library.http.HttpCallback;

import okhttp3.Interceptor;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reports a named user action (for example "courseDetails-invitePage-share") to the same server
 * as ParentApi, with the same common parameters.
 */
public class ParentRequestClient extends BaseApi {

    /**
     * Declared Call<String> to match BaseApi's text converter.
     */
    interface Service {
        @GET("parent/statistics/search")
        Call<String> search(@Query("content") String content);
    }

    private static ParentRequestClient sInstance;

    private ParentRequestClient() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public synchronized static ParentRequestClient getInstance() {
        if (sInstance == null) {
            sInstance = new ParentRequestClient();
        }
        return sInstance;
    }

    @Override
    protected String getHost() {
        // Read on every createService call, so this client follows a host change in ParentApi.
        return ParentApi.getInstance().getHost();
    }

    @Override
    protected Interceptor createInterceptor() {
        return new CommonParamsInterceptor();
    }

    @Override
    protected retrofit2.CallAdapter.Factory createCallAdapter() {
        return null;
    }

    @Override
    protected boolean handleLoginError(int statusCode, String errorMessage) {
        // Never claims an error, so callbacks see login errors too.
        return false;
    }

    public void search(String content, HttpCallback<String> callback) {
        Service service = createService(Service.class);
        // String.class makes BaseApi hand back the data as text, or as its JSON when it is not a
        // string.
        request(service.search(content), callback, String.class);
    }
}
