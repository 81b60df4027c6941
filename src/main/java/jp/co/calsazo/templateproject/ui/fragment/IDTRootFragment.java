/*
 * Container fragment that keeps a stack of child screens in the view fragmentAreaResourceId
 * through its child FragmentManager, each added as a back-stack entry named after its tag.
 * changeToRoot empties the stack and installs a root whose class simple name becomes
 * rootFragmentTag; push replaces the visible child and add layers a new one over it. Back handling
 * first offers the press to the top child and pops one entry only while more than the root
 * remains. It then passes the leaving child's result data to that child's listener.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Date;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.dialog.IndicatorDialog;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public abstract class IDTRootFragment extends IDTBaseFragment {

    /**
     * Own message code, handled in processMessage after the base codes. The animated flag travels
     * under KEY_POP_TO_ROOT_ANIMATED, and a missing Bundle means not animated.
     */
    private static final int WHAT_POP_TO_ROOT = 1357;
    private static final String KEY_POP_TO_ROOT_ANIMATED = "KEY_POP_TO_ROOT_ANIMATED";

    @IdRes
    protected int fragmentAreaResourceId;
    /**
     * Null until changeToRoot stores the root's class simple name, which serves as both its tag
     * and its back-stack entry name.
     */
    protected String rootFragmentTag;

    private static String TAG = IDTRootFragment.class.getSimpleName();


    public void popToRoot(boolean animated) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // For a non-animated pop, every current child has its animations switched off so its exit
        // plays with zero duration.
        if(!animated) {
            for (Fragment fragment : childFragmentManager.getFragments()) {
                if(fragment instanceof IDTBaseFragment) {
                    ((IDTBaseFragment)fragment).fragmentAnimations = false;
                }
            }
        }
        // Pops down to the entry changeToRoot added for the root fragment and keeps it. With no
        // root yet, every entry is popped.
        childFragmentManager.popBackStackImmediate(rootFragmentTag, rootFragmentTag == null ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void popToRoot() {
        popToRoot(true);
    }

    public Fragment getTopFragment() {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        // Unlike getTopBaseFragment, this returns the last child as is, which may be an
        // IndicatorDialog.
        if(fragments != null && fragments.size() > 0) {
            Fragment topFragment = fragments.get(fragments.size() -1);
            return topFragment;
        }
        return null;
    }

    public String getRootFragmentTag() {
        return rootFragmentTag;
    }

    /*
     * 端末backkey
     */
    public boolean onBackPressed() {
        // With a stack of the root plus one screen A, A returns false and the count of 2 exceeds
        // 1, so one entry is popped and true is returned. With only the root, nothing is popped
        // and false lets the caller handle the press.
        Boolean isEat = false;
        FragmentManager fragmentManger = getChildFragmentManager();

        /* TopのFragmentにIntercept済か否か */
        IDTBaseFragment topFragment = this.getTopBaseFragment(fragmentManger);
        if (topFragment != null) {
            isEat = topFragment.onBackPressed();
        }
        /* 未Interceptの場合は、自身でpop */
        if (!isEat && fragmentManger.getBackStackEntryCount() > 1) {
            fragmentManger.popBackStack();
            isEat = true;
        }

        /* Fragment dataをセット */
        if (topFragment != null) {
            // Data is sent even when the top child consumed the press itself, and always by the
            // child that was on top before the pop.
            topFragment.sendFragmentData();
        }
        return isEat;
    }

    /*
     * BackFragment
     */
    public boolean goBack(Class<? extends IDTBaseFragment> clazz) {
        boolean isEat = false;
        FragmentManager fragmentManager = this.getChildFragmentManager();

        // The lookup uses the class simple name as the tag, matching the root and any child pushed
        // with that name as its tag; no match returns false without popping.
        Fragment baseFragment = fragmentManager.findFragmentByTag(clazz.getSimpleName());
        if (baseFragment == null) {
            return false;
        }
        // Flags 0 pop every entry above the one with that name and keep that entry. The pop is
        // asynchronous, so the top child found next is still the one being left.
        fragmentManager.popBackStack(clazz.getSimpleName(), 0);
        isEat = true;

        if (baseFragment instanceof IDTBaseFragmentDataListener) {
            /* Fragment dataをセット */
            IDTBaseFragment topFragment = this.getTopBaseFragment(fragmentManager);
            if (topFragment != null) {
                topFragment.setFragmentDataListener(((IDTBaseFragmentDataListener) baseFragment));
            }
            if (topFragment != null) {
                topFragment.sendFragmentData();
            }
        }
        return isEat;
    }


    /*
     * Last attached Fragment
     */
    private IDTBaseFragment getTopBaseFragment(FragmentManager fragmentManager) {
        // For example, children root, A, IndicatorDialog give A. A lone IndicatorDialog has no
        // earlier child, so it stays last and yields null because it is not an IDTBaseFragment.
        IDTBaseFragment topFragment = null;
        if (fragmentManager == null) {
            return null;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            Fragment lastFragment = fragments.get(fragments.size() - 1);
            if (lastFragment instanceof IndicatorDialog && fragments.size() - 2 >= 0) {
                lastFragment = fragments.get(fragments.size() - 2);
            }

            if (lastFragment instanceof IDTBaseFragment) {
                topFragment = (IDTBaseFragment) lastFragment;
            }
        }
        return topFragment;
    }


    /* Biz delegate */
    public void push(IDTBaseFragment baseFragment, String tagName, boolean animated) {
        // push replaces the visible child with slide animations, while add keeps that child
        // underneath.
        changeFragment(baseFragment, tagName, animated, true);
    }

    public void changeToRoot(IDTBaseFragment baseFragment, boolean animated) {
        // Pops down to the previous root using the old rootFragmentTag, then pops everything
        // inclusively. Both pops are immediate, so the stack is empty before the new root is
        // added.
        this.popToRoot(animated);
        this.getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        this.rootFragmentTag = baseFragment.getClass().getSimpleName();

        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.addToBackStack(baseFragment.getClass().getSimpleName());
        transaction.add(fragmentAreaResourceId, baseFragment, rootFragmentTag);
        transaction.commit();
    }

    public void add(IDTBaseFragment baseFragment, String tagName, boolean animated) {
        changeFragment(baseFragment, tagName, animated, false);
    }

    private void changeFragment(IDTBaseFragment baseFragment, String tagName, boolean animated, boolean isReplace) {
        if (baseFragment == null) {
            return;
        }
        FragmentManager fragmentManager = this.getChildFragmentManager();
        // When a fragment with the same tag already exists, the new one gets a 14-digit
        // yyyyMMddHHmmss timestamp appended to its tag, so lookups by the plain tag still find the
        // older instance.
        Fragment _fragment = fragmentManager.findFragmentByTag(tagName);
        String _tagName = tagName;
        if (_fragment != null) {
            /* 同TAG名のタグ先  */
            _tagName = tagName + DateTimeUtil.formatDate(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss");
        }
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // The back-stack name equals the tag, and that is the name goBack and popToRoot pop by.
        transaction.addToBackStack(_tagName);
        if (isReplace) {
            // Replace uses slide animations with matching reverse ones for the pop; add uses the
            // standard open transition.
            if (animated) {
                transaction.setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_right);
            }
            transaction.replace(fragmentAreaResourceId, baseFragment, _tagName);
        } else {
            if (animated) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            transaction.add(fragmentAreaResourceId, baseFragment, _tagName);
        }
        transaction.commit();
    }

    @Override
    public void processMessage(Message msg) {
        // super runs first so the base codes still work, and then this class's own code is
        // checked.
        super.processMessage(msg);
        switch (msg.what) {
            case WHAT_POP_TO_ROOT:
                Bundle bundle = msg.getData();
                boolean animated = bundle != null ? bundle.getBoolean(KEY_POP_TO_ROOT_ANIMATED) : false;
                popToRoot(animated);
                break;
        }
    }
}
