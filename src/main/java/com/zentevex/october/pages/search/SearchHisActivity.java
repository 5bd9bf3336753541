/*
 * Shows saved search history and opens SearchActivity with the query text and a content type.
 * onCreate fills three type filters, reads the starting type from the intent, builds the views,
 * attaches the text listeners and lists all history. Typing filters the list again through
 * checkDB. The search button, the keyboard search action and tapping a history row each save the
 * query and call doSearch, which closes this page. A received FilterOrderTypeEvent changes the
 * type and its label.
 */
package com.zentevex.october.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.SearchActivity;
import com.zentevex.october.adapter.SearchHistoryAdapter;
import com.zentevex.october.db.Database;
import com.zentevex.october.db.DatabaseImpl;
import com.zentevex.october.pages.activity.FilterDialog;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.History;
import com.zentevex.october.view.MyTextWatcher;
import com.zentevex.october.view.MyTextWatcher.WatchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史 页面
 */
public class SearchHisActivity extends ExActivity implements
		OnClickListener{
	
	private static final int MSG_REFERSH = 0x1230;
	
	private EditText  etSearch;
	private ImageView ivDel;
	private TextView  tvClearAll;
	private SearchHistoryAdapter adapter;
	private List<History> histories = new ArrayList<History>();
	private ListView myList;
	private ListView myPeopleList;
	
	private Database db;
	private InputMethodManager imm;
	
	private String 	name;
	
	private List<FilterBean> typeFilters;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_his);
		// Handed to the FilterDialog, which is only built on the first tap of the type row, so it
		// is filled later in onCreate before any tap can happen.
		typeFilters = new ArrayList<FilterBean>();//筛选数据
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		my_type = (TextView) findViewById(R.id.my_type);
		ll_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is created once and reused; each later tap toggles it between shown
				// and closed.
				if(typeDialog == null ){
					typeDialog = new FilterDialog(SearchHisActivity.this, ll_type,4,typeFilters,my_type,iv_type);
			    }
				if (!typeDialog.isShowing()) {
					typeDialog.show();
				} else {
					typeDialog.close();
				}
			}
		});
		typeFilters.clear();
		FilterBean activityType = new FilterBean();
		activityType.setName("活动");
		// Values are type codes as strings: 0 activity, 1 article, 2 group, matching the labels
		// setupView picks from type.
		activityType.setValue("" + 0);
		FilterBean articleType = new FilterBean();
		articleType.setName("文章");
		articleType.setValue("" + 1);
		FilterBean groupType = new FilterBean();
		groupType.setName("组织");
		groupType.setValue("" + 2);
		typeFilters.add(activityType);
		typeFilters.add(articleType);
		typeFilters.add(groupType);
		
		// Read before setupView, which needs type to choose the label; a missing extra gives 0,
		// the activity type.
		type  = getIntent().getIntExtra("type", 0);
		setupView();
		initListener();
		// Must follow setupView, which creates db and adapter; the empty text lists all history.
		checkDB("");
	}

	@Subscribe
	public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
		// orderType is a string such as "1"; a non-numeric value makes parseInt throw
		// NumberFormatException.
		type = Integer.parseInt(event.orderType);
		my_type.setText(event.name);
	}
	private ImageView ivBack;
	private LinearLayout ll_type;

	private TextView my_type;

	private ImageView iv_type;

	private FilterDialog typeDialog;

	private int type;

	public void setupView(){
        ivBack = (ImageView) findViewById(R.id.btnLeft);
        ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
        etSearch  = (EditText) findViewById(R.id.search_edit_text);
        // A type outside 0 to 2 leaves the label unchanged.
        if(type == 0){
			my_type.setText("活动");
		}else if(type == 1){
			my_type.setText("文章");
		}else if(type == 2){
			my_type.setText("组织");
		}
		findViewById(R.id.btnRight).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// History is saved under category 0, the same value used when listing and clearing
				// it.
				db.addSearchHistory(name,0);
				doSearch(name,type);
			}
		});
        ivDel     = (ImageView) findViewById(R.id.ivDel);
        ivDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				name = "";
			}
		});
		
        myList     = (ListView) findViewById(R.id.myList);
		View footView = LayoutInflater.from(this).inflate(R.layout.textview_clearall, null);
		tvClearAll = (TextView) footView.findViewById(R.id.tvClearAll);
		// Clear-all sits as a list footer, so it scrolls below the history rows.
		myList.addFooterView(footView);
		
		adapter = new SearchHistoryAdapter(this);
		myList.setAdapter(adapter);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		db  = new DatabaseImpl(this);

		myList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				History history = (History) (parent.getItemAtPosition(position));
				try {
					// If reading the row's text throws, name falls back to "" so setSelection
					// below gets a valid length of 0.
					name = history.getSearchname();
				} catch (Exception e) {
					name = "";
				}
				etSearch.setText(name);
				// Puts the cursor after the last character of the chosen text.
				etSearch.setSelection(name.length());
				db.addSearchHistory(name,0);
				doSearch(name,type);
			}
		});
		
		tvClearAll.setOnClickListener(this);
        findViewById(R.id.search_box).setOnClickListener(this);
	}
	
	private void checkDB(String name){
		// Passes the current text and category 0 to the database, then shows the clear-all footer
		// only when at least one entry comes back.
		histories = db.getAllHistory(name,0);
		adapter.setList(histories);
		if(histories.size() != 0){
			tvClearAll.setVisibility(View.VISIBLE);
		}else{
			tvClearAll.setVisibility(View.GONE);
		}
	}

	private void doSearch(String content,int type) {
		// Uses the focused view's window token, or the decor view's when nothing has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus() == null ? getWindow()
				.getDecorView().getWindowToken() : getCurrentFocus()
				.getWindowToken(), 0);
		checkDB(content);
		// If a SearchActivity is still held in the static field, it is finished before a new one
		// starts; both branches then pass "search" and "type" extras and close this page.
		if (SearchActivity.mSearchActivity != null) {
			SearchActivity.mSearchActivity.finish();
			Bundle bundle = new Bundle();
			bundle.putString("search", content);
			bundle.putInt("type", type);
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("search", content);
			bundle.putInt("type", type);
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	
	private WatchListener listener = new WatchListener() {
		@Override
		public void onChanged() {
		}
		
		@Override
		public void afterChanged(Editable editable) {
			// Keeps name in step with the field, shows the delete icon only for non-empty text and
			// filters the history on each edit.
			name = editable.toString();
			if(!TextUtils.isEmpty(name)){
				ivDel.setVisibility(View.VISIBLE);
			}else{
				ivDel.setVisibility(View.INVISIBLE);
			}
			checkDB(name); 
		}
	};

	private void initListener() {
		MyTextWatcher textWatcher = new MyTextWatcher(etSearch,20);
		textWatcher.setListener(listener);
		etSearch.addTextChangedListener(textWatcher);
		etSearch.setOnEditorActionListener(onEditorActionListener);
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			// Only the keyboard search action is handled and consumed; other actions return false
			// and keep their default handling.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				db.addSearchHistory(name,0);
				doSearch(name,type);
				result = true;
				break;
			}
			return result;
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search_box:
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.tvClearAll:
			// Clears category 0 in the database and the local list, then hides the footer and
			// refreshes the list view.
			db.deleteAllHistory(0);
			histories.clear();
			tvClearAll.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
