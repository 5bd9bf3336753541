/*
 * Lets the user choose public-welfare tags in a flow layout and save them. onCreate wires the
 * header, the upload button and the selection listener. initData then reads the comma-joined tag
 * values passed by go(), and getData loads the tag dictionary with OkGo and builds the tag
 * adapter. Positions link the two lists filled from that response: list holds display names and
 * dataBeanList the matching entries, whose values are what gets saved. Each selection change
 * rebuilds label; submit posts it, and on success notifies PersonalInfoActivity's handler and
 * closes.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ServiceAreaAdapter;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class ServiceTagActivity extends ExActivity {

    /**
     * Volley tag that onDestroy cancels by.
     */
    private static String TAG = ServiceTagActivity.class.getName();

    /**
     * Comma-joined values of the selected tags; submit sends this exact string.
     */
    private String label = "";
    private ListView mList;

    private ServiceAreaAdapter adapter;

    /**
     * Dictionary entries in display order. Index i here matches index i in list, so a flow
     * position maps straight to a value.
     */
    private List<BasicDataBean.DataBean> dataBeanList = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    TagFlowLayout mFlowLayout;
    LayoutInflater mInflater;
    SuperTextView superTextView;
    DialogPublicHeader publicHeader;
    protected CustomNavView navView;
    /**
     * label split on commas; getView compares each entry's value against it to decide highlighting
     * and the initial selection.
     */
    List<String> result = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        mInflater = LayoutInflater.from(this);
        publicHeader= (DialogPublicHeader) findViewById(R.id.public_header);
        superTextView= (SuperTextView) findViewById(R.id.shangchuan);
        // The upload button is the only path to submit; the header offers only a way back.
        superTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();

            }
        });
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Rebuilds label from scratch on every change by joining the values of the
                // selected positions with commas, e.g. positions 0 and 2 with values "x" and "z"
                // give "x,z". An empty set leaves label empty.
                label = "";
                Iterator<Integer> it = selectPosSet.iterator();
                while (it.hasNext()) {
                    if ("".equals(label)) {
                        label += dataBeanList.get(it.next()).getValue();
                    } else {
                        label += "," + dataBeanList.get(it.next()).getValue();
                    }
                }
                // Keeps result in step with label so views built later highlight the current
                // choice.
                result = Arrays.asList(label.split(","));
                // Hands the reported set back to the adapter so its selected positions match what
                // label now holds.
                mFlowLayout.getAdapter().setSelectedList(selectPosSet);
            }
        });



        setUpCustomNavBar();
        // initData runs before getData so result already holds the passed-in values when the
        // adapter first builds its views.
        initData();
        getData();

    }

    public void setUpCustomNavBar() {
        // Both the return icon and the return text close the screen without saving anything.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("公益标签");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void submit() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // A missing, empty or literal "null" login id is sent as an empty zyzid, e.g. a stored
        // "null" becomes "".
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("label", label);

        // The URL is the base web address plus a path held in string resources; tagging with this
        // activity lets onDestroy cancel the call.
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The dialog is dismissed before the body is checked, so it closes for a null body
                // too.
                DialogToast.dialogdismiss();
                if (s == null) {
                    Toast.makeText(ServiceTagActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
                    // On success the screen toasts the server message, sends an empty message to
                    // PersonalInfoActivity's handler as a refresh signal when that handler exists,
                    // and closes. On failure it toasts the message and stays open so the user can
                    // retry.
                    if (model.isStatus()) {
                        DialogToast.showSuccessToastShort(model.getMessage());
                        if (PersonalInfoActivity.mHandler != null) {
                            Message msg = PersonalInfoActivity.mHandler.obtainMessage();
                            Bundle b = new Bundle();
                            msg.setData(b);
                            PersonalInfoActivity.mHandler.sendMessage(msg);
                        }
                        finish();
                    } else {
                        DialogToast.showFailureToastShort(model.getMessage());
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error only closes the dialog; the current selection and label stay
                // intact.
                DialogToast.dialogdismiss();
            }
        });
    }

    /**
     * 获取接口数据
     */

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // typecode chooses which dictionary the server returns; here it is the volunteer tag set.
        params.put("typecode", "volunteerlabel");

        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_basic_data))).tag(this).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    Toast.makeText(ServiceTagActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    BasicDataBean model = gson.fromJson(s, BasicDataBean.class);
                    if (model.isStatus()) {
                        // Names are appended in the same order as dataBeanList, which keeps
                        // positions aligned between the two lists.
                        dataBeanList = model.getData();
                        if (dataBeanList.size() > 0) {
                            for (int i = 0; i < dataBeanList.size(); i++) {
                                list.add(dataBeanList.get(i).getName());
                            }
                        }
                    }

                    // Gathers the positions whose value appears in result while views are built;
                    // it then becomes the adapter's selected set.
                    final Set<Integer> testSet = new HashSet<Integer>();
                    mFlowLayout.setAdapter(new TagAdapter<String>(list) {

                                               @Override
                                               public View getView(FlowLayout parent, int position, String s) {
                                                   // Each view shows the name taken from list, while
                                                   // the comparison below uses the dataBeanList value
                                                   // at the same position.
                                                   TextView tv = (TextView) mInflater.inflate(R.layout.tag_item, mFlowLayout, false);
                                                   tv.setText(s);
                                                   // A tag is highlighted and added to testSet when its
                                                   // value equals any entry of result; the grey colour
                                                   // is set only when result is empty.
                                                   if (result.size() > 0) {
                                                       for (int i = 0; i < result.size(); i++) {
                                                           if (dataBeanList.get(position).getValue().equals(result.get(i))) {
                                                               testSet.add(position);
                                                               tv.setTextColor(Color.parseColor("#39d0b1"));
                                                           }
                                                       }
                                                   } else {
                                                       tv.setTextColor(Color.parseColor("#c7c8c9"));
                                                   }
                                                   return tv;
                                               }
                                           }
                    );
                    // Applies the preselected positions so tags saved earlier appear chosen.
                    mFlowLayout.getAdapter().setSelectedList(testSet);
                    DialogToast.dialogdismiss();
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }
        });
    }



    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With extras present, label takes the passed string and result its comma-separated parts,
        // e.g. "x,z" gives ["x","z"].
        if (bundle != null) {
            label = bundle.getString("label");
            result = Arrays.asList(label.split(","));
        }
    }

    private void updateInfo() {
        DialogToast.showLoadingDialog(this, "正在更新信息..");

        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.servicearea = adapter.getData();


        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request req = RequestFactory.instance().getPostRequest(
                ImprovePersonalInfo.getUrl(), params,
                new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel model) {
                        if (model != null && model.status) {
                            // update on server side, update locally also
                            PersonInfoUpdtedEvent ev = new PersonInfoUpdtedEvent();
                            BusProvider.getInstance().post(ev);
                        }
                        String s = model == null ? "请求失败" : model.message;

                        DialogToast.showToastShort(ServiceTagActivity.this, s);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(ServiceTagActivity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                        finish();
                    }
                });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any Volley request by TAG and any OkGo request by this activity's tag.
        App.me.mRequestQueue.cancelAll(TAG);
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The label string is stored under "label", the key initData reads to preselect tags.
     */
    public static void go(Context context, String label) {
        Intent intent = new Intent(context, ServiceTagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
