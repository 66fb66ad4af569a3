package br.com.welnolia.common.tracker.bll;

import android.content.Context;

import br.com.brirerix.android.welnolia.common.model.AuthToken;
import br.com.welnolia.common.tracker.data.LibDatabase;
import br.com.welnolia.common.tracker.data.Login;
import br.com.welnolia.common.tracker.data.LoginDao;

/**
 * Classe de acesso aos dados de auth device
 */
class AuthDAL {

    // Insere e atualiza o token de acesso no dispositivo
    void insertAuthDevice(Context context, AuthToken authDevice) {
        // Only token, user id and username are persisted; other AuthToken fields are lost on
        // reload.
        Login login = new Login(authDevice.getToken(), authDevice.getUserId(), authDevice.getUsername());

        LibDatabase db = LibDatabase.getInstance(context);
        LoginDao loginDao = db.loginDao();

        // One stored login is assumed; the DAO read takes no key.
        loginDao.saveLogin(login);
    }

    // Busca o token de acesso do usuário
    AuthToken getAuthDevice(Context context) {
        AuthToken authDevice = null;

        LibDatabase db = LibDatabase.getInstance(context);
        LoginDao loginDao = db.loginDao();

        // A null row means no account, which surfaces as a null token.
        Login login = loginDao.getLogin();

        if (login == null) {
            authDevice = null;
        } else {
            authDevice = new AuthToken();
            authDevice.setToken(login.token);
            authDevice.setUserId(login.userId);
            authDevice.setUsername(login.username);
        }

        return authDevice;
    }

    // Invalida o token de acesso no dispositivo
    void invalidateAuthDevice(Context context) {
        LibDatabase db = LibDatabase.getInstance(context);
        LoginDao loginDao = db.loginDao();

        // Removes the stored login so hasValidAuthToken then returns false.
        loginDao.deleteLogin();
    }
}
