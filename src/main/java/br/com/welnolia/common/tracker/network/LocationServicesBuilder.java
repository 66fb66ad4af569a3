/*
 * Fluent builder for the ILocationServices Retrofit client. The caller sets a base URL and an
 * optional auth token before calling build(). build() wires an OkHttpClient with a 10 second
 * connect timeout, the token's header interceptor when present and a basic HTTP logger. It adds a
 * Gson converter that uses a fixed, separator-free date pattern.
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

public class LocationServicesBuilder
{
    /**
     * Day, month, four-digit year, 24-hour hour, minute and second run together, giving 14 digits
     * per date, both in sent location DTOs and in parsed replies.
     */
    private static final String DATE_FORMAT = "ddMMyyyyHHmmss";

    private String baseUrl;
    private AuthToken authToken;

    private final int timeout = 10;
    private final TimeUnit timeoutUnit = TimeUnit.SECONDS;

    private final boolean enableHttpLog = true;
    private final HttpLoggingInterceptor.Level httpLogLevel = HttpLoggingInterceptor.Level.BASIC;


    @NonNull
    public LocationServicesBuilder baseUrl (@NonNull String baseUrl)
    {
        // A missing trailing slash is appended because Retrofit rejects base URLs without one; a
        // URL that already ends in '/' is kept unchanged.
        if (baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl;
        } else {
            this.baseUrl = baseUrl + "/";
        }

        return this;
    }

    @NonNull
    public LocationServicesBuilder authToken (@Nullable AuthToken authToken)
    {
        this.authToken = authToken;

        return this;
    }

    @NonNull
    public ILocationServices build ()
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

        return retrofit.create(ILocationServices.class);
    }

    @NonNull
    private OkHttpClient buildOkHttpClient ()
    {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(this.timeout, this.timeoutUnit);

        // Without a token, requests go out with no auth headers.
        if (this.authToken != null) {
            httpClientBuilder.addInterceptor(new AuthTokenHeadersInterceptor(this.authToken));
        }

        // The logger is added after the auth interceptor, so it sees requests that already carry
        // the headers. At BASIC level it logs only request and response lines, not headers.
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
