/*
 * Shows one card as a rounded row with its name, card id, creation time and an edit button. It can
 * only be built from code, since its one constructor takes just a Context. setNfcData fills the
 * three texts and setDetailClickListener attaches a handler to the edit button.
 */
package jp.co.calsazo.templateproject.ui.view.cell;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Card;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

public class NfcCell extends RelativeLayout {

    private TextView titleText;
    private TextView idText;
    private TextView dateText;
    private Button editButton;

    public NfcCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cell_nfc, this);

        // The rounded corner_radius_3dp drawable replaces any background, giving the cell its card
        // shape.
        setBackground(getResources().getDrawable(R.drawable.corner_radius_3dp));

        titleText = (TextView)findViewById(R.id.title);
        idText = (TextView) findViewById(R.id.card_id);
        dateText = (TextView)findViewById(R.id.date);
        editButton = (Button) findViewById(R.id.edit_button);
    }

    public void setNfcData(Card card) {
        // Empty defaults mean a null card or null field leaves that text blank rather than showing
        // stale or null text.
        String title = "";
        String date = "";
        String id = "";
        if (card != null) {
            if (card.getName() != null) {
                title = card.getName();
            }
            if (card.getCreatedAt() != null) {
                date = DateTimeUtil.formatToDateTime(card.getCreatedAt());
            }
            if (card.getNfcUdid() != null) {
                id = card.getNfcUdid();
            }
        }
        titleText.setText(title);
        // The labelled templates from nfc_date and nfc_card_id are still shown when the value is
        // empty, so the row keeps its labels even for a null card.
        dateText.setText(String.format(Locale.US, getContext().getResources().getString(R.string.nfc_date), date));
        idText.setText(String.format(Locale.US, getContext().getResources().getString(R.string.nfc_card_id), id));
    }

    /**
     * Only the edit button reacts; taps elsewhere on the cell do not reach this listener.
     */
    public void setDetailClickListener(OnClickListener onClickListener){
        editButton.setOnClickListener(onClickListener);
    }

}
