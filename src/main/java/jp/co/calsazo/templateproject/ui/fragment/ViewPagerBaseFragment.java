/*
 * Base for pager screens whose touch listener shows the menu button again when a finger lifts,
 * without consuming the event.
 */
package jp.co.calsazo.templateproject.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/*
 * ViewPagerを表示する画面のベースFragment
 */
public abstract class ViewPagerBaseFragment extends IDTBaseFragment implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setMenuButtonHidden(false);
        }
        return false;
    }
}
