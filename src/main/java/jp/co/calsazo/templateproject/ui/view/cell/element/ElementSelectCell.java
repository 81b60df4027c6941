/*
 * Abstract RelativeLayout base for element-picking cells. Each constructor inflates the layout
 * named by the subclass into this view. sendNotify passes a chosen element to at most one
 * listener, which can be set at any time after construction.
 */
package jp.co.calsazo.templateproject.ui.view.cell.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.co.calsazo.templateproject.model.data.Element;

public abstract class ElementSelectCell extends RelativeLayout {

    private ElementSelectCellListener listener;

    public ElementSelectCell(Context context) {
        super(context);
        init();
    }

    public ElementSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElementSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This is called from the constructor, before subclass fields exist, so implementations must
     * return a fixed layout id.
     */
    abstract int getResourceId();

    public void setListener(ElementSelectCellListener listener) {
        this.listener = listener;
    }

    private void init() {
        // view inflate
        inflate(getContext(), getResourceId(), this);
    }

    /**
     * When no listener is set, the selection is silently dropped.
     */
    void sendNotify(Element element) {
        if (listener != null) {
            listener.onSelectedItem(element);
        }
    }

    public interface ElementSelectCellListener {
        void onSelectedItem(Element element);
    }
}
