package br.com.brirerix.android.welnolia.common.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to android.util.Log and, once {@link LogConfigurator} is configured, appends the same
 * line (timestamp, level, tag, message and stack trace) to the log file.
 */
public class Log {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        write("D", tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        android.util.Log.d(tag, msg, t);
        write("D", tag, msg, t);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        write("I", tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        android.util.Log.i(tag, msg, t);
        write("I", tag, msg, t);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        write("W", tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        android.util.Log.w(tag, msg, t);
        write("W", tag, msg, t);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        write("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
        write("E", tag, msg, t);
    }

    /**
     * Appends one entry to the log file. Synchronized so lines from different threads do not
     * interleave; a write failure only goes to android.util.Log.
     */
    private static synchronized void write(String level, String tag, String msg, Throwable t) {
        File logFile = LogConfigurator.getInstance().getLogFile();
        if (logFile == null) {
            return;
        }

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(logFile, true));
            String time = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format(new Date());
            writer.println(time + " " + level + "/" + tag + " " + msg);
            if (t != null) {
                t.printStackTrace(writer);
            }
        } catch (IOException e) {
            android.util.Log.w("COMMON: ", "Erro ao escrever no arquivo de log: " + logFile, e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
