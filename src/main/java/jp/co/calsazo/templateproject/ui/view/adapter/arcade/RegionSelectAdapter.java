/*
 * Lists Region items by name, letting the base class build and style the rows.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.arcade;

import android.content.Context;

import java.util.List;

import jp.co.calsazo.templateproject.model.data.Region;

public class RegionSelectAdapter extends ArcadeSelectAdapter<Region> {
    public RegionSelectAdapter(Context context, List<Region> objects) {
        super(context, objects);
    }

    /**
     * Returns null for an out-of-range index or a null item, so the cell gets a null title instead
     * of an exception.
     */
    @Override
    String getTitle(int index) {
        Region region = null;
        if(index >= 0 && index < this.getCount()){
            region = this.getItem(index);
        }
        if(region != null){
            return region.getName();
        }else {
            return null;
        }
    }
}
