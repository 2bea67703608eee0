/*
 * Wraps a CallbackTask so that, when run, it passes the task's manager and source, with null, to
 * TaskManager.
 */
package com.tencent.android.tpush.service.task;

class CallbackRunnable implements Runnable {
    final CallbackTask source;

    CallbackRunnable(CallbackTask source) {
        this.source = source;
    }

    @Override
    public void run() {
        TaskManager.access$10800(this.source.manager, source.source, null);
    }
}
