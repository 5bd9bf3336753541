/*
 * Opens the share board for WeChat Moments, WeChat, QQ, Qzone and Weibo, offering either a web
 * card (title, link, thumbnail, description) or a single image. Each open overload builds a new
 * ShareAction and writes the shared image and web fields before opening the board. The
 * two-argument AppShare overload differs from the rest: tapping WeChat sends a mini-program card
 * through shareWeXinApplet, while any other platform shares the web card that is stored in the web
 * field at that moment. The mini-program path loads the thumbnail with Glide and sends the request
 * only after the bitmap has arrived.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zentevex.october.App;
import com.zentevex.october.request.AppShare;

import java.io.ByteArrayOutputStream;

/**
 * 分享面板
 */
public class ShareUtil
{
    /**
     * Every open call uses this activity as the share context, and shareWeXinApplet also uses it
     * as Glide's lifecycle owner.
     */
    private Activity activity;
    /**
     * Holds the board from the latest open call; each overload replaces it.
     */
    private ShareAction mShareAction;

    public ShareUtil(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Shares appShare as a web card: the link comes from linkurl, the thumbnail is loaded from the
     * thumb URL, and the title comes from title.
     */
    public void open(AppShare appShare)
    {
        mShareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA)
        ;//分享
        image = new UMImage(activity, appShare.thumb);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        web = new UMWeb(appShare.linkurl);

        web.setTitle(appShare.title);//标题
        web.setThumb(image);  //缩略图
        // A missing description and the literal text "null" are treated alike; for example,
        // describe = "null" is replaced with a single space, so the card never shows that word.
        if (TextUtils.isEmpty(appShare.describe)||appShare.describe.equals("null"))
        {
            web.setDescription(" ");//描述

        }
        else
        {
            web.setDescription(appShare.describe);//描述

        }

        mShareAction.withMedia(web).open();
    }
    /**
     * When isWeXinToApplet is false, this behaves exactly like open(AppShare).
     */
    public void open(AppShare appShare, boolean isWeXinToApplet)
    {
        if (isWeXinToApplet)
        {
    mShareAction = new ShareAction (activity)
            .setDisplayList (SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA);
        mShareAction.setShareboardclickCallback (
                new ShareBoardlistener ()
                {
                    @Override
                    public void onclick (SnsPlatform snsPlatform, SHARE_MEDIA share_media)
                    {

                        // Only plain WeChat (chat) gets the mini-program card; Moments, QQ, Qzone
                        // and Weibo share the web card to the tapped platform directly.
                        if (share_media.equals (SHARE_MEDIA.WEIXIN))
                        {
                            shareWeXinApplet (appShare);
                        }
                        else
                        {
                            new ShareAction (activity).withMedia (web)
                                    .setPlatform (share_media)
                                    .setCallback (new UMShareListener ()
                                    {
                                        @Override
                                        public void onStart (SHARE_MEDIA share_media)
                                        {

                                        }

                                        @Override
                                        public void onResult (SHARE_MEDIA share_media)
                                        {


                                        }

                                        @Override
                                        public void onError (SHARE_MEDIA share_media, Throwable throwable)
                                        {
                                            // Share errors on the non-WeChat platforms are only
                                            // logged, with no toast.
                                            Log.i ("ok", throwable.getMessage ());
                                        }

                                        @Override
                                        public void onCancel (SHARE_MEDIA share_media)
                                        {

                                        }
                                    })
                                    .share ();
                        }

                    }
                });
            image = new UMImage (activity, appShare.thumb);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
            image.compressFormat = Bitmap.CompressFormat.PNG;
            // The web field must be set here, before the board opens, because the click callback
            // above shares it.
            web = new UMWeb (appShare.linkurl);

            web.setTitle (appShare.title);//标题
            web.setThumb (image);  //缩略图
            if (TextUtils.isEmpty(appShare.describe)||appShare.describe.equals("null"))
            {
                web.setDescription(" ");//描述

            }
            else
            {
                web.setDescription(appShare.describe);//描述

            }
            mShareAction.withMedia (web).open ();
        }
        else
        {
            open(appShare);
        }

    }
    /**
     * Works like open(AppShare), but takes the title, link, thumbnail URL and description as
     * separate strings.
     */
    public void open(String mTitle,String mUrl,String mIcon,String mDescribe)
    {
        mShareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA)
        ;//分享
        image = new UMImage(activity, mIcon);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;
        web = new UMWeb(mUrl);

        web.setTitle(mTitle);//标题
        web.setThumb(image);  //缩略图
        if (TextUtils.isEmpty(mDescribe)||mDescribe.equals("null"))
        {
            web.setDescription(" ");//描述

        }
        else
        {
            web.setDescription(mDescribe);//描述

        }
        mShareAction.withMedia(web).open();
    }

    /**
     * Shares a single image loaded from mUrl rather than a web card; the image is set as its own
     * thumbnail.
     */
    public void open(String mUrl)
    {
        mShareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA)
        ;//分享
        image = new UMImage(activity, mUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        image.setThumb(image);  //缩略图


        mShareAction.withMedia(image).open();
    }
    /**
     * Works like open(String), but the image comes from an in-memory bitmap.
     */
    public void open(Bitmap bitmap)
    {
        mShareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA)
        ;//分享
        image = new UMImage(activity, bitmap);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        image.setThumb(image);  //缩略图


        mShareAction.withMedia(image).open();
    }
    /**
     * Works like open(Bitmap), and also registers umShareListener on the board after it has been
     * opened.
     */
    public void open(Bitmap bitmap,UMShareListener umShareListener)
    {
        mShareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA)
        ;//分享
        image = new UMImage(activity, bitmap);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;

        image.setThumb(image);  //缩略图


        mShareAction.withMedia(image).open();
        mShareAction.setCallback(umShareListener);
    }
    /**
     * Works like open(String), and also registers umShareListener; unlike open(String), it sets no
     * thumbnail.
     */
    public void open(String mUrl,UMShareListener umShareListener)
    {
        mShareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA)
        ;//分享
        image = new UMImage(activity, mUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        image.compressFormat = Bitmap.CompressFormat.PNG;



        mShareAction.withMedia(image).open();
        mShareAction.setCallback(umShareListener);
    }
    /**
     * These fields are shared across calls and hold the media built by the most recent open call.
     */
    UMImage image;
    UMWeb web;
    /**
     * A null share_media means the tap came from a custom button; the keyword
     * "umeng_sharebutton_custom" gets a cancel toast. A real platform instead receives the fixed
     * text, and shareListener reports the outcome.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener()
    {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
        {

            if (share_media == null)
            {

                if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom"))
                {
                    DialogToast.showToastShort(" 取消了");
                }
            } else
                {
                new ShareAction(activity).setPlatform(share_media).setCallback(shareListener).withText("多平台分享").share();
            }

        }
    };

    /**
     * Reports the outcome of a share as a toast: success, failure with the error message, or
     * cancel.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA platform)
        {
            //分享开始的回调

        }

        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            DialogToast.showToastShort(" 成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            DialogToast.showToastShort(" 失败" + t.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            DialogToast.showToastShort(" 取消了");
        }
    };

    /**
     * Builds a WeChat mini-program message from appShare and sends it to a chat once the thumbnail
     * has loaded.
     */
    public void shareWeXinApplet(final AppShare appShare)
    {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = appShare.linkurl; // 兼容低版本的网页链接
        // The thumb URL is rewritten to ask for a larger size; for example, ".../w/100/h/100"
        // becomes ".../w/350/h/350". A URL without that segment is used unchanged.
        String url = appShare.thumb.replace("w/100/h/100", "w/350/h/350");
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = appShare.path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = appShare.title;                    // 小程序消息title
        msg.description = appShare.describe;               // 小程序消息desc
        // Glide loads the image asynchronously, and the message is sent only from onResourceReady,
        // so no request goes out until the bitmap arrives.
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is encoded as JPEG at quality 90, and the resulting bytes become the
                // message thumbnail.
                resource.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 设置压缩参数
                msg.thumbData = baos.toByteArray();//给msg进行赋值了
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // WXSceneSession targets a chat conversation, not Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                App.api.sendReq(req);
            }
        });
    }
}
