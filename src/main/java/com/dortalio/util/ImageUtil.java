package com.dortalio.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.UpImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片的读取、缩放和上传用的Base64编码
 */
public class ImageUtil {

    /**
     * 读取本地图片，按 width×height 缩小采样并按EXIF方向转正；读不到时返回 null
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1,
                    PictureUtil.calculateInSampleSize(options, width, height));
            options.inJustDecodeBounds = false;
            return PictureRat.rat(BitmapFactory.decodeFile(path, options), path);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 下载网络图片并按 width×height 缩小采样；失败时返回 null。不能在主线程调用。
     */
    public static Bitmap decodeUrl(String path, int width, int height) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = Math.max(1,
                    PictureUtil.calculateInSampleSize(options, width, height));
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 相册返回的 Uri 对应的文件路径；找不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("com.android.providers.media.documents".equals(uri.getAuthority())
                        && split.length > 1) {
                    return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
                if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    Uri download = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(split[split.length - 1]));
                    return queryData(context, download, null, null);
                }
            }
            return queryData(context, uri, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor c = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 上传用的照片Base64：按登录设置的照片尺寸（PhotoSize）压缩
     */
    public static String toBase64(String path) {
        return encode(path, new ArrayList<String>());
    }

    /**
     * 签到照片：设置了水印（IsWaterMark 为 "1"）时先印上地址和时间
     */
    public static String toBase64(String path, Image img) {
        List<String> lines = new ArrayList<String>();
        if (img != null && img.getAddress() != null) {
            lines.add(img.getAddress());
        }
        lines.add(AllDate.get24DateTime());
        return encode(path, lines);
    }

    /**
     * 拜访照片：设置了水印时先印上网点名称
     */
    public static String toBase64(String path, UpImage img, String pointName) {
        List<String> lines = new ArrayList<String>();
        if (pointName != null && !pointName.equals("")) {
            lines.add(pointName);
        }
        return encode(path, lines);
    }

    private static String encode(String path, List<String> lines) {
        String photoSize = "M";
        String waterMark = "1";
        OPCApplication app = OPCApplication.getInstance();
        if (app != null) {
            SharedPreferences pre = app.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
            photoSize = pre.getString("PhotoSize", "M");
            waterMark = pre.getString("IsWaterMark", "1");
        }
        Bitmap bm = decodeFile(path, 500, 1000);
        if (bm == null) {
            return "";
        }
        if ("1".equals(waterMark) && !lines.isEmpty()) {
            bm = stamp(bm, lines);
        }
        int maxSize = "H".equals(photoSize) ? 100 : "L".equals(photoSize) ? 30 : 65;
        return Base64.encodeToString(PictureUtil.compressImage(bm, maxSize), Base64.DEFAULT);
    }

    /** 在图片左下角逐行印上文字，返回新图 */
    private static Bitmap stamp(Bitmap src, List<String> lines) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return src;
        }
        src.recycle();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(Math.max(12f, bitmap.getWidth() / 25f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float lineHeight = paint.getTextSize() * 1.3f;
        float y = bitmap.getHeight() - lineHeight * (lines.size() - 1) - paint.getTextSize() / 3;
        for (String line : lines) {
            canvas.drawText(line, paint.getTextSize() / 2, y, paint);
            y += lineHeight;
        }
        return bitmap;
    }
}
