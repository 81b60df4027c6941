/*
 * Launch screen host. It fills the container with a RootFragment holding SplashFragment and
 * registers the container id with the base class.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.RootFragment;
import jp.co.calsazo.templateproject.ui.fragment.splash.SplashFragment;

public class SplashActivity extends IDTBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        init();
    }

    private void init() {
        // Skipped when recreation has restored the fragment, so the restored root is not
        // duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_fragment_container, RootFragment.makeFragment(new SplashFragment())).commit();
        }
        fragmentAttachedLayoutId = R.id.layout_fragment_container;
    }
}
