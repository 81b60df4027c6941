/*
 * Holds a next URL and a root flag, set only through the setters. Until they are called,
 * getNextUrl() returns null and isToRoot() returns false.
 */
package jp.co.calsazo.templateproject.scheme;

/**
 * Page info Model
 */
public class IDTPageInfo {
    private String nextUrl;
    //アプリ起動時、入り口のアクティビティ
    private boolean toRoot;

    public String getNextUrl() {
        return nextUrl;
    }

    public boolean isToRoot() {
        return toRoot;
    }

    public void setToRoot(boolean toRoot) {
        this.toRoot = toRoot;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
