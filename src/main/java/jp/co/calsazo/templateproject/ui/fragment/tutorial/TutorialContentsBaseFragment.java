/*
 * Base for one tutorial page. A subclass names a drawable and a message. The page inflates a
 * shared layout once, shows both, and stretches the image to the display width minus two
 * horizontal margins, scaling its height to keep the aspect ratio. The static calcFragmentHeight
 * repeats that sizing for the first walkthrough drawable and adds the text-area dimensions, so a
 * host can size its pager before any page exists.
 */
package jp.co.calsazo.templateproject.ui.fragment.tutorial;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public abstract class TutorialContentsBaseFragment extends IDTBaseFragment {
    private static final String TAG = "TutorialContentsBaseFragment";

    /**
     * Resource ids supplied by each concrete page; both are read in init, once per inflated view.
     */
    abstract int getDrawableResourceId();
    abstract int getTextResourceId();

    /**
     * Cached root view, kept for the lifetime of this fragment instance.
     */
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A later onCreateView on the same instance returns the cached view without reinflating or
        // rerunning init.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tutorial_contents, container, false);
            init(rootView);
        }

        return rootView;
    }

    private void init(@NonNull View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.contents_image_view);
        imageView.setImageResource(getDrawableResourceId());

        Point resizeImage = getResizeImage(getDrawableResourceId());
        ViewGroup.LayoutParams contentsImageParams = imageView.getLayoutParams();
        // The inflater normally supplies params from the layout XML; the fallback only builds
        // fresh ones if the view has none.
        if (contentsImageParams != null) {
            contentsImageParams.width = resizeImage.x;
            contentsImageParams.height = resizeImage.y;
        } else {
            contentsImageParams = new ViewGroup.LayoutParams(resizeImage.x, resizeImage.y);
        }
        imageView.setLayoutParams(contentsImageParams);

        TextView textView = (TextView) view.findViewById(R.id.message_text_view);
        textView.setText(getTextResourceId());
    }

    private static Point getResizeImage(int resId) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; the
        // returned bitmap is null and ignored.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(PlatoApplication.getContext().getResources(), resId, option);

        Point displaySize = DisplaySizeUtil.getDisplaySize(PlatoApplication.getContext());
        int marginH = PlatoApplication.getContext().getResources().getDimensionPixelSize(
                R.dimen.tutorial_image_horizontal_margin);

        int width = displaySize.x - marginH * 2;
        // Integer math truncates: a display 1080 wide with margin 48 gives width 984, and a
        // 750x500 image then gives height 500*984/750 = 656.
        int height = (option.outHeight * width) / option.outWidth;

        return new Point(width, height);
    }

    public static int calcFragmentHeight() {
        Resources resources = PlatoApplication.getContext().getResources();
        // Only the first walkthrough drawable's ratio is used; the total is its scaled height plus
        // the minimum text-area height and the text's top and bottom margins.
        int fragmentHeight = getResizeImage(R.drawable.walkthrough_img_1).y +
                resources.getDimensionPixelSize(R.dimen.tutorial_text_area_min_height) +
                resources.getDimensionPixelSize(R.dimen.tutorial_text_top_margin) +
                resources.getDimensionPixelSize(R.dimen.tutorial_text_bottom_margin);

        IDTDebugLog.d(TAG, "fragment height:" + fragmentHeight);

        return fragmentHeight;
    }
}
