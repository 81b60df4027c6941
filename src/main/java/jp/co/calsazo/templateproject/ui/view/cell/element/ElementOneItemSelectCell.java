/*
 * Base for cells that show a single element image with a check mark over it, and that report a tap
 * to the listener. The ElementSelectCell constructor inflates the subclass layout first, so this
 * class's init can then find image_view and selected_image_view in it. setElement loads or clears
 * the image, and setSelected only toggles the mark.
 */
package jp.co.calsazo.templateproject.ui.view.cell.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Element;
import jp.co.calsazo.templateproject.ui.view.CacheImageView;

public abstract class ElementOneItemSelectCell extends ElementSelectCell implements View.OnClickListener {

    private boolean isSelected;
    private Element element;

    private CacheImageView imageView;
    private ImageView selectedImageView;

    public ElementOneItemSelectCell(Context context) {
        super(context);
        init();
    }

    public ElementOneItemSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElementOneItemSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Element getElement() {
        return element;
    }

    /**
     * This overrides View.setSelected without calling the super method, so only the visibility of
     * the mark image reflects the state.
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
     * A null element cancels any load still in progress and clears the drawable, so a reused cell
     * does not keep showing a stale image.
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
     * This runs after the superclass has inflated the subclass layout, and that layout must
     * contain both ids or the casts and calls below fail. The mark starts hidden.
     */
    private void init() {
        imageView = (CacheImageView) findViewById(R.id.image_view);
        selectedImageView = (ImageView) findViewById(R.id.selected_image_view);

        selectedImageView.setVisibility(GONE);
        isSelected = false;

        setOnClickListener(this);
    }

    // ------------------------------------------------
    //
    // View.OnClickListener
    //
    // ------------------------------------------------

    @Override
    public void onClick(View view) {
        // The tap reports the current element, which can be null, and does not change the
        // selection mark; the listener decides what is selected.
        sendNotify(element);
    }
}
