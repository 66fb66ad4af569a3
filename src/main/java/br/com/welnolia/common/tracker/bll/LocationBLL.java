package br.com.welnolia.common.tracker.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Base64;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.DeviceLocation;
import br.com.brirerix.android.welnolia.common.model.enumerations.EventType;
import br.com.welnolia.common.tracker.service.LocationSyncService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Provê operações BLL for DeviceLocation
 */
public final class LocationBLL {
    private LocationBLL() {
    }

    /**
     * Obtem lista de localizações que não foram sincronizadas com o servidor
     *
     * @param context Contexto da aplicação
     * @param maxCount Número máximo de localizações a serem obtidas
     * @return Lista de localizações
     */
    public static List<DeviceLocation> getLocationsToSync(Context context, int maxCount) {
        return new LocationDAL().getLocationsToSync(context, maxCount);
    }

    /**
     * Deleta uma lista de localizações já sincronizadas
     *
     * @param context Contexto da aplicação
     * @param locations Lista de locations a serem deletadas
     * @return Número de localizações deletadas
     */
    public static int deleteSynchronizedLocations(Context context, List<DeviceLocation> locations) {
        // Listeners are notified after the deletion so counts they reload reflect it.
        int result = new LocationDAL().deleteSynchronizedLocations(context, locations);
        LocationsChangedReceiver.broadcastLocationsChanged(context);
        return result;
    }

    /**
     * Restringe a quantidade de localizações no banco de dados
     *
     * @param context Contexto da aplicação
     * @param maxAmountToKeep Estabelece a quantidade máxima de localizações a serem mantidas em banco de dados
     * @return Valor retornado pela camada de dados
     */
    public static int limitNumberOfLocations(Context context, int maxAmountToKeep) {
        // No broadcast follows, unlike deleteSynchronizedLocations.
        int result = new LocationDAL().limitNumberOfLocations(context, maxAmountToKeep);
        return result;
    }

    /**
     * Insere uma nova localização do dispositivo
     *
     * @param context Contexto da aplicação
     * @param device Objeto do dispositivo
     * @param location Objeto com dados de localização
     */
    public static void insertLocationForDevice(Context context, Device device, Location location) {
        // Device is only null-checked; no device data goes into the stored location.
        if (device == null) {
            throw new IllegalArgumentException("device == null");
        }

        // parse Location
        Date collectedTime = new Date(location.getTime());
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float accuracy = location.getAccuracy();
        // Example: 10 m/s becomes 36 km/h.
        float speed = location.getSpeed() * 3.6f; // Converte de m/s para km/h

        // build DeviceLocation
        DeviceLocation deviceLocation = createDeviceLocation(collectedTime, latitude, longitude, speed, accuracy, null, null);

        // insert DeviceLocation
        insertLocation(context, deviceLocation);
    }

    /**
     * Insere um novo evento de alerta
     *
     * @param context Contexto da aplicação
     * @param device Objeto do dispositivo
     * @param event Objeto com dados do evento
     * @param location Objeto da localização associada do evento
     */
    public static void insertEventForDevice(Context context, Device device, EventType event, String eventDescription, Location location) {
        if (device == null) {
            throw new IllegalArgumentException("device == null");
        }

        // parse Location
        Date collectedTime = new Date(location.getTime());
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float accuracy = location.getAccuracy();
        float speed = location.getSpeed() * 3.6f; // Converte de m/s para km/h

        // Points with accuracy worse than 500 m keep the event but store 0,0 coordinates; accuracy
        // is still recorded.
        if (accuracy > 500) {
            Log.i("SERVICE", "Ponto sem a precisão necessária recebido: precisão - " + String.valueOf(accuracy));
            latitude = 0;
            longitude = 0;
        }

        // build DeviceLocation
        DeviceLocation deviceLocation = createDeviceLocation(collectedTime, latitude, longitude, speed, accuracy, event, eventDescription);

        // insert DeviceLocation
        insertLocation(context, deviceLocation);
    }

    /**
     * Insere um novo evento de alerta
     *
     * @param context Contexto da aplicação
     * @param device Objeto do dispositivo
     * @param event Objeto com dados do evento
     */
    public static void insertEventForDevice(Context context, Device device, EventType event, String eventDescription) {
        if (device == null) {
            throw new IllegalArgumentException("device == null");
        }

        // parse Location
        Date collectedTime = new Date();
        double latitude = 0;
        double longitude = 0;
        float speed = 0;
        Float accuracy = null;

        // build DeviceLocation
        DeviceLocation deviceLocation = createDeviceLocation(collectedTime, latitude, longitude, speed, accuracy, event, eventDescription);

        // Insere um localização do tipo Alerta
        insertLocation(context, deviceLocation);
    }

    /**
     * @param context Contexto da aplicação
     * @param device Objeto do dispositivo
     */
    public static DeviceLocation getLastLocationForDevice(Context context, Device device) {
        DeviceLocation deviceLocation = null;

        // A null device yields null without reading preferences.
        if (device != null) {
            SharedPreferences preferences = getSharedPreferences(context);
            deviceLocation = getLastLocation(preferences);
        }

        return deviceLocation;
    }

    /**
     * Obtém número de localizações a serem sincronizadas
     *
     * @param context Contexto da aplicação
     * @return Número de localizações a serem sincronizadas
     */
    public static int getCountLocationsToSync(Context context) {
        return new LocationDAL().getCountLocationsToSync(context);
    }

    /**
     * The last location is cached, then stored, then listeners are told and sync starts, so sync
     * sees the new row.
     */
    private static void insertLocation(Context context, DeviceLocation deviceLocation) {
        SharedPreferences preferences = getSharedPreferences(context);

        // armazenando a última localização no SharedPreferences para ser retornada via getLastLocationForDevice().
        putLastLocation(deviceLocation, preferences);

        // persistindo no SQLite para posterior sincronização
        new LocationDAL().insertLocation(context, deviceLocation);

        LocationsChangedReceiver.broadcastLocationsChanged(context);
        // A sync service start is requested on every insert.
        context.startService(LocationSyncService.newIntent(context));
    }

    private static void putLastLocation(DeviceLocation deviceLocation, SharedPreferences preferences) {
        // commit() is synchronous, so the cached value is written before the database insert.
        if (!preferences
                .edit()
                .putString("lastLocation", ObjectSerializerHelper.objectToString(deviceLocation))
                .commit()) {
            Log.w("SERVICE", "SharedPreferences.edit().putString(lastLocation).commit() failed");
        }
    }

    private static DeviceLocation getLastLocation(SharedPreferences preferences) {
        // The cached value is Java-serialized, Base64 text; a decode failure gives null.
        String serializedLastLocation = preferences.getString("lastLocation", null);
        if (serializedLastLocation == null) {
            return null;
        }

        DeviceLocation deviceLocation;
        try {
            deviceLocation = (DeviceLocation) ObjectSerializerHelper.stringToObject(serializedLastLocation);
        } catch (ClassCastException e) {
            Log.w("SERVICE", "(DeviceLocation) ObjectSerializerHelper.stringToObject(preferencesString)", e);
            deviceLocation = null;
        }

        return deviceLocation;
    }

    private static class ObjectSerializerHelper {
        /**
         * Returns null when serialization throws, and that null is stored as the cached value.
         */
        static String objectToString(Serializable object) {
            String serializedObject = null;

            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                objectOutputStream.close();

                byte[] bytes = byteArrayOutputStream.toByteArray();
                serializedObject = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return serializedObject;
        }

        static Serializable stringToObject(String serializedObject) {
            byte[] bytes = Base64.decode(serializedObject, Base64.DEFAULT);

            Serializable object = null;
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // Read errors are printed and yield null instead of propagating.
                object = (Serializable) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                e.printStackTrace();
            }

            return object;
        }
    }

    private static DeviceLocation createDeviceLocation(Date collectedTime, double latitude, double longitude, float speed, Float accuracy, EventType event, String eventDescription) {
        DeviceLocation deviceLocation = new DeviceLocation();
        deviceLocation.setCollectedTime(collectedTime);
        deviceLocation.setLatitude(latitude);
        deviceLocation.setLongitude(longitude);
        deviceLocation.setSpeed(speed);
        deviceLocation.setAccuracy(accuracy);

        // With no event, the event fields stay at DeviceLocation defaults; the description is only
        // set along with an event.
        if (event != null) {
            // The enum's ordinal is stored, so reordering EventType changes the meaning of saved
            // and sent records.
            deviceLocation.setEvent(event.ordinal());
            deviceLocation.setEventDescription(eventDescription);
        }

        return deviceLocation;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // The preferences file is named after this class, so renaming the class loses the cached
        // last location.
        return context.getSharedPreferences(LocationBLL.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
