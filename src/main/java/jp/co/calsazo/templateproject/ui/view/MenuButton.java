/*
 * Image button that slides in and out of view with animations. It tracks its own hidden flag so
 * that repeated requests are ignored. setHidden decides the direction and hands off to show or
 * hide, which differ in when the visibility changes.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jp.co.calsazo.templateproject.R;

public class MenuButton extends AppCompatImageButton {

    private boolean hidden;

    public MenuButton(Context context) {
        super(context);
        init();
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setHidden(boolean hidden) {
        // Animates by default.
        setHidden(hidden, true);
    }

    public void setHidden(boolean hidden, boolean animate) {
        // The flag starts false, so a first setHidden(false) does nothing even if the view is not
        // visible.
        if (this.hidden == hidden) {
            return;
        }

        this.hidden = hidden;

        if (hidden) {
            hide(animate);
        } else {
            show(animate);
        }
    }

    private void init() {
        setBackgroundResource(R.drawable.btn_menu);
        setScaleType(ImageView.ScaleType.CENTER);
    }

    private void show(boolean animate) {
        // Visibility is raised before the slide-in starts, so the animation has something to draw.
        setVisibility(View.VISIBLE);

        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.main_menu_slide_in_bottom);
            startAnimation(animation);
        }
    }

    private void hide(boolean animate) {
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.main_manu_slide_out_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The button stays visible while it slides out and becomes GONE only when the
                    // animation ends, which frees its layout space.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
        } else {
            // Without animation, the button disappears at once.
            setVisibility(View.GONE);
        }
    }

}
