/*
 * Hosts one wrapped fragment inside a title-bar layout. The static factory stores the fragment to
 * show, and onCreateView inflates the root layout and records the child container id. It then adds
 * the wrapped fragment to the child fragment manager and attaches the title bar.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

public class RootFragment extends IDTRootFragment{
    private IDTBaseFragment fragment;

    /**
     * The wrapped fragment is held only in a plain field, so initView hosts nothing when this
     * instance was created without it.
     */
    public static RootFragment makeFragment(IDTBaseFragment fragment){
        RootFragment rootFragment = new RootFragment();
        rootFragment.fragment = fragment;
        return rootFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root, container, false);
        // This must be set before initView, which passes it as the container id of the add
        // transaction.
        fragmentAreaResourceId = R.id.layout_fragment_container;
        initView(view);
        return view;
    }

    private void initView(View view) {

        // With no wrapped fragment, the add transaction and the title bar setup are both skipped.
        if(fragment == null) return;

        rootFragmentTag = fragment.getClass().getSimpleName();

        // The child goes onto the back stack under its simple class name, which is also stored in
        // rootFragmentTag and used as its tag.
        getChildFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(fragmentAreaResourceId,fragment,rootFragmentTag).commit();

        setTitleBar((IDTTitleBar)view.findViewById(R.id.title_bar));

    }

}
