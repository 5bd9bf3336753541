/*
 * Shows featured items from BoutiqueList.Data in home_boutique_item rows, loading the thumbnail
 * with Glide. Each row gets a click handler that opens the item's target through
 * UiCommon.doTurnActivity. Items flagged with url_islogin "1" need a logged-in user; otherwise the
 * click opens LoginActivity and nothing else. Every navigating click also logs a TCAgent event,
 * named through BurialPoint, carrying the item name.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.boutique.BoutiqueList;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.UiCommon;

public class HomeBoutiqueListAdapter extends ListAdapter<BoutiqueList.Data> {

    public HomeBoutiqueListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final BoutiqueList.Data model = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_boutique_item, parent, false);
        }

        /**
         * --- Avatar & Logo --- */
        ImageView biv = (ImageView) convertView.findViewById(R.id.cell_image_view);

        // Shows a white placeholder while loading and default_error on failure, and applies
        // GlideRoundTransform with argument 3 to the loaded image.
        RequestOptions options = new RequestOptions().placeholder(R.color.white).error(R.drawable.default_error).transform(new GlideRoundTransform(3));
        Glide.with(App.me).load(model.thumb).apply(options).into(biv);

        TextView activity_name = (TextView) convertView.findViewById(R.id.activity_name);
        TextView group_name = (TextView) convertView.findViewById(R.id.group_name);

        activity_name.setText(model.name);
        group_name.setText(model.intro);

        // A new listener is set on every bind and captures this row's final model, so a recycled
        // view always opens the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null){
                    if (model.url_islogin.equals("1")) {
                        if (!App.me.loginCenter2.isLoggedin()) {
                            // When not logged in, only the login screen opens; this code does not
                            // open the item after login.
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else {

                            CustomBean customBean = new CustomBean();

                            customBean.url = model.url;
                            // url_param may be absent; any exception while reading its id is
                            // printed, the bean keeps only the url, and navigation still goes
                            // ahead.
                            try {
                                customBean.url_paramid = model.url_param.id;
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), model.name);
                            UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                        }
                    }else {
                        // Items that need no login follow the same steps without the login check.
                        CustomBean customBean = new CustomBean();
                        customBean.url = model.url;
                        try {
                            customBean.url_paramid = model.url_param.id;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        TCAgent.onEvent(mContext, BurialPoint.eventName("HomeSuperActivity"), model.name);
                        UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
                    }
                }

            }
        });
        return convertView;
    }


}
