/*
 * Records uncaught exceptions to a text file and then passes them on. uncaughtException calls
 * handleException, which has saveCrashLog build a report from getDeviceInfo plus the stack traces
 * and write it under the log directory. The same thread and throwable are then forwarded to the
 * handler given at construction.
 */
package com.zalsaro.util;

import android.os.Build;
import android.os.Environment;

import com.zalsaro.HSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * 捕获所有未捕获异常，并存储崩溃日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was installed before this one. When it is null the crash is only logged and
     * nothing is forwarded.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    /**
     * Starts with the app version name, then adds one name=value line per declared field of Build,
     * read by reflection. A field whose read or toString throws, such as one holding null, is
     * skipped silently.
     */
    private StringBuffer getDeviceInfo() {
        StringBuffer deviceInfo = new StringBuffer();
        appendLine(deviceInfo, "version name", HSApplication.getVersionName());
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                appendLine(deviceInfo, field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    private void appendLine(StringBuffer deviceInfo, String name, String value) {
        deviceInfo.append(name + "=" + value + "\n");
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            // The returned file name is ignored here; true only signals that a throwable was
            // given.
            saveCrashLog(ex);
            return true;
        }
    }

    /**
     * Returns the file name, or null when building the file or writing throws. The path is the log
     * directory string joined directly to the timestamp name, so that string must end with a
     * separator for the file to land inside the directory.
     */
    private String saveCrashLog(Throwable ex) {
        /** 错误信息 **/
        StringBuffer crashReport = getDeviceInfo();
        StringWriter trace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(trace);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed again as its own trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        crashReport.append(trace.toString());

        /** 写入日志文件 **/
        String fileName = null;
        try {
            fileName = Utils.getTimestampFileName() + ".txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Utils.getLogDir();
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    // The text is encoded with the platform default charset, and the finally block
                    // closes the stream even when the write fails.
                    fos.write(crashReport.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            fileName = null;
        }
        return fileName;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        //保存崩溃日志
        handleException(ex);
        // Forwarding after logging keeps the normal crash handling for the thread. Without it the
        // exception would end here once the log is written.
        if (defaultHandler != null) {
            //移交给系统处理
            defaultHandler.uncaughtException(t, ex);
        }
    }
}
