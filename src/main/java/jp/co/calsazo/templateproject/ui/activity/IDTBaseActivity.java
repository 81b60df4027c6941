/*
 * Base activity that sends every in-app page change through a URL scheme. IDTPageUrlManager parses
 * a URL into an IDTPageInfo, and changePage acts on its kind: a fragment push on the
 * IDTRootFragment in the fragmentAttachedLayoutId container, an activity launch, a tab change, a
 * modal screen or a pop to root. Subclasses must set fragmentAttachedLayoutId, because back
 * handling and every navigation lookup find the root fragment by it. A non-root activity goes to
 * the root by finishing with a custom result code and the URL; the parent gets these in
 * onActivityResult and replays them, and this repeats until the task root handles it. Modal
 * results come back the same way and are passed to the top fragment.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.scheme.IDTIntentPageInfo;
import jp.co.calsazo.templateproject.scheme.IDTPageInfo;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTTabInfo;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.scheme.ModalInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentEventListener;
import jp.co.calsazo.templateproject.ui.fragment.IDTRootFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public abstract class IDTBaseActivity extends AppCompatActivity implements IDTTitleBar.IDTTitleBarListener, IDTBaseFragmentEventListener {
    private static final String TAG = IDTBaseActivity.class.getSimpleName();

    /**
     * These are instance constants with the same values in every subclass, so the activity that
     * starts another and the one that finishes agree on the request codes, result code and extra
     * keys.
     */
    private final int BASE_ACTIVITY_REQUEST_CODE = 54321;
    private final int BASE_ACTIVITY_REQUEST_CODE_SHOW_MODAL = 54322;
    private final String BASE_ACTIVITY_FINISH_DATA_URL = "base_activity_finish_data_url";
    private final String BASE_ACTIVITY_FINISH_DATA_ANIMATED = "base_activity_finish_data_animated";
    /**
     * Custom result code that means go back to the root and open the URL in the extras. It differs
     * from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private final int BASE_ACTIVITY_RESULT_BACK_TO_ROOT = 98765;

    private IDTTitleBar titleBar;
    /**
     * Id of the container that holds the IDTRootFragment. Each subclass sets it during setup, and
     * every root-fragment lookup in this class uses it.
     */
    protected int fragmentAttachedLayoutId;

    public IDTTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * This activity also becomes the bar's listener, so the bar's back button calls
     * onClickBackButton. The left item is shown only when another activity sits below this one in
     * the task.
     */
    public void setTitleBar(IDTTitleBar titleBar) {
        this.titleBar = titleBar;
        if (titleBar != null) {
            titleBar.setTitleBarListener(this);
            if (!isTaskRoot()) {
                titleBar.setLeftItemHidden(false);
            } else {
                titleBar.setLeftItemHidden(true);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The root fragment gets the first chance to handle back. Only when it returns false, or
        // no root fragment is attached, does the activity handle back the normal way.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(fragmentAttachedLayoutId);
        if (fragment != null && fragment instanceof IDTRootFragment) {
            if(!((IDTRootFragment) fragment).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * （IDTRootFragmentに関係なく）アクティビティ遷移します
     * @param activity アクティビティクラス
     */
    public void backActivity(Class<? extends Activity> activity) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task. The
        // activities above it are finished, and the intent reaches it through onNewIntent instead
        // of a new instance being created.
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 指定したFragmentへ遷移します（IDTRootFragmentから派生したFragmentのみバック遷移できます）
     * @param cls 指定したいフラグメントのクラス
     */
    public boolean backFragment(Class<? extends IDTBaseFragment> cls) {
        // Returns false without navigating when the container does not hold an IDTRootFragment.
        // Otherwise it returns the root fragment's goBack result.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(fragmentAttachedLayoutId);
        if (fragment != null && fragment instanceof IDTRootFragment) {
            return ((IDTRootFragment) fragment).goBack(cls);
        }
        return false;
    }

    /**
     * Resolves url and acts on the page kind. Afterwards, getNextUrl lets one URL chain further
     * pages, and each one is handled by a recursive call with the same source, show type and
     * animation flag.
     */
    private void changePage(String url, IDTBaseFragment sourceFragment, @IDTViewInfo.ShowType int showType, boolean withAnimation) {
        IDTPageInfo pageInfo = IDTPageUrlManager.parsePageUrl(url, sourceFragment, showType, this.getApplicationContext());
        if (pageInfo != null) {
            if (pageInfo instanceof IDTViewInfo) {
                changeViewPage((IDTViewInfo) pageInfo, withAnimation);
            } else if (pageInfo instanceof IDTIntentPageInfo) {
                if (pageInfo.isToRoot()) {
                    // When this activity is not the task root, it finishes with the URL so the
                    // parent replays it in onActivityResult. The chain climbs until an activity at
                    // the task root handles it.
                    if (!isTaskRoot()) {
                        Intent data = new Intent();
                        data.putExtra(BASE_ACTIVITY_FINISH_DATA_URL, url);
                        data.putExtra(BASE_ACTIVITY_FINISH_DATA_ANIMATED, withAnimation);
                        setResult(BASE_ACTIVITY_RESULT_BACK_TO_ROOT, data);
                        finish();
                    } else {
                        IDTIntentPageInfo intentInfo = (IDTIntentPageInfo) pageInfo;
                        // Integer.MAX_VALUE marks an intent page that has no request code of its
                        // own, so the base code is used. Only results for the base code are
                        // checked for the back-to-root chain.
                        if (intentInfo.getRequestCode() != Integer.MAX_VALUE) {
                            startActivityForResult(intentInfo.getIntent(), intentInfo.getRequestCode());
                        } else {
                            startActivityForResult(intentInfo.getIntent(), BASE_ACTIVITY_REQUEST_CODE);
                        }
                        // At the task root, the new activity is started and this one finishes, so
                        // the launched activity takes its place.
                        finish();
                    }
                } else {
                    IDTIntentPageInfo intentInfo = (IDTIntentPageInfo) pageInfo;
                    if (intentInfo.getRequestCode() != Integer.MAX_VALUE) {
                        startActivityForResult(intentInfo.getIntent(), intentInfo.getRequestCode());
                    } else {
                        startActivityForResult(intentInfo.getIntent(), BASE_ACTIVITY_REQUEST_CODE);
                    }
                }
                // Passing 0 for both animations makes the switch, including the finish above,
                // happen without a transition.
                if (!withAnimation) {
                    overridePendingTransition(0,0);
                }
            } else if (pageInfo instanceof IDTTabInfo) {
                changeTab((IDTTabInfo)pageInfo);
            } else if (pageInfo instanceof ModalInfo) {
                // The modal URL is passed to ModalActivity as its class-name extra, and the result
                // comes back under the modal request code.
                startActivityForResult(ModalActivity.makeIntent(this.getApplicationContext(), ((ModalInfo)pageInfo).getModalUrl()), BASE_ACTIVITY_REQUEST_CODE_SHOW_MODAL);
            } else {
                // Any other page kind acts only when it targets the root. A non-root activity
                // hands the URL up as above, and the task root pops its root fragment's stack back
                // to the root.
                if (pageInfo.isToRoot()) {
                    if (!isTaskRoot()) {
                        Intent data = new Intent();
                        data.putExtra(BASE_ACTIVITY_FINISH_DATA_URL, url);
                        data.putExtra(BASE_ACTIVITY_FINISH_DATA_ANIMATED, withAnimation);
                        setResult(BASE_ACTIVITY_RESULT_BACK_TO_ROOT, data);
                        finish();
                        // Returns so that the next URL is not followed here. The parent replays
                        // the whole URL, next URL included, after it receives the result.
                        return;
                    } else {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentById(fragmentAttachedLayoutId);
                        if (fragment != null && fragment instanceof IDTRootFragment) {
                            ((IDTRootFragment) fragment).popToRoot();
                        }
                    }
                }
            }
            // isFinishing stops the chain once this activity is finishing, so after a back-to-root
            // hand-off the remaining pages run in the parent instead.
            if (pageInfo.getNextUrl() != null && !isFinishing()) {
                changePage(pageInfo.getNextUrl(), sourceFragment, showType, withAnimation);
            }
        }
    }

    /**
     * Applies a view page to the IDTRootFragment in the container. When there is no root fragment,
     * the page is dropped.
     */
    private void changeViewPage(IDTViewInfo viewInfo, boolean withAnimation){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(fragmentAttachedLayoutId);
        if (fragment != null && fragment instanceof IDTRootFragment) {
            String tag = viewInfo.getFragment().getClass().getSimpleName();
            // A view pushes onto the root fragment's stack. A root view goes back to the root when
            // its class matches the root tag, and otherwise replaces the root. Any other value does
            // nothing.
            // Tags are simple class names, so fragments of one class share a tag.
            if (viewInfo.getShowType() == IDTViewInfo.SHOW_TYPE_VIEW) {
                ((IDTRootFragment) fragment).push(viewInfo.getFragment(), tag, withAnimation);
            } else if (viewInfo.getShowType() == IDTViewInfo.SHOW_TYPE_ROOT_VIEW) {
                String currentTag = viewInfo.getFragment().getClass().getSimpleName();
                // currentTag is the same as tag above. When the target's class is already the
                // root, goBack is called with that class instead of changeToRoot.
                if (currentTag.equals(((IDTRootFragment) fragment).getRootFragmentTag())) {
                    ((IDTRootFragment) fragment).goBack(viewInfo.getFragment().getClass());
                } else {
                    ((IDTRootFragment) fragment).changeToRoot(viewInfo.getFragment(), withAnimation);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IDTDebugLog.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only activities launched with the base request code take part in the back-to-root chain.
        // The URL is replayed here with no source fragment, an unknown show type and the child's
        // animation flag, which defaults to true.
        if (requestCode == BASE_ACTIVITY_REQUEST_CODE && resultCode == BASE_ACTIVITY_RESULT_BACK_TO_ROOT) {
            if (data != null) {
                String url = data.getStringExtra(BASE_ACTIVITY_FINISH_DATA_URL);
                if (url != null) {
                    boolean animated = data.getBooleanExtra(BASE_ACTIVITY_FINISH_DATA_ANIMATED, true);
                    changePage(url, null, IDTViewInfo.SHOW_TYPE_UNKNOWN, animated);
                }
            }
        } else if (requestCode == BASE_ACTIVITY_REQUEST_CODE_SHOW_MODAL && resultCode == RESULT_OK) {
            if (data != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(fragmentAttachedLayoutId);
                if (fragment != null && fragment instanceof IDTRootFragment) {
                    final Fragment parentFragment = ((IDTRootFragment) fragment).getTopFragment();
                    if (parentFragment instanceof IDTBaseFragmentDataListener) {
                        Class cls = (Class)data.getSerializableExtra(ModalActivity.KEY_MODAL_RESULT_CLASS);
                        if (cls != null) {
                            try {
                                // A new instance of the result class is built only to tell the
                                // listener which kind of fragment sent the data. This needs an
                                // accessible no-argument constructor. If building or casting
                                // fails, the error is printed and the result is dropped.
                                final IDTBaseFragment modalFragment = (IDTBaseFragment)cls.newInstance();
                                HashMap<String, Object> resultData = (HashMap<String, Object>) data.getSerializableExtra(ModalActivity.KEY_MODAL_RESULT_DATA);
                                ((IDTBaseFragmentDataListener) parentFragment).fragmentResultData(modalFragment, resultData);
                            } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickBackButton() {
        onBackPressed();
    }

    @Override
    public void pageChange(String url, IDTBaseFragment sourceFragment, boolean withAnimation) {
        // A URL page change with no show type goes through changePage with SHOW_TYPE_UNKNOWN, so
        // the parser decides the kind of page.
        changePage(url, sourceFragment, IDTViewInfo.SHOW_TYPE_UNKNOWN, withAnimation);
    }

    @Override
    public void pageChange(String url, IDTBaseFragment sourceFragment, int showType, boolean withAnimation) {
        changePage(url, sourceFragment, showType, withAnimation);
    }

    @Override
    public void pageChange(IDTBaseFragment fragment, IDTBaseFragment listenerFragment, int showType, boolean withAnimation) {
        // URL parsing is skipped: the fragment is wrapped directly in an IDTViewInfo. If
        // listenerFragment listens for data, it receives the new fragment's results.
        IDTViewInfo viewInfo = new IDTViewInfo(fragment, showType);
        if (listenerFragment != null && listenerFragment instanceof IDTBaseFragmentDataListener) {
            viewInfo.getFragment().setFragmentDataListener(((IDTBaseFragmentDataListener) listenerFragment));
        }
        changeViewPage(viewInfo, withAnimation);
    }

    public void pageChange(String url) {
        // Convenience overloads with no source fragment; this one animates.
        changePage(url, null, IDTViewInfo.SHOW_TYPE_UNKNOWN, true);
    }

    public void pageChange(String url, boolean withAnimation) {
        changePage(url, null, IDTViewInfo.SHOW_TYPE_UNKNOWN, withAnimation);
    }

    public void pageChange(String url, @IDTViewInfo.ShowType int showType, boolean withAnimation) {
        changePage(url, null, showType, withAnimation);
    }

    /**
     * Tab page infos are dropped unless a subclass overrides this hook.
     */
    protected void changeTab(IDTTabInfo tabInfo) {
        // override here if you are using tab.
    }

    /**
     * This method is static, so a subclass can only hide it, not override it. Here it always
     * returns null.
     */
    public static Intent makeIntent(Map<String, String> query) {
        return null;
    }

    public static Map<String, String> makeQuery(Object param) {
        return null;
    }
}
