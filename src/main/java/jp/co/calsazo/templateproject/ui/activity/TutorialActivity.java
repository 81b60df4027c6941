/*
 * Shows the tutorial screen by setting a fragment-container layout and, when the container is
 * still empty, placing a TutorialFragment wrapped by RootFragment.makeFragment into it.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.RootFragment;
import jp.co.calsazo.templateproject.ui.fragment.tutorial.TutorialFragment;

public class TutorialActivity extends IDTBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        initView();
    }

    private void initView() {

        // The container already holds a fragment when the activity is recreated from saved state,
        // so adding only when it is empty avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_container, RootFragment.makeFragment(new TutorialFragment()))
                    .commit();
        }

        // This runs on every creation, including restores where no transaction is made, so the
        // inherited field always names the container.
        this.fragmentAttachedLayoutId = R.id.layout_fragment_container;

    }
}
