// Stand-in for the Cloudwalk camera library: told when the camera cannot be opened.
package cn.cloudwalk.libface.camera;

public interface Delegate {

	void onOpenCameraError();
}
