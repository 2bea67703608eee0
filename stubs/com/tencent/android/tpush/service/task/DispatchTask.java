// Stand-in for the Tencent push SDK's task classes (TaskManager, CallbackTask, DispatchTask).
package com.tencent.android.tpush.service.task;

class DispatchTask {
	TaskManager manager;
	Object target;
	Object payload;
}
