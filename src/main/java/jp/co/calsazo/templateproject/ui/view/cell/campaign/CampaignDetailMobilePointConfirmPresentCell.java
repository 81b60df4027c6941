/*
 * Shows one point present for confirmation: its name, image and required points. The constructor
 * inflates the layout and registers this cell as the image view's load listener.
 * setPointPresentData then fills the views. onFinishedLoadImage swaps the placeholder background
 * once a load ends.
 */
package jp.co.calsazo.templateproject.ui.view.cell.campaign;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.PointPresent;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.StringUtil;

public class CampaignDetailMobilePointConfirmPresentCell extends RelativeLayout implements CacheImageView.CacheImageViewListener {


    private CacheImageView presentImageView;
    private TextView titleTextView;
    private TextView useMobilePointTextView;


    public CampaignDetailMobilePointConfirmPresentCell(Context context) {
        super(context);
        init();
    }


    private void init() {
        // Passing this as the root attaches the layout's views as children, so the findViewById
        // calls below search them.
        inflate(getContext(), R.layout.cell_campaign_detail_mobile_point_confirm_present, this);
        presentImageView = (CacheImageView) findViewById(R.id.present_image);
        titleTextView = (TextView) findViewById(R.id.title);
        useMobilePointTextView = (TextView) findViewById(R.id.use_mobile_point);
        // イメージロード完了時のリスナを登録.
        presentImageView.setCacheImageViewListener(this);
        // 仮の色を設定.
        presentImageView.setBackgroundColor(getResources().getColor(R.color.loadingImageBackground));
    }


    /**
     * Missing data falls back to an empty title, an empty URL and zero points. A null present
     * still overwrites every view, so no earlier values are left showing.
     */
    public void setPointPresentData(PointPresent pointPresent) {
        String title = "";
        String url = "";
        int requiredPoint = 0;
        if (pointPresent != null) {
            if (pointPresent.getName() != null) {
                title = pointPresent.getName();
            }
            if (pointPresent.getImgPresent() != null && pointPresent.getImgPresent().getUrl() != null) {
                url = pointPresent.getImgPresent().getUrl();
            }
            requiredPoint = pointPresent.getRequiredPoint();
        }
        titleTextView.setText(title);
        presentImageView.loadImage(url);
        // The required point count is put into a localized format string.
        useMobilePointTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_detail_mobile_point_confirm_use_mobile_point_count), requiredPoint));
    }


    @Override
    public void onFinishedLoadImage(CacheImageView cacheImageView, Bitmap bitmap) {
        // When the load gives no bitmap, any old image is cleared and the loading placeholder
        // colour is restored. A loaded bitmap gets a transparent background, so the placeholder
        // does not show around it.
        if (bitmap == null) {
            presentImageView.setImageBitmap(null);
            presentImageView.setBackgroundColor(getResources().getColor(R.color.loadingImageBackground));
        } else {
            presentImageView.setBackgroundColor(getResources().getColor(R.color.transparent)); // 透過色を設定.
        }
    }

}
