/*
 * Shows the top-screen notices panel: a capped list of notices, a no-data cell when the list is
 * empty, a see-all button when notices were cut off, and a receive-status button. The adapter
 * wraps the same notices list that setNotices clears and refills, so changes to that list are what
 * the ListView displays. setData decides whether the status button is visible and then hands the
 * list to setNotices. Clicks on rows and buttons go to a TopNoticeViewListener and are dropped
 * while none is set.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Notice;
import jp.co.calsazo.templateproject.model.data.NoticeReceiveStatus;
import jp.co.calsazo.templateproject.ui.view.adapter.NoticeAdapter;
import jp.co.calsazo.templateproject.ui.view.cell.NoticeCell;
import jp.co.calsazo.templateproject.util.ListViewUtil;

public class TopNoticeView extends RelativeLayout {
    /**
     * Read once when the class loads, from the application context's resources, so every instance
     * shares the same cap.
     */
    private static final int NOTICE_MAX_COUNT = PlatoApplication.getContext().getResources().getInteger(R.integer.top_notices_max_count);
    /**
     * Owned by this view and handed to the adapter in init, so it must be changed in place with
     * clear and addAll and never replaced.
     */
    private final List<Notice> notices = new ArrayList<Notice>();

    private RelativeLayout noDataCell;
    private View borderView;
    private ListView listView;
    private NoticeAdapter noticeAdapter;
    private ImageButton noticeReceiveStatusButton;
    private ImageButton seeAllButton;
    private TopNoticeViewListener listener;

    public TopNoticeView(Context context) {
        super(context);
        init();
    }

    public TopNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_top_notice, this);
        noDataCell = (RelativeLayout) findViewById(R.id.no_data_cell);
        borderView = findViewById(R.id.border);
        listView = (ListView) findViewById(R.id.list_view);
        noticeAdapter = new NoticeAdapter(getContext(), notices);
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(noticeClickListener);

        noticeReceiveStatusButton = (ImageButton) findViewById(R.id.notice_receive_status_button);
        noticeReceiveStatusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickedNoticeReceiveStatus();
                }
            }
        });
        seeAllButton = (ImageButton) findViewById(R.id.see_all_button);
        seeAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickedSeeAllNotice();
                }
            }
        });
    }

    /**
     * The status button is shown when the status is null or when it is neither a campaign nor a
     * convention; if either flag is true the button is removed.
     */
    public void setData(List<Notice> notices, NoticeReceiveStatus noticeReceiveStatus) {
        boolean enabled = false;
        if (noticeReceiveStatus == null || !(noticeReceiveStatus.isCampaign() || noticeReceiveStatus.isConvention())) {
            enabled = true;
        }
        setNoticeReceiveStatusButtonVisibility(enabled);
        setNotices(notices);
    }

    public void setNoticeReceiveStatusButtonVisibility(boolean visibility) {
        if (visibility) {
            noticeReceiveStatusButton.setVisibility(VISIBLE);
        } else {
            noticeReceiveStatusButton.setVisibility(GONE);
        }
    }

    /**
     * Copies at most NOTICE_MAX_COUNT notices. With a cap of 3, five notices show the first three
     * and the see-all button, while exactly three show all three and no button.
     */
    public void setNotices(List<Notice> notices) {
        this.notices.clear();
        if (notices != null && notices.size() > 0) {
            int count = notices.size();
            if (count > NOTICE_MAX_COUNT) {
                count = NOTICE_MAX_COUNT;
                seeAllButton.setVisibility(VISIBLE);
            } else {
                seeAllButton.setVisibility(GONE);
            }
            // subList(0, count) takes a view of the caller's list, and addAll copies those
            // elements into the owned list, so later changes to the caller's list do not reach the
            // adapter.
            this.notices.addAll(notices.subList(0, count));
            this.noticeAdapter.notifyDataSetChanged();
            updateVisibility(false);
            ListViewUtil.updateListViewHeight(this, listView);
        } else {
            seeAllButton.setVisibility(GONE);
            updateVisibility(true);
            ListViewUtil.updateListViewHeight(this, listView);
        }
    }

    private void updateVisibility(boolean isDataEmpty) {
        if (isDataEmpty) {
            listView.setVisibility(GONE);
            borderView.setVisibility(GONE);
            noDataCell.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(VISIBLE);
            borderView.setVisibility(VISIBLE);
            noDataCell.setVisibility(GONE);
        }
    }

    /**
     * The cell is looked up with getChildAt(position) and the notice with
     * getItemAtPosition(position); either one stays null when its type does not match, and the
     * listener is still called with whatever was found.
     */
    private AdapterView.OnItemClickListener noticeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                NoticeCell cell = null;
                Notice notice = null;
                if (parent instanceof ListView) {
                    view = parent.getChildAt(position);
                    Object obj = parent.getItemAtPosition(position);
                    if (view instanceof NoticeCell) {
                        cell = (NoticeCell) view;
                    }

                    if (obj instanceof Notice) {
                        notice = (Notice) obj;
                    }
                }
                listener.clickedNotice(cell, notice);
            }
        }
    };

    public void setListener(TopNoticeViewListener listener) {
        this.listener = listener;
    }

    public interface TopNoticeViewListener {
        void clickedNotice(NoticeCell cell, Notice notice);
        void clickedNoticeReceiveStatus();
        void clickedSeeAllNotice();
    }
}
