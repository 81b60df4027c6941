/*
 * Two-page pager whose fragments are created once in the constructor. getItem returns those same
 * instances, with the history page at position 1 and the list page at every other position. The
 * getters give the host the instances this adapter hands to the pager.
 */
package jp.co.calsazo.templateproject.ui.view.adapter.campaign;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignHistoryFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignListFragment;

public class CampaignPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_NUM = 2;

    private CampaignListFragment campaignListFragment;
    private CampaignHistoryFragment campaignHistoryFragment;

    /**
     * FragmentPagerAdapter asks getItem only for pages its fragment manager does not already hold.
     * After the manager is restored, the pages shown can therefore differ from these fields.
     */
    public CampaignPagerAdapter(FragmentManager fm) {
        super(fm);
        this.campaignListFragment = new CampaignListFragment();
        this.campaignHistoryFragment = new CampaignHistoryFragment();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 1 maps to history, while 0 and any other value fall through to the list page.
        switch (position){
            case 1:
                fragment = campaignHistoryFragment;
                break;
            default:
                fragment = campaignListFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_NUM;
    }

    public CampaignListFragment getCampaignListFragment() {
        return campaignListFragment;
    }
    public CampaignHistoryFragment getCampaignHistoryFragment() {
        return campaignHistoryFragment;
    }
}
