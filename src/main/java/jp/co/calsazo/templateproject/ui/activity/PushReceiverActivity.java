/*
 * Opened by tapping a push notification. It reports the message id to Pnote as opened, starts
 * SplashActivity when nothing else is in the task, and then finishes at once.
 */
package jp.co.calsazo.templateproject.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import jp.co.calsazo.templateproject.http.pnote.MessageCounterPnoteRequest;
import jp.co.calsazo.templateproject.manager.pnote.PnoteManager;

public class PushReceiverActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        pushHandling(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later tap that reaches a running instance goes through the same handling.
        pushHandling(intent);
    }

    private void pushHandling(Intent intent) {
        Bundle bundle = intent.getExtras();
        // 開封済みの通知を送る
        if (bundle != null) {
            String mid = bundle.getString("mid");
            if (mid != null) {
                new PnoteManager().request(new MessageCounterPnoteRequest(mid));
            }
        }

        if (isTaskRoot()) {
            // 起動中の場合はスプラッシュを起動しない
            startActivity(new Intent(this, SplashActivity.class));
        }

        finish();
    }
}
