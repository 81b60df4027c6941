/*
 * Shows one present that can be exchanged for mobile points: name, image, required points,
 * validity period and a count held by the entry. setPointPresentEntryData fills every view from an
 * entry that pairs a PointPresent with that count. After that, the owner reads and changes the
 * count text through getPresentCount and setPresentCount, and receives taps on it through
 * setPresentCountTextViewClickListener. Image loads report back to onFinishedLoadImage, which
 * switches the placeholder background.
 */
package jp.co.calsazo.templateproject.ui.view.cell.campaign;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignMobilePointFragment;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class CampaignDetailMobilePointPresentCell extends RelativeLayout implements CacheImageView.CacheImageViewListener {


    private CacheImageView presentImageView;
    private TextView titleTextView;
    private TextView useMobilePointTextView;
    private TextView durationTextView;
    /**
     * Its text is the only place this cell keeps the count; getPresentCount reads it back from
     * here.
     */
    private TextView presentCountTextView;


    public CampaignDetailMobilePointPresentCell(Context context) {
        super(context);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.cell_campaign_detail_mobile_point_present, this);
        presentImageView = (CacheImageView) findViewById(R.id.present_image);
        titleTextView = (TextView) findViewById(R.id.title);
        useMobilePointTextView = (TextView) findViewById(R.id.use_mobile_point);
        durationTextView = (TextView) findViewById(R.id.duration);
        presentCountTextView = (TextView) findViewById(R.id.present_count);
        // イメージロード完了時のリスナを登録.
        presentImageView.setCacheImageViewListener(this);
        // 仮の色を設定.
        presentImageView.setBackgroundColor(getResources().getColor(R.color.loadingImageBackground));
    }


    /**
     * Every field defaults to empty or zero. A null entry, or an entry without a present, clears
     * the whole cell.
     */
    public void setPointPresentEntryData(CampaignMobilePointFragment.PointPresentEntry pointPresentEntry) {
        String title = "";
        String url = "";
        int requiredPoint = 0;
        String duration = "";
        String count = "";
        if (pointPresentEntry != null && pointPresentEntry.getPointPresent() != null) {
            if (pointPresentEntry.getPointPresent().getName() != null) {
                title = pointPresentEntry.getPointPresent().getName();
            }
            if (pointPresentEntry.getPointPresent().getImgPresent() != null && pointPresentEntry.getPointPresent().getImgPresent().getUrl() != null) {
                url = pointPresentEntry.getPointPresent().getImgPresent().getUrl();
            }
            requiredPoint = pointPresentEntry.getPointPresent().getRequiredPoint();
            // Builds "from ~ to". A missing end gives "from ~ ", a missing start gives "~ to", and
            // a null duration leaves the text empty. With both dates the result is the formatted
            // start, " ~ ", then the formatted end.
            if (pointPresentEntry.getPointPresent().getDuration() != null) {
                if (pointPresentEntry.getPointPresent().getDuration().getFrom() != null) {
                    duration += DateTimeUtil.formatToDate(pointPresentEntry.getPointPresent().getDuration().getFrom()) + " ";
                }
                duration += "~ ";
                if (pointPresentEntry.getPointPresent().getDuration().getTo() != null) {
                    duration += DateTimeUtil.formatToDate(pointPresentEntry.getPointPresent().getDuration().getTo());
                }
            }
            // A count of -1 or below counts as unset and leaves the text empty. Zero and above are
            // shown as digits; for example, 3 becomes "3".
            if (pointPresentEntry.getCount() > -1) {
                count = String.valueOf(pointPresentEntry.getCount());
            }
        }
        titleTextView.setText(title);
        presentImageView.loadImage(url);
        // The required points go into a localized format string, a different one from the
        // confirmation cell's.
        useMobilePointTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.campaign_detail_mobile_point_use_count), requiredPoint));
        durationTextView.setText(duration);
        presentCountTextView.setText(count);
    }


    /**
     * Returns the count view's current text, which is empty when no count was set.
     */
    public String getPresentCount() {
        return presentCountTextView.getText().toString();
    }


    /**
     * A null count clears the text instead of being handed to setText.
     */
    public void setPresentCount(String presentCount) {
        if (presentCount != null) {
            presentCountTextView.setText(presentCount);
        } else {
            presentCountTextView.setText("");
        }
    }


    /**
     * Taps go to the count text only, so the owner can react to them, for example to change the
     * count.
     */
    public void setPresentCountTextViewClickListener(OnClickListener l) {
        presentCountTextView.setOnClickListener(l);
    }


    @Override
    public void onFinishedLoadImage(CacheImageView cacheImageView, Bitmap bitmap) {
        // When no bitmap arrives, the image is cleared and the loading placeholder colour comes
        // back. A loaded bitmap gets a transparent background.
        if (bitmap == null) {
            presentImageView.setImageBitmap(null);
            presentImageView.setBackgroundColor(getResources().getColor(R.color.loadingImageBackground));
        } else {
            presentImageView.setBackgroundColor(getResources().getColor(R.color.transparent)); // 透過色を設定.
        }
    }

}
