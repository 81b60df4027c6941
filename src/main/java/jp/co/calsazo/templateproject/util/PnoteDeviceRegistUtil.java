/*
 * Fetches the Firebase instance ID token asynchronously and, on success, sends it to the push
 * notification server through a PnoteManager device-registration request. Only success is handled;
 * when the lookup fails, no request is sent.
 */
package jp.co.calsazo.templateproject.util;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import jp.co.calsazo.templateproject.debug.IDTDebugLog;
import jp.co.calsazo.templateproject.http.pnote.DeviceRegistPnoteRequest;
import jp.co.calsazo.templateproject.manager.pnote.PnoteManager;

// プッシュ通知のデバイス登録だけを行うユーティリティ
public class PnoteDeviceRegistUtil {

    private static final String TAG = PnoteDeviceRegistUtil.class.getSimpleName();

    /**
     * プッシュ通知サーバーにデバイス情報を登録する
     */
    public static void registDevice() {
        // プッシュ通知機能 (Pnote) でのデバイス登録
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        IDTDebugLog.d(TAG, "push token: " + newToken);

                        // Pnote にデバイス登録リクエスト
                        PnoteManager pnoteManager = new PnoteManager();
                        // A fresh manager and request are built on every call, so repeated calls
                        // send repeated registrations.
                        pnoteManager.request(new DeviceRegistPnoteRequest(newToken));
                    }
                });
    }
}
