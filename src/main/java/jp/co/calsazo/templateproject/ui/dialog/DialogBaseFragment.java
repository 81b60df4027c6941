/*
 * Gives dialog fragments an IDTPauseHandler tied to the lifecycle: it is paused in onPause and
 * resumed in onResume. Subclasses post through sendMessage. The handler hands each message to the
 * fragment's processMessage, but only when the fragment implements FragmentHandlerInterface.
 */
package jp.co.calsazo.templateproject.ui.dialog;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;

import jp.co.calsazo.templateproject.util.IDTPauseHandler;

public class DialogBaseFragment extends DialogFragment {

    static public class DialogFragmentHandler extends IDTPauseHandler {

        public interface FragmentHandlerInterface {
            void processMessage(Message message);
        }

        private DialogBaseFragment fragment;

        public void setFragment(DialogBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected boolean storeMessage(Message message) {
            return true;
        }

        @Override
        protected void processMessage(Message message) {
            // The fragment is null until the first onResume, and messages for a fragment that does
            // not implement the interface are dropped here.
            if(fragment != null && fragment instanceof DialogFragmentHandler.FragmentHandlerInterface) {
                ((DialogFragmentHandler.FragmentHandlerInterface)fragment).processMessage(message);
            }
        }
    }

    private DialogFragmentHandler fragmentHandler = new DialogFragmentHandler();

    public DialogBaseFragment() {
        super();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reference is set before resume(), so any message delivered on resume already has a
        // target.
        fragmentHandler.setFragment(this);
        fragmentHandler.resume();
    }

    protected void sendMessage(int what, Bundle bundle) {
        Message message = fragmentHandler.obtainMessage(what);
        // Without a bundle the message carries only its what code.
        if (bundle != null) {
            message.setData(bundle);
        }
        fragmentHandler.sendMessage(message);
    }
}
