/*
 * Wraps a DispatchTask so that, when run, it passes the task's manager, target and payload to
 * TaskManager.
 */
package com.tencent.android.tpush.service.task;

class DispatchRunnable implements Runnable {
    final DispatchTask source;

    DispatchRunnable(DispatchTask source) {
        this.source = source;
    }

    @Override
    public void run() {
        TaskManager.access$10700(source.manager, this.source.target, source.payload);
    }
}
