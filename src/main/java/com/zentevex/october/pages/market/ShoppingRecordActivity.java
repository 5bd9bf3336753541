/*
 * Lists the user's goods order records page by page in a pull-to-refresh list below a header with
 * a back button. onCreate calls setupView, which sets up the title, the adapter, the empty-list
 * message and the refresh and load-more gestures, and then starts the first load with a loading
 * dialog. loadData posts a GoodsOrder request with the user id, the year field and a page number
 * taken from curPage. Its callbacks replace or extend the adapter's list and restore curPage when
 * a next-page load brings nothing. The file also has a helper that fills a list of year strings
 * and a spinner adapter that draws those strings centred.
 */
package com.zentevex.october.pages.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ShoppingRecordAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShoppingRecordActivity extends ExActivity {
	
	private static final String TAG = ShoppingRecordActivity.class.getSimpleName();
	
	RefreshableListView refreshableListView;
	ShoppingRecordAdapter adapter;
	
	private TextView tvTitle2;
	/**
	 * Holds the year strings built by getData; it is raw-typed, so it accepts any object.
	 */
	private List mArrayList = new ArrayList<String>();
    /**
     * Sent as the year filter on each order request.
     */
    private String year;
    /**
     * Page last requested, kept in step by the pre-increment and rollback in loadData.
     */
    int curPage = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_record);
		setupView();
		loadData(true, false);
	}
    
    /**
     * Appends each year from 2014 through the current calendar year to mArrayList and returns that
     * same list; the loop includes both ends, so when the current year equals the start year the
     * list gets one entry, and each further call appends the whole range again.
     */
    private List getData(){
    	Calendar calendar= Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
    	
    	for(int i=2014;i<=year;i++){
    		mArrayList.add(""+i);
    	}
    	return mArrayList;
    }
    private void setupView() {
    	initTitle();
    	refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
    	// A divider height of zero removes the gaps between order rows.
    	refreshableListView.getListView().setDividerHeight(0);
    	adapter = new ShoppingRecordAdapter(this);
    	refreshableListView.getListView().setAdapter(adapter);
    	refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
    		@Override
    		public void onRefresh(RefreshableListView refreshableListView) {
    			loadData(false, false);
    		}
    	}, TAG);
    	
    	refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
    		@Override
    		public void load(RefreshableListView refreshableListView) {
    			loadData(false, true);
    		}
    	});
    	
    	// Shown by the list container when there are no rows.
    	refreshableListView.setEmptyMessage("暂无兑换记录");
    }
    
    private void initTitle(){
    	DialogPublicHeader publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
    	publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
    	publicHeader.getTitleView().setText("兑换记录1");
    	publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    }
    
    /**
     * first decides only whether the loading dialog shows; append chooses between next page and
     * page one, and page one also resets curPage so that later appends continue from 2.
     */
    @SuppressWarnings("unchecked")
    private void loadData(boolean first, boolean append) {
    	GoodsOrder.Params params = new GoodsOrder.Params();
    	params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
    	params.year = year;
    	if (append) {
    		// Pre-increment: the request asks for curPage + 1, and curPage is rolled back if the
    		// reply is empty or says there is nothing more, or if the request fails.
    		params.page = ++curPage;
    	} else {
    		params.page = 1;
    		curPage = 1;
    	}
    	if (first)
    		DialogToast.showLoadingDialog(this);
    	
    	Request req = RequestFactory.instance().getPostRequest(GoodsOrder.getUrl(), params,
    			new ObjectResonseListener<GoodsOrder.ResponseModel>(GoodsOrder.ResponseModel.class) {
    		@Override
    		public void onReceiveResponseModel(GoodsOrder.ResponseModel response) {
    			// A null model counts as a failed load and, for a next-page load, curPage is
    			// restored.
    			if (response == null) {
    				String msg = "获取列表失败";
    				DialogToast.showToastShort(ShoppingRecordActivity.this, msg);
    				if (append)
    					curPage--;
    			} else {
    				// A false status on page one empties the list without a toast; on a next-page
    				// load it means there are no more pages.
    				if (!response.status) {
    					if (!append) {
    						adapter.clearList();
    					} else {
    						DialogToast.showToastShort(ShoppingRecordActivity.this, "没有更多了");
    						curPage--;
    					}
    				} else {
    					if(append){
    						adapter.addList(response.data);
    					}else{
    						adapter.setList(response.data);
    					}
    					// the total-count header view is never created in this screen
    					if (tvTitle2 != null) {
    						tvTitle2.setText("" + response.totoalcount);
    					}
    				}
    			}
    		}
    		
    		@Override
    		public void onRequestFailed(VolleyError error) {
    			if (append) {
    				curPage--;
    			}
    			DialogToast.showToastShort(ShoppingRecordActivity.this, "网络请求失败");
    		}
    		
    		@Override
    		public void onRequestFinished() {
    			super.onRequestFinished();
    			// Both indicators end on every outcome, and the dialog from a first load is
    			// closed.
    			refreshableListView.finishLoading();
    			refreshableListView.finishRefreshing();
    			DialogToast.dialogdismiss();
    		}
    	});
    	
    	// The tag groups this screen's requests in the shared queue.
    	req.setTag(TAG);
    	App.me.mRequestQueue.add(req);
    }
    
    public static void go(Context context) {
    	Intent intent = new Intent(context, ShoppingRecordActivity.class);
    	// Not logged in: login is launched and this screen is not started.
    	if (!App.me.loginCenter2.isLoggedin()) {
    		App.me.loginCenter2.logIn(context);
    		return;
    	}
    	context.startActivity(intent);
    }
    
	/**
	 * Keeps its own reference to the item list so both views can read the text by position; the
	 * closed view and the drop-down rows use the same built-in layout and differ only in text
	 * colour.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String>{
		Context context;
	    List<String> items = new ArrayList<String>();
	     
	    public SpinnerAdapter(final Context context,
	      final int textViewResourceId, final List<String> objects) {
	        super(context, textViewResourceId, objects);
	        items = objects;
	        this.context = context;
	    }
	 
	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        // A recycled row is reused as it is; only its text and style are set again.
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
	        }
	        final TextView main_text = (TextView) convertView.findViewById(android.R.id.text1);
	        main_text.setText(items.get(position));
	        main_text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	        // Black text for the drop-down rows.
	        main_text.setTextColor(Color.BLACK);
	        // The size passed is the pixel value that dip2px gives for 15 dp.
	        main_text.setTextSize(dip2px(ShoppingRecordActivity.this, 15));
	        return convertView;
	    }
	 
	    /** 
	     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	     */  
	    public int dip2px(Context context, float dpValue) {  
	        // Converts dp to pixels using the display density, adding 0.5 so that the cast rounds
	        // to the nearest pixel: with density 2.0, 15 dp gives 15 * 2.0 + 0.5 = 30.5, cast to
	        // 30.
	        final float scale = context.getResources().getDisplayMetrics().density;  
	        return (int) (dpValue * scale + 0.5f);  
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
	        }
	        final TextView main_text = (TextView) convertView.findViewById(android.R.id.text1);
	        main_text.setText(items.get(position));
	        main_text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	        // White text for the closed spinner, where the drop-down rows use black.
	        main_text.setTextColor(Color.WHITE);
	        main_text.setTextSize(dip2px(ShoppingRecordActivity.this, 15));
	        return convertView;
	    }
	}

}
