/*
 * Ticket list base that fixes the layout to the common ticket list layout.
 */
package jp.co.calsazo.templateproject.ui.fragment.coupon;

import jp.co.calsazo.templateproject.R;

public abstract class UserTicketsBaseFragment extends TicketsBaseFragment {

    @Override
    int getLayoutResourceId() {
        return R.layout.fragment_tickets_common_list;
    }

}
