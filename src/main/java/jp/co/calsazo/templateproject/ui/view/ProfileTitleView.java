/*
 * Base for profile form rows with a title, a required label and a caption. Subclasses call
 * inflateView with their own layout, which must hold those three text views; it binds them, paints
 * the row white and shows the required label. The title and caption setters ignore calls made
 * before binding, while setRequireHidden also switches the row's minimum height between two
 * dimension values.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public abstract class ProfileTitleView extends RelativeLayout {

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        // Only delegates to RelativeLayout; no extra state is saved.
        return super.onSaveInstanceState();
    }

    public ProfileTitleView(Context context) {
        super(context);
    }

    public ProfileTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView titleTextView;
    private TextView requireTextView;
    private TextView captionTextView;

    /**
     * Package-private, so only code in this package can call it. It must run before
     * setRequireHidden, which uses the bound label without a null check.
     */
    void inflateView(int layoutId) {
        inflate(getContext(), layoutId, this);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        requireTextView = (TextView) findViewById(R.id.required_text_view);
        captionTextView = (TextView) findViewById(R.id.caption_text_view);
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        // New rows show the required label and use require_cell_min_height until a caller hides
        // it.
        setRequireHidden(false);
    }

    public void setTitle(String title) {
        if (titleTextView != null) titleTextView.setText(title);
    }

    public void setTitle(@StringRes int titleResId) {
        if (titleTextView != null) titleTextView.setText(titleResId);
    }

    public void setCaption(String caption) {
        if (captionTextView != null) captionTextView.setText(caption);
    }

    public void setCaption(@StringRes int captionResId) {
        if (captionTextView != null) captionTextView.setText(captionResId);
    }

    public void setRequireHidden(boolean isHidden) {
        if (isHidden) {
            requireTextView.setVisibility(GONE);
            // Hidden rows fall back to common_cell_height as their minimum height.
            setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.common_cell_height));
        } else {
            requireTextView.setVisibility(VISIBLE);
            setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.require_cell_min_height));
        }

    }

}
