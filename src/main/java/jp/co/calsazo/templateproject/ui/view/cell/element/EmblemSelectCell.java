/*
 * A cell holding a row of five emblem views from its layout. It sizes the views evenly across the
 * display as squares and fills them from a list of elements. Tapping an emblem marks it and
 * notifies the listener with its element. setSelected(int) sets the mark on exactly one index and
 * clears the rest. The subclass init runs after the superclass has inflated cell_emblem_select, so
 * the five ids are found.
 */
package jp.co.calsazo.templateproject.ui.view.cell.element;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.util.DisplaySizeUtil;

public class EmblemSelectCell extends ElementSelectCell {

    /**
     * The list always holds the five views in on-screen order, and a list index is the element
     * index used by setEmblems and setSelected.
     */
    private List<EmblemView> emblemViews;

    public EmblemSelectCell(Context context) {
        super(context);
        init();
    }

    public EmblemSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmblemSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    int getResourceId() {
        return R.layout.cell_emblem_select;
    }

    /**
     * Elements past the fifth are ignored, and views without an element are hidden; a null list
     * leaves every view unchanged. For example, three elements fill views 0 to 2 and hide views 3
     * and 4.
     */
    public void setEmblems(List<Element> elements) {
        if (elements != null) {
            for (int i = 0; i < emblemViews.size(); i++) {
                EmblemView emblemView = emblemViews.get(i);

                if (i < elements.size()) {
                    emblemView.setVisibility(VISIBLE);
                    emblemView.setElement(elements.get(i));
                } else {
                    emblemView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * This overloads rather than overrides View.setSelected. Any index outside 0 to 4, such as -1,
     * clears every mark.
     */
    public void setSelected(int index) {
        if (emblemViews == null) {
            return;
        }

        for (int i = 0; i < emblemViews.size(); i++) {
            EmblemView emblemView = emblemViews.get(i);

            if (i == index) {
                emblemView.setSelected(true);
            } else {
                emblemView.setSelected(false);
            }
        }
    }

    private void init() {
        emblemViews = new ArrayList<>();

        emblemViews.add((EmblemView) findViewById(R.id.emblem_view_01));
        emblemViews.add((EmblemView) findViewById(R.id.emblem_view_02));
        emblemViews.add((EmblemView) findViewById(R.id.emblem_view_03));
        emblemViews.add((EmblemView) findViewById(R.id.emblem_view_04));
        emblemViews.add((EmblemView) findViewById(R.id.emblem_view_05));

        for (EmblemView emblemView : emblemViews) {
            // set listener
            emblemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tapped view is marked here, and other views keep their marks until
                    // setSelected(int) is called.
                    emblemView.setSelected(true);

                    // A tapped view can hold a null element if setEmblems never gave it one.
                    sendNotify(emblemView.getElement());
                }
            });

            // set size
            Resources resources = getResources();
            Point displaySize = DisplaySizeUtil.getDisplaySize(getContext());

            // The row width minus the outer margins is split into five slots by integer division,
            // then each slot loses its item margin on both sides. For example, 1080 px with a 16
            // px margin gives (1080 - 32) / 5 = 209, and an 8 px item margin leaves 209 - 16 = 193
            // px.
            int itemWidth = (displaySize.x - resources.getDimensionPixelOffset(R.dimen.element_emblem_horizontal_margin) * 2) / emblemViews.size();
            itemWidth -= (resources.getDimensionPixelOffset(R.dimen.element_emblem_item_horizontal_margin) * 2);

            // Emblems are drawn square.
            int itemHeight = itemWidth;

            // The cast needs the emblem views to sit directly in a RelativeLayout in the inflated
            // layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emblemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;

            int horizontalMargin = resources.getDimensionPixelOffset(R.dimen.element_emblem_item_horizontal_margin);
            int verticalMargin = resources.getDimensionPixelOffset(R.dimen.element_emblem_item_vertical_margin);
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            emblemView.setLayoutParams(layoutParams);
        }
    }
}
