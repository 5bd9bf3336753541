/*
 * Declares the single callback that receives a successful liveness capture, whose boolean return
 * decides who finishes the detection screen.
 */
package com.icbc.bas.face.defines;

import android.content.Context;

import com.icbc.bas.face.base.Result;

/**
 * 活体检测结果回调，由调用方实现。
 * <p>
 * 采集成功后在检测界面中回调，返回true表示由调用方通过Result.success()/fail()结束检测，
 * 返回false则检测界面直接以成功结束。
 */
public interface ILiveCheckCallback {

	boolean onCaptureSuccess(Context context, Result result);
}
