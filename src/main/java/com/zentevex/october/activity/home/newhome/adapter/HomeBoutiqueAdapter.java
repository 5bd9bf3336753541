/*
 * Binds recommended activity cards of two kinds. "goodActivity" items show a name and department,
 * and other items show distance, a sign-up count and an optional colored tag. A card is
 * highlighted when the first entry of the shared list in HomeRecommendFragment is a goodActivity
 * with the same id. The image height comes from the picture's reported size, capped at three times
 * its width. Tapping the image fills a CustomBean with the url and parameter id, logs a
 * "HomeSuperActivity" event and opens it through UiCommon.doTurnActivity; only goodActivity items
 * flagged "1" require login.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.newhome.HomeRecommendFragment;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.bean.ActivityListBean1;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.GitImageOriginWidthAndHeight;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundImageView1;

import java.util.List;

public class HomeBoutiqueAdapter extends BaseQuickAdapter<ActivityListBean1.DataBean, BaseViewHolder> {

    private Context context;
    /**
     * Points at HomeRecommendFragment's static activityListEntityList1 and is reread on every
     * bind, so it follows whatever that list holds at the time.
     */
    private List<ActivityListBean1.DataBean> lists;
    public HomeBoutiqueAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ActivityListBean1.DataBean item) {

        lists=HomeRecommendFragment.activityListEntityList1;
        LinearLayout ll_recruit = (LinearLayout) helper.getView(R.id.ll_recruit);
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
        RelativeLayout conner_bg=(RelativeLayout)helper.getView(R.id.conner_bg);
        RelativeLayout rev_tag = (RelativeLayout) helper.getView(R.id.rev_tag);
        ImageView img_tag = (ImageView) helper.getView(R.id.img_tag);
        TextView tv_tag = (TextView)helper.getView(R.id.tv_tag);

        // The item type picks the layout: "goodActivity" hides the recruiting row and tag, and any
        // other type shows them and hides the content text.
        if(item.getType().equals("goodActivity")){
            //优质活动
            helper.setText(R.id.tv_title,item.getName());
            helper.setText(R.id.tv_content,item.getDeptName());
            // The department line is made visible only when the department name is non-empty.
            if(item.getDeptName()!=null&&item.getDeptName().length()>0){
                tv_content.setVisibility(View.VISIBLE);
            }
            ll_recruit.setVisibility(View.GONE);
            rev_tag.setVisibility(View.GONE);
        }else{
            helper.setText(R.id.tv_title,item.getTitle());
            ll_recruit.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            helper.setText(R.id.tv_location,item.getDistance());
            // Shows sign-ups over the target, for example 12 and 30 give "12 / 30".
            helper.setText(R.id.tv_person,item.getSignupPeople()+" / "+item.getRecruitPeople());
            // A non-empty tag background color turns on the tag badge; otherwise the badge is
            // hidden.
            if(item.getTagBackgroundColor().length()>0){
                rev_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(item.getTag());
                // Both tag colors go through Color.parseColor, which accepts forms such as
                // "#RRGGBB" and throws IllegalArgumentException on an unknown format.
                tv_tag.setTextColor(Color.parseColor(item.getTagColor()));
                img_tag.setImageResource(R.mipmap.tag_bg);
                // The shared tag_bg image is tinted with the background color, so one drawable
                // serves every tag color.
                img_tag.setColorFilter(Color.parseColor(item.getTagBackgroundColor()));
            }
            else{
                rev_tag.setVisibility(View.GONE);
            }

        }

        RoundImageView1 biv = (RoundImageView1) helper.getView(R.id.iv);
        ViewGroup.LayoutParams  layoutParams = biv.getLayoutParams();

        // Highlighting depends only on the first list entry: this card gets the conner_normal1
        // background and white text when that entry is a goodActivity whose id equals this item's
        // id.
        if(lists!=null){
            for(int i=0;i<lists.size();i++){
                if(lists.get(0).getType().equals("goodActivity")&&lists.get(0).getId().equals(item.getId())){
                    conner_bg.setBackground(mContext.getResources().getDrawable(R.drawable.conner_normal1));
                    tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.white));
                }else{
                    conner_bg.setBackground(mContext.getResources().getDrawable(R.drawable.conner_no_id1));
                    tv_title.setTextColor(mContext.getResources().getColor(R.color.cb3));
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.cb6));
                }
            }
        }else{
            // With no shared list, the card gets the plain background and gray text.
            conner_bg.setBackground(mContext.getResources().getDrawable(R.drawable.conner_no_id1));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.cb3));
            tv_content.setTextColor(mContext.getResources().getColor(R.color.cb6));
        }

        // The callback caps the height at three times the reported width: 400 wide and 1500 high
        // gives 1200, while 400 wide and 900 high keeps 900.
        GitImageOriginWidthAndHeight.getPicSize(item.getThumb(), new GitImageOriginWidthAndHeight.OnPicListener() {
            @Override
            public void onImageSize(int width, int height) {
                if(height > width*3){
                    layoutParams.height = width*3;
                }else{
                    layoutParams.height = height;
                }
            }
        });
        biv.setLayoutParams(layoutParams);
        Glide.with(App.me).load(item.getThumb()).into(biv);

        // Only the image is clickable, and the listener is replaced on each bind, so it acts on
        // the item shown.
        helper.setOnClickListener(R.id.iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(item !=null){
                    if(item.getType().equals("goodActivity")) {
                        // Only goodActivity items check url_islogin, and "1" demands a signed-in
                        // user.
                        if (item.getUrl_islogin().equals("1")) {
                            if (!App.me.loginCenter2.isLoggedin()) {
                                // When the user is signed out, LoginActivity is started directly
                                // and the item is not opened on this tap.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                CustomBean customBean=new CustomBean();
                                customBean.url= item.getUrl();
                                try {
                                    customBean.url_paramid= item.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), item.getName());
                                UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                            }
                        }else{
                            // goodActivity items with any other flag open at once; a null
                            // url_param is caught and leaves url_paramid unassigned.
                            CustomBean customBean=new CustomBean();
                            customBean.url= item.getUrl();
                            try {
                                customBean.url_paramid= item.getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), item.getName());
                            UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                        }
                    }else{
                        // Other item types open without any login check.
                        CustomBean customBean=new CustomBean();
                        customBean.url= item.getUrl();
                        try {
                            customBean.url_paramid= item.getUrl_param().getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Other types are logged with their title, while goodActivity items are
                        // logged with their name.
                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), item.getTitle());
                        UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                    }
                }
            }
        });
    }
    private String Serversion="";
    private String Andversion="";
    private List<Integer> mHeights;
}
