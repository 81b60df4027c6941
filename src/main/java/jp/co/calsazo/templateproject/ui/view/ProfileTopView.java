/*
 * Makes the profile header from ElementsBaseView clickable as one target: the background, icon and
 * emblem images all use this view as their click handler. A tap on any of them calls
 * clickedElement on the listener, if one is set.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfileTopView extends ElementsBaseView implements View.OnClickListener {

    public ProfileTopView(Context context) {
        super(context);
        init();
    }

    public ProfileTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundImageViewOnClickListener(this);
        setIconImageViewOnClickListener(this);
        setEmblemImageViewOnClickListener(this);
    }

    public interface ProfileTopViewListener {
        void clickedElement();
    }

    @Override
    public void onClick(View view) {
        // The tapped image is not passed on; the view argument is ignored.
        if (listener != null) {
            listener.clickedElement();
        }
    }

    private ProfileTopViewListener listener;

    public void setListener(ProfileTopViewListener listener) {
        this.listener = listener;
    }

}
