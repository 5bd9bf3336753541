/*
 * Lets a user set two security questions with answers. onCreate wires the views and calls refresh,
 * which fetches the question list from the server into list and appends a custom-question entry.
 * Tapping either question row opens a TeamPicker over that list and stores the chosen text in
 * questionid1 or questionid2. Submit validates both questions and answers, posts them with the
 * stored volunteer id, and finishes the activity when the server replies with error code 0000.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.QuestionBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.region_selection.TeamPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SecurityActivity extends ExActivity implements View.OnClickListener {
    /**
     * Key used in onDestroy to cancel requests on the app's shared request queue.
     */
    private static String TAG = SecurityActivity.class.getName();
    ImageView btnLeft;
    LinearLayout lin_question1, lin_question2;
    TextView tvquestion1, tvquestion2;
    SuperTextView shangchuan;
    QuestionBean questionBean;
    /**
     * Options given to both pickers; it starts empty and is replaced by server data in refresh, so
     * a picker built before that response arrives receives an empty list.
     */
    List<QuestionBean.DataBean> list = new ArrayList<>();
    EditText answer1,answer2,custom_question_1,custom_question_2;
    /**
     * Question text chosen for each row; for the custom entry this holds the label until Submit
     * swaps in the typed question.
     */
    String questionid1,questionid2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        lin_question1 = (LinearLayout) findViewById(R.id.lin_question_1);
        lin_question2 = (LinearLayout) findViewById(R.id.lin_question_2);
        tvquestion1 = (TextView) findViewById(R.id.tv_question_1);
        tvquestion2 = (TextView) findViewById(R.id.tv_question_2);
        answer1 = (EditText) findViewById(R.id.answer1);
        answer2 = (EditText) findViewById(R.id.answer2);

        custom_question_1 = (EditText) findViewById(R.id.custom_question_1);
        custom_question_2 = (EditText) findViewById(R.id.custom_question_2);
        shangchuan = (SuperTextView) findViewById(R.id.shangchuan);
        btnLeft.setOnClickListener(this);
        shangchuan.setOnClickListener(this);
        lin_question1.setOnClickListener(this);
        lin_question2.setOnClickListener(this);
        // Loads the question options as soon as the screen is built, so the pickers have data when
        // tapped.
        refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.shangchuan:
                Submit();
                break;
            case R.id.lin_question_1:
                // The row's current text is passed as the picker's starting value.
                final TeamPicker orgPicker = new TeamPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .title("选择密保问题")
                        .backgroundPop(0xa0000000)
                        .province(tvquestion1.getText().toString())
                        .team(list)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                orgPicker.show();
                lin_question1.setClickable(true);
                orgPicker.setOnCityItemClickListener(new TeamPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        String selected = citySelected[0];
                        tvquestion1.setText(selected);
                        // Choosing the custom entry reveals the field for typing an own question.
                        // Choosing a preset afterwards does not hide it again, but Submit only
                        // reads that field while the row shows the custom label.
                        if (citySelected[0].equals("自定义问题")) {
                            custom_question_1.setVisibility(View.VISIBLE);
                        }
                        // The shown text itself, not an id, is what Submit later sends as the
                        // question.
                        questionid1 = citySelected[0];
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.lin_question_2:
                // Same picker setup as row one, but bound to the second row's text, custom field
                // and questionid2.
                final TeamPicker orgPicker1 = new TeamPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .title("选择密保问题")
                        .backgroundPop(0xa0000000)
                        .province(tvquestion2.getText().toString())
                        .team(list)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                orgPicker1.show();
                lin_question2.setClickable(true);
                orgPicker1.setOnCityItemClickListener(new TeamPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        String selected = citySelected[0];
                        tvquestion2.setText(selected);
                        if (citySelected[0].equals("自定义问题")) {
                            custom_question_2.setVisibility(View.VISIBLE);
                        }
                        questionid2 = citySelected[0];
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            default:
                break;
        }
    }

    private void Submit() {
        HashMap<String,String> params = new HashMap<>();
        // When a row shows the custom label, the typed question replaces the label; a blank field
        // or the literal text "null" becomes "", which the checks below then reject.
        if (tvquestion1.getText().toString().equals("自定义问题")) {
            if (!TextUtils.isEmpty(custom_question_1.getText().toString()) && !custom_question_1.getText().toString().equals("null") ) {
                questionid1 = custom_question_1.getText().toString();
            }else {
                questionid1 = "";
            }
        }
        if (tvquestion2.getText().toString().equals("自定义问题")) {
            if (!TextUtils.isEmpty(custom_question_2.getText().toString()) && !custom_question_2.getText().toString().equals("null") ) {
                questionid2 = custom_question_2.getText().toString();
            }else {
                questionid2 = "";
            }
        }
        // Checks run in the order question 1, question 2, answer 1, answer 2, and stop at the
        // first failure with a short failure toast; the literal text "null" counts as empty.
        if (TextUtils.isEmpty(questionid1) || questionid1.equals("null") ) {
            DialogToast.showFailureToastShort("密保问题不能为空");
            return;
        }
        if (TextUtils.isEmpty(questionid2) || questionid2.equals("null") ) {
            DialogToast.showFailureToastShort("密保问题不能为空");
            return;
        }
        if (TextUtils.isEmpty(answer1.getText().toString()) || answer1.getText().toString().equals("null") ) {
            DialogToast.showFailureToastShort("密保答案不能为空");
            return;
        }
        if (TextUtils.isEmpty(answer2.getText().toString()) || answer2.getText().toString().equals("null") ) {
            DialogToast.showFailureToastShort("密保答案不能为空");
            return;
        }
        // The volunteer id comes from shared preferences under KEY_LOGIN_INFO2; when it is absent,
        // empty or "null", an empty string is sent instead.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null") ) {
            params.put("volunteerid","");
        }else {
            params.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }

        // The loading dialog stays up until a parsed reply or an error dismisses it.
        DialogToast.showLoadingDialog(this);
        params.put("question",questionid1);
        params.put("answer",answer1.getText().toString());

        params.put("question2",questionid2);
        params.put("answer2",answer2.getText().toString());
        // Example body: volunteerid, question "Q1", answer "A1", question2 "Q2", answer2 "A2" and
        // status "0", all passed through ZyhHttp.getPostRequest before posting.
        params.put("status","0");
     // Tagged with this activity so that onDestroy can cancel it through cancelTag.
     OkGo.post(App.VMS_URL
            .concat(App.me.getResources().getString(R.string.volunteer_savequestion)))
                .tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
         @Override
         public void onSuccess(String s, Call call, Response response) {
             Gson gson = new Gson();
             if (s != null) {
                 PublicBean model = gson.fromJson(s,PublicBean.class);
                 if (model != null) {
                     DialogToast.dialogdismiss();
                     // Only errCode 0000 counts as success. Any other code shows the server's
                     // message and keeps the screen open for another try.
                     if (model.getErrCode().equals("0000")){
                         DialogToast.showSuccessToastShort("设置成功");
                         finish();
                     }else {
                         DialogToast.showFailureToastShort(model.getMessage());
                     }
                 }else {
                     DialogToast.showFailureToastShort("连接失败");
                     DialogToast.dialogdismiss();
                 }
             }
         }

         @Override
         public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

         }

         @Override    public void onError(Call call, Response response, Exception e) {
             super.onError(call, response, e);
             DialogToast.showFailureToastShort("连接失败");
             DialogToast.dialogdismiss();
         }
     });
    }

    private void refresh() {
        HashMap<String,String> params = new HashMap<>();
     OkGo.post(App.VMS_URL
     .concat(App.me.getResources().getString(R.string.volunteer_question))).tag(this).params(ZyhHttp.getPostRequest(params))
     .execute(new StringCallback() {
         @Override
         public void onSuccess(String s, Call call, Response response) {
             Gson gson = new Gson();
             if (s != null){
                 // Kept in a field as well as being unpacked into list.
                 questionBean = gson.fromJson(s,QuestionBean.class);
                 if (questionBean != null) {
                     // On any other error code, list keeps its previous contents and the custom
                     // entry is still appended below.
                     if ( questionBean.getErrCode().equals("0000")) {
                         list = questionBean.getData();
                     }
                     // extra entry that lets the user type an own question
                     QuestionBean.DataBean dataBean = new QuestionBean.DataBean();
                     dataBean.set_id("自定义问题");
                     dataBean.setName("自定义问题");
                     // Appended after the server's questions, so the custom choice comes last in
                     // the picker's options.
                     list.add(dataBean);
                 }else {
                     DialogToast.showFailureToastShort("数据为空");
                 }
             }
         }

         @Override
         public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

         }

         @Override
         public void onError(Call call, Response response, Exception e) {
             super.onError(call, response, e);
             DialogToast.showFailureToastShort("连接失败");
         }
     });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with TAG, and the OkGo calls tagged with this activity.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Starts this screen without extras, since it reads no intent data.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, SecurityActivity.class);
        context.startActivity(intent);
    }

}
