package jp.co.calsazo.templateproject.ui.view.adapter.campaign;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignDetailFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignMobilePointFragment;
import jp.co.calsazo.templateproject.ui.fragment.campaign.CampaignTicketFragment;

/**
 * Three-page pager. Each fragment is created once in the constructor, or taken from a restored
 * fragment manager, and getItem returns that same instance on every call.
 */
public class CampaignDetailPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the pages handled in getItem.
     */
    private static final int PAGE_NUM = 3;

    private CampaignDetailFragment campaignDetailFragment;
    private CampaignTicketFragment campaignTicketFragment;
    private CampaignMobilePointFragment campaignMobilePointFragment;

    public CampaignDetailPagerAdapter(FragmentManager fm) {
        super(fm);
        this.campaignDetailFragment = new CampaignDetailFragment();
        this.campaignTicketFragment = new CampaignTicketFragment();
        this.campaignMobilePointFragment = new CampaignMobilePointFragment();
        // A fragment manager that the system restored still holds the pages, and the pager shows
        // those instead of getItem's; the host must set them up.
        for (Fragment page : fm.getFragments()) {
            if (page instanceof CampaignDetailFragment) {
                this.campaignDetailFragment = (CampaignDetailFragment) page;
            } else if (page instanceof CampaignTicketFragment) {
                this.campaignTicketFragment = (CampaignTicketFragment) page;
            } else if (page instanceof CampaignMobilePointFragment) {
                this.campaignMobilePointFragment = (CampaignMobilePointFragment) page;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0, and any position other than 1 or 2, gives the detail page.
        switch (position){
            case 1:
                fragment = campaignTicketFragment;
                break;
            case 2:
                fragment = campaignMobilePointFragment;
                break;
            default:
                fragment = campaignDetailFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_NUM;
    }

    public CampaignDetailFragment getCampaignDetailFragment() {
        return campaignDetailFragment;
    }

    public CampaignTicketFragment getCampaignTicketFragment() {
        return campaignTicketFragment;
    }

    public CampaignMobilePointFragment getCampaignMobilePointFragment() {
        return campaignMobilePointFragment;
    }
}
