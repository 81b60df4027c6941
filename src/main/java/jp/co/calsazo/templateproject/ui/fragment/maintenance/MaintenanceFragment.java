/*
 * Shows a maintenance notice, filling a period line and a message from the Maintenance passed to
 * makeFragment. On every resume the screen checks whether maintenance is still on. When it is not,
 * or when no Maintenance was given, it starts SplashActivity and finishes the host activity.
 */
package jp.co.calsazo.templateproject.ui.fragment.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Maintenance;
import jp.co.calsazo.templateproject.ui.activity.SplashActivity;
import jp.co.calsazo.templateproject.ui.fragment.IDTBaseFragment;
import jp.co.calsazo.templateproject.util.DateTimeUtil;

/**
 * メンテナンス画面
 */
public class MaintenanceFragment extends IDTBaseFragment {

    /** rootView */
    private View rootView;

    /** メンテナンス*/
    private Maintenance maintenance;

    /** 期間を表示するTextView*/
    private TextView termsTextView;

    /** 説明文を表示するTextView*/
    private TextView messageTextView;

    public static MaintenanceFragment makeFragment(Maintenance maintenance) {
        MaintenanceFragment fragment = new MaintenanceFragment();
        // The Maintenance is held only in this field and is read later by init and onResume.
        fragment.maintenance = maintenance;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maintenance, container, false);
            init(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check runs on each resume, so returning to the screen after maintenance has ended,
        // or with a null Maintenance, leaves it at once.
        if (!isMaintenance(maintenance)) {
            showSplash();
        }
    }

//*************************************************
// private
//*************************************************

    /**
     * スプラッシュ画面へ
     */
    private void showSplash() {
        // スプラッシュ画面に遷移
        startActivity(new Intent(getContext(), SplashActivity.class));
        // 現在のActivityを閉じる
        FragmentActivity activity = getActivity();
        // getActivity can be null once the fragment is detached. In that case only the new
        // activity is started.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 表示を初期化します。
     */
    private void init(View view) {
        // With no view, the text views stay unset and nothing is filled in.
        if (view == null) {
            return;
        }

        termsTextView = (TextView)view.findViewById(R.id.terms_text_view);
        messageTextView = (TextView)view.findViewById(R.id.message_text_view);

        setMaintenance(maintenance);
    }

    /**
     * メンテナンスをセットします。
     * @param maintenance メンテナンス
     */
    private void setMaintenance(Maintenance maintenance) {
        // A null Maintenance leaves both text views with whatever the layout gives them.
        if (maintenance == null) {
            return;
        }

        String dateFormat = getString(R.string.maintenance_terms_date_format);

        String startDate = DateTimeUtil.formatDate(maintenance.getStartDate(), dateFormat);
        String endDate = DateTimeUtil.formatDate(maintenance.getEndDate(), dateFormat);

        // A date that formats to null is shown as an empty string. For example, a missing end date
        // still yields the terms text, with its second slot blank. A null message falls back to
        // the maintenance_message resource.
        String terms = String.format(getString(R.string.maintenance_terms),
                startDate != null ? startDate : "",
                endDate != null ? endDate : (""));
        termsTextView.setText(terms);
        messageTextView.setText(maintenance.getMessage() != null ? maintenance.getMessage() : getString(R.string.maintenance_message));
    }

    /**
     * メンテナンス中か否か。
     * @param maintenance メンテナンス
     * @return trueならメンテナンス中
     */
    private boolean isMaintenance(Maintenance maintenance) {
        return maintenance != null && maintenance.isMaintenance();
    }
}
