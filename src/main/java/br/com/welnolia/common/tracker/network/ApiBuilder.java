/*
 * Fluent builder that assembles a Retrofit client for IApi. The caller sets a base URL and,
 * optionally, an auth token. build() then creates an OkHttpClient with a 10 second connect
 * timeout, an optional auth-header interceptor and a basic HTTP logger, and pairs it with a Gson
 * converter. Each build() call creates a new OkHttpClient.
 */
package br.com.welnolia.common.tracker.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.model.gson.GsonExclusionStrategy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiBuilder
{
    private String baseUrl;
    private AuthToken authToken;

    private final int timeout = 10;
    private final TimeUnit timeoutUnit = TimeUnit.SECONDS;

    private final boolean enableHttpLog = true;
    private final HttpLoggingInterceptor.Level httpLogLevel = HttpLoggingInterceptor.Level.BASIC;


    @NonNull
    public ApiBuilder baseUrl (@NonNull String baseUrl)
    {
        // Retrofit requires a base URL ending in '/'. A value ending in ".../api" becomes
        // ".../api/", and relative paths such as last-communication/{trackerId} resolve beneath
        // it.
        if (baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl;
        } else {
            this.baseUrl = baseUrl + "/";
        }

        return this;
    }

    @NonNull
    public ApiBuilder authToken (@Nullable AuthToken authToken)
    {
        // A null token is allowed and simply leaves the auth interceptor out of the client.
        this.authToken = authToken;

        return this;
    }

    @NonNull
    public IApi build ()
    {
        OkHttpClient okHttpClient = buildOkHttpClient();

        // No date format is set here, so Gson's default date handling applies. serializeNulls
        // writes null fields as JSON null instead of omitting them.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new GsonExclusionStrategy())
                .serializeNulls()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        return retrofit.create(IApi.class);
    }

    @NonNull
    private OkHttpClient buildOkHttpClient ()
    {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        httpClientBuilder.connectTimeout(this.timeout, this.timeoutUnit);

        // Application interceptors run in the order added, so the auth interceptor handles each
        // request before the logger sees it.
        if (this.authToken != null) {
            httpClientBuilder.addInterceptor(new AuthTokenHeadersInterceptor(this.authToken));
        }

        if (enableHttpLog) {
            httpClientBuilder.addInterceptor(getHttpLoggingInterecptor());
        }

        return httpClientBuilder.build();
    }

    @NonNull
    private HttpLoggingInterceptor getHttpLoggingInterecptor ()
    {
        return new HttpLoggingInterceptor(message -> Log.i("HTTP", message))
                .setLevel(this.httpLogLevel);
    }
}
