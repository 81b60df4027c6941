/*
 * Hosts the convention screen: a ViewPager of three child tab fragments (list, entries, attended)
 * linked to a TabLayout, plus a title-bar button that opens a prefecture picker. The current tab
 * is kept in tabType, which the children read through ConventionTabInterface and which onResume
 * re-selects. The picked prefecture id is pushed into the children, which then reload with it.
 * Prefecture names are requested from DbManager when the view is first built. Child screens report
 * back through fragmentResultData, whose keys set a child's refresh flag and the tab that onResume
 * will show.
 */
package jp.co.calsazo.templateproject.ui.fragment.comventions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.manager.PreferencesManager;
import jp.co.calsazo.templateproject.manager.db.DbManager;
import jp.co.calsazo.templateproject.manager.db.DbManagerListener;
import jp.co.calsazo.templateproject.manager.db.DbRequest;
import jp.co.calsazo.templateproject.manager.db.DbResponse;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbRequest;
import jp.co.calsazo.templateproject.manager.db.PrefecturesGetDbResponse;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.ui.dialog.ItemPickerDialog;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.ViewPagerBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.adapter.convention.ConventionPagerAdapter;

/**
 * ゲーム大会機能
 *
 * 以下のタブを表示
 * ・ゲーム大会一覧
 * ・ゲーム大会申し込み履歴
 * ・ゲーム大会参加履歴
 *
 */
public class ConventionFragment extends ViewPagerBaseFragment implements IDTBaseFragmentDataListener {
    /**
     * Keys that other screens put in their result maps. For the two refresh keys only the presence
     * of the key is checked; the remove key must carry the convention id as a Long.
     */
    public static String RESULT_DATA_KEY_REFRESH_ENTRIES = "result_data_key_refresh_entries";
    public static String RESULT_DATA_KEY_REFRESH_ATTENDED = "result_data_key_refresh_attended";
    public static String RESULT_DATA_KEY_REMOVE_CANCELED_CONVENTION_ID = "result_data_key_remove_canceled_convention_id";

    /**
     * These values are used directly as ViewPager page positions and TabLayout indices.
     */
    public final static int TAB_TYPE_LIST = 0;
    public final static int TAB_TYPE_ENTRIES = 1;
    public final static int TAB_TYPE_ATTENDED = 2;

    /**
     * Id of the synthetic "all" entry placed first in the picker list; it is also the starting
     * value of selectedPrefectureId.
     */
    final static long PREFECTURE_ALL_ID = -1L;
    /**
     * The prefecture with this id is dropped from the picker list after the database load.
     */
    final static long PREFECTURE_OTHER_ID = 48L;

    /**
     * Lets showPrefectureSelectDialog detect a picker that is already open.
     */
    private final String PREFECTURE_DIALOG_TAG = "Convention_PREFECTURE_DIALOG_TAG";

    private View rootView;
    private TabLayout tabLayout;

    private ConventionListFragment conventionListFragment;
    private ConventionEntriesFragment conventionEntriesFragment;
    private ConventionAttendedFragment conventionAttendedFragment;

    // 都道府県
    private List<Prefecture> prefectures;
    /**
     * Holds the names in the same order as prefectures, so a picker index maps to the Prefecture
     * at that index.
     */
    private String[] prefectureNames;
    private long selectedPrefectureId = PREFECTURE_ALL_ID; // 選択されている都道府県ID

    private PreferencesManager preferencesManager = new PreferencesManager(); // 設定値保存

    // 現在選択中のタブ
    @TabType
    private int tabType = TAB_TYPE_LIST;

    // 有効なタブ種別のみ設定する.
    public void setTabType(int tabType) {
        // Values other than the three tab constants are ignored, so an unexpected pager position
        // leaves tabType unchanged.
        switch (tabType) {
            case TAB_TYPE_LIST:
            case TAB_TYPE_ENTRIES:
            case TAB_TYPE_ATTENDED:
                this.tabType = tabType;
                break;
            default:
                // noop
        }
    }

    /**
     * TabTypeを表す.
     */
    public @interface TabType {
    }

    public static ConventionFragment makeFragment() {
        return new ConventionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached. Later calls return the same view, so initView and
        // the prefecture load run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_convention, container, false);

            // Initialize Views
            initView(rootView);
            // Prefecture Names
            setPrefectureNames();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 画面遷移イベント送信
        if (tabLayout.getSelectedTabPosition() == tabType) {
            if (tabType == TAB_TYPE_LIST) {
                sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u4e00\u89a7");
            } else if (tabType == TAB_TYPE_ENTRIES) {
                sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u7533\u8fbc\u5c65\u6b74");
            } else if (tabType == TAB_TYPE_ATTENDED) {
                sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u53c2\u52a0\u5c65\u6b74");
            }
        }

        // タブ更新
        TabLayout.Tab tab = tabLayout.getTabAt(tabType);
        // Re-applies tabType, which fragmentResultData may have changed while this screen was
        // hidden.
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hide Keyboard
        hideKeyboard();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Swipes and tab taps both end here. tabType is updated first so that
            // ConventionTabInterface reports the new tab, and then the matching child is told to
            // open with the current prefecture id.
            setTabType(position);
            switch (position) {
                case TAB_TYPE_LIST: {
                    // 画面遷移イベント送信
                    sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u4e00\u89a7");
                    // 開く
                    conventionListFragment.onSelectedConventionListTab(selectedPrefectureId);
                    // 各タブの設定
                    conventionListFragment.setMenuButtonHidden(false); // 有効化
                    // キーボードを隠す
                    if (conventionListFragment.getSearchView() != null)
                        conventionListFragment.getSearchView().clearFocus();
                    // Clearing focus on the search views drops the keyboard that a focused search
                    // field was showing.
                    if (conventionEntriesFragment.getSearchView() != null)
                        conventionEntriesFragment.getSearchView().clearFocus();
                    break;
                }
                case TAB_TYPE_ENTRIES: {
                    // 画面遷移イベント送信
                    sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u7533\u8fbc\u5c65\u6b74");
                    // 開く
                    conventionEntriesFragment.onSelectedConventionEntriesTab(selectedPrefectureId);
                    // 各タブの設定
                    conventionEntriesFragment.setMenuButtonHidden(false); // 有効化
                    // キーボードを隠す
                    if (conventionListFragment.getSearchView() != null)
                        conventionListFragment.getSearchView().clearFocus();
                    if (conventionEntriesFragment.getSearchView() != null)
                        conventionEntriesFragment.getSearchView().clearFocus();
                    if (conventionAttendedFragment.getSearchView() != null)
                        conventionAttendedFragment.getSearchView().clearFocus();
                    break;
                }
                case TAB_TYPE_ATTENDED: {
                    // 画面遷移イベント送信
                    sendScreenEvent("\u30b2\u30fc\u30e0\u5927\u4f1a_\u53c2\u52a0\u5c65\u6b74");
                    // 開く
                    conventionAttendedFragment.onSelectedConventionAttendedTab(selectedPrefectureId);
                    // 各タブの設定
                    conventionAttendedFragment.setMenuButtonHidden(false); // 有効化
                    // キーボードを隠す
                    if (conventionEntriesFragment.getSearchView() != null)
                        conventionEntriesFragment.getSearchView().clearFocus();
                    if (conventionAttendedFragment.getSearchView() != null)
                        conventionAttendedFragment.getSearchView().clearFocus();
                    break;
                }
                default:
            }
        }
    };

    /**
     * Initialize View elements
     *
     * @param rootView contains views
     */
    private void initView(View rootView) {
        // TitleBar
        setTitleBar((IDTTitleBar) rootView.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_convention));
        getTitleBar().setBackgroundColor(getResources().getColor(android.R.color.white));
        // RightButton
        TextView rightButton = new TextView(getContext());
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setText(R.string.convention_select_prefecture_button);
        rightButton.setTextColor(getResources().getColor(R.color.bluish));
        // setTextSize(float) treats the integer resource as a size in sp.
        rightButton.setTextSize(getResources().getInteger(R.integer.common_right_bar_button_text_size));
        rightButton.setBackground(null);
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rightButton.setOnClickListener(onClickSelectButtonListener);
        getTitleBar().setRightItem(rightButton);

        // ViewPager ViewSetting
        ConventionPagerAdapter adapter = new ConventionPagerAdapter(getChildFragmentManager());
        // 子Fragment Get
        conventionListFragment = adapter.getConventionListFragment();
        // The child fragment references are taken from the adapter that backs the pager.
        conventionEntriesFragment = adapter.getConventionEntriesFragment();
        conventionAttendedFragment = adapter.getConventionAttendedFragment();

        // ViewPager
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Every tab stays created, so onResume can select the attended tab before the pager lays out
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnTouchListener(this);
        // TabLayout
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Set TabLayout to ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // TabLayoutのLayout設定 必ずSetupWithの後にすること
        TabLayout.Tab tab = tabLayout.getTabAt(TAB_TYPE_LIST);
        // Each tab gets its own custom layout; the null checks skip indices that have no tab.
        if (tab != null) tab.setCustomView(R.layout.tab_layout_convention_list);
        tab = tabLayout.getTabAt(TAB_TYPE_ENTRIES);
        if (tab != null) tab.setCustomView(R.layout.tab_layout_convention_entries);
        tab = tabLayout.getTabAt(TAB_TYPE_ATTENDED);
        if (tab != null) tab.setCustomView(R.layout.tab_layout_convention_attended);

        // タブ更新
        tab = tabLayout.getTabAt(tabType);
        if (tab != null) {
            tab.select();
        }
        // Reads back the tab that is actually selected, so tabType matches the TabLayout even when
        // the select above did nothing.
        tabType = tabLayout.getSelectedTabPosition();

        // 各ViewPager Fragmentへと状態を設定
        conventionListFragment.setConventionTabInterface(conventionTabInterface);
        conventionEntriesFragment.setConventionTabInterface(conventionTabInterface);
        conventionAttendedFragment.setConventionTabInterface(conventionTabInterface);

        // 選択されているアーケード店舗の都道府県IDを取得
        selectedPrefectureId = preferencesManager.getArcadePrefectureId();
        // 各ViewPager Fragmentへと都道府県選択状態を設定
        conventionListFragment.setSelectedPrefectureId(selectedPrefectureId);
        // The saved arcade prefecture replaces the PREFECTURE_ALL_ID default and is passed to all
        // three children, so each starts with the same filter. The page-change listener is added
        // only after this point, so the tab selection made above does not trigger it.
        conventionEntriesFragment.setSelectedPrefectureId(selectedPrefectureId);
        conventionAttendedFragment.setSelectedPrefectureId(selectedPrefectureId);

        // ViewPagerが切り替わった時に呼ばれるリスナーを追加
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * initView reads this field when wiring the title-bar button; field initializers have already
     * run by the time onCreateView calls initView.
     */
    View.OnClickListener onClickSelectButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Prefecture一覧表示
            showPrefectureSelectDialog();
        }
    };

    private void setPrefectureNames() {
        // DB取得
        DbManager manager = new DbManager(getContext());
        // Results are handled in finishedRequest; until that has run, prefectures and
        // prefectureNames stay null.
        manager.setListener(new DbManagerListener() {
            @Override
            public void finishedRequest(DbRequest request, DbResponse response) {
                if (response instanceof PrefecturesGetDbResponse) {
                    // Builds the picker list with the "all" entry first, then the database
                    // prefectures in the order returned. Example: a response of [A(1), B(2), an
                    // entry with PREFECTURE_OTHER_ID] yields prefectures [all(-1), A, B] and names
                    // [all name, A, B].
                    if (prefectures == null) prefectures = new ArrayList<>();

                    // 先頭に表示: "全て"
                    Prefecture allPrefecture = new Prefecture(PREFECTURE_ALL_ID,
                            getResources().getString(R.string.convention_prefecture_all_name));
                    prefectures.add(allPrefecture);
                    // Prefectures
                    PrefecturesGetDbResponse prefecturesGetDbResponse = (PrefecturesGetDbResponse) response;
                    if (prefecturesGetDbResponse.getPrefectures() != null) {
                        prefectures.addAll(prefecturesGetDbResponse.getPrefectures());
                    }
                    // 「その他」を削除
                    for (Prefecture prefecture : prefectures) {
                        // Stops at the first match, because continuing a for-each loop after
                        // removing from the list would throw ConcurrentModificationException; at
                        // most one entry with that id is removed.
                        if (prefecture.getId() == PREFECTURE_OTHER_ID) {
                            prefectures.remove(prefecture);
                            break;
                        }
                    }

                    // 都道府県名のみの配列を作成
                    prefectureNames = new String[prefectures.size()];
                    // Indices stay aligned with prefectures.
                    for (int i = 0; i < prefectures.size(); i++) {
                        prefectureNames[i] = prefectures.get(i).getName();
                    }
                }
            }

            @Override
            public void failedRequest(DbRequest request) {
                // noop
            }
        });
        manager.request(new PrefecturesGetDbRequest());
    }

    /**
     * 都道府県選択Dialog表示
     */
    private void showPrefectureSelectDialog() {
        // If a dialog with this tag is still attached, one is already showing, for example after a
        // quick second tap, so no second dialog is opened.
        if (getChildFragmentManager().findFragmentByTag(PREFECTURE_DIALOG_TAG) != null) return; // 既にある
        // Stays 0, the "all" entry, when prefectures is not loaded or no entry has
        // selectedPrefectureId; e.g. with [all, A(1), B(2)] and a selected id of 2, it becomes 2.
        int currentSelectedIndex = 0;
        // 表示
        if (prefectures != null) {
            for (int i = 0; i < prefectures.size(); i++) {
                if (prefectures.get(i).getId() == selectedPrefectureId) {
                    currentSelectedIndex = i;
                }
            }
        }
        ItemPickerDialog dialog = new ItemPickerDialog();
        dialog.setItems(prefectureNames, currentSelectedIndex);
        dialog.setItemPickerDialogListener(new ItemPickerDialog.ItemPickerDialogListener() {
            @Override
            public void onSelectedItemIndex(int index) {
                // The bound check rejects an index past the loaded list. Only the child of the
                // current tab gets the new id and refreshes now; the other children receive
                // selectedPrefectureId when their tab is next selected in onPageSelected.
                if (index < prefectures.size()) {
                    selectedPrefectureId = prefectures.get(index).getId();
                    // 各タブFragmentへ通知
                    if (tabType == TAB_TYPE_LIST) {
                        conventionListFragment.setSelectedPrefectureId(selectedPrefectureId);
                        conventionListFragment.refresh();
                    } else if (tabType == TAB_TYPE_ENTRIES) {
                        conventionEntriesFragment.setSelectedPrefectureId(selectedPrefectureId);
                        conventionEntriesFragment.refresh();
                    } else if (tabType == TAB_TYPE_ATTENDED) {
                        conventionAttendedFragment.setSelectedPrefectureId(selectedPrefectureId);
                        conventionAttendedFragment.refresh();
                    }
                }
            }
            @Override
            public void onCanceled() {
                // noop
            }
        });
        // Shown under the same tag that the check at the top of this method looks for.
        dialog.show(getChildFragmentManager(), PREFECTURE_DIALOG_TAG);
    }


    /**
     * 各 ConventionFragment へ提供するインタフェース
     */
    public interface ConventionTabInterface {
        /**
         * 現在のコンテキストにおけるタブタイプを返却する.
         */
        int getTabType();
    }

    /**
     * Gives the children read-only access to tabType, so they can tell which tab is current
     * without holding this fragment.
     */
    private ConventionTabInterface conventionTabInterface = new ConventionTabInterface() {
        @Override
        public int getTabType() {
            return tabType;
        }
    };

    @Override
    public void fragmentResultData(IDTBaseFragment childFragment, Map<String, ?> resultData) {
        // The keys are checked in order, and only the first one present is acted on. A refresh key
        // marks that child to reload and sets tabType, so the next onResume selects that tab; e.g.
        // the result from ConventionEntryFragment, whose key holds null, lands on the entries tab.
        if (resultData != null) {
            // リフレッシュしてほしいタブを記録: 非アクティブ時データ更新フラグだけ設定
            if (resultData.containsKey(RESULT_DATA_KEY_REFRESH_ENTRIES)) {
                if (conventionEntriesFragment != null) conventionEntriesFragment.setRefresh(true);
                setTabType(TAB_TYPE_ENTRIES);
            } else if (resultData.containsKey(RESULT_DATA_KEY_REFRESH_ATTENDED)) {
                if (conventionAttendedFragment != null) conventionAttendedFragment.setRefresh(true);
                setTabType(TAB_TYPE_ATTENDED);
            } else if (resultData.containsKey(RESULT_DATA_KEY_REMOVE_CANCELED_CONVENTION_ID)) {
                // The value is cast to Long, and the entries child removes the cell for that
                // convention id; tabType is not changed.
                if (conventionEntriesFragment != null) conventionEntriesFragment.removeCell((Long) resultData.get(RESULT_DATA_KEY_REMOVE_CANCELED_CONVENTION_ID));
            }
        }
    }

}
