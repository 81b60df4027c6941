/*
 * Delivers messages from an IDTPauseHandler to the fragment given to setFragment; IDTBaseFragment
 * sets itself and resumes this handler in onResume and pauses it in onPause, and a message
 * arriving before any fragment is set is dropped.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import android.os.Message;

import jp.co.calsazo.templateproject.util.IDTPauseHandler;

public class FragmentHandler extends IDTPauseHandler {
    public interface FragmentHandlerInterface {
        void processMessage(Message message);
    }

    private IDTBaseFragment fragment;

    public void setFragment(IDTBaseFragment fragment) {
        this.fragment = fragment;
    }

    protected void processMessage(Message msg) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof FragmentHandlerInterface) {
            fragment.processMessage(msg);
        }
    }

    protected boolean storeMessage(Message msg) {
        return true;
    }
}
