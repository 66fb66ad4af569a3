package br.com.welnolia.common.tracker.bll;

import android.content.Context;

import br.com.brirerix.android.welnolia.common.model.Device;

/**
 * Provê operações de dados para Device
 */
public class DeviceBLL {


    /**
     * Insere ou atualiza um dispositivo
     *
     * @param context Contexto
     * @param device Objeto com dados do dispositivo
     */
    public static void save(Context context, Device device){
        DeviceDAL deviceDAL = new DeviceDAL();
        deviceDAL.saveDevice(context, device);
    }

    /**
     * Remove todos os dados do dispositivo
     *
     * @param context Contexto
     */
   public static void remove(Context context){
       DeviceDAL deviceDAL = new DeviceDAL();
       deviceDAL.deleteDevice(context);
    }

    /**
     * Busca dados do um dispositivo
     *
     * @param context Contexto
     */
   public static Device getTrackerDevice(Context context){
        DeviceDAL deviceDAL = new DeviceDAL();
        return deviceDAL.getDevice(context);
   }

}
