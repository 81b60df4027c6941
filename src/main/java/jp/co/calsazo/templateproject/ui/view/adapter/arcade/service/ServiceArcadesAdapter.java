/*
 * Feeds an expandable list where each group is one entry of a map from a section title to its
 * arcades. Group headers are ServiceArcadeSection views showing the key, and children are
 * ServiceArcadeCell rows showing one Arcade each. Group position N means the Nth value of values()
 * and the Nth key of keySet(), so headers match their children only while the map iterates keys
 * and values in the same order and is not changed between calls. The adapter keeps the caller's
 * map reference, so later changes to that map show up here.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.arcade.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.model.data.Arcade;
import jp.co.calsazo.templateproject.ui.view.cell.arcade.service.ServiceArcadeCell;
import jp.co.calsazo.templateproject.ui.view.cell.arcade.service.ServiceArcadeSection;

public class ServiceArcadesAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group order is whatever order this map iterates in.
     */
    private Map<String, List<Arcade>> arcadeMap;

    public ServiceArcadesAdapter(@NonNull Context context, @NonNull Map<String, List<Arcade>> arcadeEntries){
        super();
        this.arcadeMap = arcadeEntries;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // An absent map is treated as zero groups.
        return arcadeMap != null ? arcadeMap.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Arcade> list = getGroup(groupPosition);
        return list != null ? list.size() : 0;
    }

    @Override
    public List<Arcade> getGroup(int groupPosition) {
        if(arcadeMap != null){
            // Every call copies all values into an array, so each lookup costs time in proportion
            // to the number of groups. Out-of-range positions fall through to null.
            Object[] lists = arcadeMap.values().toArray();
            if(groupPosition >= 0 && groupPosition < lists.length){
                Object item = lists[groupPosition];
                // The unchecked cast relies on the map's declared value type List<Arcade>.
                return (List<Arcade>) item;
            }
        }
        return null;
    }

    @Override
    public Arcade getChild(int groupPosition, int childPosition) {
        List<Arcade> group = getGroup(groupPosition);
        // A missing group or a child index outside 0..size-1 yields null, which is passed on to
        // the cell.
        if(group != null && (childPosition >= 0 && childPosition < group.size())){
            return group.get(childPosition);
        }else {
            return null;
        }
    }

    /**
     * Ids are just positions, and hasStableIds reports false, so the list cannot track items by id
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ServiceArcadeSection section = null;
        if(convertView instanceof ServiceArcadeSection){
            section = (ServiceArcadeSection)convertView;
        }else {
            section = new ServiceArcadeSection(context);
        }

        // The keys are copied into a list so they can be indexed by the same position getGroup
        // uses for values.
        List<String> keyDatas = new ArrayList<String>(arcadeMap.keySet());
        String sectionData = null;
        if(groupPosition >= 0 && groupPosition < keyDatas.size()){
            sectionData = keyDatas.get(groupPosition);
        }

        section.setText(sectionData);
        return section;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ServiceArcadeCell cell = null;
        if(convertView instanceof ServiceArcadeCell){
            cell = (ServiceArcadeCell)convertView;
        }else {
            cell = new ServiceArcadeCell(this.context);
        }

        // The cell is told whether it closes its group, so the final child can be drawn
        // differently.
        cell.setIsLast(isLastChild);
        cell.setArcade(getChild(groupPosition,childPosition));
        return cell;
    }

    /**
     * Children can never be selected, so list-level child click handling does not fire for them.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
