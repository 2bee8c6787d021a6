/*
 * Posted to the main thread by UpdateManager.setState, it calls onStateChanged on each registered
 * StateListener in order.
 */
package com.bridetra.platform.single.payment;

class StateNotifier implements Runnable {

    final UpdateManager manager;

    StateNotifier (final UpdateManager mgr) {
        this.manager = mgr;
    }

    @Override
    public void run() {
        for (final UpdateManager.StateListener listener : manager.stateListeners) {
            listener.onStateChanged();
        }
    }

}
