/*
 * A mutable holder pairing a present id with a count, filled by the constructor and changeable
 * through setters. Neither value is validated, so any long id or int count, including 0 or
 * negatives, is stored as passed.
 */
package jp.co.calsazo.templateproject.model.request;

/**
 * CampaignEntryTicket Model
 */
public class CampaignEntryTicket {
    private long presentId;
    private int count;

    public CampaignEntryTicket(long presentId, int count) {
        this.presentId = presentId;
        this.count = count;
    }

    public long getPresentId() {
        return presentId;
    }

    public int getCount() {
        return count;
    }

    public void setPresentId(long presentId) {
        this.presentId = presentId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
