/*
 * Third tutorial page: supplies the third walkthrough drawable and message for the base fragment's
 * shared layout.
 */
package jp.co.calsazo.templateproject.ui.fragment.tutorial;

import jp.co.calsazo.templateproject.R;

public class TutorialContentsThirdFragment extends TutorialContentsBaseFragment {

    @Override
    int getDrawableResourceId() {
        return R.drawable.walkthrough_img_3;
    }

    @Override
    int getTextResourceId() {
        return R.string.tutorial_message3;
    }
}
