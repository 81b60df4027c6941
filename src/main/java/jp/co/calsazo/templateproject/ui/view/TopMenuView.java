/*
 * Side menu made of a ListView of titles from a string array plus a backdrop view, shown and
 * dismissed with slide and fade animations. init builds the titles, appends the app version to the
 * first entry that starts with the version title, and routes row taps to selectedItemTitle,
 * skipping section marks and the version row. The dismissing flag links the two animations: a
 * slide-out sets it, a later show clears it, and the slide-out's end handler checks it, so a show
 * during a dismissal keeps the menu visible.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.BuildConfig;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.adapter.SectionAdapter;

/**
 * Menu
 */
public class TopMenuView extends RelativeLayout {

    public interface TopMenuViewListener {
        /**
         * Called right after a backdrop tap has started the animated dismissal.
         */
        void cancel();

        /**
         * Receives the tapped row's title; section-mark rows and the version row never reach it.
         */
        void selectedItemTitle(String title);
    }

    /**
     * TopMenuViewListener
     */
    private TopMenuViewListener topMenuViewListener;

    private ListView listView;
    private View backView;
    /**
     * True from the start of a slide-out until that slide-out ends or a show begins; the end
     * handler hides the view only while it is still true.
     */
    private boolean dismissing;

    /**
     * TopMenuViewListenerの設定
     *
     * @param topMenuViewListener
     */
    public void setTopMenuViewListener(TopMenuViewListener topMenuViewListener) {
        this.topMenuViewListener = topMenuViewListener;
    }

    /**
     * MenuShow
     */
    public void show(boolean hasAnimation) {
        if (hasAnimation){
            showAnimation(null);
        } else {
            // The backdrop tap handler is attached in init, so it also works on this path.
            setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
        }
    }

    public void show() {
        show(true);
    }

    public void dismiss(boolean hasAnimation) {
        if (hasAnimation) {
            dismissAnimation(null);
        } else {
            // Hides immediately without touching dismissing or any animation already running.
            this.setVisibility(GONE);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * 表示用アニメーション
     *
     * @param listener
     */
    private void showAnimation(final Animation.AnimationListener listener) {
        // Returns early when already visible and not sliding out, so a second show does not restart
        // the slide-in.
        if (this.getVisibility() == View.VISIBLE && !dismissing) {
            return;
        }
        // Clearing the flag makes a slide-out that is still running finish without hiding the
        // view, because its end handler checks dismissing.
        dismissing = false;
        this.setVisibility(View.VISIBLE);

        Animation showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.setting_menu_slide_in_right);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the finished animation from the list.
                listView.setAnimation(null);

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
        listView.startAnimation(showAnimation);

        Animation backViewAnimation =  AnimationUtils.loadAnimation(getContext(), R.anim.main_menu_fade_in);
        // Looked up again here, although init has already stored the same view in backView.
        backView = findViewById(R.id.back_view);
        backView.startAnimation(backViewAnimation);
    }

    /**
     * 非表示用アニメーション
     * @param listener
     */
    private void dismissAnimation(final Animation.AnimationListener listener){
        // Only a GONE menu is skipped; a menu that is already sliding out starts the slide-out
        // again.
        if (this.getVisibility() == View.GONE){
            return;
        }

        Animation dismissAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.setting_menu_slide_out_right);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null){
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips the hide if a show has reset the flag since this animation began. For
                // example, after dismiss and then show before the end, dismissing is false and the
                // view stays visible.
                if (dismissing) {
                    dismissing = false;
                    TopMenuView.this.setVisibility(View.GONE);
                    listView.setAnimation(null);
                }

                if (listener != null){
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null){
                    listener.onAnimationRepeat(animation);
                }
            }
        });

        // Set just before the animation starts, so the end handler sees true unless a show
        // intervenes.
        dismissing = true;
        listView.startAnimation(dismissAnimation);

        Animation backViewAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.main_menu_fade_out);
        backView.startAnimation(backViewAnimation);
    }

    /**
     * TopMenuViewのコンストラクタ
     *
     * @param context
     */
    public TopMenuView(Context context) {
        super(context);
        init();
    }

    /**
     * TopMenuViewのコンストラクタ
     *
     * @param context
     * @param attrs
     */
    public TopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * TopMenuViewのコンストラクタ
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public TopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_top_menu, this);
        listView = (ListView) findViewById(R.id.list_view);

        // display data
        final String[] titles = getResources().getStringArray(R.array.top_menu_titles);

        // Computed once and captured by the click handler, so taps compare row positions against
        // this index rather than against the title text.
        final int versionIndex = getVersionCellIndex(titles);
        // Writes into the titles array itself, so the array passed to the adapter and read by the
        // click handler already holds the version suffix.
        addVersion(versionIndex, titles);

        // The version row hides its accessory. If no version title exists, -1 is passed.
        int[] accessoryHiddenIndexes = new int[] { versionIndex };
        listView.setAdapter(new SectionAdapter(getContext(), titles, accessoryHiddenIndexes));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = titles[i];

                // Rows whose text equals the section mark string are ignored, and so is the
                // version row.
                if (!title.equals(getResources().getString(R.string.common_section_mark)) && i != versionIndex) {
                    if (topMenuViewListener != null) {
                        topMenuViewListener.selectedItemTitle(title);
                    }
                }
            }
        });

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the animated dismissal; cancel is called right away, not when the
                // animation ends.
                TopMenuView.this.dismiss();
                if (topMenuViewListener != null){
                    topMenuViewListener.cancel();
                }
            }
        });
    }

    /**
     * バージョンの追加
     *
     * @param versionIndex
     */
    private void addVersion(int versionIndex, String[] titles) {
        if (titles != null) {
            if (versionIndex >= 0 && versionIndex < titles.length) {
                // The entry becomes its original text followed by BuildConfig.VERSION_NAME. The
                // bounds check makes this a no-op for the -1 returned when no version title
                // exists.
                titles[versionIndex] = titles[versionIndex] + BuildConfig.VERSION_NAME;
            }
        }
    }

    /**
     * バージョンの位置を指定する
     *
     * @param titles
     * @return
     */
    private int getVersionCellIndex(String[] titles) {
        // Stays -1 when titles is null or no entry starts with the menu_title_version string; only
        // the first match is returned.
        int versionIndex = -1;

        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                String titleString = titles[i];

                if (titleString.startsWith(getResources().getString(R.string.menu_title_version))) {
                    versionIndex = i;
                    break;
                }
            }
        }

        return versionIndex;
    }

}
