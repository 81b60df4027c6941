/*
 * Lists medal banks and, while fewer than MAX_COUNT exist, appends one extra add cell after them.
 * getCount reports the medals plus that slot, capped at MAX_COUNT, and getView uses isAddIndex to
 * choose which of the two cell types a position gets. Long presses on a medal and taps on the add
 * cell both reach the listener given to setMedalCardAdapterListener.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.medal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.PlatoApplication;
import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.MedalBank;
import jp.co.calsazo.templateproject.ui.view.cell.medal.MedalAddCardCell;
import jp.co.calsazo.templateproject.ui.view.cell.medal.MedalCardCell;

/**
 *   メダル交換の一覧画面におけるメダル表示のためのAdapter.
 */
public class MedalCardAdapter extends ArrayAdapter<MedalBank> {

    // 最大表示数
    private static final int MAX_COUNT = PlatoApplication.getContext().getResources().getInteger(R.integer.medal_cad_max_count);

    /**
     * May be null, in which case both click handlers do nothing.
     */
    private MedalCardAdapterListener medalCardAdapterListener;

    /**
     * 長押しされた時のリスナー.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // v.getId() holds the position stored by getView, so the listener receives the pressed
            // medal's position.
            if (medalCardAdapterListener != null) {
                medalCardAdapterListener.onLongPressedMedalCard(v.getId());
            }
            // Returning true consumes the long press.
            return true;
        }
    };

    /**
     * タップされた時のリスナー.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (medalCardAdapterListener != null) {
                medalCardAdapterListener.onClickedAddMedalCard();
            }
        }
    };

    public MedalCardAdapter(@NonNull Context context, @NonNull List<MedalBank> objects) {
        super(context, 0, objects);
    }

    public void setMedalCardAdapterListener(MedalCardAdapterListener medalCardAdapterListener) {
        this.medalCardAdapterListener = medalCardAdapterListener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // 追加用のセルを表示すべきかどうか
        if (isAddIndex(position)) {
            MedalAddCardCell addCardCell;
            // 再利用できるViewがあれば使う
            if (!(convertView instanceof MedalAddCardCell)) {
                // A recycled view of the other cell type cannot be reused, so a new cell is
                // created.
                addCardCell = new MedalAddCardCell(getContext());
            } else {
                addCardCell = (MedalAddCardCell) convertView;
            }
            // super.getCount() is the raw medal count, so with a max of 5 and 3 medals the cell
            // shows 2.
            addCardCell.setRemainingAddCardCount(MAX_COUNT - super.getCount());
            addCardCell.setOnClickListener(onClickListener);
            return addCardCell;
        }
        MedalCardCell cell;
        // 再利用できるViewがあれば使う
        if (!(convertView instanceof MedalCardCell)) {
            cell = new MedalCardCell(getContext());
        } else {
            cell = (MedalCardCell) convertView;
        }
        cell.setData(position >= 0 && position < getCount() ? getItem(position) : null);
        cell.setOnLongClickListener(onLongClickListener);
        // Storing the position as the view id lets the long-press handler report which medal was
        // pressed.
        cell.setId(position);
        return cell;
    }

    /**
     * メダルの数は最大値を越えないように調整.
     */
    @Override
    public int getCount() {
        // With a max of 5, 3 medals give 4 rows, the last being the add cell. Five or more medals
        // give 5 rows and no add cell, because no position reaches the raw count.
        int count = super.getCount();
        if (MAX_COUNT <= count) {
            return MAX_COUNT;
        }
        return count + 1;
    }

    /**
     * 追加用のセルを表示する位置かどうか.
     */
    private boolean isAddIndex(int position) {
        return super.getCount() <= position;
    }

    public interface MedalCardAdapterListener {
        void onLongPressedMedalCard(int id);
        void onClickedAddMedalCard();
    }
}
