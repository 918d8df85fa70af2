/*
 * Appends timestamped log text to a file on external storage from a new background thread. It can
 * also send the same text to the server as an ErrorNote, storing the note through ErrorDao when
 * the device is offline or the upload fails. The two short save overloads pass the default
 * directory and the OPCApplication instance to the exception-aware overload, which adds stack
 * traces and uploads when isUpload is true. The overload taking a type string uploads when the
 * type is null or "error". Every exception inside the threads is swallowed, so callers get no sign
 * of failure.
 */
package com.dortalio.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dortalio.dao.ErrorDao;
import com.dortalio.entity.ErrorNote;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

/**
 * 错误日志类
 */

public class ErrorLog {

    //默认存储路径
    private static String defaultPath = "/sdcard/waiqin/log/";

    /**
     * 存储日志
     *
     * @param info 日志信息
     */
    public static void save(String info, boolean isUpload) {
        // No exception is passed, so only the info text is written.
        save(defaultPath, info, null, OPCApplication.getInstance(), isUpload);
    }

    /**
     * 存储异常日志
     *
     * @param info 除异常信息之外的信息
     * @param ex   异常
     */
    public static void save(String info, Throwable ex, boolean isUpload) {
        save(defaultPath, info, ex, OPCApplication.getInstance(), isUpload);

    }

    /**
     * Writes info to a file under path and uploads it when type is null or equal to "error"; any
     * other type only writes the file. path must end with a separator, because the file name is
     * appended to it directly.
     */
    public static void save(final String path, final String info, final String type,
                            final Context context) {
        // Each call runs its work on a new thread, so file and network I/O stay off the caller's
        // thread and the method returns before anything is written.
        new Thread() {
            @Override
            public void run() {
                try {
                    String msgInfo =
                            AllDate.get24DateTime() + "  " + info;
                    // Nothing is written or uploaded when external storage is not mounted.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // The file name comes from AllDate.getCurrentTime(), so entries saved
                        // while it returns the same value are appended to one file, which is
                        // opened in append mode below.
                        String name =
                                AllDate.getCurrentTime() + ".txt";
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(path + name);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        try {
                            @SuppressWarnings("resource")
                            FileWriter fileWriter = new FileWriter(
                                    path + name, true);
                            PrintWriter out = new PrintWriter(fileWriter);
                            out.println(msgInfo);
                            // If the text does not already end in CRLF, an extra CRLF line follows
                            // it as a separator.
                            if (!msgInfo.endsWith("\r\n")) {
                                out.println("\r\n");
                            }
                            out.close();
                            fileWriter.close();
                            Log.i("Test", "type" + type);
                            if (type == null || type.equals("error")) {
                                ErrorNote reqest = new ErrorNote();
                                // When online, the note gets an id and is stored locally only if
                                // the reply is null or its status is not "1". When offline, it is
                                // stored at once.
                                if (DisplayUtil.isConnect(context)) {
                                    reqest.setServerName("userserver");
                                    reqest.setMethorName("LogError");
                                    reqest.setInfo(msgInfo);
                                    reqest.setMobileModel("产品版本:" + DisplayUtil.getVersion(context)
                                            + " " + DisplayUtil.getMobileModel(context));
                                    // The cast requires context to be the OPCApplication. Any
                                    // other Context throws here, and because the exception is
                                    // swallowed, the note is neither sent nor stored.
                                    OpcLoadData3<SaveResponse> task = new OpcLoadData3<SaveResponse>(
                                            (OPCApplication) context,
                                            "com.dortalio.response.SaveResponse");
                                    // doInBackground is called directly, so the request runs on
                                    // this worker thread and its reply is read at once.
                                    BaseResponse resultResponse = task.doInBackground(reqest);
                                    if (resultResponse == null || !resultResponse.getStatus().equals("1")) {
                                        reqest.setId(UUID.randomUUID().toString());
                                        ErrorDao dao = new ErrorDao(context);
                                        dao.saveError(reqest);
                                    }
                                } else {
                                    reqest.setServerName("userserver");
                                    reqest.setMethorName("LogError");
                                    reqest.setInfo(msgInfo);
                                    reqest.setMobileModel("产品版本:" + DisplayUtil.getVersion(context)
                                            + " " + DisplayUtil.getMobileModel(context));
                                    reqest.setId(UUID.randomUUID().toString());
                                    ErrorDao dao = new ErrorDao(context);
                                    dao.saveError(reqest);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 存储异常日志
     *
     * @param path    文件路径
     * @param info    除异常信息之外的信息
     * @param ex      异常
     * @param context Context上下文对象
     */
    public static void save(final String path, final String info,
                            final Throwable ex, final Context context, final boolean isUpload) {
        /**
         * 开启线程写文件，防止阻塞
         */
        new Thread() {
            @Override
            public void run() {
                try {
                    String msgInfo =
                            AllDate.get24DateTime() + "  " + info;
                    // The trace of ex is followed by the trace of each cause down the chain, all
                    // joined to the info after a CRLF.
                    if (ex != null) {
                        Writer w = new StringWriter();
                        PrintWriter pw = new PrintWriter(w);
                        ex.printStackTrace(pw);
                        Throwable throwable = ex.getCause();
                        while (throwable != null) {
                            throwable.printStackTrace(pw);
                            throwable = throwable.getCause();
                        }
                        pw.close();
                        String errorInfo = w.toString();
                        msgInfo += "\r\n" + errorInfo;
                    }
                    // Ending the text with CRLF here means the file and the uploaded note carry
                    // the same text. Because println adds its own line end, entries in the file
                    // are separated by a blank line.
                    if (!msgInfo.endsWith("\r\n")) {
                        msgInfo += "\r\n";
                    }
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        String name =
                                AllDate.getCurrentTime() + ".txt";
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(path + name);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // A failure while writing or uploading ends here silently and does not
                        // reach the caller.
                        try {
                            @SuppressWarnings("resource")
                            FileWriter fileWriter = new FileWriter(
                                    path + name, true);
                            PrintWriter out = new PrintWriter(fileWriter);
                            out.println(msgInfo);
                            out.close();
                            fileWriter.close();
                            // Upload and local storage follow the same online and offline rules as
                            // the type-based overload, but here they are switched by isUpload.
                            if (isUpload) {
                                ErrorNote reqest = new ErrorNote();
                                if (DisplayUtil.isConnect(context)) {
                                    reqest.setServerName("userserver");
                                    reqest.setMethorName("LogError");
                                    reqest.setInfo(msgInfo);
                                    reqest.setMobileModel("产品版本:" + DisplayUtil.getVersion(context)
                                            + " " + DisplayUtil.getMobileModel(context));
                                    OpcLoadData3<SaveResponse> task = new OpcLoadData3<SaveResponse>(
                                            (OPCApplication) context,
                                            "com.dortalio.response.SaveResponse");
                                    BaseResponse resultResponse = task.doInBackground(reqest);
                                    if (resultResponse == null || !resultResponse.getStatus().equals("1")) {
                                        // A random UUID is given as the note's id only when the
                                        // note is kept locally.
                                        reqest.setId(UUID.randomUUID().toString());
                                        ErrorDao dao = new ErrorDao(context);
                                        dao.saveError(reqest);
                                    }
                                } else {
                                    reqest.setServerName("userserver");
                                    reqest.setMethorName("LogError");
                                    reqest.setInfo(msgInfo);
                                    reqest.setMobileModel("产品版本:" + DisplayUtil.getVersion(context)
                                            + " " + DisplayUtil.getMobileModel(context));
                                    reqest.setId(UUID.randomUUID().toString());
                                    ErrorDao dao = new ErrorDao(context);
                                    dao.saveError(reqest);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
