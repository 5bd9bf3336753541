/*
 * Image preview screen that inherits everything from the nine-grid library's ImagePreviewActivity,
 * adding nothing to onCreate.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import com.lzy.ninegrid.preview.ImagePreviewActivity;

class MyImagePreviewActivity extends ImagePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

}
