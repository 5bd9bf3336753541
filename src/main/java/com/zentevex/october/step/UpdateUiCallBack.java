/*
 * Receives the step count that StepService computes on each sensor event.
 */
package com.zentevex.october.step;

/**
 * 计步服务的步数回调。
 */
public interface UpdateUiCallBack {
	void updateUi(int stepCount);
}
