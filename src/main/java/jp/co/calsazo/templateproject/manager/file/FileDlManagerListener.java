/*
 * Callbacks through which FileDlManager reports each download: the request with its built
 * FileDlResponse on success, or the request with a FileDlManager.Error code on failure.
 */
package jp.co.calsazo.templateproject.manager.file;

import android.support.annotation.NonNull;

import jp.co.calsazo.templateproject.http.file.FileDlRequest;
import jp.co.calsazo.templateproject.http.file.FileDlResponse;

/**
 * ファイルダウンロードのマネージャークラスのリスナー<br>
 * ファイルダウンロードマネージャーからのリクエスト成功/失敗を呼び元に通知する。
 */
public interface FileDlManagerListener {
    void onRequestSuccess(@NonNull FileDlRequest request, @NonNull FileDlResponse response);
    void onRequestFail(@NonNull FileDlRequest request, @FileDlManager.Error int errorCode);
}
