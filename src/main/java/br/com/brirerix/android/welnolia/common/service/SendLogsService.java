/*
 * Uploads the app's log files. When a network connection exists, onHandleIntent zips the log
 * directory into tmp/logs.zip under the app's files directory and picks a device identifier. It
 * passes both to sendFile, which POSTs the zip as an octet-stream body to the /UploadLogs
 * endpoint. IntentService runs onHandleIntent on a worker thread, one intent at a time, so the
 * synchronous execute() call does not block the main thread. Failures in either method are logged
 * and swallowed, so no error reaches the sender of the intent.
 */
package br.com.brirerix.android.welnolia.common.service;

import android.app.IntentService;
import android.content.Intent;

import br.com.brirerix.android.welnolia.common.configuration.Configuration;
import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.logging.LogConfigurator;
import br.com.brirerix.android.welnolia.common.utils.ConnectionUtils;
import br.com.brirerix.android.welnolia.common.utils.SystemUtils;
import br.com.brirerix.android.welnolia.common.utils.Zip;
import br.com.welnolia.common.tracker.gcm.GcmRegistration;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SendLogsService extends IntentService {

    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private static final String ZIP_FILE_NAME = "logs.zip";
    /**
     * One client is reused across calls; OkHttp clients pool their connections.
     */
    private final OkHttpClient client = new OkHttpClient();

    public SendLogsService() {
        super(SendLogsService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ConnectionUtils.isConnected(this)) {
            File dir = LogConfigurator.getInstance().getLogDir(this);
            File tmpDir = new File(getFilesDir(), "tmp");
            File fileToSend = new File(tmpDir, ZIP_FILE_NAME);

            String deviceId = null;
            try {
                // Zip errors land in the catch below, so no upload is attempted for that intent.
                Zip.zipDir(ZIP_FILE_NAME, dir, tmpDir.getAbsolutePath());
                // The registration id is preferred as device_id; only when it is null does
                // SystemUtils supply a fallback.
                deviceId = GcmRegistration.getRegistrationId(SendLogsService.this);
                if (deviceId == null) {
                    deviceId = SystemUtils.getDeviceId(SendLogsService.this);
                }

                sendFile(fileToSend, deviceId);

            } catch (Exception e) {
                Log.e("COMMON: ", "Erro ao enviar o arquivo de log:", e);
            }
        }
    }

    private String sendFile(File fileToSend, final String deviceId) {
            String response = null;

            final String baseServiceURL = Configuration.getBaseServiceURL();
            final String UPLOAD_LOGS_URL = baseServiceURL + "/UploadLogs";

            final Request request = new Request.Builder()
                    .url(UPLOAD_LOGS_URL)
                    .post(RequestBody.create(MEDIA_TYPE_STREAM, fileToSend))
                    .header("device_id", deviceId)
                    .build();

            // try-with-resources closes the response and its body even when the status check
            // throws.
            try (Response resp = client.newCall(request).execute()) {
                // A non-2xx status is turned into an IOException, so the catch below logs it and
                // the method returns null.
                if (!resp.isSuccessful()) throw new IOException("Unexpected code " + resp);

                response = resp.body().string();
                Log.d("SYNC: ", "Resposta recebida ap\u00f3s enviar os logs: " + response);

            } catch (Exception e) {
                Log.e("COMMON: ", "Erro ao enviar o arquivo de logs: ", e);
            }

        return response;
    }
}
