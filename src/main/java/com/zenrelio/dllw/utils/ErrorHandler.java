package com.zenrelio.dllw.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches exceptions no thread handled: writes the stack trace to the Crash folder, shows the
 * message set with setMessage, and then lets the system's handler end the process.
 */
public class ErrorHandler implements Thread.UncaughtExceptionHandler {
    private static ErrorHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String message;

    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLog.logDefault("uncaught: " + ex);
        saveCrashLog(ex);
        if (message != null && context != null) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        try {
            File dir = new File(AppDirs.getInstance().getRootPath() + "/com.zenrelio.dl/Crash");
            dir.mkdirs();
            String name = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt";
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
        }
    }
}
