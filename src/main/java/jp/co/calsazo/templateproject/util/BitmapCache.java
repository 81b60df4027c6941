/*
 * Keeps bitmaps in an LRU cache measured in bytes, so maxSize is a byte budget, not an entry
 * count.
 */
package jp.co.calsazo.templateproject.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap のサイズを可変で扱うためのクラス
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bitmap のメモリされたバイトをサイズとして扱う
        return value.getByteCount();
    }
}
