/*
 * Turns Retrofit calls into main-thread callbacks for one API server. createService lazily builds
 * one shared OkHttpClient and a Retrofit bound to the current host. request sends a call through
 * enqueue; handleBody reads the text body as the envelope, convert maps its data to the requested
 * type, and deliverSuccess or deliverFailure posts the outcome through mainHandler. Subclasses
 * supply the host, the interceptor, the call adapter and a hook that sees every error code first.
 * The client and the Retrofit are the only shared state, and only createService's lock writes
 * them.
 */
package com.lornevel.library.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.event.StatusCodeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Base of the API facades. Services are Retrofit interfaces whose calls are typed only nominally:
 * every response body is read as its text, parsed here as the envelope
 * {"code","message","data"} ({@link OriginalModel}), and the data converted to the type the caller
 * names. A @Body that is not already a RequestBody is sent as fastjson JSON.
 * <p>
 * Callbacks may be an {@link HttpCallback}, an {@link HttpErrorCallback}, a {@link DataCallback},
 * or null, and are called on the main thread.
 */
public abstract class BaseApi {

    /** Code of the server-stopped notice. */
    public static final int CODE_SERVER_STOP = 1000;

    /**
     * Content type of every body written by TextConverterFactory's request converter.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread Retrofit
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once and kept for the life of this object; a host change rebuilds only retrofit, so
     * createInterceptor is called a single time.
     */
    private OkHttpClient client;
    /**
     * Rebuilt whenever getHost() returns a base URL other than the one it was built with.
     */
    private Retrofit retrofit;

    /** Base URL of the API, ending with a slash. */
    protected abstract String getHost();

    /** Interceptor added to every request, or null. */
    protected abstract Interceptor createInterceptor();

    /** Call adapter for the services, or null for plain {@link Call}s. */
    protected abstract CallAdapter.Factory createCallAdapter();

    /**
     * Called with every error code before the callback. Returns true when the error is handled and
     * the callback must not be told.
     */
    protected abstract boolean handleLoginError(int statusCode, String errorMessage);

    /**
     * Synchronized because client and retrofit are filled in lazily and may be asked for from
     * several threads.
     */
    public synchronized <T> T createService(Class<T> service) {
        String host = getHost();
        // The host is read on every call, so a changed setting takes effect on the next service.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(host)) {
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS);
                Interceptor interceptor = createInterceptor();
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
                client = builder.build();
            }
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(new TextConverterFactory());
            // Asked again on each rebuild, so each new Retrofit gets its own factory.
            CallAdapter.Factory callAdapter = createCallAdapter();
            if (callAdapter != null) {
                builder.addCallAdapterFactory(callAdapter);
            }
            retrofit = builder.build();
        }
        // Services made before a host change keep the old Retrofit and so the old host.
        return retrofit.create(service);
    }

    /**
     * For plain result types; the class only picks the conversion, since the call's own type is
     * nominal.
     */
    public <T> void request(Call<T> call, Object callback, final Class<T> clazz) {
        enqueue(call, callback, clazz);
    }

    /**
     * For generic results, e.g. new TypeReference<List<Foo>>(){}, so the element type survives
     * erasure.
     */
    public <T> void request(Call<T> call, Object callback, final TypeReference<T> type) {
        enqueue(call, callback, type.getType());
    }

    private <T> void enqueue(Call<T> call, final Object callback, final Type type) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The converter below makes every body its text, whatever T is named.
                Object body = response.isSuccessful() ? response.body() : errorText(response);
                // Non-2xx answers still go through the envelope, so a 401 whose body carries a
                // code reaches handleLoginError with the server's code; a null body becomes a null
                // text and ends as a failure.
                handleBody(body == null ? null : body.toString(), response.code(), callback, type);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Covers no network, timeouts and anything thrown while reading; the callback gets
                // code -1 and a fixed network message.
                Logger2.e("BaseApi", "request failed: " + t);
                deliverFailure(callback, -1, "网络连接失败，请检查网络", null);
            }
        });
    }

    /**
     * Null when there is no error body or it cannot be read; handleBody then reports it as a
     * server error.
     */
    private static String errorText(Response<?> response) {
        try {
            return response.errorBody() == null ? null : response.errorBody().string();
        } catch (IOException e) {
            return null;
        }
    }

    private void handleBody(String text, int httpCode, Object callback, Type type) {
        JSONObject envelope;
        try {
            // Guarded so an HTML error page or any other non-JSON text falls through to the
            // failure below instead of throwing.
            envelope = JSON.parseObject(text);
        } catch (Exception e) {
            envelope = null;
        }
        // E.g. a 502 from a proxy with an HTML page gives code -1 and "服务器异常(502)"; an envelope
        // without "code" is treated the same.
        if (envelope == null || !envelope.containsKey("code")) {
            deliverFailure(callback, -1, "服务器异常(" + httpCode + ")", null);
            return;
        }

        // getIntValue gives 0 for a null code, which is not success.
        int code = envelope.getIntValue("code");
        String message = envelope.getString("message");
        Object data = envelope.get("data");
        if (code != OriginalModel.CODE_SUCCESS) {
            // The server-stop notice is posted on the default EventBus and is then still handled
            // like any other error code.
            if (code == CODE_SERVER_STOP) {
                StatusCodeEvent event = new StatusCodeEvent(code);
                event.message = message;
                EventBus.getDefault().post(event);
            }
            // When the hook returns true, the callback is never called for this request.
            if (!handleLoginError(code, message)) {
                // Data is handed over as text: a string as it is, anything else as its JSON, e.g.
                // {"orderNo":"A1"}; only a DataCallback receives it.
                deliverFailure(callback, code, message, data == null ? null : data instanceof String
                        ? (String) data : JSON.toJSONString(data));
            }
            return;
        }

        final Object result;
        try {
            // A data shape that does not fit the type throws here and becomes failure -1 instead
            // of a crash.
            result = convert(envelope, data, type);
        } catch (Exception e) {
            Logger2.e("BaseApi", "cannot read data as " + type + ": " + e);
            deliverFailure(callback, -1, "数据解析失败", null);
            return;
        }
        // A null result is still a success, e.g. code 200 with no data.
        deliverSuccess(callback, result);
    }

    /**
     * Asking for OriginalModel returns the whole envelope, code and message included. Otherwise a
     * missing data gives null, String gives the data's text (data 5 gives "5", an object its
     * JSON), and any other type is filled by writing data back to JSON and parsing that as the
     * type, since data is already parsed into fastjson's generic objects.
     */
    private static Object convert(JSONObject envelope, Object data, Type type) {
        if (type == OriginalModel.class) {
            return envelope.toJavaObject(OriginalModel.class);
        }
        if (data == null) {
            return null;
        }
        if (type == String.class) {
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        return JSON.parseObject(JSON.toJSONString(data), type);
    }

    @SuppressWarnings("unchecked")
    private void deliverSuccess(final Object callback, final Object result) {
        // A null callback means the caller wants no result, and nothing is posted.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked in this order, so an object implementing more than one interface hears
                // only through the first; an object implementing none is silently ignored.
                if (callback instanceof HttpCallback) {
                    ((HttpCallback<Object>) callback).onSuccess(result);
                } else if (callback instanceof HttpErrorCallback) {
                    ((HttpErrorCallback<Object>) callback).onSuccess(result);
                } else if (callback instanceof DataCallback) {
                    ((DataCallback<Object>) callback).onSuccess(result);
                }
            }
        });
    }

    private void deliverFailure(final Object callback, final int code, final String message,
            final String data) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each kind gets what it can hold: HttpCallback only the message,
                // HttpErrorCallback the code too, DataCallback also the data text.
                if (callback instanceof HttpCallback) {
                    ((HttpCallback<?>) callback).onFailure(message);
                } else if (callback instanceof HttpErrorCallback) {
                    ((HttpErrorCallback<?>) callback).onError(code, message);
                } else if (callback instanceof DataCallback) {
                    ((DataCallback<?>) callback).onFailure(code, message, data);
                }
            }
        });
    }

    /**
     * Reads every response body as its text (the calls' types are nominal; see the class comment)
     * and writes a @Body that is not a RequestBody as fastjson JSON.
     */
    private static final class TextConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                Retrofit retrofit) {
            // Always yields a String whatever type the service method declares, which is why
            // enqueue only calls toString() on the body.
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        // Reads the whole body into memory; closing in finally frees the
                        // connection even when reading fails.
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // Serialized with fastjson and sent as UTF-8 JSON.
                    return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
                }
            };
        }
    }
}
