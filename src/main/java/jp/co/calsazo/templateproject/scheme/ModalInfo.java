/*
 * Page info holding a URL to open as a modal; parsePageUrl stores the full, unparsed URL here.
 */
package jp.co.calsazo.templateproject.scheme;

/**
 * モーダルに遷移するための情報を持つクラス.<br>
 *
 */
public class ModalInfo extends IDTPageInfo {

    private String modalUrl;

    public ModalInfo(String modalUrl) {
        this.modalUrl = modalUrl;
    }

    public String getModalUrl() {
        return modalUrl;
    }
}
