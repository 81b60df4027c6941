/*
 * Saves bitmaps as PNG files and finds removable external storage directories. Directory lookup
 * filters the arrays Android returns for app media or files directories down to removable volumes,
 * and the first one found is treated as the SD card.
 */
package jp.co.calsazo.templateproject.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileAccessUtil {
    // ビットマップをファイルとして保存
    public static boolean saveBitmap(Bitmap bitmap, File path, String fileName) {
        if (path == null || bitmap == null || fileName == null) return false;

        File resultDirs;
        if (path.exists()) {
            resultDirs = path;
        } else {
            // mkdir creates only the last path segment; if its parent does not exist, creation
            // fails and false is returned.
            boolean mkDirsResult = path.mkdir();
            if (mkDirsResult) {
                resultDirs = path;
            } else {
                return false;
            }
        }

        // Joins with a slash, so a directory /x/pics and name a.png give /x/pics/a.png.
        String saveFullPath = resultDirs + "/" + fileName;
        try (FileOutputStream fos = new FileOutputStream(saveFullPath)) {
            // PNG is lossless, so the quality value 100 has no effect; the result reports whether
            // compression succeeded, and any I/O exception yields false.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            return compressed;
        } catch (Exception e) {
            return false;
        }
    }

    // SD カードが接続されているか
    public static boolean isMountedSdCardMediaDir(Context context) {
        File mediaDir = getSdCardMediaDir(context);
        // Checks the mount state of that specific volume, and returns false when no removable
        // media directory exists.
        return mediaDir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(mediaDir));
    }

    public static File getPublicPictureDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static File getSdCardMediaDir(Context context) {
        List<File> mediaDirs = getSdCardMediaDirs(context);
        return (mediaDirs != null && !mediaDirs.isEmpty()) ? mediaDirs.get(0) : null;
    }

    private static List<File> getSdCardMediaDirs(Context context) {
        if (context == null) return null;
        return getSdCardDirs(context.getExternalMediaDirs());
    }

    private static List<File> getSdCardDirs(Context context, String type) {
        if (context == null) return null;
        return getSdCardDirs(context.getExternalFilesDirs(type));
    }

    private static List<File> getSdCardDirs(File[] dirs) {
        List<File> sdcardDirs = new ArrayList<>();
        for (File dir : dirs) {
            // Entries for volumes that are currently unavailable come back as null and are
            // skipped.
            if (dir == null) continue;

            // 取り外し可能なストレージのみ重複なしで集める
            if (Environment.isExternalStorageRemovable(dir) && !sdcardDirs.contains(dir)) {
                sdcardDirs.add(dir);
            }
        }

        return sdcardDirs;
    }
}
