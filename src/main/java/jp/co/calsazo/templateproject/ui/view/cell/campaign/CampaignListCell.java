/*
 * Shows one campaign with its title, period, main image and an annotation line. setCampaignData
 * fills the texts and resets the image to the default height. It then either loads the image by
 * URL or, for campaign type 1 with no URL, shows a bundled no-image drawable directly.
 * onFinishedLoadImage sizes the image view in both cases: the default height without a bitmap,
 * otherwise a height that keeps the bitmap's aspect ratio across the usable screen width.
 */
package jp.co.calsazo.templateproject.ui.view.cell.campaign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Campaign;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class CampaignListCell extends RelativeLayout implements CacheImageView.CacheImageViewListener {


    private TextView titleTextView;
    private TextView annotationTextView;
    private TextView durationTextView;
    private CacheImageView imageView;


    public CampaignListCell(Context context) {
        super(context);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.cell_campaign_list, this);
        titleTextView = (TextView) findViewById(R.id.title);
        durationTextView = (TextView) findViewById(R.id.duration);
        // メイン画像
        imageView = (CacheImageView) findViewById(R.id.image_view);
        // イメージロード完了時のリスナを登録
        imageView.setCacheImageViewListener(this);
        annotationTextView = (TextView) findViewById(R.id.annotation_text_view);
    }


    /**
     * Clears the old picture and restores the default height before a new image arrives, so the
     * previous campaign's image and size do not linger.
     */
    private void resetImageView() {
        imageView.setImageDrawable(null);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // When the view has no layout params there is no height to reset.
        if (lp != null) {
            lp.height = getResources().getDimensionPixelSize(R.dimen.campaign_list_cell_image_height);
        }
    }


    public void setCampaignData(Campaign campaign) {
        String title = "";
        String duration = "";
        // url stays null when there is no main image; the type-1 check below treats null and empty
        // alike.
        String url = null;
        int type = 0;
        if (campaign != null) { // キャンペーン情報に応じて表示を変更
            if (campaign.getTitle() != null) {
                title = campaign.getTitle();
            }
            if (campaign.getImgMain() != null && campaign.getImgMain().getUrl() != null) {
                url = campaign.getImgMain().getUrl();
            }
            if (campaign.getDuration() != null) {
                if (campaign.getDuration().getFrom() != null) {
                    // The period uses date and time, unlike the date-only present cells. It
                    // follows the same "from ~ to" shape, and missing ends are left out.
                    duration += DateTimeUtil.formatToDateTime(campaign.getDuration().getFrom()) + " ";
                }
                duration += "~ ";
                if (campaign.getDuration().getTo() != null) {
                    duration += DateTimeUtil.formatToDateTime(campaign.getDuration().getTo());
                }
            }
            type = campaign.getCampaignType();
        }
        titleTextView.setText(title);
        durationTextView.setText(duration);
        resetImageView();
        // For type 1 without a main image, the loader is skipped: the view's pending load is
        // cancelled and the bundled drawable is shown directly.
        if (type == 1 && (url == null || url.isEmpty())) { // タイプ1かつ、メイン画像がない場合は個別処理する.
            imageView.cancel(); // イメージ取得を中止.
            // イメージをリソースから直接表示.
            Drawable drawable = getContext().getDrawable(R.drawable.campaign_noimage_main);
            imageView.setImageDrawable(drawable);
            // The completion handler is called by hand, so the bundled image is sized with the
            // same aspect-ratio rule as a loaded one. The cast expects the resource to be a bitmap
            // drawable; a null drawable gets the default height.
            onFinishedLoadImage(imageView, drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null);
        } else {
            // Every other case loads by URL, passing an empty string when there is none.
            imageView.loadImage(url != null ? url : "");
        }
        // The annotation is hidden only for type 1 and shown for every other type, including 0
        // when the campaign is null.
        annotationTextView.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onFinishedLoadImage(CacheImageView cacheImageView, Bitmap bitmap) {
        ViewGroup.LayoutParams lp = cacheImageView.getLayoutParams();
        if (bitmap == null) {
            cacheImageView.setImageBitmap(null);
            lp.height = (int) getResources().getDimension(R.dimen.campaign_list_cell_image_height);
        } else { // 受け取った画像のアスペクト比を維持して、表示するイメージのサイズを変更.
            Point size = DisplaySizeUtil.getDisplaySize(getContext());
            // m is the list's side margin plus the cell's side padding, taken off each side of the
            // screen width.
            float m = getResources().getDimension(R.dimen.campaign_list_side_margin) + getResources().getDimension(R.dimen.campaign_list_cell_side_padding);
            lp.height = (int) (size.x - (m * 2.f));
            // The usable width is scaled by the bitmap's height over its width, in integer math.
            // For example, a 1080 px screen with m = 40 gives 1000 px, and a 600x300 bitmap then
            // gives 1000 * 300 / 600 = 500 px.
            lp.height = lp.height * bitmap.getHeight() / bitmap.getWidth();
        }
        // Setting the params back makes the view lay out again with the new height.
        cacheImageView.setLayoutParams(lp);
    }
}
