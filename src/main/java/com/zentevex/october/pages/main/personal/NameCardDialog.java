/*
 * Pops up a compact name card for one person from a PersonInfoCenter.Data model. The private
 * constructor sizes the window, inflates the layout and wires the close button. Only when the
 * model is not null does it call bindData, which fills the avatar, nickname, sex icon, star level,
 * motto, ranking, hours and points.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.StarLevelView;

public class NameCardDialog extends Dialog {


    PersonInfoCenter.Data dataModel;

    /**
     * Applies R.style.Dialog as the theme.
     */
    public NameCardDialog(Context context, PersonInfoCenter.Data dataModel) {
        this(context, dataModel, R.style.Dialog);
    }

    private NameCardDialog(Context context, PersonInfoCenter.Data dataModel, int theme) {
        super(context, theme);
        this.dataModel = dataModel;
        // The window is 95% of the screen width and 70% of its height, truncated to int. For
        // example, a 1080 by 1920 screen gives 1026 by 1344.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = (int) (App.me.getScreen().PIXEL_WIDTH * 0.95);
        param.height = (int) (App.me.getScreen().PIXEL_HEIGHT * 0.7);
        getWindow().setAttributes(param);
        // Clears the window's background drawable, so the dialog shows what dialog_name_card
        // draws.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.dialog_name_card);
        ImageView btnClose = findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (dataModel != null) {
            bindData();
        }
    }

    private void bindData() {
        int sexRes;
        NetworkImageView avatar = findViewById(R.id.imv_avatar);
        TextView nick = findViewById(R.id.nick);
        ImageView sexIcon = findViewById(R.id.sex);
        StarLevelView starLevelView = findViewById(R.id.star_level);
        TextView motto = findViewById(R.id.motto);
        TextView rank = findViewById(R.id.ranking);
        ImageView rankBack = findViewById(R.id.ranking_background);
        TextView hours = findViewById(R.id.hours);
        TextView points = findViewById(R.id.points);
        avatar.setImageUrl(dataModel.avatar, SimpleImageLoader.getImageLoader());
        nick.setText(dataModel.nickname);
        if ("男".equals(dataModel.sex)) {
            sexRes = R.mipmap.icon_male;
        } else {
            sexRes = R.mipmap.icon_female;
        }
        sexIcon.setImageResource(sexRes);
        // An empty star level shows 5; non-numeric text makes parseInt throw.
        if (!TextUtils.isEmpty(dataModel.star_level)) {
            starLevelView.setLevel(Integer.parseInt(dataModel.star_level));
        } else {
            starLevelView.setLevel(5);
        }
        motto.setText(dataModel.description);
        // A ranking of "0", null or empty counts as unranked: a fixed label and the gray badge
        // replace the number.
        if ("0".equals(dataModel.ranking) || TextUtils.isEmpty(dataModel.ranking)) {
            rank.setText("未入榜");
            rankBack.setImageResource(R.mipmap.icon_place_top_gray);
        } else {
            rank.setText(dataModel.ranking);
            rankBack.setImageResource(R.mipmap.icon_place_top);
        }
        hours.setText(String.valueOf(dataModel.hours_system));
        points.setText(String.valueOf(dataModel.points));
    }


}
