/*
 * Captures one result code from a ResultReceiver callback and lets a caller wait briefly for it;
 * the volatile field makes a value set on another thread visible to the waiting one.
 */
package it.prilerio.tvitalian;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class IMMResult extends ResultReceiver {
    public volatile int result = -1;
    public IMMResult() {
        super(null);
    }

    @Override
    public void onReceiveResult(int r, Bundle data) {
        result = r;
    }

    /**
     * Polls every 100 ms for up to 500 ms and returns -1 if no result has arrived.
     */
    public int getResult() {
        try {
            int sleep = 0;
            while (result == -1 && sleep < 500) {
                Thread.sleep(100);
                sleep += 100;
            }
        } catch (InterruptedException e) {
            Log.e("IMMResult", e.getMessage());
        }
        return result;
    }

}
