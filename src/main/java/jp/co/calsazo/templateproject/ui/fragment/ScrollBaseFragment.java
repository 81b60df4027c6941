/*
 * Base for scrolling screens that hide the menu button while the user drags or a list scrolls, and
 * show it again once the finger lifts or scrolling stops. The touch listener, the AbsListView
 * scroll listener and the nested RecyclerView listener all drive the same setMenuButtonHidden
 * call.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/*
 * スクロールする画面のベースFragment
 */

public abstract class ScrollBaseFragment extends IDTBaseFragment implements View.OnTouchListener, AbsListView.OnScrollListener {

    @Override
    public void onResume() {
        super.onResume();
        // Shows the button on every resume, so a screen left in mid-scroll does not come back with
        // it hidden.
        setMenuButtonHidden(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setMenuButtonHidden(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setMenuButtonHidden(false);
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            setMenuButtonHidden(false);
        } else {
            setMenuButtonHidden(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * RecyclerViewのスクロール状態を監視します。
     **/
    public class PlatoOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // SCROLL_STATE_IDLE here resolves to the outer class's AbsListView constant, which
            // shares the value 0 with RecyclerView's idle state; dragging and settling both hide
            // the button.
            if (newState == SCROLL_STATE_IDLE) {
                setMenuButtonHidden(false);
            } else {
                setMenuButtonHidden(true);
            }
        }
    }
}
