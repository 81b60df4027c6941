/*
 * Fourth and last tutorial page: supplies the fourth walkthrough drawable and message to the base
 * fragment.
 */
package jp.co.calsazo.templateproject.ui.fragment.tutorial;

import jp.co.calsazo.templateproject.R;

public class TutorialContentsFourthFragment extends TutorialContentsBaseFragment {

    @Override
    int getDrawableResourceId() {
        return R.drawable.walkthrough_img_4;
    }

    @Override
    int getTextResourceId() {
        return R.string.tutorial_message4;
    }
}
