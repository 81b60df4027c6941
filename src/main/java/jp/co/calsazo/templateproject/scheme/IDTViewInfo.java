/*
 * Page info that pairs a fragment to show with its display mode, both fixed at construction. The
 * SHOW_TYPE constants are the modes that parsePageUrl passes in, with UNKNOWN resolved to a
 * per-page default there.
 */
package jp.co.calsazo.templateproject.scheme;

import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;

/**
 * フラグメントを取り扱うクラス.<br>
 *
 */
public class IDTViewInfo extends IDTPageInfo {

    /**
     * A marker annotation for int show-type values; it declares no members and does no checking of
     * its own.
     */
    public @interface ShowType {
    }

    // 通常の表示
    public static final int SHOW_TYPE_VIEW = 100;
    // ルートの表示
    public static final int SHOW_TYPE_ROOT_VIEW = 101;
    // モーダルの表示
    public static final int SHOW_TYPE_MODAL = 102;
    // 不明な設定
    public static final int SHOW_TYPE_UNKNOWN = 103;

    // 表示方法
    @ShowType
    private int showType;
    private IDTBaseFragment fragment;

    public IDTViewInfo(IDTBaseFragment fragment, @IDTViewInfo.ShowType int showType) {
        this.fragment = fragment;
        this.showType = showType;
    }

    @ShowType
    public int getShowType() {
        return showType;
    }

    public IDTBaseFragment getFragment() {
        return fragment;
    }
}
