/*
 * Navigation callbacks that IDTBaseFragment forwards page changes to; the host context that
 * implements it is adopted in onAttach, and the calling fragment is passed as the origin.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import jp.co.calsazo.templateproject.scheme.IDTViewInfo;

public interface IDTBaseFragmentEventListener {
    void pageChange(String path, IDTBaseFragment fragment, boolean animated);

    void pageChange(String path, IDTBaseFragment fragment, @IDTViewInfo.ShowType int showType, boolean animated);

    void pageChange(IDTBaseFragment fragment, IDTBaseFragment baseFragment, @IDTViewInfo.ShowType int showType, boolean animated);
}
