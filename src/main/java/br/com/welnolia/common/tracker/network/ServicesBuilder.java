/*
 * Fluent builder for the IServices Retrofit client used for login and tracker info. Set the base
 * URL, and optionally the token obtained from login, then call build(). build() creates an
 * OkHttpClient with a 10 second connect timeout, optional auth headers and basic HTTP logging,
 * plus a Gson converter with a compact date pattern that includes null fields.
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

public class ServicesBuilder
{
    /**
     * Pattern without separators: two-digit day and month, four-digit year, then 24-hour time down
     * to seconds, 14 characters in all.
     */
    private static final String DATE_FORMAT = "ddMMyyyyHHmmss";

    private String baseUrl;
    private AuthToken authToken;

    private final int timeout = 10;
    private final TimeUnit timeoutUnit = TimeUnit.SECONDS;

    private final boolean enableHttpLog = true;
    private final HttpLoggingInterceptor.Level httpLogLevel = HttpLoggingInterceptor.Level.BASIC;


    @NonNull
    public ServicesBuilder baseUrl (@NonNull String baseUrl)
    {
        // "…/service" and "…/service/" both end up as "…/service/", which lets relative paths such
        // as SaveTrackerInfo resolve beneath it.
        if (baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl;
        } else {
            this.baseUrl = baseUrl + "/";
        }

        return this;
    }

    @NonNull
    public ServicesBuilder authToken (@Nullable AuthToken authToken)
    {
        // Login calls can build with no token; later calls pass the AuthToken returned by login so
        // its headers are added.
        this.authToken = authToken;

        return this;
    }

    @NonNull
    public IServices build ()
    {
        OkHttpClient okHttpClient = buildOkHttpClient();

        //noinspection SpellCheckingInspection
        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .setExclusionStrategies(new GsonExclusionStrategy())
                .serializeNulls()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        return retrofit.create(IServices.class);
    }

    @NonNull
    private OkHttpClient buildOkHttpClient ()
    {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect phase is bounded at 10 seconds; read and write use OkHttp's defaults.
        httpClientBuilder.connectTimeout(this.timeout, this.timeoutUnit);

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
