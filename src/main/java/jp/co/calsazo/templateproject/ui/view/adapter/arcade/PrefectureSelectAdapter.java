/*
 * Lists Prefecture items by name, letting the base class build and style the rows.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.arcade;

import android.content.Context;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Prefecture;

public class PrefectureSelectAdapter extends ArcadeSelectAdapter<Prefecture> {
    public PrefectureSelectAdapter(Context context, List<Prefecture> objects) {
        super(context, objects);
    }

    /**
     * Returns null when the index is outside the list or the stored item is null, so the cell gets
     * a null title instead of an exception.
     */
    @Override
    String getTitle(int index) {
        Prefecture prefecture = null;
        if(index >= 0 && index < this.getCount()){
            prefecture = this.getItem(index);
        }
        if(prefecture != null){
            return prefecture.getName();
        }else {
            return null;
        }
    }
}
