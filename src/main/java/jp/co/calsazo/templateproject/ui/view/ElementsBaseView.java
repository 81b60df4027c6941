/*
 * Abstract header block holding three cached image views: background, icon and emblem. Each
 * constructor runs init, which inflates the shared layout, sizes the background to a fixed ratio
 * of the display size and sets the block's background colour. The setters then pass URLs, either
 * raw or taken from Element objects, to each CacheImageView.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public abstract class ElementsBaseView extends RelativeLayout {

    private CacheImageView backgroundImageView;
    private CacheImageView iconImageView;
    private CacheImageView emblemImageView;

    public ElementsBaseView(Context context) {
        super(context);
        init();
    }

    public ElementsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElementsBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The Element overloads ignore null and otherwise delegate to the URL overloads, so a null
     * element leaves the current image in place.
     */
    public void setBackground(Element element) {
        if (element != null) {
            setBackground(element.getUrl());
        }
    }

    public void setIcon(Element element) {
        if (element != null) {
            setIcon(element.getUrl());
        }
    }

    public void setEmblem(Element element) {
        if (element != null) {
            setEmblem(element.getUrl());
        }
    }

    public void setBackground(String url) {
        // Each slot passes its URL together with its own drawable resource to
        // CacheImageView.loadImage; background, icon and emblem each use a different drawable.
        backgroundImageView.loadImage(url, getResources().getDrawable(R.drawable.empty_img, null));
    }

    public void setIcon(String url) {
        iconImageView.loadImage(url, getResources().getDrawable(R.drawable.empty_icon, null));
    }

    public void setEmblem(String url) {
        emblemImageView.loadImage(url, getResources().getDrawable(R.drawable.empty_emblem, null));
    }

    public void setBackgroundImageViewOnClickListener(OnClickListener onClickListener) {
        // These null checks only matter if the lookups in init found no view; otherwise the fields
        // are set during construction.
        if (backgroundImageView != null) {
            backgroundImageView.setOnClickListener(onClickListener);
        }
    }

    public void setIconImageViewOnClickListener(OnClickListener onClickListener) {
        if (iconImageView != null) {
            iconImageView.setOnClickListener(onClickListener);
        }
    }

    public void setEmblemImageViewOnClickListener(OnClickListener onClickListener) {
        if (emblemImageView != null) {
            emblemImageView.setOnClickListener(onClickListener);
        }
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_element_base, this);
        backgroundImageView = (CacheImageView) findViewById(R.id.back_image_view);

        //背景画像の縦横比を決める（横幅：高さ=**:**）
        Point size = DisplaySizeUtil.getDisplaySize(getContext());
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.back_img_aspect, typedValue, true);
        // The dimension resource is read as a raw float with references resolved, not as a pixel
        // size.
        float aspect = typedValue.getFloat();
        // Height is the ratio times the x of the display size, truncated. For example, a ratio of
        // 0.5625 and an x of 1080 give 607.5, which is stored as 607.
        int h = (int) (aspect * size.x);
        ViewGroup.LayoutParams layoutParams = backgroundImageView.getLayoutParams();
        // Only the height in the inflated layout params is replaced; the width and other rules are
        // kept.
        if (layoutParams != null) {
            layoutParams.height = h;
        }
        backgroundImageView.setLayoutParams(layoutParams);

        iconImageView = (CacheImageView) findViewById(R.id.icon_image_view);
        emblemImageView = (CacheImageView) findViewById(R.id.emblem_image_view);

        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.profileTopBackground));
    }

}
