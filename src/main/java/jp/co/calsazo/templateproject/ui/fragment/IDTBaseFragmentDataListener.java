/*
 * Receives a fragment's result map when IDTRootFragment navigates back from it.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import java.util.Map;

public interface IDTBaseFragmentDataListener {
    void fragmentResultData(IDTBaseFragment fragment, Map<String, ?> dataMap);
}
