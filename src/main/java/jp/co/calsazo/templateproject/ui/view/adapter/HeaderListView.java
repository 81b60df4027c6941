/*
 * A ListView that sends item clicks to a HeaderListViewListener with positions counted from the
 * first data row, skipping header and footer rows.
 */
package jp.co.calsazo.templateproject.ui.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class HeaderListView extends ListView {

    private HeaderListViewListener headerListViewListener;

    public HeaderListView(Context context) {
        super(context);
        init();
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeaderListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOnItemClickListener(onItemClickListener);
    }

    /**
     * Whatever listener is passed in is ignored and the internal one is installed again, so clicks
     * always go through onSelectItem.
     */
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        super.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no header views the click is dropped. With one header and ten items, position 1
            // becomes pos 0, and pos must stay below 11 - 1 - 0 = 10, since the wrapping adapter's
            // count includes headers and footers.
            if (getHeaderViewsCount() > 0) {
                int pos = position - getHeaderViewsCount();
                if (pos >= 0 && pos < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    if (headerListViewListener != null) {
                        headerListViewListener.onSelectItem(view, pos);
                    }
                }
            }
        }
    };

    public void setHeaderListViewListener(HeaderListViewListener headerListViewListener) {
        this.headerListViewListener = headerListViewListener;
    }

    public interface HeaderListViewListener {
        void onSelectItem(View view, int position);
    }
}
