/*
 * Labelled entry row with a sub text, a main text and an item value. The value shows either as an
 * EditText or as a read-only TextView. init inflates the layout, finds the four views and applies
 * custom attributes. The public setters write to those views and skip any view that was not found.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class MedalBankRegistView extends RelativeLayout {

    private TextView subTextView;
    private TextView mainTextView;
    private EditText itemEditText;
    private TextView itemTextView;

    public MedalBankRegistView(Context context) {
        super(context);
        init(null);
    }

    public MedalBankRegistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MedalBankRegistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_medal_bank_regist, this);

        subTextView = (TextView) findViewById(R.id.sub_text_view);
        mainTextView = (TextView) findViewById(R.id.main_text_view);
        itemEditText = (EditText) findViewById(R.id.item_edit_text);
        itemTextView = (TextView) findViewById(R.id.item_text_view);

        // Views created from code skip this block, so the layout's own texts and visibilities stay
        // as inflated.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MedalBankRegistView);

            // Attributes are read by raw index within the MedalBankRegistView styleable: 4 is the
            // sub text, 3 the main text, 1 the hint, 2 the max length and 0 editable. Empty or
            // missing strings are ignored rather than clearing the layout text.
            String sub = typedArray.getString(4);
            if (sub != null && !sub.isEmpty()) {
                setSubText(sub);
            }

            String main = typedArray.getString(3);
            if (main != null && !main.isEmpty()) {
                setMainText(main);
            }

            String itemHint = typedArray.getString(1);
            if (itemHint != null && !itemHint.isEmpty()) {
                setItemHint(itemHint);
            }

            // A missing or non-positive length installs no filter here.
            int maxLength = typedArray.getInteger(2, 0);
            if (maxLength > 0) {
                setMaxLength(maxLength);
            }

            // Always applied when attributes exist. A missing value defaults to editable, which
            // shows the EditText and hides the TextView.
            boolean isEditable = typedArray.getBoolean(0, true);
            setEditable(isEditable);

            typedArray.recycle();
        }
    }

    public void setSubText(String subText) {
        if (subTextView != null) {
            subTextView.setText(subText);
        }
    }

    public void setSubText(int subTextResourceId) {
        if (subTextView != null) {
            // A resource id that does not resolve clears the text instead of throwing; the other
            // resource overloads follow the same rule.
            try {
                subTextView.setText(subTextResourceId);
            } catch (Resources.NotFoundException e) {
                subTextView.setText(null);
            }
        }
    }

    public void setMainText(String mainText) {
        if (mainTextView != null) {
            mainTextView.setText(mainText);
        }
    }

    public void setMainText(int mainTextResourceId) {
        if (mainTextView != null) {
            try {
                mainTextView.setText(mainTextResourceId);
            } catch (Resources.NotFoundException e) {
                mainTextView.setText(null);
            }
        }
    }

    public void setItemText(String itemText) {
        if (itemEditText != null) {
            // Writes the same value to both views, so the value is current whichever one
            // setEditable shows.
            itemEditText.setText(itemText);
        }

        if (itemTextView != null) {
            itemTextView.setText(itemText);
        }
    }

    public void setItemText(int itemTextResourceId) {
        if (itemEditText != null) {
            try {
                itemEditText.setText(itemTextResourceId);
            } catch (Resources.NotFoundException e) {
                itemEditText.setText(null);
            }
        }

        if (itemTextView != null) {
            try {
                itemTextView.setText(itemTextResourceId);
            } catch (Resources.NotFoundException e) {
                itemTextView.setText(null);
            }
        }
    }

    public void setItemHint(String itemHint) {
        if (itemEditText != null) {
            itemEditText.setHint(itemHint);
        }
    }

    public void setItemHint(int itemHintResourceId) {
        if (itemEditText != null) {
            try {
                itemEditText.setHint(itemHintResourceId);
            } catch (Resources.NotFoundException e) {
                itemEditText.setHint(null);
            }
        }
    }

    public String getItemText() {
        // Reads only the EditText, even when the TextView is the one shown. If the EditText was
        // not found, the result is null.
        return itemEditText != null ? itemEditText.getText().toString() : null;
    }

    public void setMaxLength(int maxLength) {
        if (itemEditText != null) {
            // Replaces every existing filter with one LengthFilter. For example, a limit of 8
            // truncates a pasted 10-character value to its first 8 characters.
            InputFilter.LengthFilter[] filters = new InputFilter.LengthFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            itemEditText.setFilters(filters);
        }
    }

    public void setEditable(boolean editable) {
        if (itemEditText != null) {
            // The two views are mutually exclusive: editable shows only the EditText, and
            // read-only shows only the TextView.
            itemEditText.setVisibility(editable ? View.VISIBLE : View.GONE);
        }

        if (itemTextView != null) {
            itemTextView.setVisibility(editable ? View.GONE : View.VISIBLE);
        }
    }

    public void setKeyboardType(int inputType) {
        if (itemEditText != null) {
            // Takes android.text.InputType flags, as EditText.setInputType expects.
            itemEditText.setInputType(inputType);
        }
    }

    public EditText getItemEditText() {
        return itemEditText;
    }
}
