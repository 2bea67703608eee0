// Stand-in for the Tencent push SDK's task classes (TaskManager, CallbackTask, DispatchTask).
// Tencent push is off (ApplicationAttr.SUPPORT_TENCENT_PUSH); only the members that
// CallbackRunnable and DispatchRunnable use are here.
package com.tencent.android.tpush.service.task;

class TaskManager {

	static void access$10800(TaskManager manager, Object source, Object extra) {
	}

	static void access$10700(TaskManager manager, Object target, Object payload) {
	}
}
