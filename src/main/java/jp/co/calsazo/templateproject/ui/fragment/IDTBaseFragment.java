/*
 * Base class for screen fragments that forwards page changes to the host's
 * IDTBaseFragmentEventListener, wires the title bar back button, reaches the host's menu button
 * and back stack, hides the keyboard, sends analytics screen events and shows dialogs. Dialog,
 * indicator and go-back requests never run inline. Each becomes a Message with one of the private
 * what codes, with any dialog arguments packed into a HashMap stored in the Bundle under
 * HANDLER_BUNDLE_KEY_DATA, sent through fragmentHandler and decoded in processMessage. Subclasses
 * that override processMessage must call super so these codes keep working.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.manager.ErrorMessageManager;
import jp.co.calsazo.templateproject.manager.MessageManager;
import jp.co.calsazo.templateproject.manager.ga.GoogleAnalyticsManager;
import jp.co.calsazo.templateproject.model.data.ApiError;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.activity.IDTBaseActivity;
import jp.co.calsazo.templateproject.ui.activity.MainActivity;
import jp.co.calsazo.templateproject.ui.dialog.IndicatorDialog;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.util.LoginStatusUtil;

/**
 * Implements the title bar listener so back taps reach onClickBackButton, and the handler
 * interface so FragmentHandler can call processMessage.
 */
public abstract class IDTBaseFragment extends Fragment implements IDTTitleBar.IDTTitleBarListener, FragmentHandler.FragmentHandlerInterface {

    /**
     * What codes matched in processMessage. A subclass's own code must differ from all five,
     * because its override runs super.processMessage first and a shared value would also trigger
     * the base action.
     */
    private final int WHAT_ERROR_DIALOG_SHOW = 710001;
    private final int WHAT_MESSAGE_DIALOG_SHOW = 710002;
    private final int WHAT_INDICATOR_DIALOG_SHOW = 800001;
    private final int WHAT_INDICATOR_DIALOG_DISMISS = 800002;
    private final int WHAT_GO_BACK = 900001;

    /**
     * Bundle key holding the argument HashMap. The DATA_KEY_ constants below are keys inside that
     * map, written by the public showErrorDialog and showMessageDialog overloads and read back,
     * with type checks, by their private Bundle counterparts.
     */
    private final String HANDLER_BUNDLE_KEY_DATA = "IDTBaseFragment_data";
    private final String DATA_KEY_API_ERROR = "IDTBaseFragment_api_error";
    private final String DATA_KEY_ERROR_CODE = "IDTBaseFragment_error_code";
    private final String DATA_KEY_POSITIVE_BUTTON_LISTENER = "IDTBaseFragment_bundle_positive_button_listener";
    private final String DATA_KEY_NEGATIVE_BUTTON_LISTENER = "IDTBaseFragment_bundle_negative_button_listener";
    private final String DATA_KEY_CANCEL_BUTTON = "IDTBaseFragment_bundle_cancel_button";
    private final String DATA_KEY_TITLE = "IDTBaseFragment_bundle_title";
    private final String DATA_KEY_MESSAGE = "IDTBaseFragment_bundle_message";
    private final String DATA_KEY_POSITIVE_BUTTON_TITLE = "IDTBaseFragment_bundle_positive_button_title";
    private final String DATA_KEY_NEGATIVE_BUTTON_TITLE = "IDTBaseFragment_bundle_negative_button_title";
    private final String DATA_KEY_DIALOG_CANCELABLE = "IDTBaseFragment_bundle_dialog_cancelable";

    private IDTTitleBar titleBar;
    /**
     * Set from the host context in onAttach; while it is null, every pageChange call returns
     * without doing anything.
     */
    private IDTBaseFragmentEventListener fragmentEventListener;
    /**
     * Receives resultData in sendFragmentData; IDTRootFragment.goBack installs the fragment being
     * returned to here.
     */
    private IDTBaseFragmentDataListener fragmentDataListener;
    /**
     * Result values for the screen being returned to, set through setResultData; it stays null
     * when never set, and null is passed on as is.
     */
    private Map<String, ?> resultData;

    /**
     * Package-private so IDTRootFragment.popToRoot can clear it; when false, onCreateAnimation
     * returns a zero-duration animation so transitions on this fragment end at once.
     */
    boolean fragmentAnimations = true;
    private FragmentHandler fragmentHandler = new FragmentHandler();
    /**
     * Bound to the main looper; indicatorDismiss posts to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IDTBaseFragment() {
        super();
    }


    /*
     * lifecycle
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the event listener only when it implements the interface and no
        // listener is held yet, so a second attach keeps the first listener.
        if (context instanceof IDTBaseFragmentEventListener) {
            if (this.fragmentEventListener == null) {
                this.fragmentEventListener = (IDTBaseFragmentEventListener) context;
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!fragmentAnimations) {
            // An empty Animation subclass with duration 0 replaces any enter or exit animation, so
            // the change appears without motion.
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setFragment runs before resume so that any message delivered once the handler resumes
        // finds this fragment as its target.
        fragmentHandler.setFragment(this);
        fragmentHandler.resume();
    }

    public void setFragmentDataListener(IDTBaseFragmentDataListener fragmentDataListener) {
        this.fragmentDataListener = fragmentDataListener;
    }


    /*
     * backkey
     */
    protected void goBack() {
        // Queued as WHAT_GO_BACK rather than done inline; processMessage then calls goBackHandle,
        // which triggers the activity's own back handling.
        sendMessage(WHAT_GO_BACK, null);
    }

    /**
     * 指定したActivityまで遷移を戻す
     */
    protected void goBackActivity(Class<? extends IDTBaseActivity> activity) {
        // Does nothing unless the host is an IDTBaseActivity, which performs the actual unwinding.
        if (getActivity() != null && getActivity() instanceof IDTBaseActivity) {
            ((IDTBaseActivity) getActivity()).backActivity(activity);
        }
    }

    /**
     * 指定したFragmentまで遷移を戻す
     */
    protected boolean goBackFragment(Class<? extends IDTBaseFragment> fragment) {
        // Returns false without an IDTBaseActivity host, and otherwise whatever backFragment
        // reports.
        if (getActivity() != null && getActivity() instanceof IDTBaseActivity) {
            return ((IDTBaseActivity) getActivity()).backFragment(fragment);
        }
        return false;
    }

    /**
     * 戻った先のUIに渡す値をセット
     */
    protected void setResultData(Map<String, ?> resultData) {
        this.resultData = resultData;
    }


    /**
     * ログイン状況チェック
     */
    protected boolean toLogout(int errCode) {
        // Only the token-refresh failure code logs out: stored login info is deleted and the login
        // page URL is opened through pageChange. It returns true in that case so the caller can
        // skip its own error display, and false for any other code.
        if (errCode == ErrorMessageManager.API_MANAGER_ERROR_TOKEN_REFRESH_ERROR) {
            LoginStatusUtil.deleteLoginUserInfo();
            pageChange(IDTPageUrlManager.makeUrl("login"));
            return true;
        }
        return false;
    }

    /*
     * TitleBar
     */
    public void setTitleBar(IDTTitleBar titleBar) {
        this.titleBar = titleBar;
        // Registering this fragment routes the bar's back tap to onClickBackButton and from there
        // to goBack.
        if (titleBar != null) {
            titleBar.setTitleBarListener(this);

            // The back item is shown only when the parent's child back stack has more than one
            // entry: a count of 1, just the root, hides it, while a count of 2 shows it. Without a
            // parent fragment the bar's back item is left as it was.
            Fragment parentFragment = getParentFragment();
            if (parentFragment == null) {
                return;
            }
            int backStackCount = parentFragment.getChildFragmentManager().getBackStackEntryCount();
            if (backStackCount > 1) {
                titleBar.setLeftItemHidden(false);
            } else {
                titleBar.setLeftItemHidden(true);
            }
        }
    }

    /*
     * PageChange
     */
    public void pageChange(String path) {
        // Short form: animated, with SHOW_TYPE_UNKNOWN as the show type.
        pageChange(path, true);
    }

    public void pageChange(String path, boolean animated) {
        pageChange(path, IDTViewInfo.SHOW_TYPE_UNKNOWN, animated);
    }

    public void pageChange(String path, @IDTViewInfo.ShowType int showType, boolean animated) {
        // Every pageChange overload ends at the listener with this fragment as the origin; without
        // a listener the request goes nowhere.
        if (this.fragmentEventListener == null) {
            return;
        }
        this.fragmentEventListener.pageChange(path, this, showType, animated);
    }

    public void pageChange(IDTBaseFragment fragment, @IDTViewInfo.ShowType int showType, boolean animated) {
        if (this.fragmentEventListener == null) {
            return;
        }
        this.fragmentEventListener.pageChange(fragment, this, showType, animated);
    }

    public IDTTitleBar getTitleBar() {
        return this.titleBar;
    }


    /*
     * Event
     */
    @Override
    public void onClickBackButton() {
        this.goBack();
    }

    /**
     * Returning false means the press was not consumed. IDTRootFragment asks its top child first
     * and pops the stack itself only on false, so subclasses return true when they handle back
     * themselves.
     */
    public boolean onBackPressed() {
        return false;
    }


    /*
     * Inner
     */
    void sendFragmentData() {
        // Called by IDTRootFragment after a back navigation; hands resultData, possibly null, to
        // the listener and does nothing without one.
        if (fragmentDataListener == null) {
            return;
        }
        fragmentDataListener.fragmentResultData(this, resultData);
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View currentFocusView = activity.getCurrentFocus();
        // Only an EditText with focus triggers hiding; with any other focused view, or none, the
        // keyboard is left alone.
        if (currentFocusView instanceof EditText) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /*
     * Handler
     */
    protected void sendMessage(final int what, final Bundle bundle) {
        // obtainMessage ties the message to fragmentHandler. With no bundle attached, getData
        // later yields an empty Bundle, so the private decoders fall back to their defaults.
        Message msg = fragmentHandler.obtainMessage(what);
        if (bundle != null) {
            msg.setData(bundle);
        }
        fragmentHandler.sendMessage(msg);
    }

    protected void sendScreenEvent(@GoogleAnalyticsManager.ScreenType String screenType) {
        if (getActivity() == null) {
            return;
        }
        // Skipped when detached, since the call needs the activity; the screen is identified by
        // this fragment's runtime class.
        GoogleAnalyticsManager.sendScreenEvent(screenType, getClass(), getActivity());
    }


    /*
     * Dialog
     */
    protected void showIndicator() {
        // Both indicator calls are queued through the handler, so they take effect in the same
        // order as other queued requests.
        sendMessage(WHAT_INDICATOR_DIALOG_SHOW, null);
    }

    protected void dismissIndicator() {
        sendMessage(WHAT_INDICATOR_DIALOG_DISMISS, null);
    }

    protected void showErrorDialog(ApiError apiError) {
        showErrorDialog(apiError, null);
    }

    protected void showErrorDialog(int errorCode) {
        showErrorDialog(errorCode, null);
    }

    /**
     * No cancelable entry is stored here, so the decoder defaults it to true; the ApiError branch
     * of the decoder does not use it anyway.
     */
    protected void showErrorDialog(ApiError apiError, DialogInterface.OnClickListener listener) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(DATA_KEY_API_ERROR, apiError);
        showErrorDialog(dataMap, listener);
    }

    /**
     * Defaults to a cancelable dialog.
     */
    protected void showErrorDialog(int errorCode, DialogInterface.OnClickListener listener) {
        showErrorDialog(errorCode, listener, true);
    }

    protected void showErrorDialog(int errorCode, DialogInterface.OnClickListener listener, boolean cancelable) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // The code is stored boxed as an Integer, which the decoder checks with instanceof Integer
        // before unboxing.
        dataMap.put(DATA_KEY_ERROR_CODE, errorCode);
        dataMap.put(DATA_KEY_DIALOG_CANCELABLE, cancelable);
        showErrorDialog(dataMap, listener);
    }

    private void showErrorDialog(HashMap<String, Object> dataMap, DialogInterface.OnClickListener listener) {
        // The listener becomes a map entry only when it is non-null, so an absent key decodes to
        // no listener.
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        if (listener != null) {
            dataMap.put(DATA_KEY_POSITIVE_BUTTON_LISTENER, listener);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(HANDLER_BUNDLE_KEY_DATA, dataMap);
        sendMessage(WHAT_ERROR_DIALOG_SHOW, bundle);
    }

    /**
     * Title, negative button and cancel listener are all left out.
     */
    protected void showMessageDialog(String message, String positiveTitle, DialogInterface.OnClickListener listener) {
        showMessageDialog(null, message, positiveTitle, listener, null, null, null);
    }

    protected void showMessageDialog(String title,
                                     String message,
                                     String positiveTitle,
                                     DialogInterface.OnClickListener positiveListener,
                                     String negativeTitle,
                                     DialogInterface.OnClickListener negativeListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        // Only non-null arguments are stored, so any missing key decodes back to null on the
        // handler side.
        HashMap<String, Object> dataMap = new HashMap<>();
        if (title != null) {
            dataMap.put(DATA_KEY_TITLE, title);
        }
        if (message != null) {
            dataMap.put(DATA_KEY_MESSAGE, message);
        }
        if (positiveTitle != null) {
            dataMap.put(DATA_KEY_POSITIVE_BUTTON_TITLE, positiveTitle);
        }
        if (positiveListener != null) {
            dataMap.put(DATA_KEY_POSITIVE_BUTTON_LISTENER, positiveListener);
        }
        if (negativeTitle != null) {
            dataMap.put(DATA_KEY_NEGATIVE_BUTTON_TITLE, negativeTitle);
        }
        if (negativeListener != null) {
            dataMap.put(DATA_KEY_NEGATIVE_BUTTON_LISTENER, negativeListener);
        }
        if (cancelListener != null) {
            dataMap.put(DATA_KEY_CANCEL_BUTTON, cancelListener);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(HANDLER_BUNDLE_KEY_DATA, dataMap);
        sendMessage(WHAT_MESSAGE_DIALOG_SHOW, bundle);
    }

    private void showErrorDialog(Bundle bundle) {
        // Defaults used when the Bundle or map is missing or a value has the wrong type: code
        // APP_ERROR_OTHERS, no listener, cancelable.
        ApiError apiError = null;
        int errorCode = ErrorMessageManager.APP_ERROR_OTHERS;
        DialogInterface.OnClickListener positiveListener = null;
        boolean cancelable = true;
        if (bundle != null) {
            Object dataObj = bundle.get(HANDLER_BUNDLE_KEY_DATA);
            if (dataObj instanceof HashMap) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>) dataObj;
                Object apiErrorObj = dataMap.get(DATA_KEY_API_ERROR);
                apiError = (apiErrorObj instanceof ApiError) ? (ApiError) apiErrorObj : null;
                // An ApiError takes priority, and the numeric code is read only when there is
                // none. For a map holding error code 5 and cancelable false, the else branch below
                // runs with errorCode 5 and cancelable false.
                if (apiError == null) {
                    Object errorCodeObj = dataMap.get(DATA_KEY_ERROR_CODE);
                    errorCode = (errorCodeObj instanceof Integer) ? (int) errorCodeObj : ErrorMessageManager.APP_ERROR_OTHERS;
                }
                Object positiveListenerObj = dataMap.get(DATA_KEY_POSITIVE_BUTTON_LISTENER);
                positiveListener = (positiveListenerObj instanceof DialogInterface.OnClickListener)
                        ? (DialogInterface.OnClickListener) positiveListenerObj
                        : null;
                Object cancelableObj = dataMap.get(DATA_KEY_DIALOG_CANCELABLE);
                // A missing or non-Boolean value counts as true; only a stored Boolean false makes
                // the dialog non-cancelable.
                cancelable = !(cancelableObj instanceof Boolean) || (boolean) cancelableObj;
            }
        }
        // Error dialogs go to getFragmentManager, whereas message dialogs and the indicator use
        // the child fragment manager.
        if (apiError != null) {
            ErrorMessageManager.showErrorDialog(apiError, positiveListener, getFragmentManager(), null);
        } else {
            ErrorMessageManager.showErrorDialog(errorCode, positiveListener, getFragmentManager(), null, cancelable);
        }
    }

    /**
     * Decodes each entry with its own type check, so a wrong-typed or missing value becomes null,
     * and shows the dialog on the child fragment manager.
     */
    private void showMessageDialog(Bundle bundle) {
        String title = null;
        String message = null;
        DialogInterface.OnClickListener positiveListener = null;
        String positiveTitle = null;
        DialogInterface.OnClickListener negativeListener = null;
        String negativeTitle = null;
        DialogInterface.OnCancelListener cancelListener = null;
        if (bundle != null) {
            Object dataObj = bundle.get(HANDLER_BUNDLE_KEY_DATA);
            if (dataObj instanceof HashMap) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>) dataObj;
                Object titleObj = dataMap.get(DATA_KEY_TITLE);
                title = (titleObj instanceof String) ? (String) titleObj : null;
                Object messageObj = dataMap.get(DATA_KEY_MESSAGE);
                message = (messageObj instanceof String) ? (String) messageObj : null;
                Object positiveListenerObj = dataMap.get(DATA_KEY_POSITIVE_BUTTON_LISTENER);
                positiveListener = (positiveListenerObj instanceof DialogInterface.OnClickListener)
                        ? (DialogInterface.OnClickListener) positiveListenerObj
                        : null;
                Object positiveTitleObj = dataMap.get(DATA_KEY_POSITIVE_BUTTON_TITLE);
                positiveTitle = (positiveTitleObj instanceof String) ? (String) positiveTitleObj : null;
                Object negativeListenerObj = dataMap.get(DATA_KEY_NEGATIVE_BUTTON_LISTENER);
                negativeListener = (negativeListenerObj instanceof DialogInterface.OnClickListener)
                        ? (DialogInterface.OnClickListener) negativeListenerObj
                        : null;
                Object negativeTitleObj = dataMap.get(DATA_KEY_NEGATIVE_BUTTON_TITLE);
                negativeTitle = (negativeTitleObj instanceof String) ? (String) negativeTitleObj : null;
                Object cancelListenerObj = dataMap.get(DATA_KEY_CANCEL_BUTTON);
                cancelListener = (cancelListenerObj instanceof DialogInterface.OnCancelListener)
                        ? (DialogInterface.OnCancelListener) cancelListenerObj
                        : null;
            }
        }
        MessageManager.showMessageDialog(title, message, positiveTitle, positiveListener, negativeTitle, negativeListener, cancelListener, getChildFragmentManager(), null);
    }

    private void indicatorShow() {
        // Shown on the child manager; IDTRootFragment.getTopBaseFragment steps past an
        // IndicatorDialog at the end of that list when it looks for the top screen.
        IndicatorDialog.showIndicator(getChildFragmentManager());
    }

    private void indicatorDismiss() {
        // The dismiss is posted to the main looper, so it runs on a later main-thread pass instead
        // of inside the current message's processing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IndicatorDialog.dismissIndicator(getChildFragmentManager());
            }
        });
    }

    /*
     * Inner
     */
    private void goBackHandle() {
        // Goes through the activity's onBackPressed, the same path a device back press takes.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void setMenuButtonHidden(boolean hidden, boolean animated) {
        FragmentActivity activity = this.getActivity();
        // Only a MainActivity host has a menu button; with any other host this does nothing and
        // getMenuButton returns null.
        if (activity instanceof MainActivity) {
            MenuButton menuButton = ((MainActivity) activity).getMenuButton();
            menuButton.setHidden(hidden, animated);
        }
    }

    public void setMenuButtonHidden(boolean hidden) {
        // Animated by default.
        this.setMenuButtonHidden(hidden, true);
    }

    public MenuButton getMenuButton() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            MenuButton menuButton = ((MainActivity) activity).getMenuButton();
            return menuButton;
        }
        return null;
    }


    /*
     * FragmentHandler
     */
    @Override
    @CallSuper
    public void processMessage(Message msg) {
        // Codes not listed below are ignored here; subclasses handle their own after calling
        // super.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case WHAT_ERROR_DIALOG_SHOW:
                showErrorDialog(msg.getData());
                break;
            case WHAT_MESSAGE_DIALOG_SHOW:
                showMessageDialog(msg.getData());
                break;
            case WHAT_INDICATOR_DIALOG_SHOW:
                indicatorShow();
                break;
            case WHAT_INDICATOR_DIALOG_DISMISS:
                indicatorDismiss();
                break;
            case WHAT_GO_BACK:
                goBackHandle();
                break;
        }
    }
}
