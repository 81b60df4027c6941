/*
 * Prefecture level of the arcade picker. setQueryParam reads the region id, name and from_view_id
 * from the Uri before the view exists. init then sets the title and binds a
 * PrefectureSelectAdapter to the shared data list, and startLoadData requests the prefectures of
 * that region. receivedResponse replaces the list contents, and subclasses decide in selectedItem
 * where a tapped prefecture leads.
 */
package jp.co.calsazo.templateproject.ui.fragment.arcade;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.api.ApiRequest;
import jp.co.calsazo.templateproject.http.api.ApiResponse;
import jp.co.calsazo.templateproject.http.api.arcade.PrefecturesGetRequest;
import jp.co.calsazo.templateproject.http.api.arcade.PrefecturesGetResponse;
import jp.co.calsazo.templateproject.model.data.Prefecture;
import jp.co.calsazo.templateproject.model.data.Region;
import jp.co.calsazo.templateproject.ui.view.adapter.HeaderListView;
import jp.co.calsazo.templateproject.ui.view.adapter.arcade.PrefectureSelectAdapter;

public abstract class SelectArcadePrefectureBaseFragment extends SelectArcadeBaseFragment<Prefecture> {
    private final String TAG = getClass().getSimpleName();

    /**
     * Stays -1 when no id query parameter was given, and is sent as is in PrefecturesGetRequest.
     */
    private long regionId = -1;
    private String name;

    /**
     * Builds the query that this screen's setQueryParam reads. For example, a region with id 3 and
     * fromViewId "a" gives {"id": "3", "name": region name, "from_view_id": "a"}. With a null
     * region and a null fromViewId the map stays empty, and null is returned instead.
     */
    public static Map<String, String> makeQueryParam(Region region, String fromViewId){
        Map<String, String> param = new HashMap<>();
        if(null != region){
            param.put("id", String.valueOf(region.getId()));
            param.put("name", region.getName());
        }
        if(null!=fromViewId){
            param.put("from_view_id", fromViewId);
        }
        if(0<param.size()){
            return param;
        }else{
            return null;
        }
    }

    void setQueryParam(Uri uri){
        if(null == uri){
            return;
        }
        String id = uri.getQueryParameter("id");
        if(null != id){
            regionId = Long.parseLong(id);
        }

        name = uri.getQueryParameter("name");
        setFromViewId(uri);
    }

    abstract void selectedItem(Prefecture prefecture);

    @Override
    void init() {
        // The region name from the query is preferred as the title, and the subclass title is the
        // fallback.
        if(null != name){
            getTitleBar().setTitle(name);
        }else{
            getTitleBar().setTitle(getTitle());
        }
        arrayAdapter = new PrefectureSelectAdapter(getContext(), data);
        listView.setAdapter(arrayAdapter);
        listView.setHeaderListViewListener(new HeaderListView.HeaderListViewListener() {
            @Override
            public void onSelectItem(View v, int position) {
                IDTDebugLog.d(TAG, "selected: " + position);
                // Positions outside the data list are ignored instead of being passed on.
                if(0<=position && position<data.size()) {
                    selectedItem(data.get(position));
                }
            }
        });
    }

    @NonNull
    private List<String> makeNames(List<Prefecture> prefectures){
        List<String> names = new ArrayList<>();
        if(null!=prefectures){
            for(Prefecture prefecture:prefectures){
                names.add(prefecture.getName());
            }
        }
        return names;
    }

    @Override
    void startLoadData() {
        PrefecturesGetRequest request = new PrefecturesGetRequest(regionId);
        apiRequest(request);
    }

    @Override
    void onCancelSearch() {

    }

    @Override
    void receivedResponse(@NonNull ApiRequest request, @NonNull ApiResponse response){
        // The list is emptied whenever the response has the right type, so a null prefecture list
        // ends in the no-data text. The adapter is notified even for another response type.
        if(response instanceof PrefecturesGetResponse){
            PrefecturesGetResponse prefecturesGetResponse = (PrefecturesGetResponse)response;
            data.clear();
            if(null != prefecturesGetResponse.getPrefectures()){
                data.addAll(prefecturesGetResponse.getPrefectures());
            }
        }
        arrayAdapter.notifyDataSetChanged();
    }
}
