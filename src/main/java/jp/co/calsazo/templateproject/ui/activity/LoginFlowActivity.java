/*
 * Hosts the login flow. Its single container is filled with a RootFragment whose first page is
 * LoginFragment, and the container id is given to the base class for back handling and navigation.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.RootFragment;
import jp.co.calsazo.templateproject.ui.fragment.account.LoginFragment;

public class LoginFlowActivity extends IDTBaseActivity {

    public static Intent makeIntent(Context context) {
        return new Intent(context, LoginFlowActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        initView();
    }

    private void initView() {
        // The check stops a second root from being added when the activity is recreated, since the
        // fragment manager restores the existing one.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_fragment_container, RootFragment.makeFragment(LoginFragment.makeFragment()))
                    .commit();
        }

        // This is set even when the fragment was restored, because the base class looks up the
        // root fragment through this id.
        fragmentAttachedLayoutId = R.id.layout_fragment_container;
    }
}
