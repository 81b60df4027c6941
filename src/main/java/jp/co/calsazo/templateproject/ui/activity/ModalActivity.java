/*
 * Shows a single page as a modal activity. The URL in the "class_name" extra is parsed as a view
 * page, its fragment is placed in a RootFragment, and this activity becomes that fragment's data
 * listener. When the fragment reports data, fragmentResultData stores it with the fragment's class
 * as the activity result. IDTBaseActivity.onActivityResult reads that result under the modal
 * request code and passes it to the caller's top fragment.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.scheme.IDTPageInfo;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragmentDataListener;
import jp.co.calsazo.templateproject.ui.fragment.RootFragment;

public class ModalActivity extends IDTBaseActivity implements IDTBaseFragmentDataListener {
    /**
     * Result extra keys shared with IDTBaseActivity, which reads them back from the returned
     * intent.
     */
    public static final String KEY_MODAL_RESULT_DATA = "KEY_MODAL_RESULT_DATA";
    public static final String KEY_MODAL_RESULT_CLASS = "KEY_MODAL_RESULT_CLASS";

    private static final String TAG = ModalActivity.class.getSimpleName();
    private static final String KEY_EXTRA_CLASS_NAME = "class_name";

    public static Intent makeIntent(Context context, String className){
        Intent intent = new Intent(context, ModalActivity.class);
        intent.putExtra(KEY_EXTRA_CLASS_NAME, className);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // SCREEN_ORIENTATION_BEHIND keeps the orientation of the activity underneath.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

        initView();
    }

    /**
     * Lets the hosted page make the screen background transparent. Nothing happens if the layout
     * has no root_layout.
     */
    public void setBackTransparent() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root_layout);

        if (root != null) {
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    private void initView(){
        // intentに含まれているクラス名からschemeをパースして取得したフラグメントにバインド
        Intent intent = getIntent();
        if(intent != null){
            String pageClassName = intent.getStringExtra(KEY_EXTRA_CLASS_NAME);
            // Only a view page is shown. Any other kind leaves the container empty, though the
            // container id is still set below.
            IDTPageInfo pageInfo = IDTPageUrlManager.parsePageUrl(pageClassName, null, IDTViewInfo.SHOW_TYPE_VIEW, this.getApplicationContext());
            if (pageInfo instanceof IDTViewInfo) {
                IDTBaseFragment drawerFragment = ((IDTViewInfo) pageInfo).getFragment();
                drawerFragment.setFragmentDataListener(this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.layout_fragment_container, RootFragment.makeFragment(drawerFragment)).commit();
            }
        }
        fragmentAttachedLayoutId = R.id.layout_fragment_container;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void fragmentResultData(IDTBaseFragment sourceFragment, Map<String, ?> data) {
        Intent intentData = new Intent();

        if (sourceFragment != null) {
            // The map is added only when it is Serializable, copied into a HashMap, which is the
            // type the receiver casts it to. The class is added whenever a source is given, so a
            // null source sends an empty result that the caller ignores.
            if (data instanceof Serializable) {
                intentData.putExtra(KEY_MODAL_RESULT_DATA, new HashMap<>(data));
            }
            intentData.putExtra(KEY_MODAL_RESULT_CLASS, sourceFragment.getClass());
        }
        // This sets the result without finishing. Each later call overwrites it, and the last one
        // is delivered when the activity finishes.
        setResult(RESULT_OK, intentData);
    }
}
