package br.com.brirerix.android.welnolia.common.logging;

import android.content.Context;

import java.io.File;

/**
 * Holds the folder where {@link Log} appends its lines. Until configure runs, Log only writes to
 * android.util.Log.
 */
public class LogConfigurator {

    private static final String LOG_DIR_NAME = "logs";
    private static final String LOG_FILE_NAME = "app.log";

    private static final LogConfigurator instance = new LogConfigurator();

    private volatile File logFile;

    private LogConfigurator() {
    }

    public static LogConfigurator getInstance() {
        return instance;
    }

    /**
     * Points the log file at filesDir/logs/app.log of the given context's application.
     */
    public void configure(Context context) {
        logFile = new File(getLogDir(context), LOG_FILE_NAME);
    }

    /**
     * Returns the folder filesDir/logs, creating it when missing. SendLogsService zips this folder.
     */
    public File getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), LOG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns null while configure has not run.
     */
    File getLogFile() {
        return logFile;
    }
}
