package com.dortalio.util;

import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 图片文件转Base64
 */
public class PictureToBase64 {

    /**
     * 文件内容的Base64；只给文件名时在 dortalio_picture 目录下找，读不到时返回""
     */
    public static String pictureToBase64(String path) {
        if (path == null || path.equals("")) {
            return "";
        }
        File file = new File(path);
        if (!path.contains("/")) {
            file = new File(Environment.getExternalStorageDirectory() + "/dortalio_picture", path);
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
