/*
 * Shows focus advertising entries as rows with a thumbnail, title and description, and on a tap
 * decides whether and how to open the entry. The tap runs in a fixed order: first the entry's
 * required Android version is compared with the installed one and a toast replaces navigation when
 * the app is older; then the url_islogin flag decides whether login is needed. When the entry may
 * be opened, its url, title, share fields and url parameter id are copied into a CustomBean, a
 * TCAgent event is logged with the entry title, and UiCommon.doTurnActivity starts the screen.
 * Serversion and Andversion are overwritten on each tap and App.islogin is set for entries that
 * skip login.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.HomeBeam;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.text.SimpleDateFormat;

public class FocusAdvertisingAdapter extends ListAdapter<HomeBeam.FocusListBean> {

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    private int PIC_WIDTH;
    /**
     * Both are reset on every tap, so they only hold the values of the last tapped entry.
     */
    private String Serversion = "", Andversion = "";

    public FocusAdvertisingAdapter(Activity activity) {
        super(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row is available, so the layout is inflated and its views are cached in the
        // tag; recycled rows reuse that holder and are fully rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.focus_advertising_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A white placeholder shows while the thumbnail loads, and default_error appears if the
        // load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .error(R.drawable.default_error);
        Glide.with(App.me)
                .load(mList.get(position).getThumb())
                .apply(options)
                .into(holder.imageView);
        holder.title.setText(mList.get(position).getTitle());
        holder.description.setText(mList.get(position).getDescription());
        // The listener is replaced on each bind, so it always reads the entry at the row's current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank version, or any exception while reading it, leaves Serversion as an
                // empty string before the comparison.
                try {
                    if(TextUtils.isEmpty(mList.get(position).getAndroidversion())){
                        Serversion = "";
                    }else{
                        Serversion = mList.get(position).getAndroidversion();
                    }
                }catch (Exception e){
                    Serversion = "";
                }
                // The installed version is read from App.me on each tap rather than cached.
                Andversion = App.me.currentVersion;
                // Versions compare part by part as numbers. For example, "1.2.1" against an
                // installed "1.2.0" shows the update toast, and the item is not opened.
                if(UiCommon.INSTANCE.compareVersion(Serversion, Andversion)>0){
                    DialogToast.showFailureToastShort("更新下载最新版 即可体验使用");
                }else{
                    // Only filled and used once the version check passes.
                    CustomBean customBean = new CustomBean();
                    // An empty url_islogin has no branch, so the tap does nothing after the
                    // version check.
                    if (!TextUtils.isEmpty(mList.get(position).getUrl_islogin())) {
                        // "1" means the entry needs a signed-in user; any other non-empty value
                        // opens it directly.
                        if (mList.get(position).getUrl_islogin().equals("1")) {
                            // When not signed in this tap only starts login, and the entry is not
                            // opened in the same call.
                            if (!App.me.loginCenter2.isLoggedin()) {
                                App.me.loginCenter2.logIn(mContext);
                            } else {
                                // Without share data only url and title come from the entry; with
                                // it, title, describe, icon and linkurl come from app_share, so
                                // the shown title can differ from the row title.
                                if (mList.get(position) == null || mList.get(position).getApp_share() == null) {
                                    customBean.url = mList.get(position).getUrl();
                                    customBean.title = mList.get(position).getTitle();
                                    try {
                                        // Any exception while reading the nested parameter id is
                                        // printed and leaves url_paramid unset by this code, and
                                        // navigation still goes ahead.
                                        customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    customBean.url = mList.get(position).getUrl();
                                    customBean.describe = mList.get(position).getApp_share().getDescribe();
                                    customBean.title = mList.get(position).getApp_share().getTitle();
                                    customBean.icon = mList.get(position).getApp_share().getThumb();
                                    customBean.linkurl = mList.get(position).getApp_share().getLinkurl();
                                    try {
                                        customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The event is logged before navigation, under the name built by
                                // BurialPoint for "HomeFocalPointAdv", with the entry title as
                                // label.
                                TCAgent.onEvent(mContext, BurialPoint.eventName("HomeFocalPointAdv"), mList.get(position).getTitle());
                                UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                            }
                        } else {
                            // App.islogin is set to "0" only in this no-login branch; the login
                            // branch leaves it unchanged.
                            App.islogin = "0";
                            // Same bean building as in the login branch.
                            if (mList.get(position) == null || mList.get(position).getApp_share() == null) {
                                customBean.url = mList.get(position).getUrl();
                                customBean.title = mList.get(position).getTitle();
                                try {
                                    customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                customBean.url = mList.get(position).getUrl();
                                customBean.describe = mList.get(position).getApp_share().getDescribe();
                                customBean.title = mList.get(position).getApp_share().getTitle();
                                customBean.icon = mList.get(position).getApp_share().getThumb();
                                customBean.linkurl = mList.get(position).getApp_share().getLinkurl();
                                try {
                                    customBean.url_paramid = mList.get(position).getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeFocalPointAdv"), mList.get(position).getTitle());
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;//封面
        TextView title;//标题
        TextView description;//描述
    }
}
