package jp.co.calsazo.templateproject.manager.pnote;

import android.support.annotation.NonNull;

import jp.co.calsazo.templateproject.http.pnote.PnoteRequest;
import jp.co.calsazo.templateproject.http.pnote.PnoteResponse;

/**
 * Exactly one of these is called for each request that finishes or fails, and neither is called
 * for a cancelled request. The failure codes sent are 3000, 3001 and 3003.
 */
public interface PnoteManagerListener {
    /**
     * Called if there is no issue on progress of callee method
     *
     * @param request  -
     * @param response -
     */
    void onSuccessPnoteRequest(@NonNull PnoteRequest request, @NonNull PnoteResponse response);

    /**
     * Called if there is issue on progress of callee method
     *
     * @param request -
     * @param error   -
     */
    void onFailedPnoteRequest(@NonNull PnoteRequest request, @PnoteManager.Error int error);
}
