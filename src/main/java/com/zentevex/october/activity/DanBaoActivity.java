/*
 * Shows one image full screen in a zoomable PhotoView, loaded with Glide from the imageUrl string
 * in the starting Intent. The image sits under a header titled 组织担保书, whose return text and return
 * button both close the activity.
 */
package com.zentevex.october.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class DanBaoActivity extends BaseActivity{

    String imageUrl = "";

    PhotoView photoView;
    private DialogPublicHeader publicHeader;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // The starting Intent must carry extras, or getExtras returns null here; a missing
        // imageUrl key leaves a null URL for Glide.
        imageUrl = getIntent().getExtras().getString("imageUrl");
        photoView = (PhotoView) findViewById(R.id.img);
        photoView.enable();
        Glide.with(App.me).load(imageUrl).into(photoView);
        setupView();

    }
    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("组织担保书");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping either the return text or the return icon finishes the activity.
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
