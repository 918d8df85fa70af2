/*
 * Turns photo files on external storage into Base64 strings for upload. It shrinks them first by
 * sampled decoding, an optional watermark and stepwise JPEG quality reduction. It also scales
 * resource images and keeps a file cache of downloaded images. The static fields photoSize and
 * isWaterMark are shared by every method; they pick size limits and qualities and are reloaded
 * from the "loginvalue" preferences only when null. bitmapToBase64String sends small files as they
 * are and passes larger ones to bitmapToString2, which samples the decode and then calls
 * compressImage. bitmapToString goes through resizeBitMapImage1, which also starts a background
 * rewrite of the source file through saveBmpToSd.
 */
package com.dortalio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import com.dortalio.opc.common.OPCApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureUtil {

    /**
     * Watermark flag, read lazily from preference "IsWaterMark" (default "1") by
     * resizeBitMapImage1; saveBmpToSd draws the timestamp only when it equals "1".
     */
    public static String isWaterMark = null;
    /**
     * Size class "H", "M" or "L" that sets the KB limits and JPEG qualities below. It starts as
     * "M", so the preference is read only after something sets it to null.
     */
    public static String photoSize = "M";
    /**
     * Holds the preferences handle from the most recent lazy load; it is only used right after
     * being assigned.
     */
    private static SharedPreferences pre;
    /**
     * Minimum free space in whole MB, compared against freeSpaceOnSd before a save thread writes
     * anything.
     */
    private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1; // 默认sd卡保留空间
    private static int MB = 1024 * 1024;
    /**
     * Cache and photo directory, built once at class load and ending in "/", so names are appended
     * directly.
     */
    public static final String DIR = Environment.getExternalStorageDirectory() + "/dortalio_picture/";

    /**
     * 返回BitMap的Base64字符串
     */
    public static String bitmapToString(String filePath, OPCApplication opcApplication) {
        // Any exception, including one from a null bitmap returned by createWatermark, is logged
        // under tag "Photo" and leaves the empty result.
        String result = "";
        try {
            if (photoSize == null) {
                pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
                photoSize = pre.getString("PhotoSize", "M");// 图片尺寸
            }
            // resizeBitMapImage1 also starts a background save that overwrites filePath, so that
            // thread may still be running when the Base64 string is returned.
            Bitmap bm = resizeBitMapImage1(filePath, 480, 800, opcApplication);
            if (bm == null){
                result = "";
            }else{
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Watermark text size and JPEG quality follow photoSize: "H" uses 30 and 80, "M"
                // uses 25 and 40, and any other value uses 20 and 10.
                if ("H".equals(photoSize)) {
                    bm = createWatermark(bm, filePath, 30);
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                } else if ("M".equals(photoSize)) {
                    bm = createWatermark(bm, filePath, 25);
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                } else {
                    bm = createWatermark(bm, filePath, 20);
                    bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                }

                byte[] b = baos.toByteArray();

                // bm now refers to the watermarked copy, so this recycles that copy only, after
                // its bytes have been captured in b.
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
                result = Base64.encodeToString(b, Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.e("Photo", "bitmapToString", e);
        }
        return result;
    }

    /**
     * Decodes at a reduced sample size for a 500x1000 target and compresses the result to a KB
     * limit set by photoSize. Errors are appended to a log file and the result is then "".
     */
    public static String bitmapToString2(String filePath, OPCApplication opcApplication) {
        String result = "";
        try {
            Integer targetWidth = 500;
            Integer targetHeight = 1000;
            if (photoSize == null) {
                pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
                photoSize = pre.getString("PhotoSize", "M");// 图片尺寸
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(filePath, options);

            // calculateInSampleSize can return 0. For example, a 200x3000 image gives width ratio
            // round(0.4) = 0 and height ratio 3, so the minimum is 0, which the loop below turns
            // into 2.
            double sampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
            Log.i("Photo", "sampleSize:" + sampleSize);

            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[1024 * 10];
            Bitmap bitMapImage = null;
            // A decode that throws an Exception doubles the sample size and retries. The loop
            // stops at the first attempt that returns, even if it returns null.
            while (true) {
                if (sampleSize <= 0.0) {
                    sampleSize = 2;
                }
                int sampleSizeInt = (int) sampleSize;
                try {
                    options.inSampleSize = sampleSizeInt;
                    Log.i("Photo", "sampleSize:" + sampleSize);
                    bitMapImage = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                    sampleSize = sampleSize * 2;
                    continue;
                }
                break;
            }

            // A null decode, such as for an unreadable file, yields an empty string instead of
            // reaching compressImage.
            if (null == bitMapImage) return "";

            // 压缩处理
            int maxSize = 100;
            // Size limit in KB: 100 for "H" and for any unrecognised value, 65 for "M", 30 for
            // "L".
            if ("H".equals(photoSize)) {
                maxSize = 100;
            } else if ("M".equals(photoSize)) {
                maxSize = 65;
            } else if ("L".equals(photoSize)) {
                maxSize = 30;
            }
            // compressImage recycles bitMapImage, so only the returned bytes remain usable.
            byte[] buffer = compressImage(bitMapImage, maxSize);
            result = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            DisplayUtil.saveSdcard("/sdcard/waiqin/log/", "照片转Base64:" + e.toString() + "\r\n", "error", opcApplication);
        }
        return result;
    }

    /**
     * Only accepts a file whose last path segment exists under dortalio_picture. Files over 200 KB
     * are re-encoded through bitmapToString2. Smaller files are sent as their raw bytes, read from
     * filePath as given.
     */
    public static String bitmapToBase64String(String filePath, OPCApplication opcApplication) {
        String result = "";
        try {
            String SDCARD = Environment.getExternalStorageDirectory() + "/";
            String basePath = SDCARD + "dortalio_picture";
            File dir = new File(basePath);
            if (!dir.exists()) {
                ErrorLog.save("/sdcard/waiqin/log/", "上传照片目录找不到:" + filePath, null, opcApplication, true);
                return "";
            }
            // Only the text after the last "/" is used to look the file up inside
            // dortalio_picture. A path without "/" is used whole.
            String[] temp = filePath.split("/");
            String fileName = temp[temp.length-1];
            File file = new File(dir, fileName);
            if (!file.exists()) {
                ErrorLog.save("/sdcard/waiqin/log/", "上传照片找不到:" + filePath, null, opcApplication, true);
                return "";
            }
            // The threshold is 200 * 1024 = 204800 bytes, measured on the copy found in
            // dortalio_picture.
            if (file.length() > 200 * 1024) {
                return bitmapToString2(filePath, opcApplication);
            }

            // The buffer is sized from available() and filled with one read call before encoding.
            FileInputStream fin = new FileInputStream(filePath);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            result = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            ErrorLog.save("/sdcard/waiqin/log/", "上传照片转Base64:", e, opcApplication, true);
        }
        return result;
    }

    /**
     * 返回文件内容的Base64字符串
     */
    @SuppressWarnings("unused")
    public static String voiceToString(String filePath) {
        // Reads the whole file in 1 KB chunks into memory before encoding. Any exception is
        // swallowed and returns "".
        String result = "";
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = fis.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            fis.close();
            result = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, so the dimension that is least
     * oversized decides. For example, 3000x4000 against 500x1000 gives widthRatio 6 and
     * heightRatio 4, so 4 is returned. An image within both limits returns 1, and any exception
     * returns 10.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        try {
            // 源图片的高度和宽度
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                // 计算出实际宽度和目标宽度的比率
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            return inSampleSize;
        } catch (Exception e) {
            return 10;
        }
    }

    /**
     * 生成缩略图
     */
    public static Bitmap resizeBitMapImage2(String filePath,
                                            int targetWidth, int targetHeight, OPCApplication opcApplication) {
        // Samples the image against a fixed 1000x1000 target; targetWidth and targetHeight are not
        // read. The sampled bitmap is passed through PictureRat.rat, and a failure anywhere
        // returns null.
        Bitmap retBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(filePath, options);
            // ARGB_8888 in bitmapToString2 is replaced here by RGB_565, the 16-bit format, and the
            // temporary decode buffer is 1 KB instead of 10 KB.
            double sampleSize = calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[1024];

            Bitmap bitMapImage = null;
            while (true) {
                // A computed ratio of 1 or less becomes 2, so even a small image is decoded with
                // inSampleSize 2.
                if (sampleSize <= 1) {
                    sampleSize = 2;
                }
                int sampleSizeInt = (int) sampleSize;
                try {
                    options.inSampleSize = sampleSizeInt;
                    bitMapImage = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                    sampleSize = sampleSize * 2;
                    continue;
                }
                break;
            }

            // Whatever PictureRat.rat returns, including null, is the result.
            retBitmap = PictureRat.rat(bitMapImage, filePath);
            if (retBitmap == null) {
                retBitmap = null;
            }
        } catch (Exception e) {
            Log.e("Photo", "resizeBitMapImage2", e);
        }

        return retBitmap;
    }

    /**
     * 生成缩略图
     *
     * @param filePath     生成缩略图的图片路径
     * @param targetWidth  未使用，固定按500计算
     * @param targetHeight 未使用，固定按500计算
     * @return 缩略图
     */
    @SuppressLint("SdCardPath")
    public static Bitmap resizeBitMapImage1(String filePath,
                                            int targetWidth, int targetHeight, OPCApplication opcApplication) {
        // sb collects progress messages. The whole text so far is written to the error directory
        // on each failure path.
        StringBuffer sb = new StringBuffer();
        Bitmap retBitmap = null;
        try {
            sb.append("拍照完毕 开始压缩").append("\r\n");
            // Both preference values are loaded here only when their fields are null, before any
            // decoding.
            if (photoSize == null) {
                pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
                photoSize = pre.getString("PhotoSize", "M");// 图片尺寸
            }
            if (isWaterMark == null) {
                pre = opcApplication.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
                isWaterMark = pre.getString("IsWaterMark", "1");// 水印设置
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(filePath, options);
            double sampleSize = calculateInSampleSize(options, 500, 500);
            Log.i("Test", "sampleSize::" + sampleSize);
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[1024];
            Bitmap bitMapImage = null;
            sb.append("计算最佳压缩比例:").append(sampleSize).append("\r\n");
            while (true) {
                // A ratio of 1 or less, for example any image no larger than 500x500, is replaced
                // by 10 rather than 2 as in resizeBitMapImage2.
                if (sampleSize <= 1) {
                    sampleSize = 10;
                }

                int sampleSizeInt = (int) sampleSize;
                try {
                    options.inSampleSize = sampleSizeInt;
                    bitMapImage = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                    sb.append("异常了").append(e.getMessage()).append("\r\n");
                    sampleSize = sampleSize * 2;
                    DisplayUtil.saveSdcard("/sdcard/waiqin/error/", sb.toString(), "",
                            opcApplication);
                    continue;
                }
                break;
            }

            // A null result stops here, after logging, and no save is started.
            retBitmap = PictureRat.rat(bitMapImage, filePath);
            if (retBitmap == null) {
                sb.append("bitMapImage为空").append("\r\n");
                DisplayUtil.saveSdcard("/sdcard/waiqin/error/", sb.toString(), "",
                        opcApplication);
                return retBitmap;
            }

            // Starts the asynchronous rewrite of filePath itself with the size limit and optional
            // watermark, and then returns retBitmap without waiting.
            saveBmpToSd(retBitmap, filePath, 100, opcApplication);
            Log.i("Photo", "bitMapImage" + retBitmap.getClass().hashCode());
            return retBitmap;
        } catch (Exception e) {
            sb.append("外层异常了").append(e.getMessage()).append("\r\n");
            DisplayUtil.saveSdcard("/sdcard/waiqin/error/", sb.toString(), "",
                    opcApplication);
            return null;
        }
    }

    /**
     * 压缩图片
     *
     * @param filePath     生成缩略图的图片路径
     * @param targetWidth  缩略图的长度
     * @param targetHeight 缩略图的高度
     * @return 缩略图
     */
    public static Bitmap resizeBitMapImage3(String filePath,
                                            int targetWidth, int targetHeight, OPCApplication opcApplication) {
        // Unlike the other resize methods, this one derives a power-of-two sample size from the
        // caller's target dimensions. A zero target makes the integer division throw; that is
        // caught and returns null.
        Bitmap retBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            double sampleSize = 0;
            // Scales by whichever side differs more from its target. For example, 3000x4000
            // (height x width) against 800x480 gives 2200 vs 3520, so width decides: 4000 / 480 =
            // 8.
            Boolean scaleByHeight = Math
                    .abs(options.outHeight - targetHeight) >= Math
                    .abs(options.outWidth - targetWidth);
            // Below this pixel threshold sampleSize stays 0, and the loop below turns it into 10.
            if (options.outHeight * options.outWidth * 2 >= 1638) {
                sampleSize = scaleByHeight ? options.outHeight / targetHeight
                        : options.outWidth / targetWidth;
                // Rounds the integer ratio down to a power of two, so 5 becomes 4 and 8 stays 8. A
                // ratio of 0 gives log(0) = -infinity, pow returns 0, and the loop then uses 10.
                sampleSize = (int) Math.pow(2d,
                        Math.floor(Math.log(sampleSize) / Math.log(2d)));
            }
            options.inJustDecodeBounds = false;
            options.inTempStorage = new byte[128];
            Bitmap bitMapImage = null;
            while (true) {
                if (sampleSize <= 1) {
                    sampleSize = 10;
                }
                int sampleSizeInt = (int) sampleSize;
                try {
                    options.inSampleSize = sampleSizeInt;
                    bitMapImage = BitmapFactory.decodeFile(filePath, options);
                } catch (Exception e) {
                    sampleSize = sampleSize * 2;
                    continue;
                }
                break;
            }

            retBitmap = PictureRat.rat(bitMapImage, filePath);
            if (retBitmap == null) {
                retBitmap = null;
            }

        } catch (Exception e) {
            Log.e("Photo", "resizeBitMapImage3", e);
        }
        return retBitmap;
    }

    /**
     * 添加水印
     *
     * @param src
     * @param fileUrl  根据文件路径获取拍摄的日期
     * @param textSize 未使用，字体大小固定为16
     * @return
     */
    private static Bitmap createWatermark(Bitmap src, String fileUrl,
                                          int textSize) {
        // Copies src onto a new RGB_565 bitmap of the same size and draws the capture time in the
        // bottom-left corner. src is left as it is, and any exception returns null.
        if (src == null) {
            return null;
        }
        try {
            int w = src.getWidth();
            int h = src.getHeight();

            String mstrTitle = getTime(fileUrl);
            // The copy is made first, so the text never touches the caller's bitmap.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            Paint p = new Paint();
            Typeface font = Typeface.create("宋体", Typeface.BOLD);
            p.setColor(Color.YELLOW);
            p.setTypeface(font);
            p.setTextSize(16f);

            canvas.drawBitmap(src, 0.0f, 0.0f, p);
            // The baseline sits 5 px above the bottom edge and 13 px from the left, so 16 px text
            // stays inside the image.
            canvas.drawText(mstrTitle, 13, h - 5, p);

            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();// 恢复
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For paths containing dortalio_picture, the file name without its last four characters is read
     * as epoch milliseconds. For example, ".../1700000000000.jpg" is formatted as yyyy-MM-dd
     * HH:mm:ss. Other paths, and names that are not numeric, fall back to the current time.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getTime(String url) {
        try {
            if (!url.contains("dortalio_picture")) {
                return AllDate.get24DateTime();
            }
            int index = url.lastIndexOf("/");
            String sonstr = url.substring(index + 1, url.length() - 4);
            Date date = new Date(Long.parseLong(sonstr));
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format(date);
        } catch (Exception e) {
            return AllDate.get24DateTime();
        }
    }

    // 读取一个本地大图，并缩小
    public static Bitmap ReadBitmapById(Context context, int resId) {
        // Decodes the raw resource at full size in RGB_565. The stream is closed in finally even
        // if decoding throws.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            closeStream(is);
        }
    }

    // 读取一个本地大图，并缩小
    public static Bitmap ReadBitmapById(Context context, int drawableId,
                                        int screenWidth, int screenHight) {
        // Decodes the resource in ARGB_8888 and then rescales it with getBitmap to the given
        // screen width.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(drawableId);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            closeStream(is);
        }
        return getBitmap(bitmap, screenWidth, screenHight);
    }

    /**
     * A failed close is only logged, so callers' finally blocks never throw from here.
     */
    private static void closeStream(InputStream is) {
        try {
            is.close();
        } catch (Exception e) {
            Log.w("Photo", "close failed", e);
        }
    }

    // 对图片进行缩放
    public static Bitmap getBitmap(Bitmap bitmap, int screenWidth,
                                   int screenHight) {

        // Scales both axes by screenWidth / w, keeping the aspect ratio. For example, 1080x1920
        // with screenWidth 540 gives scale 0.5 and a 540x960 result; screenHight does not affect
        // the output.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Setup Matrix
        Matrix matrix = new Matrix();
        float scale = ((float) screenWidth / w);
        float scale2 = ((float) screenHight / h);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 保存方法
     */
    public static void saveBmpToSd(final Bitmap bm, final String url,
                                   final int quantity, final OPCApplication opcApplication) {
        // All work happens on a new thread, so the caller returns at once and never sees errors or
        // completion.
        new Thread() {
            @Override
            @SuppressLint("SdCardPath")
            public void run() {
                // 判断sdcard上的空间
                if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
                    return;
                }
                // Nothing is written unless external storage is mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    // 判断文件夹是否存在
                    File dirPath = new File(DIR);
                    if (!dirPath.exists()) {
                        dirPath.mkdirs();// 新建文件夹
                    }
                    File file = new File(url);
                    try {
                        file.createNewFile();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // quality ends 2 below the last value tried in the loop, or stays 100 if
                        // the first JPEG already fits, and that value is used for the final write.
                        int quality = 100;
                        int maxSize = 0;

                        // An empty or null photoSize is reset to "M" for everyone, since the field
                        // is shared.
                        if (photoSize == null || photoSize.equals("")) {
                            photoSize = "M";
                        }
                        // Limits in KB: H 120, M 65, L 35. Any other value leaves maxSize 0, so
                        // the loop runs until the JPEG is under 1 KB or quality reaches 0.
                        if ("H".equals(photoSize)) {
                            maxSize = 120;
                        } else if ("M".equals(photoSize)) {
                            maxSize = 65;
                        } else if ("L".equals(photoSize)) {
                            maxSize = 35;
                            Log.i("Test", "photoSize::" + photoSize);
                        }
                        // Each pass re-encodes at the current quality, then lowers it by 2, until
                        // the JPEG is no larger than maxSize KB or the quality reaches 0.
                        while (quality > 0 && baos.toByteArray().length / 1024 > maxSize) {
                            Log.i("Test", "压缩...");
                            baos.reset();
                            bm.compress(Bitmap.CompressFormat.JPEG, quality,
                                    baos);
                            quality -= 2;
                        }

                        // The final image is decoded back from the size-limited JPEG, so the
                        // watermark is drawn onto the reduced-quality pixels.
                        Bitmap bm1 = BitmapFactory.decodeStream(
                                new ByteArrayInputStream(baos.toByteArray()),
                                null, null);

                        // 设置了添加水印
                        if ("1".equals(isWaterMark)) {
                            bm1 = createWatermark(bm1, url, 15);
                        }

                        // The file written is a fresh encode of bm1 at the final quality, so its
                        // size can differ from the measured baos length.
                        OutputStream outStream = new FileOutputStream(file);
                        try {
                            // 压缩处理
                            bm1.compress(Bitmap.CompressFormat.JPEG, quality,
                                    outStream);
                            outStream.flush();
                        } finally {
                            outStream.close();
                        }
                    } catch (Exception e) {
                        // GetBitmap passes a null application, so its save failures are only
                        // printed.
                        if (opcApplication != null) {
                            DisplayUtil.saveSdcard("/sdcard/waiqin/error/", "保存照片到sdcard报错" + e.getMessage(), "", opcApplication);
                        }
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 网络图片保存下次不用读取流
     */
    public static Bitmap GetBitmap(String url, int quantity) {
        // Looks in DIR for a file named by the URL-encoded address and decodes it if found.
        // Otherwise it downloads on the calling thread and queues a cached copy. Any download or
        // decode exception returns null.
        Bitmap map = null;
        if (url != null) {
            // Encoding turns "/" and ":" into %-escapes, so the whole URL becomes a single file
            // name inside DIR.
            String LOCALURL = URLEncoder.encode(url);

            if (Exist(LOCALURL)) {
                map = BitmapFactory.decodeFile(DIR + "/" + LOCALURL);
            } else {
                try {
                    URL url_Image = new URL(url);
                    InputStream inputStream = url_Image.openStream();
                    map = BitmapFactory.decodeStream(inputStream);
                    if (map != null) {
                        // Only a successfully decoded image is saved. The save is asynchronous, so
                        // a second call right away may download again.
                        saveBmpToSd(map, DIR + LOCALURL, quantity, null);
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    map = null;
                }
            }
        }
        return map;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean Exist(String url) {
        // url must already be the encoded file name, relative to DIR.
        File file = new File(DIR + url);
        return file.exists();
    }

    /**
     * 获取系统的sdcard空间的大小
     */
    private static int freeSpaceOnSd() {
        // Multiplies in double so the block count times block size cannot overflow int. For
        // example, 2,000,000 blocks of 4096 bytes give 8,192,000,000 / 1,048,576 = 7812.5,
        // returned as 7812.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * Lowers JPEG quality in steps of 2, down to 0, until the output is no larger than size KB or
     * quality 0 has been tried.
     * The first pass inside the loop repeats quality 100. The image is recycled, so callers must
     * not use it afterwards.
     */
    public static byte[] compressImage(Bitmap image, int size) {
        // Example: a 300 KB encode with size 65 tries quality 100, 98, 96 and so on, stopping at
        // the first encode of 65 KB or less. Size is measured in whole KB by integer division, so
        // 65.9 KB counts as 65.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > size) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 2;
            if (quality < 0) {
                break;
            }
        }
        // image is recycled even when no re-encoding was needed.
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        return baos.toByteArray();
    }
}
