/*
 * Wraps an inflated search layout made of a text field, a cancel label and a delete button, and
 * reports the typed word to a SearchViewListener. Typing into an empty field shows the delete
 * button, and emptying the field hides it again. Giving the field focus shows the cancel label.
 * Releasing Enter or the search key with non-empty text sends the word and hides the keyboard.
 * Cancel clears the text, hides both controls and the keyboard, then notifies the listener. Hiding
 * the keyboard always moves focus onto this container.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;

public class SearchView extends RelativeLayout {

    /**
     * 検索ViewのListener
     */
    public interface SearchViewListener {
        /**
         * Receives the field's text when Enter or the search key is released; it is called only
         * when that text is non-empty.
         */
        void setSearchWord(String searchWord);
        /**
         * Called after the cancel label has cleared the text, hidden both controls and dismissed
         * the keyboard.
         */
        void searchCanceled();
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    /**
     * May stay null; both callback sites check it before use.
     */
    private SearchViewListener searchViewListener;

    private EditText editText;              // EditText
    private TextView cancelTextView;        // キャンセルTextView
    private ImageButton deleteImageButton;  // 削除ImageButton

    public SearchView(Context context) {
        super(context);
        init(null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setWord(String word) {
        if (editText != null) {
            editText.setText(word);
        }
    }

    /**
     * Returns an empty string rather than null when the field is absent, so callers can call
     * isEmpty directly.
     */
    public String getWord() {
        String word = "";

        if (editText != null) {
            word = editText.getText().toString();
        }

        return word;
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setHint(int hintId) {
        if (editText != null) {
            editText.setHint(hintId);
        }
    }

    /**
     * Replaces any filters already on the field with one length filter; for example, 20 blocks
     * input beyond 20 characters.
     */
    public void setMaxLength(int maxLength) {
        if (editText != null) {
            editText.setFilters(new InputFilter.LengthFilter[] {
                    new InputFilter.LengthFilter(maxLength)
            });
        }
    }

    /**
     * Also dismisses the keyboard; through hideKeyboard this ends by requesting focus on this
     * container.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();

        hideKeyboard();
    }

    /**
     * Acts only on key-up of Enter or search. Key-down returns false. Key-up returns true and
     * consumes the key even when the text is empty and nothing is sent.
     */
    private OnKeyListener editTextKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;

            if (event.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                String str = getWord();
                if (!str.isEmpty()) {
                    if (searchViewListener != null) {
                        searchViewListener.setSearchWord(editText.getText().toString());
                    }
                    hideKeyboard();
                }

                result = true;
            }

            return result;
        }
    };

    /**
     * Only gaining focus is handled; losing focus leaves the cancel label as it is, and only the
     * cancel click hides it.
     */
    private OnFocusChangeListener editTextFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == editText && hasFocus) {
                setCancelTextViewVisible(true);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // True only when the field was empty before this edit, so the button appears when the
            // first character goes in.
            if (start == 0 && s.length() <= 0) {
                setDeleteImageButtonVisible(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Hides the button whenever an edit leaves the field empty, including setText(null)
            // from the click handlers.
            if (s.length() <= 0) {
                setDeleteImageButtonVisible(false);
            }
        }
    };

    /**
     * Text and both controls are cleared before the listener is told, so the listener sees getWord
     * return an empty string.
     */
    private OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            editText.setText(null);
            setDeleteImageButtonVisible(false);
            setCancelTextViewVisible(false);
            hideKeyboard();

            if (searchViewListener != null) {
                searchViewListener.searchCanceled();
            }
        }
    };

    /**
     * Unlike cancel, this keeps the cancel label, focus and keyboard, and does not notify the
     * listener.
     */
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            editText.setText(null);
            setDeleteImageButtonVisible(false);
        }
    };

    /**
     * Called by every constructor; the three children are looked up right after inflation, so
     * view_search must contain their ids.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_search, this);

        editText = (EditText)findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(editTextKeyListener);
        editText.setOnFocusChangeListener(editTextFocusChangeListener);

        cancelTextView = (TextView)findViewById(R.id.cancel_text_view);
        cancelTextView.setOnClickListener(cancelClickListener);

        deleteImageButton = (ImageButton)findViewById(R.id.delete_image_button);
        deleteImageButton.setOnClickListener(deleteClickListener);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.search_view_height)));

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

        // Only left and right padding are replaced; top and bottom keep the padding the view
        // already had.
        setPadding(getResources().getDimensionPixelSize(R.dimen.search_view_item_space),
                getPaddingTop(),
                getResources().getDimensionPixelSize(R.dimen.search_view_item_space),
                getPaddingBottom());

        // The one-argument constructor passes null, so only XML-inflated instances read these
        // attributes.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView);

            String hint = typedArray.getString(8);
            if (hint != null && !hint.isEmpty()) {
                setHint(hint);
            }

            // Defaults to 0 when unset; 0 or a negative value leaves the field without a length
            // filter.
            int maxLength = typedArray.getInteger(11, 0);
            if (maxLength > 0) {
                setMaxLength(maxLength);
            }

            typedArray.recycle();
        }

        // Runs last, after the field is wired, so this container rather than the field ends up
        // holding focus.
        removeFocus();
    }

    private void setDeleteImageButtonVisible(boolean visible) {
        deleteImageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCancelTextViewVisible(boolean visible) {
        cancelTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly may stay up; the focus move
     * runs even if the service is missing.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        removeFocus();
    }

    /**
     * The container is made focusable in both modes first, because requestFocus only succeeds on a
     * focusable view.
     */
    private void removeFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

}
