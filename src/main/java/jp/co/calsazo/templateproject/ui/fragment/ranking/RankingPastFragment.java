/*
 * Base for screens that show one past ranking period; a subclass supplies the RankingRootFragment
 * to embed through getRankingRootFragment. setQueryParam fills year and month from the page URL
 * before the view exists. initView then gives the root a query-parameter object that reads these
 * fields, attaches the root as a child, registers this fragment as its listener and starts loading
 * tab 0. Duration text reported by the root goes into this screen's own text view.
 */
package jp.co.calsazo.templateproject.ui.fragment.ranking;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.ui.view.IDTTitleBar;

/**
 * ランキング：過去の履歴
 */
public abstract class RankingPastFragment extends IDTBaseFragment implements RankingRootFragment.RankingRootFragmentListener {

    /**
     * 年
     */
    protected int year;

    /**
     * 月
     */
    protected int month;

    /**
     * 期間表示テキストビュー
     */
    private TextView durationTextView;


    /**
     * クエリー文字を設定する。
     *
     * @param uri URI
     */
    protected void setQueryParam(Uri uri) {
        // A null URI leaves year and month at their default 0.
        if (uri == null) {
            return;
        }

        // 年
        String param = uri.getQueryParameter("year");
        if (param != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value, so a
            // malformed query fails here.
            year = Integer.parseInt(param);
        }

        // 月間のみ
        param = uri.getQueryParameter("month");
        // The yearly screen's query has no "month" key, so month keeps 0, the same month the
        // current yearly ranking sends.
        if (param != null) {
            month = Integer.parseInt(param);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analyticsにカレントスクリーンを送信する
        getRankingRootFragment().sendScreen();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This inflates a new view on every call, so initView reruns each time the view is
        // created.
        View view = inflater.inflate(R.layout.fragment_ranking_past, container, false);
        initView(view);
        return view;
    }

    /**
     * 初期化処理
     * @param view ルートビュー
     */
    private void initView(View view) {
        // タイトルバーの初期化
        setTitleBar((IDTTitleBar) view.findViewById(R.id.title_bar));
        getTitleBar().setTitle(getString(R.string.title_ranking_history_past));
        getTitleBar().setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.white));

        // 期間表示用テキストビュー生成
        durationTextView = (TextView) view.findViewById((R.id.duration));

        // 表示するフラグメントを生成
        RankingRootFragment fragment = getRankingRootFragment();
        fragment.setRankingQueryParamsInterface(new RankingQueryParamsInterface(){

            @Override
            public int getYear() {
                // The fields are read on each call rather than copied, so the root requests
                // whatever setQueryParam stored.
                return year;
            }

            @Override
            public int getMonth() {
                return month;
            }
        });

        // フラグメントをViewに追加する
        if (!fragment.isAdded()) {
            // The isAdded check stops a rerun of initView from adding the same root fragment
            // twice.
            getChildFragmentManager().beginTransaction().add(R.id.ranking_root_fragment_layout, fragment).commit();
        }

        // リスナーの設定
        fragment.setRankingRootFragmentListener(this);

        // データの読み込み
        fragment.startLoadData(0);
    }

    @Override
    public void updateDurationTextView(String duration) {
        // Null is ignored so the label keeps its last text.
        if (duration != null) {
            // 期間表示の更新
            durationTextView.setText(duration);
        }
    }

    /**
     * ランキングルートフラグメントを取得します。
     */
    @NonNull
    public abstract RankingRootFragment getRankingRootFragment();
}
