/*
 * Image view that clips its drawn image to the shape of a mask drawable given as a layout
 * attribute. init reads the mask once, onSizeChanged records the bounds, and onDraw composites the
 * image onto the mask. Without a mask, it draws like its parent class.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.co.calsazo.templateproject.R;

/**
 * 添付する画像をマスク描画します。
 */
public class MaskCacheImageView extends CacheImageView {

    private Rect bounds;
    private RectF boundsF;
    private Paint maskedPaint;
    private Paint copyPaint;
    private Drawable mask;

    public MaskCacheImageView(Context context) {
        super(context);
        init(null);
    }

    public MaskCacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskCacheImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Views built in code have no attributes, so they keep a null mask and their paints are
        // never created; onDraw then takes the plain path.
        if (attrs == null) {
            return;
        }

        maskedPaint = new Paint();
        maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        copyPaint = new Paint();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaskCacheImageView);
        // Index 0 is the first attribute of the styleable. The fallback value 0 means no mask was
        // set.
        int maskDrawableResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        if (maskDrawableResId != 0) {
            mask = getResources().getDrawable(maskDrawableResId, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bounds = new Rect(0, 0, w, h);
        boundsF = new RectF(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }

        // The first layer receives the mask. Its index is kept so that both layers are popped
        // together at the end.
        int l = canvas.saveLayer(boundsF, copyPaint);

        // マスク画像
        mask.setBounds(bounds);
        mask.draw(canvas);

        // SRC_ATOP on the second layer keeps the image only where the mask layer has alpha, so the
        // image takes the mask's shape when the layers merge.
        canvas.saveLayer(boundsF, maskedPaint, 0);

        // 元画像
        super.onDraw(canvas);

        // 属性をすべて復元します。
        canvas.restoreToCount(l);
    }

}
