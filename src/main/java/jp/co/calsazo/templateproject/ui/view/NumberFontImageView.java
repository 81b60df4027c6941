/*
 * Draws a number as a row of images, one per character, taken from a drawable array resource
 * chosen by font type. The public setData overloads turn a long into a string, optionally with
 * thousands separators, or take a string directly. The private string setValue then clears the old
 * images, maps each character to an array index (digits to their value, comma to COMMAS_INDEX) and
 * adds one weighted ImageView for each index that fits the array. Card font types also get a left
 * margin between glyphs, and the TypedArray is obtained per call and recycled before returning.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.debug.IDTDebugLog;

/**
 * 数字を画像フォントで表示するクラス.
 */
public class NumberFontImageView extends LinearLayout {

    /**
     * Log tag for the debug output of the value and the array size.
     */
    private static String TAG = "NumberFontImageView";
    /**
     * Index of the comma glyph in each font array, right after the glyphs for 0 to 9 at indices 0
     * to 9.
     */
    private static final int COMMAS_INDEX = 10;

    /**
     * Font type values accepted by setData; getDesignFontResourcesId maps each one to its own
     * drawable array.
     */
    public static final int DESIGN_FONT_TYPE_YELLOW_L = 0;
    public static final int DESIGN_FONT_TYPE_YELLOW_M = 1;
    public static final int DESIGN_FONT_TYPE_YELLOW_S = 2;
    public static final int DESIGN_FONT_TYPE_GREEN_L = 3;
    public static final int DESIGN_FONT_TYPE_CARD_BLACK = 4;
    public static final int DESIGN_FONT_TYPE_CARD_GOLD = 5;
    public static final int DESIGN_FONT_TYPE_CARD_SILVER = 6;

    /**
     * Restricts fontType parameters to the seven constants above for lint checks.
     */
    @IntDef({
            DESIGN_FONT_TYPE_GREEN_L,
            DESIGN_FONT_TYPE_YELLOW_L,
            DESIGN_FONT_TYPE_YELLOW_M,
            DESIGN_FONT_TYPE_YELLOW_S,
            DESIGN_FONT_TYPE_CARD_BLACK,
            DESIGN_FONT_TYPE_CARD_GOLD,
            DESIGN_FONT_TYPE_CARD_SILVER,
    })
    public @interface DesignFontType {
    }

    public NumberFontImageView(Context context) {
        super(context);
        init();
    }

    public NumberFontImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberFontImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 表示のデータ(三桁区切りの有無を指定)
     * @param value 表示する数値
     * @param fontType フォントタイプ
     * @param withComma 三桁区切りか否か
     */
    public void setData(long value, @DesignFontType int fontType, boolean withComma) {
        setValue(value,fontType, withComma);
    }

    /**
     * 表示のデータ
     * @param value 表示する数値
     * @param fontType フォントタイプ
     */
    public void setData(long value, @DesignFontType int fontType) {
        setValue(value,fontType, false);
    }

    /**
     * 表示のデータ
     * @param value 表示する文字列
     * @param fontType フォントタイプ
     */
    public void setData(String value, @DesignFontType int fontType) {
        setValue(value,fontType);
    }

    /**
     * ImageViewのarray値をセッティング
     *
     *
     * @param value 表示する数値(負の場合は何もしない)
     * @param fontType フォントタイプ
     * @param withComa 三桁区切りか否か
     */
    private void setValue(long value, @DesignFontType int fontType, boolean withComa) {
        // A negative value returns before removeAllViews, so whatever was shown before stays on
        // screen; a minus sign is never drawn.
        if (value < 0) {
            return;
        }
        String valueString;
        if (withComa) {
            // Locale.JAPAN groups by three with a comma, e.g. 1234567 becomes "1,234,567", which
            // then yields seven digit images and two comma images.
            valueString = String.format(Locale.JAPAN, "%,d", value);
        } else {
            valueString = String.valueOf(value);
        }
        setValue(valueString, fontType);
    }

    /**
     * 文字ごとに画像を並べて表示する
     *
     * @param value 表示する文字列(数字とコンマ)
     * @param fontType フォントタイプ
     */
    private void setValue(String value, @DesignFontType int fontType) {
        // Old glyphs are removed first, so a null value or an unknown font type leaves the view
        // empty.
        removeAllViews();
        TypedArray designFontImageResource = getDesignFontResources(fontType);
        if (designFontImageResource == null
                || value == null) {
            // Once obtained, the array is recycled on every exit path.
            if (designFontImageResource != null) {
                designFontImageResource.recycle();
            }
            return;
        }
        IDTDebugLog.d(TAG, "value:"+value);
        IDTDebugLog.d(TAG, "array_size:"+designFontImageResource.length());
        char[] valueCharArray = value.toCharArray();
        for (int i = 0; i < valueCharArray.length; i++) {
            char valueChar = valueCharArray[i];
            int number;
            // Character.getNumericValue returns -1 for characters without a numeric value and 10
            // or more for Latin letters, so the comma is mapped to its index explicitly.
            if (String.valueOf(valueChar).equals(",")) {
                number = COMMAS_INDEX;
            } else {
                number = Character.getNumericValue(valueChar);
            }
            // Any index outside the array is skipped rather than drawn, e.g. a space gives -1 and
            // produces no image.
            if (number >= designFontImageResource.length()
                    || number < 0 ) {
                // array index越境を回避
                continue;
            }

            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(designFontImageResource.getDrawable(number));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // For card fonts and "123", the first glyph gets no margin and the second and third
            // each get number_card_left_margin.
            if (isCardNumber(fontType) && i > 0) {
                // カード番号の場合は2文字目以降にmargin
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.number_card_left_margin);
            }
            // Equal weights let the glyphs share any extra width of the row evenly.
            layoutParams.weight = 1.0f;
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
        designFontImageResource.recycle();
    }

    /**
     * font_typeに対応するdrawable arrayを返す
     *
     * @param fontType フォントタイプ
     * @return drawable array、対応するものがなければnull
     */
    private TypedArray getDesignFontResources(@DesignFontType int fontType) {
        // Real resource ids are positive, so the -1 returned for an unknown type fails this check
        // and null is returned.
        int designFontResourcesId = getDesignFontResourcesId(fontType);
        if (designFontResourcesId > 0) {
            return getResources().obtainTypedArray(designFontResourcesId);
        }
        return null;
    }

    private void init() {
        // Glyphs are added left to right in a single row.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * font_typeに対応するdrawable arrayのidを返す
     * @param fontType フォントタイプ
     * @return arrayのid、対応するものがなければ-1
     */
    private int getDesignFontResourcesId(@DesignFontType int fontType) {
        // Maps each font type constant to its drawable array; any other int returns -1.
        switch (fontType) {
            case DESIGN_FONT_TYPE_GREEN_L:
                return R.array.numbers_green_yellow_m;
            case DESIGN_FONT_TYPE_YELLOW_L:
                return R.array.numbers_yellow_l;
            case DESIGN_FONT_TYPE_YELLOW_M:
                return R.array.numbers_yellow_m;
            case DESIGN_FONT_TYPE_YELLOW_S:
                return R.array.numbers_yellow_s;
            case DESIGN_FONT_TYPE_CARD_BLACK:
                return R.array.numbers_card_brack;
            case DESIGN_FONT_TYPE_CARD_GOLD:
                return R.array.numbers_card_gold;
            case DESIGN_FONT_TYPE_CARD_SILVER:
                return R.array.numbers_card_silver;
            default:
                return -1;
        }
    }

    /**
     * カード番号用のフォントタイプか否かを返す
     * @param fontType フォントタイプ
     * @return true: カード番号
     */
    private boolean isCardNumber(@DesignFontType int fontType) {
        // setValue adds spacing between glyphs for these three card font types.
        switch (fontType) {
            case DESIGN_FONT_TYPE_CARD_BLACK:
            case DESIGN_FONT_TYPE_CARD_GOLD:
            case DESIGN_FONT_TYPE_CARD_SILVER:
                return true;
            default:
                return false;
        }
    }

}
