// Stand-in for the Cloudwalk liveness SDK: the answer to a permission request.
package cn.cloudwalk.callback;

public interface PermissionCallback {

	void onCall(boolean isGranted);
}
