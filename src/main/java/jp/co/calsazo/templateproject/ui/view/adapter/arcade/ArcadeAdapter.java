/*
 * Builds ArcadeSelectCell rows for a list of Arcade items and forwards taps on each row's detail
 * control to one optional listener, along with the row's index. getView binds the item, chooses a
 * border background that differs for the last row, and makes the index the view id.
 * setAdapterListener can be called before or after rows exist, because each click handler reads
 * the field only when it fires.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.arcade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.ui.view.cell.arcade.ArcadeSelectCell;

public class ArcadeAdapter extends ArrayAdapter<Arcade> {
    /**
     * Receives the position of the row whose detail control was tapped.
     */
    public interface ArcadeAdapterListener{
        void onCLickedDetail(int index);
    }

    private ArcadeAdapterListener adapterListener;

    public ArcadeAdapter(Context context, List<Arcade> objects) {
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(final int index, @Nullable View convertView, @NonNull ViewGroup parent) {
        Arcade arcadeEntry = null;
        // ArrayAdapter.getItem reads the backing list, so an index outside it throws
        // IndexOutOfBoundsException; that is caught and the cell is bound with null.
        try {
            arcadeEntry = this.getItem(index);
        }catch (IndexOutOfBoundsException e){
            arcadeEntry = null;
        }

        ArcadeSelectCell cell = null;
        if(convertView instanceof ArcadeSelectCell){
            cell = (ArcadeSelectCell)convertView;
        }else{
            cell = new ArcadeSelectCell(getContext());
        }

        // A new handler is set on every bind, so a recycled cell reports the index it now shows,
        // not the one it was first built for.
        cell.setDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapterListener != null){
                    adapterListener.onCLickedDetail(index);
                }
            }
        });
        cell.setArcade(arcadeEntry);
        // With 3 items, index 2 is >= 2 and gets the last-cell background, while indexes 0 and 1
        // get the normal border. With an empty list the bound is -1, so any index counts as last.
        if(index >= this.getCount() - 1){
            cell.setBackgroundResource(R.drawable.common_last_cell_bordar_back);
        }else {
            cell.setBackgroundResource(R.drawable.common_cell_border_back);
        }
        // The row's position becomes its view id, replacing the id left from any earlier binding
        // of a recycled cell.
        cell.setId(index);
        return cell;
    }

    public void setAdapterListener(ArcadeAdapterListener adapterListener){
        this.adapterListener = adapterListener;
    }
}
