/*
 * A square-capable emblem tile that inflates its own layout and shows an element image over a
 * placeholder background. A mark image appears when the tile is selected. EmblemSelectCell creates
 * five of these from its layout, sizes them, and reads back the element when one is tapped.
 */
package jp.co.calsazo.templateproject.ui.view.cell.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;

public class EmblemView extends RelativeLayout {

    private Element element;
    private boolean isSelected;

    private CacheImageView imageView;
    private ImageView selectedImageView;

    public EmblemView(Context context) {
        super(context);
        init();
    }

    public EmblemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmblemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Element getElement() {
        return element;
    }

    /**
     * A null element cancels any pending load and clears the image, so only the placeholder
     * background shows.
     */
    public void setElement(Element element) {
        this.element = element;

        if (element != null) {
            imageView.loadImage(element.getUrl(), null);
        } else {
            imageView.cancel();
            imageView.setImageDrawable(null);
        }
    }

    /**
     * This overrides View.setSelected without calling the super method, so only the mark image's
     * visibility changes.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;

        if (this.isSelected) {
            selectedImageView.setVisibility(VISIBLE);
        } else {
            selectedImageView.setVisibility(GONE);
        }
    }

    /**
     * The tile inflates view_emblem itself, so the lookups below depend on that layout holding
     * both ids.
     */
    private void init() {
        inflate(getContext(), R.layout.view_emblem, this);

        imageView = (CacheImageView) findViewById(R.id.image_view);
        selectedImageView = (ImageView) findViewById(R.id.selected_image_view);

        setBackground(getResources().getDrawable(R.drawable.empty_emblem, null));
    }
}
