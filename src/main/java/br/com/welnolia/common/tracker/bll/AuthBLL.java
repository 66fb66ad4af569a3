/*
 * Mediates between callers and AuthDAL for the stored login token, creating a new AuthDAL on each
 * call. Reads and invalidation catch any exception and log it, while insertion lets exceptions
 * reach the caller.
 */
package br.com.welnolia.common.tracker.bll;

import android.content.Context;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;

/**
 * Responsável por buscar, inserir e invalidar a chave de acesso do usuário no dispositivo
 */
public class AuthBLL {

    public static void insertAuthDevice(Context context, AuthToken authDevice) {
        new AuthDAL().insertAuthDevice(context, authDevice);
    }

    public static AuthToken getAuthDevice(Context context) {
        AuthToken authDevice = null;

        try {
            authDevice = new AuthDAL().getAuthDevice(context);

            if (authDevice != null) {
                // preenche campos que não é necessário persistir
                authDevice.setApp(SystemUtils.getApp(context));
            }
        } catch (Exception ex) {
            Log.e("BLL: " , "Erro ao buscar token de acesso", ex);
            // Any failure, including one in setApp after the read, yields null, and Auth treats
            // null as no account.
            authDevice = null;
        }

        return authDevice;
    }


    public static void invalidateAuthDevice(Context context){
        Log.i("BLL: " , "Limpando token de acesso...");

        try {
            // Errors here are only logged, so Auth.invalidateAuthToken still broadcasts even when
            // the deletion failed.
            new AuthDAL().invalidateAuthDevice(context);
        } catch (Exception ex) {
            Log.w("BLL: " , "Erro ao limpar o token de acesso", ex);
        }
    }

}
