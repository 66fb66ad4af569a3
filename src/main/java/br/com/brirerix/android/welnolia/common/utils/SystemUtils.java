/*
 * Static helpers that read device identity and system settings through a Context: a device
 * identifier chosen by a fallback chain, the preferred APN's credentials, a model string, a
 * package/version tag, and location and airplane mode state. The methods are independent and keep
 * no state apart from the two telephony provider URIs, which only the APN lookup uses. Most of
 * them branch on Build.VERSION.SDK_INT because the settings they read appear under different APIs
 * at different levels.
 */
package br.com.brirerix.android.welnolia.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.APN;

import java.util.regex.Pattern;

/**
 * Essa classe contém utilitários para operações de sistema
 * como obtenção do IMEI do aparelho.
 * 
 */
public class SystemUtils {

    private final static Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    /**
     * Returns the row of the currently preferred APN, and only its _id column is read from it.
     */
    private final static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/** Retorna o número de identificação do dispositivo do usuário.
     * 	Tenta, nesta ordem, o device_id (IMEI), o android_id, o número serial
     *  e, por último, um id gerado para a instalação.
     */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getDeviceId(Context context) {
        String id;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        id = tm.getDeviceId();

        // An absent IMEI, or one made only of zeros such as "000000000000000", is rejected and the
        // chain moves on to android_id.
        if(id ==null || Pattern.matches("0+", id)){

            //tentando identificar pelo android_id
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null android_id or that one fixed value sends the lookup on to the serial number
            // and then to Installation.id.
            if(id == null || id.equals("9774d56d682e549c")){
                //se android_id do aparelho é nulo ou o caracter padrão dos emuladores
                //tentando identificar pelo serial number a partir de Build.VERSION_CODES.GINGERBREAD

                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
                	id = Build.SERIAL;
                    //tentando identificar pelo serial number
                    if(id != null && id.toLowerCase().compareTo("unknown") != 0){
                        Log.d("COMMON: ", "Identificando dispositivo através do número serial: " + id);
                        // This is the only early return. Every other source leaves through the
                        // final return, so the result always comes from exactly one source.
                        return id;
                    }
                }

                //se não conseguir identificar pelo serial como ultima alternativa cria um id unico nas as suas preferencias
                id = Installation.id(context);

            } else {
                Log.d("COMMON: ", "Identificando dispositivo através do android_id: " + id);
            }
        } else {
            Log.d("COMMON: ", "Identificando dispositivo através do device_id: " + id);
        }

        return id;
    }

    /** Obtém a configuração de APN utilizada em uma APN preferencial do aparelho. */
    public static APN getAPNConfiguration(Context context) {

        // Stays null unless both queries succeed, so callers get null on API 17 and above, when no
        // preferred APN exists, or after an SQLException.
        APN apnApplication = null;

        //obtendo a apn setada como default somente para versões do android menores que a versão 4.2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // -1 marks that no preferred APN id was found, and the second query runs only for ids
            // above it.
            long apnId = -1;
            Cursor cursor = null;

            //tenta localizar o APN id
            try {
                cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null,null);
                if(cursor != null && cursor.moveToFirst()){
                    apnId = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            } catch (SQLException e) {
                // The exception is logged and swallowed, so apnId keeps -1 and the method returns
                // null.
                Log.w("COMMON: ", "Erro ao obter o APN.");
            } finally {
                //fecha o cursor
                if(cursor != null)
                    cursor.close();
            }

            //se o APN id for válido
            if(apnId > -1) {

                String where = "_id = ?";
                String whereArgs[] = { String.valueOf(apnId)} ;

                //tenta obter os dados do APN
                try {
                    // The cursor variable is reused here after the first cursor was closed in its
                    // finally block.
                    cursor = context.getContentResolver().query(APN_TABLE_URI, null, where, whereArgs, null);
                    if(cursor != null && cursor.moveToFirst()){
                        // Only the apn, password and user columns are copied, and the url property
                        // receives the apn column's value.
                        apnApplication = new APN();
                        apnApplication.setUrl(cursor.getString(cursor.getColumnIndex("apn")));
                        apnApplication.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        apnApplication.setUser(cursor.getString(cursor.getColumnIndex("user")));
                    }
                } catch (SQLException e) {
                    Log.w("COMMON: ", "Erro ao obter o APN.");
                } finally {
                    //fecha o cursor
                    if(cursor != null)
                        cursor.close();
                }
            }

        }

        return apnApplication;
    }

    /** Obtém o modelo / marca do aparelho atual. */
    public static String getDeviceModel() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. Manufacturer "Acme" with model "Acme X1" returns
        // "Acme X1" unchanged, while model "X1" becomes "Acme X1" by concatenation.
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getApp(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Produces packageName_versionName, for example "com.example.app_2.1".
            return context.getPackageName() + "_" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers never receive a null or
            // partial tag.
            throw new RuntimeException("Não pode obter o package pelo nome: "
                    + e);
        }
    }
    
    /**
     * Verifica se a localização está habilitada no dispositivo.
     */
    public static boolean isLocationEnabled(Context context) {
        // LOCATION_MODE exists from API 19. Any mode other than OFF, including sensors only,
        // counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is reported as location disabled.
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before API 19 the setting holds a comma-separated list of allowed providers, and a
            // null or empty list means none.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    
    /**
     * Verifica qual o status atual do serviço de localização no dispositivo.
     */
    public static String getLocationModeOrEnabledProviderForDebug(
            Context context) {
        // Returns a label for the four known modes, the raw number for any other value, the
        // exception text when the setting is missing, and before API 19 the raw provider list,
        // which may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);

                switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    return "LOCATION_MODE_HIGH_ACCURACY (3)";
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    return "LOCATION_MODE_BATTERY_SAVING (2)";
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    return "LOCATION_MODE_SENSORS_ONLY (1)";
                case Settings.Secure.LOCATION_MODE_OFF:
                    return "LOCATION_MODE_OFF (0)";
                default:
                    return Integer.toString(locationMode);
                }
            } catch (Settings.SettingNotFoundException e) {
                Log.e("APP: ",
                        "isLocationEnabled returning false because of errors",
                        e);
                return e.toString();
            }
        } else {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        }
    }
    
    /**
     * Verifica se o modo aviao está habilitado no dispositivo aparelho.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressWarnings("deprecation")
    public static boolean isAirplaneModeOn(Context context) {
        // AIRPLANE_MODE_ON is in Settings.System below API 17 and in Settings.Global from then on.
        // Both reads default to 0, so a missing value means off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

}
