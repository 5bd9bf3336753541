/*
 * Sets up and drives a native face detector kept in static fields. initAlgorithm copies four model
 * and license files from assets into the app's files directory when any is missing, gets a license
 * string, and creates the detector; initResult equal to 0 marks success, and later calls then skip
 * the setup. If creation fails the files are deleted, so the next call copies them again.
 * detectFace encodes a bitmap as JPEG, runs detection and tracking on it and returns the
 * detector's quality score, and release frees the detector and clears the ready state.
 */
package com.pridelia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cloudwalk.AuthSDK;
import cn.cloudwalk.jni.FaceDetTrack;
import cn.cloudwalk.utils.IOUtils;
import cn.cloudwalk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class DetectUtil {

    public static final String FACE_DETECT_FILE = "faceDetector3_27deepnet.mdl";
    public static final String FACE_QUALITY_FILE = "faceanalyze_occ0720.deepnet1.bin";
    public static final String FACE_LIVENESS_FILE = "liveness200730.bin";
    public static final String FACE_LICENSE_FILE = "auth_client.cw";
    public static  AuthSDK authSDK;
    public static FaceDetTrack faceDetTrack = new FaceDetTrack();
    /**
     * -1 means not initialized; only 0 from detector creation counts as ready.
     */
    public static int initResult = -1;
    static {
        initResult = -1;
        authSDK = AuthSDK.getInstance();
    }

    /**
     * Holds the context passed to the latest initAlgorithm call.
     */
    public static Context mContext;

    public static float detectFace(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Every call re-encodes the whole bitmap at JPEG quality 100 before passing the bytes to
        // the detector.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] jpg = baos.toByteArray();

        // The millisecond clock is reduced modulo 1000000, so the timestamp always stays below one
        // million, e.g. 1700000123456 becomes 123456.
        faceDetTrack.cwFaceDetectTrack(jpg, System.currentTimeMillis() % 1000000,
                bitmap.getWidth(), bitmap.getHeight(), 6, 0, 0, 22, 1);

        // The score is read from a field the detection call sets, not returned by it.
        return faceDetTrack.qualityScore;
    }

    public static boolean initAlgorithm(Context context){
        mContext = context;
        String absolutePath = mContext.getFilesDir().getAbsolutePath();
        StringBuilder path = new StringBuilder();
        path.append(absolutePath);

        StringBuilder faceDetectFile = new StringBuilder(path.toString() + File.separator + FACE_DETECT_FILE);
        StringBuilder faceQualityFile = new StringBuilder(path.toString() + File.separator + FACE_QUALITY_FILE);
        StringBuilder faceLivenessFile = new StringBuilder(path.toString() + File.separator + FACE_LIVENESS_FILE);
        StringBuilder licenseFile = new StringBuilder(path.toString() + File.separator + FACE_LICENSE_FILE);
        // Once initResult is 0, setup is skipped and the method just returns true.
        if (initResult != 0) {
            boolean faceDetectFileIsExit = IOUtils.isFileExist(faceDetectFile.toString());
            boolean faceQualityFileFileIsExit = IOUtils.isFileExist(faceQualityFile.toString());
            boolean faceLivenessFileIsExit = IOUtils.isFileExist(faceLivenessFile.toString());
            boolean licenseIsExit = IOUtils.isFileExist(licenseFile.toString());
            //缺少任一文件时从assets重新复制
            if (!faceDetectFileIsExit || !faceQualityFileFileIsExit || !faceLivenessFileIsExit || !licenseIsExit) {
                IOUtils.copyAssetsToDest(mContext, FACE_DETECT_FILE, faceDetectFile.toString());
                IOUtils.copyAssetsToDest(mContext, FACE_QUALITY_FILE, faceQualityFile.toString());
                IOUtils.copyAssetsToDest(mContext, FACE_LIVENESS_FILE, faceLivenessFile.toString());
                IOUtils.copyAssetsToDest(mContext, FACE_LICENSE_FILE, licenseFile.toString());
            }
            // Re-checking after the copy turns a failed copy into a false return; this early
            // return leaves initResult unchanged and deletes nothing.
            faceDetectFileIsExit = IOUtils.isFileExist(faceDetectFile.toString());
            faceQualityFileFileIsExit = IOUtils.isFileExist(faceQualityFile.toString());
            faceLivenessFileIsExit = IOUtils.isFileExist(faceLivenessFile.toString());
            licenseIsExit = IOUtils.isFileExist(licenseFile.toString());
            if (!faceDetectFileIsExit || !faceQualityFileFileIsExit || !faceLivenessFileIsExit || !licenseIsExit) {
                return false;
            }
            String parseLicense = authSDK.cwGetLicense(mContext);
            LogUtils.LOGI("fushui", " cwGetLicenseFromFile ret = " + faceDetTrack.mParseLicenseResult);
            int livecheckThresh = 0;
            // An empty license string or a nonzero mParseLicenseResult on the detector object ends
            // setup with false, keeping the copied files.
            if (TextUtils.isEmpty(parseLicense) || faceDetTrack.mParseLicenseResult != 0) {
                return false;
            }
            initResult = faceDetTrack.cwCreateDetectorFromFile(faceDetectFile.toString(), "", "", faceQualityFile.toString(),
                    faceLivenessFile.toString(), parseLicense, livecheckThresh);
        }
        LogUtils.LOGI("fushui", "初始化结果： ret" + initResult);
        // Deleting the files after a failed setup makes the next call find them missing and copy
        // them fresh from assets.
        if(initResult != 0){
            IOUtils.deleteFile(faceDetectFile.toString());
            IOUtils.deleteFile(faceQualityFile.toString());
            IOUtils.deleteFile(faceLivenessFile.toString());
            IOUtils.deleteFile(licenseFile.toString());
        }
        return initResult == 0;
    }

    public static boolean release(){
        // initResult is reset before the native release, so the next initAlgorithm runs full setup
        // again even if the release fails; true is returned only when the release returns 0.
        initResult = -1;
        int release = faceDetTrack.cwReleaseDetector();
        LogUtils.LOGI("fushui", "cwReleaseDetector release = " + release);
        return release == 0;
    }

}
