/*
 * Handler that, while paused, keeps copies of the messages storeMessage accepts and drops the
 * rest; resume re-sends the kept ones in arrival order, and messages that arrive while unpaused go
 * straight to processMessage.
 */
package jp.co.calsazo.templateproject.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 一時停止中に届いたメッセージを溜めておき、再開時に処理するHandler
 */
public abstract class IDTPauseHandler extends Handler {

    private final List<Message> messageQueueBuffer = new ArrayList<>();

    private boolean paused;

    /**
     * 再開する。一時停止中に溜めたメッセージを送り直す。
     */
    public final void resume() {
        paused = false;
        // Re-sent messages pass through handleMessage again, so a pause before they arrive stores
        // them anew.
        while (!messageQueueBuffer.isEmpty()) {
            Message message = messageQueueBuffer.remove(0);
            sendMessage(message);
        }
    }

    /**
     * 一時停止する。
     */
    public final void pause() {
        paused = true;
    }

    /**
     * 一時停止中に届いたメッセージを溜めておくかを返す。
     */
    protected abstract boolean storeMessage(Message message);

    /**
     * メッセージを処理する。一時停止中は呼ばれない。
     */
    protected abstract void processMessage(Message message);

    @Override
    public final void handleMessage(Message msg) {
        if (paused) {
            if (storeMessage(msg)) {
                Message message = new Message();
                // A copy is kept because the looper recycles the delivered Message once
                // handleMessage returns.
                message.copyFrom(msg);
                messageQueueBuffer.add(message);
            }
        } else {
            processMessage(msg);
        }
    }
}
