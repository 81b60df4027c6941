/*
 * Serves as the base for profile edit rows. Each constructor inflates the subclass's layout into
 * this RelativeLayout, finds the shared title view and applies the common minimum cell height,
 * then calls the subclass's init.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

/**
 * Edit Profileでの項目のViewの基底View
 */
public abstract class EditProfileItemBaseView extends RelativeLayout{

    private TextView titleTextView;

    public EditProfileItemBaseView(Context context) {
        super(context);

        initView();
    }

    public EditProfileItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EditProfileItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), getLayoutResourceId(), this);
        titleTextView = (TextView) findViewById(R.id.title_text_view);

        // 最小高さ
        int minimumHeight = getResources().getDimensionPixelOffset(R.dimen.common_cell_height);
        setMinimumHeight(minimumHeight);

        // getLayoutResourceId and init run inside the constructor, before subclass field
        // initializers, so values assigned in init must not be reset by an initializer.
        init();
    }

    protected abstract int getLayoutResourceId();
    protected abstract void init();

    /**
     * タイトルを設定する。<br>
     * @param title タイトルテキスト
     */
    public void setTitle(String title) {
        // Needs the layout to contain title_text_view, as there is no null check.
        titleTextView.setText(title);
    }

    /**
     * タイトルを設定する。<br>
     * @param title タイトルテキストリソース
     */
    public void setTitle(int title) {
        titleTextView.setText(title);
    }

    TextView getTitleTextView() {
        return titleTextView;
    }

}
