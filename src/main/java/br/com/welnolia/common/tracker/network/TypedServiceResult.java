/*
 * Runs a Retrofit call synchronously and folds every handled outcome into one immutable result:
 * the unwrapped data on success, or an ExceptionEnum saying why not. Transport errors, JSON parse
 * errors and non-2xx responses all become COMMUNICATION_ERROR. An empty body becomes
 * NO_SERVER_RESPONSE, and an application error code becomes its matching enum. Callers check
 * isSuccessful before reading value, which is null on every error result.
 */
package br.com.welnolia.common.tracker.network;

import android.support.annotation.NonNull;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.dto.ServiceResponse;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class TypedServiceResult<T>
{
    public final T value;
    @NonNull
    public final ExceptionEnum exceptionEnum;
    public final boolean isSuccessful;

    @NonNull
    public static <T> TypedServiceResult<T> executeServicesCall (Call<ServiceResponse<T>> serviceCall)
    {
        try {
            // execute blocks the calling thread until the exchange finishes or fails.
            Response<ServiceResponse<T>> response = serviceCall.execute();

            if (response.isSuccessful()) {
                ServiceResponse<T> serviceResponse = response.body();

                if (serviceResponse == null) {
                    Log.w("APP: ", "erro no acesso ao serviço: sem resposta");
                    return TypedServiceResult.create(ExceptionEnum.NO_SERVER_RESPONSE);
                } else {
                    // A 2xx response can still carry an application error: any code other than
                    // SUCCESS's is mapped back to its enum.
                    if (serviceResponse.getExceptionTypeEnum() != ExceptionEnum.SUCCESS.getCode()) {
                        ExceptionEnum exceptionEnum = ExceptionEnum.getExceptionEnum(serviceResponse.getExceptionTypeEnum());
                        Log.w("APP: ", "erro no acesso ao serviço: " + exceptionEnum);
                        return TypedServiceResult.create(exceptionEnum);
                    } else {
                        return create(serviceResponse.getData());
                    }
                }
            } else {
                // isSuccessful covers 200–299, so these branches only label the remaining codes in
                // the log, and all of them yield COMMUNICATION_ERROR; for example, 404 is logged
                // as a client error.
                if (response.code() >= 500) {
                    Log.e("APP: ", "erro de servidor http: " + response.code());
                } else if (response.code() >= 400) {
                    Log.e("APP: ", "erro de cliente http: " + response.code());
                } else if (response.code() >= 300) {
                    Log.e("APP: ", "[não deveria acontecer] redirecionamento http: " + response.code());
                } else {
                    Log.e("APP: ", "[não deveria acontecer] código http: " + response.code());
                }

                return TypedServiceResult.create(ExceptionEnum.COMMUNICATION_ERROR);
            }
        } catch (IOException | JsonParseException e) {
            Log.e("APP: ", e.toString());
            return TypedServiceResult.create(ExceptionEnum.COMMUNICATION_ERROR);
        }
    }

    /**
     * Calls with an ExceptionEnum constant select this more specific overload.
     * create(serviceResponse.getData()) has static type T and resolves to the value overload.
     */
    private static <T> TypedServiceResult<T> create (@NonNull ExceptionEnum exceptionEnum)
    {
        return new TypedServiceResult<T>(exceptionEnum);
    }

    private static <T> TypedServiceResult<T> create (T value)
    {
        return new TypedServiceResult<T>(value);
    }

    private TypedServiceResult (T value)
    {
        this.value = value;
        this.exceptionEnum = ExceptionEnum.SUCCESS;
        this.isSuccessful = true;
    }

    private TypedServiceResult (@NonNull ExceptionEnum exceptionEnum)
    {
        this.value = null;
        this.exceptionEnum = exceptionEnum;
        // isSuccessful follows from the enum, so only SUCCESS gives true; value stays null either
        // way.
        this.isSuccessful = exceptionEnum == ExceptionEnum.SUCCESS;
    }
}
