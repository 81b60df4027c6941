/*
 * Page info that carries only a tab index, fixed at construction and read through getTabIndex.
 */
package jp.co.calsazo.templateproject.scheme;

/**
 * タブ表示の情報を持つクラス.<br>
 *
 */
public class IDTTabInfo extends IDTPageInfo {

    private int tabIndex;

    public IDTTabInfo(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
