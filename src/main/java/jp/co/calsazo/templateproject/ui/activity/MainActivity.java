/*
 * Main screen. A RootFragment that starts at TopFragment fills the container, and a MenuView
 * opened and closed by MenuButton moves between top-level pages. Menu entries become page URLs
 * built by IDTPageUrlManager and are shown as root views through the base class's pageChange. An
 * optional "from_view_id" arrives either in an external Uri's query or through makeQuery, and is
 * passed once to TopFragment. Back closes the menu first when it is open.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.scheme.IDTPageUrlManager;
import jp.co.calsazo.templateproject.scheme.IDTTabInfo;
import jp.co.calsazo.templateproject.scheme.IDTViewInfo;
import jp.co.calsazo.templateproject.ui.fragment.RootFragment;
import jp.co.calsazo.templateproject.ui.fragment.top.TopFragment;
import jp.co.calsazo.templateproject.ui.view.MenuButton;
import jp.co.calsazo.templateproject.ui.view.MenuView;

public class MainActivity extends IDTBaseActivity {

    private MenuView menuView;
    private MenuButton menuButton;
    /**
     * Handles choices in the menu; the close button callback does nothing here.
     */
    private MenuView.MenuViewListener menuViewListener = new MenuView.MenuViewListener() {
        @Override
        public void clickedCloseButton() {

        }

        @Override
        public void clickedMenuButton(int id) {
            switch (id) {
                case R.id.campaign_button:
                    // Every menu entry uses the root view show type without animation, so the page
                    // replaces or returns to the root instead of stacking.
                    pageChange(IDTPageUrlManager.makeUrl("campaign_list"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.coupon_button:
                    pageChange(IDTPageUrlManager.makeUrl("coupon"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.coupon_list_button:
                    pageChange(IDTPageUrlManager.makeUrl("coupon_list"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.game_button:
                    pageChange(IDTPageUrlManager.makeUrl("convention_list"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.gift_button:
                    pageChange(IDTPageUrlManager.makeUrl("goods"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.my_data_button:
                    pageChange(IDTPageUrlManager.makeUrl("mydata"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.notice_button:
                    pageChange(IDTPageUrlManager.makeUrl("notice"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.ranking_button:
                    pageChange(IDTPageUrlManager.makeUrl("ranking"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                case R.id.top_button:
                    pageChange(IDTPageUrlManager.makeUrl("top"), IDTViewInfo.SHOW_TYPE_ROOT_VIEW, false);
                    break;
                // Ids not listed above are ignored.
                default:
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the menu button is handled, and it opens or closes the menu.
            switch (v.getId()) {
                case R.id.menu_button:{
                    clickedMenuButton();
                }
                break;
                default:
                    break;
            }
        }
    };

    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return intent;
    }

    public static Intent makeIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);

        // 外部から受け取ったクエリをIntentに詰め変える
        if (uri != null) {
            // A Uri without this parameter still stores a null extra, which initView treats as
            // absent.
            String fromViewId = uri.getQueryParameter("from_view_id");
            intent.putExtra("from_view_id", fromViewId);
        }

        return intent;
    }

    public static Map<String, String> makeQuery(String upToViewId) {
        // Builds a query with the same "from_view_id" key that makeIntent(Context, Uri) and
        // initView read. Null input gives null, not an empty map; for example, "top" gives
        // {from_view_id=top}.
        if (upToViewId == null) {
            return null;
        }

        HashMap<String, String> query = new HashMap<>();
        query.put("from_view_id", upToViewId);
        return query;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    public MenuButton getMenuButton() {
        return menuButton;
    }

    private void initView() {
        String fromViewId = getIntent().getStringExtra("from_view_id");
        if (fromViewId != null) {
            // The id is removed from the intent once it has been read, so later reads of this
            // intent do not see it again.
            getIntent().removeExtra("from_view_id");
        }

        // TopFragment gets the id only when the container is empty. After recreation, the restored
        // root fragment is kept instead.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_fragment_container, RootFragment.makeFragment(TopFragment.makeFragment(fromViewId)))
                    .commit();
        }

        // This must be set before back handling or navigation runs, because the base class finds
        // the root fragment by it.
        fragmentAttachedLayoutId = R.id.layout_fragment_container;

        menuView = (MenuView) findViewById(R.id.menu_view);
        menuView.setListener(menuViewListener);

        menuButton = (MenuButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(onClickListener);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
    }

    private void clickedMenuButton() {
        // Chooses by current visibility: a visible menu is dismissed, and in any other state the
        // menu is shown.
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.dismiss(true);
        } else {
            menuView.show(true);
        }
    }

    @Override
    public void onBackPressed() {
        // An open menu uses up the back press and is closed. Otherwise the base class lets the
        // root fragment, and then the activity, handle it.
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tab pages are not used on this screen, so they are ignored.
     */
    @Override
    public void changeTab(IDTTabInfo tabInfo) {
    }
}
