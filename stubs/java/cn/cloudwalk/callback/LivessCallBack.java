// Stand-in for the Cloudwalk liveness SDK: receives the liveness stages (face aligned, motion done, prompts, faults).
package cn.cloudwalk.callback;

public interface LivessCallBack {

	void detectReady();

	void detectInfo(int status);

	void detectLivess(int livessType, byte[] bestImg);

	void detectFinished();

	void onActionNotStandard(int notStandardType);
}
