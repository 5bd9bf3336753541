/*
 * Shows and edits the signed-in user's profile. The profile object arrives serialized in the
 * launching intent, its fields fill the rows on screen, and each row click opens an editing screen
 * or flow. An avatar change runs a permission check, a photo pick, an upload token request, a file
 * upload to Qiniu storage, and then a server call that saves the new image URL; it ends by posting
 * a PersonInfoUpdtedEvent. Methods annotated for the Otto bus take incoming PersonInfoUpdtedEvent
 * and OnAreaSelectedEvent messages, replace the shared data or city field, and redraw the screen.
 * Requests go to the app's shared Volley queue.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.QiNiuTokenRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.CardActivityDetail;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.request.volunteer.PostAvatar;
import com.zentevex.october.util.AndroidBug5497Workaround;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GsonTool;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.photo.GetPhotoFromAlbum;
import com.zentevex.october.util.photo.PhotoCallBack;
import com.zentevex.october.util.photo.PhotoUtil;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.CustomNavView;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class PersonalInfoActivity extends ExActivity implements View.OnClickListener, PhotoCallBack {
    /**
     * Tag set on every request this screen queues, so they can be found by tag in the shared
     * Volley queue.
     */
    private static String TAG = PersonalInfoActivity.class.getName();
    private CircleImageView imv_avatar;
    private TextView tvNickname;
    private TextView tvMotto;
    private TextView tvUsername;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvDialNumber;
    private TextView tvQQ;
    private TextView tvAddress;

    /**
     * Profile shown on screen. It is read from the intent in initData, replaced by
     * onPersonInfoUpdated, and edited in place after avatar and area updates. It stays null when
     * the intent has no extras, and then setupView and showView fill no rows.
     */
    private PersonInfoCenter.Data data;
    private TextView tvArea;
    /**
     * City picked last through the area screen. onAreaSelected sets it just before updateInfo
     * sends its id.
     */
    Area.City city;

    private ImageView ivName;
    private ImageView ivUsername;

   String newAvatarUrl;
   /**
    * Set true only by a result under request code 12322. Success starts the upload only while it
    * is true, so paths delivered after the other request codes are not uploaded.
    */
   private boolean isCut = false;
   private PhotoUtil photoUtil;
   public static final String BUNDLE_KEY_PERSON_INFO = "BUNDLE_KEY_PERSON_INFO";
    private PermissionChecker permissionChecker;
    /**
     * Checked before the photo dialog opens. Both camera access and external storage writing must
     * be granted.
     */
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_info2);

        // The title and message set here belong to the checker's dialog, which
        // onRequestPermissionsResult opens when a grant is missing.
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_message));

        // initData must run before setupView, because setupView fills the rows only when data was
        // read from the intent.
        initData();

        setupView();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            data = (PersonInfoCenter.Data) bundle.getSerializable(BUNDLE_KEY_PERSON_INFO);
        }

        AndroidBug5497Workaround.assistActivity(this);
        photoUtil = new PhotoUtil(this);
    }

    private void setupView() {
         CustomNavView customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(customNav);
        customNavBar(customNav);

        imv_avatar = (CircleImageView) findViewById(R.id.imv_avatar);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvMotto = (TextView) findViewById(R.id.tvMotto);

        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvName = (TextView) findViewById(R.id.tvName);

        TextView tvNation = (TextView) findViewById(R.id.tvNation);
        TextView tvCardTip = (TextView) findViewById(R.id.tvCard_tip);
        TextView carNum = (TextView) findViewById(R.id.tvCard);
        TextView tvSex = (TextView) findViewById(R.id.tvSex);

        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvDialNumber = (TextView) findViewById(R.id.tvDialNumber);
        tvQQ = (TextView) findViewById(R.id.tvQQ);

        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvArea = (TextView) findViewById(R.id.tvArea);

        ivName = (ImageView) findViewById(R.id.ivName);
        ivUsername = (ImageView) findViewById(R.id.ivUsername);

        // Identity type, card number and sex are written only here, once. showView never touches
        // them, so later PersonInfoUpdtedEvent updates leave these rows as first shown.
        if(data!=null){
            if(!TextUtils.isEmpty(data.credentials_type)){
                // credentials_type "1" maps to the ID card label and "2" to the passport label.
                // Any other non-empty value leaves the layout's own text in tvNation.
                if("1".equalsIgnoreCase(data.credentials_type)){
                    tvNation.setText("身份证");

                }else if("2".equalsIgnoreCase(data.credentials_type)){
                    tvNation.setText("护照");
                }
            }else{
                tvNation.setText("");
            }

            if(!TextUtils.isEmpty(data.credentials_no)){
                carNum.setText(data.credentials_no);
            }else{
                carNum.setText("");
            }

            if(!TextUtils.isEmpty(data.sex)){
                tvSex.setText(data.sex);
            }else{
                // An empty sex falls back to the fixed male label rather than a blank.
                tvSex.setText("男");
            }

            showView();
        }


        // Avatar row. When any permission in PERMISSIONS is missing, it only asks for them, and
        // the photo dialog then opens from onRequestPermissionsResult once all are granted.
        // Otherwise the dialog opens at once.
        findViewById(R.id.llHead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions();
                }else{
                    photoUtil.showPhotoDialog();
                }

            }
        });
        // The username and name rows are not wired here. showView attaches or removes their
        // listener depending on whether the value is already set.
        findViewById(R.id.llNickname).setOnClickListener(this);
        findViewById(R.id.llMotto).setOnClickListener(this);
        findViewById(R.id.llChangePwd).setOnClickListener(this);
        findViewById(R.id.llMyErWei).setOnClickListener(this);
        findViewById(R.id.llMobile).setOnClickListener(this);
        findViewById(R.id.llDialNumber).setOnClickListener(this);
        findViewById(R.id.llQQ).setOnClickListener(this);
        findViewById(R.id.llAddress).setOnClickListener(this);
        findViewById(R.id.llArea).setOnClickListener(this);
        findViewById(R.id.llService).setOnClickListener(this);
        findViewById(R.id.tvLogout).setOnClickListener(this);



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled. A full grant opens the photo dialog; anything less shows
        // the checker's explanation dialog.
        switch (requestCode) {
            case 0:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    photoUtil.showPhotoDialog();
                } else {
                    permissionChecker.showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the editable profile fields into their rows. An empty value shows as blank text and a
     * missing avatar as the bundled default image. Nothing happens when data is null.
     */
    private void showView(){
        if(data!=null){
            if(!TextUtils.isEmpty(data.avatar)){
                imageLoader.displayImage(data.avatar, imv_avatar, App.me.options);
            }else{
                imv_avatar.setImageResource(R.mipmap.default_avatar);
            }

            if(!TextUtils.isEmpty(data.nickname)){
                tvNickname.setText(data.nickname);
            }else{
                tvNickname.setText("");
            }
            if(!TextUtils.isEmpty(data.description)){
                tvMotto.setText(data.description);
            }else{
                tvMotto.setText("");
            }

            if(!TextUtils.isEmpty(data.mobile)){
                tvMobile.setText(data.mobile);
            }else{
                tvMobile.setText("");
            }
            if(!TextUtils.isEmpty(data.tel)){
                tvDialNumber.setText(data.tel);
            }else{
                tvDialNumber.setText("");
            }
            if(!TextUtils.isEmpty(data.qq)){
                tvQQ.setText(data.qq);
            }else{
                tvQQ.setText("");
            }

            if(!TextUtils.isEmpty(data.current_address)){
                tvAddress.setText(data.current_address);
            }else{
                tvAddress.setText("");
            }
            if(!TextUtils.isEmpty(data.city_name)){
                tvArea.setText(data.city_name);
            }else{
                tvArea.setText("");
            }

            //用户名
            if(!TextUtils.isEmpty(data.username)){
                // Once a username is present it can no longer be edited from here: the arrow is
                // hidden and the row's listener removed. While it is empty, the row is clickable
                // and onClick opens the editor. The name row below follows the same rule.
                tvUsername.setText(data.username);
                ivUsername.setVisibility(View.INVISIBLE);
                findViewById(R.id.llUsername).setOnClickListener(null);
            }else{
                tvUsername.setText("");
                ivUsername.setVisibility(View.VISIBLE);
                findViewById(R.id.llUsername).setOnClickListener(this);
            }
            //名字
            if(!TextUtils.isEmpty(data.real_name)){
                tvName.setText(data.real_name);
                ivName.setVisibility(View.INVISIBLE);
                findViewById(R.id.llName).setOnClickListener(null);
            }else{
                tvName.setText("");
                ivName.setVisibility(View.VISIBLE);
                findViewById(R.id.llName).setOnClickListener(this);
            }

        }
    }


    /**
     * Image picked for upload. Success sets it and uploadFile reads it later, so it holds the file
     * from the most recent qualifying pick.
     */
    File avatarFile;


    @Override
    public void Success(String path) {
        // GetPhotoFromAlbum calls this back with the image path. Nothing happens unless
        // onActivityResult set isCut; in that case the file is kept and the token request starts
        // the upload chain. A thrown exception is only printed.
        if(isCut){
            avatarFile = new File(path);
            try {
                getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void Failed(String errormsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // Requests 12321 and 12323 pass true as GetPhoto's fourth argument and clear isCut.
            // Request 12322 passes false and sets isCut, so only a 12322 result leads to an upload
            // through Success. Results other than RESULT_OK skip both branches.
            if (requestCode == 12321||requestCode == 12323){
                isCut = false;
                GetPhotoFromAlbum.GetPhoto(PersonalInfoActivity.this, requestCode, data, true, PersonalInfoActivity.this);

            }else if (requestCode == 12322){
                isCut = true;
                GetPhotoFromAlbum.GetPhoto(PersonalInfoActivity.this,requestCode, data, false, PersonalInfoActivity.this);
            }
        }
        // The superclass sees every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the bar, then sets a back arrow that finishes this screen and the fixed profile
     * title.
     */
    private void customNavBar(CustomNavView customNav){
        customNav.reset();
        customNav.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        customNav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customNav.getTitleView().setText("个人资料");

    }


    /**
     * Last step of the avatar chain: sends the user id and the uploaded URL to the server. An
     * empty URL returns before any request is made. On a success status it stores the URL in data,
     * shows the new image and posts PersonInfoUpdtedEvent, so bus subscribers receive the changed
     * profile.
     */
    private void updateAvatar(final String url) {
        if(TextUtils.isEmpty(url)){
            return ;
        }
        PostAvatar.Params params = new PostAvatar.Params();
        params.zyzid = App.me.loginCenter.getUserId();
        params.avatar = url;

        Type type = new TypeToken<PostAvatar.ResponseModel>(){}.getType();
        Request req = RequestFactory.instance().getPostRequest(PostAvatar.getUrl(), params, new ObjectResonseListener<PostAvatar.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(PostAvatar.ResponseModel response) {
                // A null response ends silently, without a toast.
                if(response==null){
                    return;
                }
                if(response.status){
                    DialogToast.showToastShort(PersonalInfoActivity.this,"头像:"+response.message);
                    if(data!=null){
                        data.avatar = url;
                    }
                    imageLoader.displayImage(url,imv_avatar, App.me.options);
                    PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                    event.data = data;
                    BusProvider.getInstance().post(event);

                }

            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                DialogToast.showToastShort(PersonalInfoActivity.this,"头像：上传失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                DialogToast.dismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    /**
     * First network step of the avatar upload. It shows a loading dialog and asks the server for
     * an upload token, sending a params object with no fields set here. The TypeToken gives the
     * listener the response model's runtime Type, so Gson can parse the reply into it.
     */
    private void getToken(){
        DialogToast.showLoading(this,"正在上传头像..");
        QiNiuTokenRequest.Params params = new QiNiuTokenRequest.Params();
        Type type = new TypeToken<QiNiuTokenRequest.ResponseModel>(){}.getType();
        Request req = RequestFactory.instance().getPostRequest(QiNiuTokenRequest.getUrl(), params, new ObjectResonseListener<QiNiuTokenRequest.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(QiNiuTokenRequest.ResponseModel response) {
                if(response==null){
                    return;
                }
                if(response.status){
                    // UiCommon generates the storage key with the "avatar/" prefix. uploadFile
                    // reuses the same key to build the public image URL.
                    String oKey = UiCommon.INSTANCE.getOKey(PersonalInfoActivity.this,"avatar/");
                    uploadFile(oKey, response.token);
                }

            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                DialogToast.showToastShort(PersonalInfoActivity.this,"头像：上传失败");
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // The loading dialog closes when this token request finishes, whether or not the
                // upload then starts.
                DialogToast.dismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }
    /**
     * Puts avatarFile to storage under oKey using the server token; Success must have set
     * avatarFile beforehand. A missing or non-OK response toasts a failure and stops. Otherwise
     * the image URL is the fixed host prefix with oKey appended, and updateAvatar saves it on the
     * server.
     */
    public void uploadFile(final String oKey, String token){

        App.me.uploadManager.put(avatarFile, oKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if(info == null || !info.isOK()){
                            DialogToast.showToastShort(PersonalInfoActivity.this,"头像：上传失败");
                            return;
                        }

                        String url = "http://image.example/"+oKey;
                        // data.avatar is set here before the server confirms, and set again in
                        // updateAvatar on success.
                        if(data!=null){
                            data.avatar = url;
                        }
                        updateAvatar(url);


                    }
                }, new UploadOptions(null, "image/jpg", false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.i("qiniu", key + ": " + percent);
                    }
                }, null));

    }

    /**
     * Saves the chosen city. Every text field in the params is sent as an empty string, and city
     * is set only when one was picked. On a success status it copies the city id and name into
     * data, posts PersonInfoUpdtedEvent and redraws the rows.
     */
    private void updateInfo(){
        DialogToast.showLoading(this,"正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
         params.zyzid = App.me.loginCenter.getUserId();
         params.avatar = "";
         params.nickname = "";
         params.sex = "";
         params.real_name = "";
         params.description = "";
         params.mobile = "";
         params.tel = "";
         params.qq = "";
         params.current_address = "";
         params.service_direction= "";
        if(city!=null){
            params.city = city.id;
        }

        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>(){}.getType();
        Request req = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), params, new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel response) {
                if(response!=null){
                    if(response.status){
                        PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                        if(data!=null){
                            data.city = city.id;
                            data.city_name = city.name;
                        }
                        event.data = data;
                        BusProvider.getInstance().post(event);
                        PersonalInfoActivity.this.showView();

                    }
                }
                // Whenever a response model arrives, a toast follows: the server message, or a
                // fixed failure text when the model is null.
                String message = response==null?"请求失败":response.message;
                DialogToast.showToastShort(PersonalInfoActivity.this,message);

            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                // Transport failures toast the Volley error message.
                DialogToast.showToastShort(PersonalInfoActivity.this,volleyError.getMessage());
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                DialogToast.dismiss();
            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }



    private void clear(){

    }


    /**
     * When not logged in, the intent, with the person-info bundle, is handed to the login flow.
     */
    public static void go(Context context, PersonInfoCenter.Data data){
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        Bundle bundle = new Bundle();
        // The profile travels as a Serializable extra under BUNDLE_KEY_PERSON_INFO, which initData
        // reads back.
        bundle.putSerializable(BUNDLE_KEY_PERSON_INFO, data);
        intent.putExtras(bundle);
        if(!App.me.loginCenter.isLoggedin()){
            App.me.loginCenter.logIn(context, intent);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Most rows open ChangeInfoAcitvity with the whole profile and a row-specific label.
        // Password, QR code, area and service rows open their own screens.
        switch (v.getId()){

            case R.id.llNickname:{
                ChangeInfoAcitvity.go(this, data,"昵称");
            }break;
            case R.id.llMotto:{
                ChangeInfoAcitvity.go(this, data,"公益宣言");
            }break;
            case R.id.llChangePwd:{
                ChangePwdActivity.go(this);
            }break;
            case R.id.llUsername:{
                // Opens the editor only while username is empty, the same rule showView uses for
                // the listener.
                if(TextUtils.isEmpty(data.username)){
                    ChangeInfoAcitvity.go(this, data,"用户名");
                }
            }break;
            case R.id.llName:{
                if(TextUtils.isEmpty(data.real_name)){
                    ChangeInfoAcitvity.go(this, data,"姓名");
                }
            }break;
            case R.id.llMyErWei:{
                // The QR screen receives only the credential number, and only when data exists.
                if(data!=null){
                    MyErweiCodeActivity.go(this, data.credentials_no);
                }
            }break;
            case R.id.llMobile:{
                ChangeInfoAcitvity.go(this, data,"手机号码");
            }break;
            case R.id.llDialNumber:{
                ChangeInfoAcitvity.go(this, data,"电话号码");
            }break;
            case R.id.llQQ:{
                ChangeInfoAcitvity.go(this, data,"QQ号码");
            }break;
            case R.id.llArea:{
                // The area screen's choice comes back as an OnAreaSelectedEvent, which
                // onAreaSelected handles.
                AreaFilterActivity.go(this,1);
            }break;
            case R.id.llAddress:{
                ChangeInfoAcitvity.go(this, data,"现居地址");
            }break;
            case R.id.llService:{
                ServiceActivity.go(this, data);
            }break;
            case R.id.tvLogout:{
                // A stored CARD_ACTIVITY_DETAIL preference means an activity sign-in is still
                // being timed. Logout is refused with an explanatory dialog, and the method
                // returns, while that preference exists.
                CardActivityDetail.Detail preference = GsonTool.getPreference("CARD_ACTIVITY_DETAIL", CardActivityDetail.Detail.class);
                if(preference!=null){
                    UiCommon.INSTANCE.showDialog(this, "你有活动正在签到计时中，需要签退该活动后才可以退出登录。", "我知道了", new DialogListener() {
                        @Override
                        public void onCancl(Dialog dialog) {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                    return;
                }
                UiCommon.INSTANCE.showDialog(this,R.string.str1, R.string.str2, new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // A confirmed logout clears the login, opens the login flow, ends the
                        // analytics profile session and closes this screen.
                        dialog.cancel();
                        App.me.loginCenter.logOut();
                        App.me.loginCenter.logIn(PersonalInfoActivity.this);
                        MobclickAgent.onProfileSignOff();
                        PersonalInfoActivity.this.finish();
                    }
                }, R.string.cancl, R.string.confirm);
            }break;
        }
    }



    @Subscribe
    public void onPersonInfoUpdated(PersonInfoUpdtedEvent event){
        // Replaces the whole profile with the event's object and redraws the editable rows. The
        // identity, card and sex rows are not refreshed; a null event profile leaves every row as
        // it was.
        this.data = event.data;
        showView();
    }


    @Subscribe
    public void onAreaSelected(OnAreaSelectedEvent event){
        // The picked city is sent to the server at once, with no separate confirm step.
        city = event.city;
        updateInfo();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
}
