package com.bridetra.platform.single.sync;

import android.content.Context;

/**
 * Background run that follows the pending card orders until the server settles them. One
 * instance per card kind is kept in Constants (syncTask, orderQueryTask); a new thread runs it
 * only while its state is INVALID, i.e. not running.
 */
public class SyncTask implements Runnable {

    public enum State {
        INVALID
    }

    private Context context;
    private State state = State.INVALID;

    public SyncTask(Context context) {
        this.context = context;
    }

    public State getState() {
        return state;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("issue 6");
    }
}
