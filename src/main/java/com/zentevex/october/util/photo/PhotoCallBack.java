package com.zentevex.october.util.photo;

/**
 * 拍照/相册选取图片的回调
 */
public interface PhotoCallBack {
    /**
     * 成功返回的图片路径
     * @param picPath
     */
    public void Success(String picPath);

    /**
     * 失败返回的原因
     * @param reason
     */
    public void Failed(String reason);
}
