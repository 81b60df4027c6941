/*
 * Shows an image loaded from a URL, first setting an optional placeholder, then taking the bitmap
 * from a process-wide cache or downloading it through a shared request scheduler. loadImageUrl
 * records the latest URL. The scheduler later calls onRequestFinish or onRequestError, and both
 * ignore any request whose URL is no longer the latest, so a reused view does not show an older
 * image. Successful downloads are decoded, shown, cached by URL and reported to the optional
 * listener, which gets null on failure.
 */
package jp.co.calsazo.templateproject.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import jp.co.calsazo.httplib.http.HttpRequest;
import jp.co.calsazo.httplib.http.HttpRequestExecutor;
import jp.co.calsazo.httplib.http.HttpRequestScheduler;
import jp.co.calsazo.httplib.http.HttpResponse;
import jp.co.calsazo.templateproject.util.BitmapCache;

/**
 *  画像キャッシュ機能を有するImageView<br />
 *  画像読み込みにはリクエストのスレッドプール実行を行うため、指定可能なimageUrlの上限を超えた場合ロードされないことがある。<br />
 */
public class CacheImageView extends AppCompatImageView implements HttpRequestExecutor.HttpRequestExecutorListener {

    /**
     * キャッシュイメージビューのリスナ
     */
    public interface CacheImageViewListener {
        void onFinishedLoadImage(CacheImageView imageView, Bitmap bitmap);
    }

    private String url;
    private HttpRequest httpRequest;
    private CacheImageViewListener cacheImageViewListener;
    /**
     * Shared by every instance, so requests from all CacheImageViews queue in the same scheduler.
     */
    private static final HttpRequestScheduler httpRequestScheduler = new HttpRequestScheduler(50);
    /**
     * Static and created by the first constructor that finds it null, so all instances read and
     * fill one cache.
     */
    private static BitmapCache cache;

    public void setCacheImageViewListener(CacheImageViewListener cacheImageViewListener) {
        this.cacheImageViewListener = cacheImageViewListener;
    }

    public CacheImageView(Context context) {
        super(context);
        initCache();
    }

    public CacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCache();
    }

    public CacheImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCache();
    }

    /**
     * 指定リソースのセットと指定urlより画像ダウンロードマネージャへの画像ロード要求を行う。<br />
     * @param url 画像URL
     * @param resId デフォルト画像リソース
     */
    @SuppressWarnings("unused")
    public void loadImage(String url, int resId) {
        try {
            // An invalid resource id falls back to no placeholder instead of throwing.
            setImageResource(resId);
        } catch (Resources.NotFoundException e) {
            setImageDrawable(null);
        }

        loadImageUrl(url);
    }

    /**
     * 指定Drawableのセットと指定urlより画像ダウンロードマネージャへの画像ロード要求を行う。<br />
     * @param url 画像URL
     * @param drawable デフォルト画像ドローブル
     */
    public void loadImage(String url, Drawable drawable) {
        setImageDrawable(drawable);
        loadImageUrl(url);
    }

    /**
     * 指定urlより画像ダウンロードマネージャへの画像ロード要求を行う。<br />
     * @param url 画像URL
     */
    public void loadImage(String url) {
        loadImageUrl(url);
    }

    /**
     * Imageセット実行。<br />
     * @param url 画像URL
     */
    private void loadImageUrl(String url) {

        // A null URL cancels any pending download and clears url, so a late callback for the old
        // request is ignored.
        if (url == null) {
            cancel();
            this.url = null;
            return;
        }

        // 最新のurlを保持(リクエスト完了時の判定に使う)
        this.url = url;

        // Example: loadImage("a") then loadImage("b") before a finishes cancels a, while calling
        // loadImage("a") twice keeps the single pending request.
        if (httpRequest != null){
            if (url.equals(httpRequest.getUrl()) == false){
                // URLが変わってた場合のみキャンセルする(同じ場合は不要)
                httpRequestScheduler.cancelRequest(httpRequest);
                httpRequest = null;
            } else{
                // リクエスト投げ終わってる&&前回と同じurlの場合はなにもしない
                return;
            }
        }

        // Cacheがあればそのbitmapを、なければnull取得
        Bitmap image = getImageFromCache(url);

        // A cache hit sets the bitmap and notifies the listener at once, without any request.
        if (image != null) {
            setImageBitmap(image);
            sendResult(image);
        } else {
            httpRequest = new HttpRequest(url, HttpRequest.HTTP_METHOD_GET);
            httpRequestScheduler.executeRequest(httpRequest, this);
        }
    }

    /**
     * 画像のロード処理をキャンセルする。<br />
     */
    public void cancel(){
        if (httpRequest != null) {
            httpRequestScheduler.cancelRequest(httpRequest);
            httpRequest = null;
        }
    }

    /** キャッシュの初期化。 */
    private void initCache() {

        if (cache == null) {
            // 最大メモリの1/8をキャッシュに使う
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
            // With a 256 MB maximum heap this passes 268435456 / 8 = 33554432, in the bytes that
            // maxMemory reports.
            cache = new BitmapCache(maxMemory);
        }
    }

    /**
     * キャッシュから画像の取得
     *
     * @param url 画像URL
     * @return キャッシュ中に存在すればbitmap、なければnull
     */
    private Bitmap getImageFromCache(String url) {
        return cache.get(url);
    }

    /**
     * byte[]からbitmap生成
     *
     * @param binaryBody byte[]
     * @return bitmap bitmap生成失敗したらnull
     */
    private Bitmap makeBitmap(byte[] binaryBody) {
        Bitmap bitmap = null;
        if (binaryBody != null && binaryBody.length > 0){
            // Null or empty bodies skip decoding; decodeByteArray itself returns null for data it
            // cannot decode.
            bitmap = BitmapFactory.decodeByteArray(binaryBody, 0, binaryBody.length);
        }
        return bitmap;
    }

    /**
     * onFinishedLoadImageリスナーに通知
     *
     * @param bitmap Bitmap
     */
    private void sendResult(Bitmap bitmap) {
        if (cacheImageViewListener != null){
            cacheImageViewListener.onFinishedLoadImage(this, bitmap);
        }
    }

    /**
     * リクエスト終わり<br />
     * @param httpRequest 対象のHttpRequest
     * @param httpResponse httpRequestでレスポンス
     */
    @Override
    public void onRequestFinish(HttpRequest httpRequest, HttpResponse httpResponse) {

        // 最新のurlに対するリクエストでなければ無視する
        if (httpRequest == null || url == null || url.equals(httpRequest.getUrl()) == false) {
            return;
        }

        // A failed or undecodable response leaves the placeholder shown but still reports null to
        // the listener.
        Bitmap bitmap = null;

        if (httpResponse != null && httpResponse.isHttpSuccess()) {

            bitmap = makeBitmap(httpResponse.getBinaryBody());

            if (bitmap != null) {
                setImageBitmap(bitmap);
                cache.put(httpRequest.getUrl(), bitmap);
            }
        }

        sendResult(bitmap);

        // Clearing both fields ends the load, so a later call with the same URL goes through the
        // cache instead of returning early.
        this.httpRequest = null;
        this.url = null;
    }

    /**
     * リクエストエラー<br />
     */
    @Override
    public void onRequestError(HttpRequest httpRequest, int statusCode) {

        if (httpRequest == null || url == null || url.equals(httpRequest.getUrl()) == false) {
            return;
        }

        // The image is left unchanged on error; only the listener hears of the failure.
        sendResult(null);

        this.url = null;
        this.httpRequest = null;
    }

}
