/*
 * Reads the default display size in pixels and uses its width to size an ImageView so that the
 * image fills the width at its own aspect ratio.
 */
package jp.co.calsazo.templateproject.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 画面サイズに関するユーティリティ
 */
public class DisplaySizeUtil {

    /**
     * 画面サイズ(px)を返す
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        return size;
    }

    /**
     * 画像の縦横比を保ったまま、ImageViewの高さを画面幅に合わせる
     */
    public static void resizeImageViewFitToDisplayWidth(Context context, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Without a drawable, or with a zero intrinsic width, there is no ratio to keep, and the
        // division below would fail.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int width = getDisplaySize(context).x;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        // Multiplying before dividing keeps integer precision: a 400x300 drawable on a 1080 px
        // wide screen gives 1080*300/400 = 810 px.
        params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        imageView.setLayoutParams(params);
    }
}
