/*
 * Reads and writes UTF-8 text files by path, and publishes files through the media store. readFile
 * and writeFile work on plain paths such as those under BASE_FILE_PATH. getFileUri finds a
 * media-store row by display name so that deleteForUri can remove it. copyPrivateToPublic inserts
 * a new Downloads row and streams a private file into it through copy. I/O failures are printed
 * and swallowed: readFile then yields an empty string, and the writers simply stop.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileManagerUtils {

    /** SDK 文件目录 (登录方式开关等) */
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sp_sdk";
    /** 截图保存目录 (相册) */
    public static final String IMG_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file's length when opened, so the loop below reads at
            // most that many bytes even if the file grows meanwhile.
            byte[] buffer = new byte[(int) new File(path).length()];
            int len = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends. len then counts the bytes actually read: for a 10-byte file read as
            // 6 then 4 bytes, len ends at 10.
            while (len < buffer.length) {
                int n = in.read(buffer, len, buffer.length - len);
                if (n == -1) break;
                len += n;
            }
            return new String(buffer, 0, len, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(String path, String content) {
        File file = new File(path);
        // Missing parent folders are created first so the stream can open a path in a new
        // directory; an existing file is truncated, not appended.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * 按文件名在媒体库中查找文件, 找不到时返回 null
     *
     * @param contentUri 例如 MediaStore.Downloads.EXTERNAL_CONTENT_URI
     */
    public static Uri getFileUri(Activity activity, Uri contentUri, String fileName) {
        String[] projection = {MediaStore.MediaColumns._ID};
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        // DISPLAY_NAME is matched exactly through a bound argument, so the name needs no quoting;
        // only the _ID column is fetched.
        try (Cursor cursor = activity.getContentResolver().query(contentUri, projection, selection, new String[]{fileName}, null)) {
            // If several rows share the name, only the first one the resolver returns is used.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(contentUri, cursor.getLong(0));
            }
        }
        return null;
    }

    public static void deleteForUri(Activity activity, Uri uri) {
        activity.getContentResolver().delete(uri, null, null);
    }

    /**
     * 将应用私有目录中的文件复制到公共下载目录 (Download/subDir)
     */
    public static void copyPrivateToPublic(Activity activity, String privatePath, String subDir, String displayName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH is Download, or Download/subDir when subDir is non-empty; for example,
        // subDir "sp" gives "Download/sp".
        String relativePath = Environment.DIRECTORY_DOWNLOADS;
        if (!TextUtils.isEmpty(subDir)) {
            relativePath = relativePath + "/" + subDir;
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        // insert returns null when no row could be created, and then nothing is copied.
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(privatePath); OutputStream out = resolver.openOutputStream(uri)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1, writing only len bytes each time so the
        // last partial chunk is not padded.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
