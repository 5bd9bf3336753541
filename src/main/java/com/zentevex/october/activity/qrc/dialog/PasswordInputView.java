/*
 * Runs a bottom-sheet payment dialog with two panes: a summary showing payee, order amount and
 * optional discount, and a password pane with a twelve-key keypad. Keypad presses arrive as
 * handler messages carrying a grid position, which append or delete digits in the password field.
 * A text watcher submits once six digits are present, and the LEN flag keeps one entry to one
 * request. Verification posts the AES-encrypted password, and a returned ptoken feeds the pay
 * request. That request may be resent with weak-risk info or handed to an SMS check screen. Failed
 * outcomes clear the field, password and flag so entry can restart.
 */
package com.zentevex.october.activity.qrc.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.PaySafeCheckMobileActivity;
import com.zentevex.october.activity.qrc.PayActivity;
import com.zentevex.october.activity.qrc.PayStrongValidBean;
import com.zentevex.october.activity.qrc.PaySubmitActivity;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord;
import com.zentevex.october.bean.PaySuccessBean;
import com.zentevex.october.bean.VerifyPayPasswordBean;
import com.zentevex.october.util.AESUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as click listener for the close, back, forget-password and pay views, dispatched by view
 * id in onClick.
 */
public class PasswordInputView implements View.OnClickListener
{
	/**
	 * Values for PaySubmit's vaildType; only VAILDTYPE_WEAK changes the request, by adding a
	 * riskInfo field.
	 */
	public static final int VAILDTYPE_NORMAL = 0;
	public static final int VAILDTYPE_WEAK = 1;
	public static final int VAILDTYPE_STRANG = 2;

	private Activity context;
	/**
	 * Order amount in cents as an integer string; it is parsed with Integer.parseInt and divided
	 * by 100 for display.
	 */
	private String payMoney;
	/**
	 * Mirrors etPwd's text; the handler and every reset update both together.
	 */
	private String password = "";
	private String activities = "";
	private String activitiesMoney = "";
	private String name = "";
	private String txnNo;
	private List<String> payWayList;
	private List<PayWayItem> payWayItemList;
	private BottomSheetDialog payPwdDialog;
	private LinearLayout llyPwdInputView;
	private LinearLayout llyPayWaySelect;
	private SuperTextView pay_action;
	private PasswordEditText etPwd;
	/**
	 * Set true when six digits trigger a submit, and blocks another submit until a delete or
	 * failed outcome clears it.
	 */
	private Boolean LEN = false;

	private TextWatcher textWatcher;
	private GridView gvKeyboard;
	private ListView lvPayWaySelect;

	private ImageView ivDefaultPayWayIcon;
	private TextView tvDefaultPayWayName;

	private TextView moneyNumber;
	private TextView orderMoney;
	private TextView beneficiary;
	private TextView activityDetailsTv;
	private TextView activityMoneyTv;
	private TextView forget_Pwd;

	private RelativeLayout activityDetailsRe;
	private RelativeLayout activityMoneyRe;

	/**
	 * Amount actually charged, in cents: payMoney minus activitiesMoney, e.g. "1000" and "150"
	 * give 850, shown as 8.50.
	 */
	private int money;
	/**
	 * Twelve key maps by grid position: 0-8 hold "1".."9", 9 is blank, 10 is "0", 11 is blank and
	 * acts as delete.
	 */
	private ArrayList<Map<String, String>> numList;

	/**
	 * Receives keypad presses as messages whose obj is the grid position; overriding
	 * dispatchMessage handles every message here directly.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
			case Constants.KEYBOARD_INPUT:

				int position = (Integer) msg.obj;
				// Positions 0-8 and 10 add a digit. Appending to the Editable and then calling
				// setText each fire the watcher, so at length six the first event submits and LEN
				// stops the second.
				if (position < 11 && position != 9)
				{
					// 数字输入
					password = etPwd.getText().append(numList.get(position).get("num")).toString();
					etPwd.setText(password);
				}
				else
				{
					if (position == 9)
					{
						// 空白按钮无事件
					}
					else if (position == 11)
					{
						// An empty password returns early, because delete(length - 1, length)
						// would otherwise be called with -1.
						if (TextUtils.isEmpty(password)//判断字段是否为空
								|| password.equals(""))
						{
							return;
						}
						// Using password's length is valid only because password and etPwd's text
						// are always updated together.
						password = etPwd.getText().delete(password.length() - 1, password.length()).toString();
						etPwd.setText(password);

						// Clearing the flag lets a later six-digit entry submit again.
						LEN = false;

					}
				}
				break;
			}
		};
	};

	/**
	 * The string and activitiesMoney arguments are cent amounts that must parse as ints; the
	 * dialog is built and shown by initStep1 before any amounts are filled in.
	 */
	public PasswordInputView(Activity context, String string,List<String> payWayList,String activities,String activitiesMoney,String name, String txnNo)
	{
		this.context = context;
		this.payMoney = string;
		this.payWayList = payWayList;
		this.activities = activities;
		this.activitiesMoney = activitiesMoney;
		this.txnNo = txnNo;

		payPwdDialog = new BottomSheetDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_pwd, null,false);
		initStep1(view);
		initStep2(view);

		// The parent exists only because initStep1 already called setContentView; the sheet is
		// held expanded and cannot be swiped away.
		View parent = (View) view.getParent();
		BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parent);
		mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		mBehavior.setHideable(false);

		llyPwdInputView = (LinearLayout) view.findViewById(R.id.lly_pwd_input_view);
		llyPayWaySelect = (LinearLayout) view.findViewById(R.id.lly_pay_way_select);
		pay_action = (SuperTextView) view.findViewById(R.id.pay_action);
		moneyNumber = (TextView) view.findViewById(R.id.moneyNumber);
		orderMoney = (TextView) view.findViewById(R.id.orderMoney) ;
		beneficiary =(TextView) view.findViewById(R.id.beneficiary);
		activityDetailsRe = (RelativeLayout) view.findViewById(R.id.activityDetailsRe);
		activityDetailsTv = (TextView) view.findViewById(R.id.activityDetailsTv);
		activityMoneyRe = (RelativeLayout) view.findViewById(R.id.activityMoneyRe);
		activityMoneyTv = (TextView) view.findViewById(R.id.activityMoneyTv);

		beneficiary.setText(name);
		// E.g. "1050" becomes 10.50 and displays as "¥10.50".
		orderMoney.setText("\u00A5" +String.format("%.2f", (Double.valueOf(payMoney.toString()) / 100)) );

		// Discount rows are hidden when no activity text or discount amount is given.
		if (TextUtils.isEmpty(activities))
		{
			activityDetailsRe.setVisibility(View.GONE);
		}else
		{
			activityDetailsRe.setVisibility(View.VISIBLE);
			activityDetailsTv.setText(activities);
		}

		if (TextUtils.isEmpty(activitiesMoney))
		{
			activityMoneyRe.setVisibility(View.GONE);
			moneyNumber.setText("\u00A5" +String.format("%.2f", (Double.valueOf(payMoney.toString()) / 100)) );
			money = Integer.parseInt(payMoney);

		}else
		{
			activityMoneyRe.setVisibility(View.VISIBLE);
			activityMoneyTv.setText(String.format("%.2f", (Double.valueOf(activitiesMoney.toString()) / 100)));
			// Integer cents are used for the charged amount, while the display below uses doubles.
			money = Integer.parseInt(payMoney) - Integer.parseInt(activitiesMoney);
			Double moneyDouble = (Double.valueOf(payMoney.toString()) / 100   - Double.valueOf(activitiesMoney.toString()) / 100) ;
			moneyNumber.setText(String.format("%.2f", moneyDouble ));
		}

		pay_action.setOnClickListener(this);

		forget_Pwd = (TextView) view.findViewById(R.id.forget_Pwd);
		forget_Pwd.setOnClickListener(this);

		// Opens on the summary pane; the pay button moves to password entry.
		showStep1();

	}

	private void initStep1(View view)
	{
		view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);

		etPwd = (PasswordEditText) view.findViewById(R.id.et_password_InputView);
		// Disabled so only the grid keypad can change the text, through the handler's setText
		// calls.
		etPwd.setEnabled(false);
		textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

				// Fires on every text change, but submits only on the first time the length
				// reaches six.
				if (etPwd.getText().length() == 6  && LEN == false)
				{
					LEN = true;
					PasswordSubmit();
				}
			}
		};
		etPwd.addTextChangedListener(textWatcher);

		gvKeyboard = (GridView) view.findViewById(R.id.gv_keyboard);
		initKeyboard();

		payPwdDialog.setContentView(view);
		// Not cancelable by back press or outside touch, so it closes only through the back view
		// or a successful payment.
		payPwdDialog.setCancelable(false);
		payPwdDialog.setCanceledOnTouchOutside(false);
		payPwdDialog.show();

	}

	/**
	 * Verifies the six digits with the server; a correct password leads to PaySubmit, and anything
	 * else resets entry.
	 */
	private void PasswordSubmit()
	{
		DialogToast.showLoadingDialog(context);

		HashMap<String, String> params = new HashMap<>();
		// The login token comes from shared preferences, with an empty string if none is stored.
		params.put("token",App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
		params.put("payPassword",AESUtils.encrypt(etPwd.getText().toString()));
		((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_verifyPayPassword)))
				.params(ZyhHttp.getPostRequest(params)))
				.execute(new StringCallback()
				{
					@Override
					public void onSuccess(String s, Call call, Response response)
					{
						if(s!= null)
						{
							Gson gson = new Gson();

							VerifyPayPasswordBean sa = gson.fromJson(s, VerifyPayPasswordBean.class);
							// "0000" means the request was handled; status "1" then means the
							// password matched.
							if(sa.getErrCode().equals("0000") )
							{
								if( sa.getData().getStatus().equals("1")){

									PaySubmit(sa.getData().getPtoken(),VAILDTYPE_NORMAL);

								}else {
									// Remaining attempts; above zero shows a retry toast, and zero
									// opens the locked dialog.
									int restCount = Integer.parseInt( sa.getData().getRestCount()) ;

									if (restCount > 0 )
									{
										DialogToast.showFailureToastShort("支付密码错误 还有"+sa.getData().getRestCount()+"次机会");
									}else
									{
										// The first button of the locked dialog opens the
										// forgot-password flow, and the second does nothing.
										UiCommon.showPassWordLockedDialog(context, new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												//忘记密码
												forgetPwd();
											}
										}, new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{

											}
										});

									}
									etPwd.setText("");
									password = "";
									LEN = false;
								}
							}
							else
							{
								etPwd.setText("");
								password = "";
								LEN = false;
								DialogToast.showFailureToastShort(sa.getMessage());
							}
						}
						// Runs for every success callback, including a null body.
						DialogToast.dialogdismiss();
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed)
					{
					}

					@Override
					public void onError(Call call, Response response, Exception e)
					{
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
					}
				});
	}

	private void forgetPwd()
	{
		UIHelper.forgetPwd(context);
	}

	/**
	 * Posts the payment using the verification ptoken; outcomes are decided by errCode.
	 */
	private void PaySubmit(String pToken,int vaildType)
	{
		DialogToast.showLoadingDialog(context);

		HashMap<String, String> params = new HashMap<>();
		params.put("token",App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN",""));
		params.put("txnNo",txnNo);
		// txnAmt carries the discounted cents and origTxnAmt the original amount.
		params.put("txnAmt",""+money);
		params.put("origTxnAmt",payMoney);
		params.put("ptoken",pToken);

		// The weak variant adds a riskInfo JSON object with riskType and verifyRt set to "01".
		if(vaildType == VAILDTYPE_WEAK)
		{
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("riskType","01");
			jsonObject.addProperty("verifyRt","01");

			params.put("riskInfo",jsonObject.toString());
		}

		((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_c2b_pay)))
				.params(ZyhHttp.getPostRequest(params)))
				.execute(new StringCallback()
				{
					@Override
					public void onSuccess(String s, Call call, Response response)
					{
						if(s!= null)
						{
							Gson gson = new Gson();

							PaySuccessBean sa = gson.fromJson(s, PaySuccessBean.class);
							if(sa.getErrCode().equals("0000") )
							{
								DialogToast.dialogdismiss();
								if (payPwdDialog.isShowing())
								{
									payPwdDialog.dismiss();
								}
								Intent intent =new Intent(context, PaySubmitActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("SUBMIT",sa);
								intent.putExtras(bundle);
								context.startActivity(intent);
								// Finishes the activity held in PayActivity's static field, which
								// must be non-null here.
								PayActivity.bankActivity.finish();
							}
							else if( sa.getErrCode().equals("0017") )//弱风控
							{

								// "0017" resends the same ptoken with weak-risk info; the loading
								// dialog stays up until that call's outcome.
								PaySubmit(pToken,VAILDTYPE_WEAK);

							}
							else if( sa.getErrCode().equals("0018") )//强风控
							{
								// "0018" parses the body again to read smsId and passes it with
								// the same payment fields to the SMS check screen.
								PayStrongValidBean payStrongValidBean = gson.fromJson(s, PayStrongValidBean.class);
								DialogToast.dialogdismiss();

								Intent intent =new Intent(context, PaySafeCheckMobileActivity.class);
								intent.putExtra("from","pay");
								intent.putExtra("txnNo",txnNo);
								intent.putExtra("txnAmt",""+money);
								intent.putExtra("origTxnAmt",payMoney);
								intent.putExtra("ptoken",pToken);
								intent.putExtra("smsId",payStrongValidBean.getSmsInfo().getSmsId());
								context.startActivity(intent);

								// The password dialog stays open but cleared, so entry can start
								// again on return.
								etPwd.setText("");
								password = "";
								LEN = false;
							}
							else 
							{
								DialogToast.showFailureToastShort(sa.getMessage());
								DialogToast.dialogdismiss();
								etPwd.setText("");
								password = "";
								LEN = false;
							}
						}
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed)
					{
					}

					@Override
					public void onError(Call call, Response response, Exception e)
					{
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
					}
				});
	}

	/**
	 * The back view wired here dismisses the whole dialog, unlike the close view.
	 */
	private void initStep2(View view)
	{
		view.findViewById(R.id.iv_back_dialog).setOnClickListener(this);
	}

	private void initKeyboard()
	{
		// Only the first nine slots are filled, with 1..9, and only indexes 0-8 are read below.
		int[] keys = new int[10];
		for (int i = 0; i < keys.length - 1; i++)
		{
			keys[i] = i + 1;
		}
		numList = new ArrayList<>();
		for (int i = 0; i < 12; i++)
		{
			Map<String, String> map = new HashMap<String, String>();
			if (i < 9)
			{
				map.put("num", String.valueOf(keys[i]));
			}
			else if (i == 9)
			{
				map.put("num", "");
			}
			else if (i == 10)
			{
				map.put("num", "0");
			}
			else if (i == 11)
			{
				map.put("num", "");
			}
			numList.add(map);
		}

		// The adapter gets both numList and handler; the handler's KEYBOARD_INPUT case indexes
		// numList by the same positions.
		KeyAdapter keyAdapter = new KeyAdapter(context, numList, handler);
		gvKeyboard.setAdapter(keyAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Close returns to the summary pane without dismissing the dialog.
		case R.id.iv_close_dialog:
			showStep2();
			break;
		case R.id.forget_Pwd:

			Intent intent =new Intent(context, PayForgetPassWord.class);
			context.startActivity(intent);

			break;
		case R.id.iv_back_dialog:
			if (payPwdDialog.isShowing())
			{
				payPwdDialog.dismiss();
			}
			break;
		// Pay moves from the summary pane to password entry.
		case R.id.pay_action:
			showStep3();
			break;
		}
	}

	/**
	 * Initial state has no animation: summary shown, password pane gone.
	 */
	private void showStep1()
	{
		llyPayWaySelect.setVisibility(View.VISIBLE);
		llyPwdInputView.setVisibility(View.GONE);
	}

	/**
	 * Slides the summary out to the left and the password pane in from the right; the summary is
	 * set GONE only when its animation ends.
	 */
	private void showStep3()
	{
		llyPwdInputView.setVisibility(View.VISIBLE);
		// 隐藏左侧出
		Animation payWayOutAnim = AnimationUtils.loadAnimation(context, R.anim.zuo);
		llyPayWaySelect.startAnimation(payWayOutAnim);
		payWayOutAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				llyPayWaySelect.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		// 显示右侧进
		Animation pwdInputInAnim = AnimationUtils.loadAnimation(context, R.anim.you);
		llyPwdInputView.startAnimation(pwdInputInAnim);
	}

	/**
	 * Reverse of showStep3: both visibilities switch at once, then the out and in animations
	 * start.
	 */
	private void showStep2()
	{
		llyPwdInputView.setVisibility(View.GONE);
		llyPayWaySelect.setVisibility(View.VISIBLE);

		// 隐藏右侧出
		Animation pwdInputOutAnim = AnimationUtils.loadAnimation(context, R.anim.youchu);
		llyPwdInputView.startAnimation(pwdInputOutAnim);
		// 显示左侧进
		Animation payWayInAnim = AnimationUtils.loadAnimation(context, R.anim.zuoru);
		llyPayWaySelect.startAnimation(payWayInAnim);
	}
}
