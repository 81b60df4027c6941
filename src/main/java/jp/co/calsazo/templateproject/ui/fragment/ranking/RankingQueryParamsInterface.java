package jp.co.calsazo.templateproject.ui.fragment.ranking;

/**
 * ランキング
 *
 */
public interface RankingQueryParamsInterface {

    /**
     * 年
     * @return int
     */
    int getYear();

    /**
     * 月
     * @return int
     */
    int getMonth();
}
