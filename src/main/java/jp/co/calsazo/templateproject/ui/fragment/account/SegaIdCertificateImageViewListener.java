/*
 * Resizes a loaded captcha image's view so its height equals a fixed dimension resource and its
 * width keeps the bitmap's aspect ratio. ForgetAccountFragment attaches it to its CacheImageView,
 * which hands it the view and the loaded bitmap.
 */
package jp.co.calsazo.templateproject.ui.fragment.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;

public class SegaIdCertificateImageViewListener implements CacheImageView.CacheImageViewListener {
    private Context context;

    public SegaIdCertificateImageViewListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onFinishedLoadImage(CacheImageView imageView, Bitmap bitmap) {
        if (bitmap != null && context != null) {
            int height = context.getResources().getDimensionPixelSize(R.dimen.sega_id_cer_image_height);
            // Width scales with the fixed height; e.g. a 300×100 bitmap with a height of 60 px
            // gives 300×60/100 = 180 px, with integer division truncating.
            int width = (bitmap.getWidth() * height) / bitmap.getHeight();

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // If the view has no layout params, its size is left unchanged.
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;

                imageView.setLayoutParams(layoutParams);
            }

        }
    }
}
