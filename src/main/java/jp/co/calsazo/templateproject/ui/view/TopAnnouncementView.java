/*
 * Shows a list of Announcement items in an inflated ListView and hands taps on announcement cells
 * to a TopAnnouncementViewListener. setData refills the list object that init gave to the adapter,
 * notifies the adapter, adjusts the height through ListViewUtil, and hides the whole view when
 * nothing is left to show. Clicks pass a type check and a range check before they reach the
 * listener.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Announcement;
import jp.co.calsazo.templateproject.ui.view.adapter.announcement.AnnouncementAdapter;
import jp.co.calsazo.templateproject.ui.view.cell.announcement.AnnouncementCell;
import jp.co.calsazo.templateproject.util.ListViewUtil;

/**
 * お知らせView
 */
public class TopAnnouncementView extends RelativeLayout {
    public interface TopAnnouncementViewListener {
        void clickedAnnouncement(AnnouncementCell announcementCell, Announcement announcement);
    }
    public void setTopAnnouncementViewListener(TopAnnouncementViewListener listener) {
        this.topAnnouncementViewListener = listener;
    }

    private TopAnnouncementViewListener topAnnouncementViewListener;

    private AnnouncementAdapter adapter;
    private ListView listView;
    /**
     * Final and refilled in place; init passes this same object to the adapter, so setData clears
     * it rather than assigning a new list.
     */
    private final List<Announcement> announcements = new ArrayList<>();

    public TopAnnouncementView(Context context) {
        super(context);

        init();
    }

    public TopAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TopAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * データセット
     * @param announcementList
     */
    public void setData(List<Announcement> announcementList) {
        // Clearing first means a null argument empties the view instead of keeping the previous
        // items.
        announcements.clear();

        if (announcementList != null) {
            announcements.addAll(announcementList);
        }
        adapter.notifyDataSetChanged();

        // Runs after notifyDataSetChanged so the height helper works against the refreshed
        // adapter.
        ListViewUtil.updateListViewHeight(this, listView);

        // GONE when empty, for example after setData(null) or an empty list; VISIBLE otherwise.
        if (announcements.size() <= 0){
            setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on views that are not an AnnouncementCell, or at positions outside the
            // adapter's count, are ignored, so the cast and getItem stay in range.
            if (topAnnouncementViewListener != null && view instanceof AnnouncementCell){
                if (position >= 0 && position < adapter.getCount()) {
                    topAnnouncementViewListener.clickedAnnouncement((AnnouncementCell) view, adapter.getItem(position));
                }
            }
        }
    };

    /**
     * レイアウト設定
     */
    private void init() {
        inflate(getContext(), R.layout.view_top_announcement, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView = (ListView)findViewById(R.id.announcement_list_view);
        adapter = new AnnouncementAdapter(getContext(), announcements);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }
}
