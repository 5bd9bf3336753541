// Stand-in for the Cloudwalk liveness SDK: receives the faces found in each frame (imageStatus > 0: a face is there).
package cn.cloudwalk.callback;

import com.libface.bh.library.FaceInfo;

public interface FaceInfoCallback {

	void detectFaceInfo(FaceInfo[] faceInfo, int imageStatus);
}
