/*
 * Callback pair through which DbManager returns either the request with its non-null response, or
 * only the request that failed.
 */
package jp.co.calsazo.templateproject.manager.db;

import android.support.annotation.NonNull;

/**
 * DBマネージャークラスのリスナー<br>
 * DBマネージャーからのリクエスト成功/失敗を呼び元に通知する。
 */
public interface DbManagerListener {
    void finishedRequest(@NonNull final DbRequest request,@NonNull final DbResponse response);
    void failedRequest(@NonNull final DbRequest request);
}
