package br.com.welnolia.common.tracker.network;

import android.support.annotation.NonNull;

import br.com.brirerix.android.welnolia.common.model.AuthToken;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the login's headers to every request: "token" with the auth token, and "app" when the
 * login names one. The server checks the "token" header on calls that need a login.
 */
public class AuthTokenHeadersInterceptor implements Interceptor
{
    private static final String HEADER_TOKEN = "token";
    private static final String HEADER_APP = "app";

    @NonNull
    private final AuthToken authToken;

    public AuthTokenHeadersInterceptor (@NonNull AuthToken authToken)
    {
        this.authToken = authToken;
    }

    @Override
    public Response intercept (@NonNull Chain chain) throws IOException
    {
        Request.Builder requestBuilder = chain.request().newBuilder()
                .header(HEADER_TOKEN, authToken.getToken());

        if (authToken.getApp() != null) {
            requestBuilder.header(HEADER_APP, authToken.getApp());
        }

        return chain.proceed(requestBuilder.build());
    }
}
