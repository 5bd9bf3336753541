/*
 * Shows a full-screen popup for exchanging points for one goods item. The constructor inflates the
 * layout and fills in the thumbnail, the name, a starting quantity of 1 and the total. It also
 * calls loadMyPoints to show the user's points and prefill the mobile number. Plus and minus
 * change buyCount and recompute the total as item.points times the count. The order button posts a
 * BuildOrder request with the count text, the stored login id, the goods id, the mobile number and
 * the remark, and shows the outcome in a tip dialog. Only a successful order closes the popup.
 * show() places the popup below the parent view.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.mall.BuildOrder;
import com.zentevex.october.request.mall.GoodsDetail;
import com.zentevex.october.request.volunteer.PersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

public class PlaceOrderDialog extends PopupWindow {
    /**
     * Used for toasts and tip dialogs inside the click and response callbacks.
     */
    private Activity context;

    Button buyButton;
    CustomNavView navView;
    NetworkImageView thumbImg;
    TextView title;
    TextView count;
    TextView total;
    TextView myPoints;
    EditText mobile;
    EditText remark;

    /**
     * The anchor view that show() places the popup below.
     */
    private View parent;
    /**
     * Starts at 1. The minus button stops it at 0, and this class sets no upper limit.
     */
    private int buyCount = 1;

    public PlaceOrderDialog(final Activity context, View parent, final GoodsDetail.Item item) {
        super(context);

        this.parent = parent;
        this.context = context;
        // 设置弹窗所在视图区域
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹窗可点击
        setTouchable(true);
        // Focusable so the mobile and remark fields can take keyboard input. With outside touch
        // disabled, tapping outside does not dismiss the popup; the close icon or the back key
        // does.
        setFocusable(true);
        setOutsideTouchable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_place_order, null);
        buyButton = (Button) view.findViewById(R.id.order_btn);
        thumbImg = (NetworkImageView) view.findViewById(R.id.thumb);
        title = (TextView) view.findViewById(R.id.title);
        count = (TextView) view.findViewById(R.id.count);
        total = (TextView) view.findViewById(R.id.total);
        myPoints = (TextView) view.findViewById(R.id.my_points);
        mobile = (EditText) view.findViewById(R.id.mobile);
        remark = (EditText) view.findViewById(R.id.remark);
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyCount++;
                count.setText(String.valueOf(buyCount));
                // The total is the item's points parsed as a double times the new count. Example:
                // points "2.5" and a count of 3 gives 7.5, shown as "7.5". Empty points make the
                // total "0.0".
                total.setText(String.valueOf((TextUtils.isEmpty(item.points) ? 0 : Double.parseDouble(item.points)) * buyCount));
            }
        });
        view.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyCount--;
                // Clamped at 0 so the count never goes negative. The order button then rejects a
                // count of 0.
                buyCount = (buyCount < 0) ? 0 : buyCount;
                count.setText(String.valueOf(buyCount));
                total.setText(String.valueOf((TextUtils.isEmpty(item.points) ? 0 : Double.parseDouble(item.points)) * buyCount));
            }
        });
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // 设置视图
        this.setContentView(view);

        // A placeholder that stays until loadMyPoints returns the user's points.
        myPoints.setText("*");
        loadMyPoints();

        count.setText(String.valueOf(buyCount));
        // The first total shows item.points exactly as received. After any plus or minus tap it
        // becomes a formatted double instead: "10" shows as "10" here and as "10.0" after a tap.
        total.setText(String.valueOf(item.points));

        thumbImg.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());
        title.setText(item.name);


        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildOrder.Params params = new BuildOrder.Params();
                params.amount = count.getText().toString();
                // The amount is read back from the count view, so it always matches what the user
                // sees. An empty or zero amount stops here with a toast and sends no request.
                if (TextUtils.isEmpty(params.amount) || Integer.valueOf(params.amount) == 0) {
                    DialogToast.showToastShort(context, "请选择数量");
                    return;
                }
                // The member id is the value stored under "KEY_LOGIN_INFO2" in the app's shared
                // preferences, or null if nothing is stored there.
                params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                params.goodsid = item.goodsid;
                params.mobile = mobile.getText().toString();
                params.remark = remark.getText().toString();
                JsonObjectPostRequest req = RequestFactory.instance().getPostRequest(BuildOrder.getUrl(), params,
                        new ObjectResonseListener<BuildOrder.ResponseModel>(BuildOrder.ResponseModel.class) {
                            @Override
                            public void onReceiveResponseModel(BuildOrder.ResponseModel model) {
                                // A null model, status false and a network failure each show a tip
                                // dialog with type 1. Status true shows type 0, and the server
                                // message replaces the default text when it is present.
                                if (model == null) {
                                    UiCommon.INSTANCE.showTipDialog(context, "兑换失败！", 1);
                                    return;
                                }
                                if (model.status) {
                                    String tip = TextUtils.isEmpty(model.message) ? "兑换成功！" : model.message;
                                    UiCommon.INSTANCE.showTipDialog(context, tip, 0);
                                    // The popup closes only on success, so after a failure the
                                    // user can adjust the order and try again.
                                    close();
                                } else {
                                    String tip = TextUtils.isEmpty(model.message) ? "兑换失败！" : model.message;
                                    UiCommon.INSTANCE.showTipDialog(context, tip, 1);
                                }
                            }

                            @Override
                            public void onRequestFailed(VolleyError volleyError) {
                                UiCommon.INSTANCE.showTipDialog(context, "下单失败！", 1);
                            }
                        });
                // This request carries no tag, so the activities' cancelAll(TAG) calls do not
                // cancel it.
                App.me.mRequestQueue.add(req);
            }
        });
    }

    /**
     * Fetches the user's personal info for the stored member id. On status true it shows the
     * points and writes the mobile field. That replaces anything the user typed before the
     * response arrived. On failure the placeholder stays.
     */
    private void loadMyPoints() {
        PersonalInfo.Params params = new PersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        Request request = RequestFactory.instance().getPostRequest(PersonalInfo.getUrl(), params, new ObjectResonseListener<PersonalInfo.ResponseModel>(PersonalInfo.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(PersonalInfo.ResponseModel model) {
                if (model != null) {
                    if (model.status) {
                        myPoints.setText(String.valueOf(model.data.points));
                        mobile.setText(model.data.mobile);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        App.me.mRequestQueue.add(request);
    }


    // 显示弹窗列表界面
    public void show() {
        // The popup is anchored below the parent view passed to the constructor.
        showAsDropDown(parent);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 on, limit the height to the space below the anchor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void close() {
        // Both the close icon and a successful order dismiss the popup through this method.
        dismiss();
    }
}
