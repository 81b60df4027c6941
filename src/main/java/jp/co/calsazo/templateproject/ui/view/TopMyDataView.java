/*
 * Shows the signed-in player's profile header: background, emblem and icon images, nickname,
 * arcade name and an experience number, all inflated from one layout. setData spreads a Profile
 * over the individual setters, which can also be called on their own. init must run first, from
 * every constructor, because each setter uses view fields it looks up. Taps on the icon and the
 * arcade text are forwarded to a TopMyDataViewListener when one is set. When a background bitmap
 * finishes loading, the image view is resized to the display width.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.BackImage;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.model.data.Emblem;
import jp.co.calsazo.templateproject.model.data.Icon;
import jp.co.calsazo.templateproject.model.data.Profile;

public class TopMyDataView extends RelativeLayout {
    private CacheImageView backgroundImageView;
    private CacheImageView emblemImageView;
    private TextView nicknameTextView;
    private TextView arcadeTextView;
    private NumberFontImageView expNumberFontImageView;
    private CacheImageView iconImageView;
    private TopMyDataViewListener listener;

    public TopMyDataView(Context context) {
        super(context);
        init();
    }

    public TopMyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopMyDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared icon tap handler; it does nothing while no listener is set, so taps before
     * setListener are dropped.
     */
    private OnClickListener iconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.clickedIcon();
            }
        }
    };

    /**
     * A null profile, or a profile with no arcade, leaves the matching locals at their defaults:
     * null text clears the text views and exp shows 0.
     */
    public void setData(Profile profile) {
        int exp = 0;
        String nickname = null;
        String arcadeName = null;
        BackImage back = null;
        Emblem emblem = null;
        Icon icon = null;

        if (profile != null) {
            exp = profile.getExp();
            back = profile.getBackImg();
            emblem = profile.getEmblem();
            icon = profile.getIcon();
            nickname = profile.getNickname();
            if (profile.getArcade() != null) {
                arcadeName = profile.getArcade().getName();
            }
        }
        setNickname(nickname);
        setArcade(arcadeName);
        // The Element overloads are chosen here because the locals are not Strings, and they skip
        // null, so a missing icon, emblem or background keeps whatever image was loaded before.
        setIcon(icon);
        setEmblem(emblem);
        setBackground(back);
        setExpNumberFontImageView(exp);
    }

    public void setBackground(Element back) {
        if (back != null) {
            backgroundImageView.loadImage(back.getUrl());
        }
    }

    public void setIcon(Element icon) {
        if (icon != null) {
            iconImageView.loadImage(icon.getUrl());
        }
    }

    public void setEmblem(Element emblem) {
        if (emblem != null) {
            emblemImageView.loadImage(emblem.getUrl());
        }
    }

    /**
     * Unlike setBackground(Element), this passes the URL to loadImage as given, null included.
     */
    public void setBackground(String url) {
        backgroundImageView.loadImage(url);
    }

    public void setIcon(String url) {
        iconImageView.loadImage(url);
    }

    public void setEmblem(String url) {
        emblemImageView.loadImage(url);
    }

    public void setNickname(String nickname) {
        nicknameTextView.setText(nickname);
    }

    public void setArcade(String arcadeName) {
        arcadeTextView.setText(arcadeName);
    }

    /**
     * Always uses the large yellow design font; the third argument is passed as true on every
     * call.
     */
    public void setExpNumberFontImageView(long exp) {
        expNumberFontImageView.setData(exp, NumberFontImageView.DESIGN_FONT_TYPE_YELLOW_L, true);
    }

    private void init() {
        // Inflation must come before every findViewById below, since the child views exist only
        // after the layout is attached to this view.
        inflate(getContext(), R.layout.view_top_mydata, this);

        backgroundImageView = (CacheImageView) findViewById(R.id.back_image_view);
        // Runs after the background bitmap loads and resizes its view to the display width while
        // keeping the bitmap's aspect ratio.
        backgroundImageView.setCacheImageViewListener(new CacheImageView.CacheImageViewListener() {
            @Override
            public void onFinishedLoadImage(CacheImageView cacheImageView, Bitmap bmp) {
                try {

                    // getDisplay returns null while the view is not attached to a window; the
                    // catch below then leaves the layout params as they were.
                    Display display = getDisplay();

                    Point point = new Point();
                    display.getSize(point);

                    int h = bmp.getHeight();
                    int w = bmp.getWidth();

                    // Height scales by displayWidth / bitmapWidth, multiplying before dividing so
                    // integer division keeps precision: a 750x300 bitmap on a 1080-wide display
                    // gives h = 300 * 1080 / 750 = 432 and w = 1080.
                    h = h * point.x / w;
                    w = point.x;

                    ViewGroup.LayoutParams params = backgroundImageView.getLayoutParams();
                    params.height = h;
                    params.width = w;
                    backgroundImageView.setLayoutParams(params);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        iconImageView = (CacheImageView) findViewById(R.id.icon_image_view);

        iconImageView.setOnClickListener(iconClickListener);

        emblemImageView = (CacheImageView) findViewById(R.id.emblem_image_view);
        nicknameTextView = (TextView) findViewById(R.id.nickname);
        arcadeTextView = (TextView) findViewById(R.id.arcade);
        expNumberFontImageView = (NumberFontImageView) findViewById(R.id.exp_number_font_image_view);
        arcadeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickedArcade();
                }
            }
        });
        // Starts the experience display at 0 until setData supplies a real value.
        setExpNumberFontImageView(0);
    }

    public void setListener(TopMyDataViewListener listener) {
        this.listener = listener;
    }

    public interface TopMyDataViewListener {
        void clickedArcade();

        void clickedIcon();
    }

}
