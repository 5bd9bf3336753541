/*
 * Sends two face images to a remote comparison service and reports the result through the static
 * SignDetectorActivity.FHandler. comparison builds the request entity, serializes it with Gson,
 * signs it and posts it asynchronously with OkGo. The callback sends message 0 when the similarity
 * exceeds ruleNum, 1 when it does not, 2 when code is not "0", and 3 on a runtime error or a
 * failed request.
 */
package com.zentevex.october.face.pingan;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.activity.sign.SignDetectorActivity;
import com.zentevex.october.bean.PingAnReturnBean;
import com.zentevex.october.util.DialogToast;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class FaceComparisonService {
    /**
     * Service host; comparison appends the request path to it.
     */
    private static String http = "https://biap-is-ha.pingan.com";
    /**
     * One signer shared by every call; it supplies the base headers and the Authorization value.
     */
    private static  FaceAuthSignatureService authService = new FaceAuthSignatureService();
    private static int FaceFlag = 0;



    //比对两张人脸照片，结果通过 SignDetectorActivity.FHandler 发送
    public static void comparison(final String requestid, String person_id,final String face, final String toFace,final double ruleNum) throws Exception {
        // The same path is both signed and posted to, so the two must stay equal.
        String uri = "/biap/face/v1/comparison";

        Device device = new Device("", "", "4");
        Photo file1 = new Photo("jpeg", face);
        Photo file2 = new Photo("jpeg", toFace);
        ComparisonRequestEntity requestEntity = new ComparisonRequestEntity(requestid, person_id, device, file1, file2);

        Gson gson = new Gson();
        // bodyStr is both signed and uploaded below, so the body must not be altered between
        // signing and sending.
        String bodyStr = new String(gson.toJson(requestEntity).getBytes("utf-8"), "utf-8");


        List<Header> headers = authService.genRequestHeader();
        String signature = authService.getSignature(uri, null, headers, bodyStr);
        headers.add(new BasicHeader("Authorization", signature.toLowerCase()));//只能小写

        // Headers are read by position: this relies on genRequestHeader returning Content-Type,
        // X-Appid, X-Deviceid and X-Timestamp in that order, so that the Authorization header
        // appended above lands at index 4.
        OkGo.<String>post(http+uri)
                .headers("Content-Type", headers.get(0).getValue())
                .headers("X-Appid", headers.get(1).getValue())
                .headers("X-Deviceid", headers.get(2).getValue())
                .headers("X-Timestamp", headers.get(3).getValue())
                .headers("Authorization", headers.get(4).getValue())
                .upJson(bodyStr)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // A null body only shows a toast; no message reaches FHandler in this
                        // case.
                        if (s == null) {
                            // 人脸识别失败，接口没有返回内容
                            Toast.makeText(App.me, "请求失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();

                            try {

                            PingAnReturnBean model = gson.fromJson(s, PingAnReturnBean.class);
                            // A body that Gson parses to null, or one missing code or data, throws
                            // NullPointerException here. It is caught below with the other runtime exceptions.
                            if(model.getCode().equals("0")){
                                // Similarity arrives as a string; a value that is not a number
                                // throws NumberFormatException, which the catch below turns into
                                // message 3.
                                double IFace = Double.parseDouble(model.getData().getSimilarity());
                                    // The test is strict: with ruleNum 0.8, a similarity of 0.8
                                    // sends 1 and 0.81 sends 0.
                                    if (IFace > ruleNum) {//ruleNum：判断条件
                                        // 大于指定的值
                                        if (SignDetectorActivity.FHandler != null) {
                                            SignDetectorActivity.FHandler.sendEmptyMessage(0);
                                        }
                                    } else {
                                        // 人脸识别失败
                                        if (SignDetectorActivity.FHandler != null) {
                                            SignDetectorActivity.FHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }else{// 人脸识别失败，code 不为 0
                                    if (SignDetectorActivity.FHandler != null) {
                                        SignDetectorActivity.FHandler.sendEmptyMessage(2);
                                    }
                                }
                            }catch (RuntimeException e){
                                Log.i("error", e.toString());
                                DialogToast.showFailureToastShort("人脸识别接口异常!");
                                if (SignDetectorActivity.FHandler != null) {
                                    SignDetectorActivity.FHandler.sendEmptyMessage(3);
                                }
                            }
                        }




                    }
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or HTTP failures send the same code 3 as a parsing error, but
                        // without a toast.
                        super.onError(call, response, e);
                        //人脸识别失败，接口没有返回
                        if (SignDetectorActivity.FHandler != null) {
                            SignDetectorActivity.FHandler.sendEmptyMessage(3);
                        }
                    }
                });
    }


}
