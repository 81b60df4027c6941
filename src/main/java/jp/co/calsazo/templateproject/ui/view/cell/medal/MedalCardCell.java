/*
 * A medal VIP card cell. setData maps a MedalBank's grade text to a card style, then applies that
 * style's background, text colour, shadow and number-image font. It also shows the bank id as a
 * number image, the arcade name, and a formatted grade expiry date. Missing data falls back to the
 * plain style with empty text, and the expiry line is hidden for the plain grade.
 */
package jp.co.calsazo.templateproject.ui.view.cell.medal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.MedalBank;
import jp.co.calsazo.templateproject.ui.view.NumberFontImageView;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class MedalCardCell extends MedalCardBaseCell {

    /**
     * Both formats are read from the application context when the class loads, so that context
     * must be ready before the class is first used. The formats stay fixed in whatever resources
     * applied at that moment.
     */
    private static final String EXPIRE_DATE_FORMAT = PlatoApplication.getContext().getString(R.string.medal_vip_expire_date_format);
    private static final String EXPIRE_TEXT_FORMAT = PlatoApplication.getContext().getString(R.string.medal_vip_expire_text_format);

    private NumberFontImageView cardNumberImageView;
    private TextView arcadeNameTextView;
    private TextView expireDateTextView;
    private LinearLayout cardLayout;

    public MedalCardCell(Context context) {
        super(context);
        init();
    }

    public MedalCardCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalCardCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null medalBank leaves the id, name and date null, and the cell is then drawn with the
     * plain style.
     */
    public void setData(MedalBank medalBank) {
        String grade = null;
        String medalBankId = null;
        String arcadeName = null;
        String gradeExpireDate = null;

        if (medalBank != null) {
            grade = medalBank.getGrade();
            medalBankId = medalBank.getMedalBankId();

            if (medalBank.getArcade() != null) {
                arcadeName = medalBank.getArcade().getName();
            }

            // The date is formatted only when a bank is present. A null result from formatDate
            // becomes an empty string just below.
            gradeExpireDate = DateTimeUtil.formatDate(medalBank.getGradeExpireData(), EXPIRE_DATE_FORMAT);
        }

        // not NPE
        if (gradeExpireDate == null) {
            gradeExpireDate = "";
        }
        // A missing or empty grade is treated as the plain grade, which also hides the expiry line
        // at the end.
        if (grade == null || grade.isEmpty()) {
            grade = "メダルVIP";
        }

        // メダルVIP,メダルVIPシルバー,メダルVIPゴールド，メダルVIPゴールドプラス，メダルVIPブラック
        int cardType;
        // The grade text must match one of these labels exactly. For example, "メダルVIPゴールドプラス"
        // gives 2, which selects the goldplus background with the gold colours and gold font.
        switch (grade) {
            case "メダルVIP":
                cardType = 4;
                break;
            case "メダルVIPゴールド":
                cardType = 1;
                break;
            case "メダルVIPゴールドプラス":
                cardType = 2;
                break;
            case "メダルVIPブラック":
                cardType = 3;
                break;
            case "メダルVIPシルバー":
                cardType = 0;
                break;
            default:
                // Any other text maps to -1 and falls into the default branch of the next switch.
                cardType = -1;
                break;
        }

        // set card settings
        int textColor;
        int shadowColor;
        int backgroundResId;
        // Font of the number image: silver for silver, gold for gold and gold plus, and black for
        // black and plain.
        int fontType = NumberFontImageView.DESIGN_FONT_TYPE_CARD_GOLD;
        switch (cardType) {
            case 0: // Silver
                textColor = ContextCompat.getColor(getContext(), R.color.medalForSilverText);
                shadowColor = ContextCompat.getColor(getContext(), R.color.medalForSilverShadow);
                backgroundResId = R.drawable.card_silver;
                fontType = NumberFontImageView.DESIGN_FONT_TYPE_CARD_SILVER;
                break;
            case 1: // Gold
                textColor = ContextCompat.getColor(getContext(), R.color.medalForGoldText);
                shadowColor = ContextCompat.getColor(getContext(), R.color.medalForGoldShadow);
                backgroundResId = R.drawable.card_gold;
                // Gold and GoldPlus keep the gold font set at initialisation; only their
                // backgrounds differ.
                break;
            case 2: // GoldPlus
                textColor = ContextCompat.getColor(getContext(), R.color.medalForGoldText);
                shadowColor = ContextCompat.getColor(getContext(), R.color.medalForGoldShadow);
                backgroundResId = R.drawable.card_goldplus;
                break;
            case 3: // Black
                textColor = ContextCompat.getColor(getContext(), R.color.medalForBlackText);
                shadowColor = ContextCompat.getColor(getContext(), R.color.medalForBlackShadow);
                backgroundResId = R.drawable.card_black;
                fontType = NumberFontImageView.DESIGN_FONT_TYPE_CARD_BLACK;
                break;
            // Unknown grades (-1) also get plain styling and the black font.
            case 4: // Normal
            default:
                textColor = ContextCompat.getColor(getContext(), R.color.medalForNormalText);
                shadowColor = ContextCompat.getColor(getContext(), R.color.medalForNormalShadow);
                backgroundResId = R.drawable.card_normal;
                fontType = NumberFontImageView.DESIGN_FONT_TYPE_CARD_BLACK;
                break;
        }

        // set color
        setTextSetting(arcadeNameTextView, textColor, shadowColor);
        setTextSetting(expireDateTextView, textColor, shadowColor);

        // set background
        cardLayout.setBackgroundResource(backgroundResId);

        // set number
        cardNumberImageView.setData(medalBankId, fontType);

        // set arcadeNameTextView
        arcadeNameTextView.setText(arcadeName);

        // set expireDateTextView
        expireDateTextView.setText(String.format(EXPIRE_TEXT_FORMAT, gradeExpireDate));
        // INVISIBLE keeps the line's space so the layout does not shift. An unknown grade, unlike
        // the plain one, still shows its expiry line.
        expireDateTextView.setVisibility("メダルVIP".equals(grade) ? INVISIBLE : VISIBLE);
    }

    private void setTextSetting(TextView textView, int textColor, int shadowColor) {
        textView.setTextColor(textColor);
        // Shadow radius is 1, with no horizontal offset and a 0.5 px downward offset.
        textView.setShadowLayer(1, 0, 0.5f, shadowColor);
    }

    /**
     * The cell_medal_card layout must contain these four ids, and card_layout must be a
     * LinearLayout, or setData fails on first use.
     */
    private void init() {
        inflate(getContext(), R.layout.cell_medal_card, this);
        cardNumberImageView = (NumberFontImageView) findViewById(R.id.card_number_image_view);
        arcadeNameTextView = (TextView) findViewById(R.id.arcade_name_text_view);
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        expireDateTextView = (TextView) findViewById(R.id.expire_date_text_view);
    }
}
