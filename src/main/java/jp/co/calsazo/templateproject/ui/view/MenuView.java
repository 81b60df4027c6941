/*
 * Slide-up menu overlay: the constructors inflate a layout holding a menu panel, a backdrop view
 * and ten buttons, and wire every button and the backdrop to internal click handlers. show and
 * dismiss either flip this view's visibility at once or run a slide animation on the panel
 * together with a fade on the backdrop. A tap on a menu button or the backdrop first plays the
 * dismiss animation, and only when that slide-out ends does it report to the MenuViewListener, so
 * the caller learns of the choice after the menu is gone. Both click handlers read the shared
 * listener field, which may stay null.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;

public class MenuView extends RelativeLayout {

    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void show() {
        show(true);
    }

    /**
     * With animated false only this view's visibility changes; no animation runs and no callback
     * fires.
     */
    public void show(boolean animated) {
        if (animated) {
            showAnimation(null);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * With animated false the view is hidden at once and no MenuViewListener callback fires; only
     * the tap-triggered dismissals report a choice.
     */
    public void dismiss(boolean animated) {
        if (animated) {
            dismissAnimation(null);
        } else {
            setVisibility(GONE);
        }
    }

    public void setListener(MenuViewListener listener) {
        this.listener = listener;
    }

    /**
     * Panel that slides in and out; looked up in init after inflation.
     */
    private LinearLayout mainMenuLayout;
    /**
     * Receiver of menu and close choices; when it is null, taps only close the menu.
     */
    private MenuViewListener listener;
    /**
     * Backdrop behind the panel that fades with it and closes the menu when tapped.
     */
    private View backView;

    /**
     * The parameter named listener shadows the MenuViewListener field, so inside the anonymous
     * class listener is this optional AnimationListener, which only gets the slide-in callbacks
     * forwarded; show passes null.
     */
    private void showAnimation(Animation.AnimationListener listener) {
        // While the menu is already visible, repeated show calls do nothing, so the slide-in does
        // not restart.
        if (getVisibility() == VISIBLE) return;
        // This view is made visible before the animation starts; a child of a hidden parent would
        // animate without being drawn.
        setVisibility(VISIBLE);
        mainMenuLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.main_menu_slide_in_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the finished animation from the panel once the slide-in completes.
                mainMenuLayout.setAnimation(null);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        // The panel slide and the backdrop fade start together and run independently; only the
        // slide's events reach the listener.
        mainMenuLayout.startAnimation(animation);

        Animation fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.main_menu_fade_in);
        backView.startAnimation(fadeAnimation);
    }

    /**
     * Mirror of showAnimation; here too the parameter shadows the field, and the click handlers
     * pass an AnimationListener whose onAnimationEnd reports the tapped item.
     */
    private void dismissAnimation(Animation.AnimationListener listener) {
        // If the menu is already gone nothing runs, so a passed listener gets no callbacks and no
        // click is reported.
        if (getVisibility() == GONE) return;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.main_manu_slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the slide-out to end so the panel stays drawn while it moves
                // off screen; the caller's onAnimationEnd runs after the view is already GONE.
                setVisibility(GONE);
                mainMenuLayout.setAnimation(null);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        mainMenuLayout.startAnimation(animation);

        Animation fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.main_menu_fade_out);
        backView.startAnimation(fadeAnimation);
    }

    /**
     * The layout must be inflated before any findViewById. The click listener fields are already
     * set here because instance field initializers run right after the super constructor, before
     * init is called.
     */
    private void init() {
        inflate(getContext(), R.layout.view_menu, this);
        backView = findViewById(R.id.back_view);
        setListeners(menuItemButtonClickListener);
        backView.setOnClickListener(onBackClickListener);
        mainMenuLayout = (LinearLayout) findViewById(R.id.menu_main_layout);
    }

    /**
     * Registers one handler on all ten buttons, close_button included; the handler tells them
     * apart by view id.
     */
    private void setListeners(OnClickListener listener) {
        findViewById(R.id.top_button).setOnClickListener(listener);
        findViewById(R.id.notice_button).setOnClickListener(listener);
        findViewById(R.id.ranking_button).setOnClickListener(listener);
        findViewById(R.id.my_data_button).setOnClickListener(listener);
        findViewById(R.id.coupon_button).setOnClickListener(listener);
        findViewById(R.id.gift_button).setOnClickListener(listener);
        findViewById(R.id.game_button).setOnClickListener(listener);
        findViewById(R.id.campaign_button).setOnClickListener(listener);
        findViewById(R.id.coupon_list_button).setOnClickListener(listener);
        findViewById(R.id.close_button).setOnClickListener(listener);
    }

    // MenuItem クリックリスナ
    private OnClickListener menuItemButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Dismisses first and reports from onAnimationEnd, so the listener is told only after
            // the menu has slid away; the clicked view is captured as final for this.
            dismissAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        // The close button shares this handler but is reported as
                        // clickedCloseButton; any other button passes its view id, e.g. a tap on
                        // ranking_button yields clickedMenuButton(R.id.ranking_button).
                        if (view.getId() == R.id.close_button) {
                            listener.clickedCloseButton();
                        } else {
                            listener.clickedMenuButton(view.getId());
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };

    private OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the backdrop is handled like the close button: slide out, then
            // clickedCloseButton.
            dismissAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.clickedCloseButton();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        }
    };

    /**
     * Callbacks to the menu's owner, each made after the dismiss animation ends; id is the
     * resource id of the tapped button.
     */
    public interface MenuViewListener {
        void clickedMenuButton(int id);

        void clickedCloseButton();
    }
}
