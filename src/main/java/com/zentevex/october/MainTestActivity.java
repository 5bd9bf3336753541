/*
 * Keeps a row of tab buttons and a ViewPager in sync, and lets the current page set up a shared
 * CustomNavView. onCreate builds one button per label, attaches a private adapter to the pager,
 * then lets controller 0 set up the nav bar. Tab clicks move the pager. Page changes move the tab
 * highlight, reset the nav bar and pass it to that page's controller if it implements
 * ICustomNavBar. The adapter keeps controllers in a list indexed by page position, creating them
 * lazily and reusing them when a page returns.
 */
package com.zentevex.october;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabWidget;

import com.zentevex.october.fragments.MapViewController;
import com.zentevex.october.fragments.VolleyJsonReqFragment;
import com.zentevex.october.fragments.VolleyJsonReqViewController;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;

import java.util.ArrayList;
import java.util.List;

public class MainTestActivity extends Activity implements VolleyJsonReqFragment.OnFragmentInteractionListener {

    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy; null before
     * creation and after destruction.
     */
    public static MainTestActivity sharedInstance;

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Tab labels; label i goes on the button for pager page i.
     */
    private String[] addresses = {
            "Map",
            "Volley"
    };
    private CustomNavView customNav;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;
		setContentView(R.layout.activity_test_main);
        customNav = (CustomNavView) findViewById(R.id.navigation_bar);
        mTabWidget = (TabWidget) findViewById(R.id.tabWidget1);
        mTabWidget.setStripEnabled(false);

        // Each button's array index doubles as its page index; the shared click listener relies on
        // that order.
        for (int i = 0; i < mBtnTabs.length; i++) {
            mBtnTabs[i] = new Button(this);
            mBtnTabs[i].setFocusable(true);
            mBtnTabs[i].setText(addresses[i]);
            mBtnTabs[i].setTextColor(getResources().getColorStateList(R.color.material_blue_grey_800));
            mTabWidget.addView(mBtnTabs[i]);
            mBtnTabs[i].setOnClickListener(mTabBtnClickListener);
        }
        mTabWidget.setDividerPadding(24);
        mTabWidget.setShowDividers(0);
        mViewPager = (ViewPager) findViewById(R.id.viewPager1);
        // The pager itself is the container every controller view is added to.
        mPagerAdapter = new ViewControllerPagerAdapter(mViewPager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // Controller 0 already exists from the adapter constructor, so this runs before the pager
        // instantiates any page; the cast throws if that controller does not implement
        // ICustomNavBar.
        CustomNavView.ICustomNavBar icn = (CustomNavView.ICustomNavBar) mPagerAdapter.getViewController(0);
        icn.customNavBar(customNav);
        mTabWidget.setCurrentTab(0);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item goes to the default
		// handling.
		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if no newer instance has replaced it, so a late onDestroy of
        // an old activity does not null out the current one.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Field initializers run in declaration order, so addresses is already set here; moving this
     * above addresses would throw a NullPointerException.
     */
    private Button[] mBtnTabs = new Button[addresses.length];
    private ViewPager mViewPager;
    private TabWidget mTabWidget;

    private View.OnClickListener mTabBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mBtnTabs.length; i++) {
                // Buttons are matched by reference, so clicking the tab already selected does
                // nothing. A jump without animation still fires onPageSelected, which updates the
                // tab and the nav bar.
                if (v == mBtnTabs[i] && i != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(i, false);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mTabWidget.setCurrentTab(position);

            // Reset first so nothing set up by the previous page's controller carries over.
            customNav.reset();

            ViewController vc = mPagerAdapter.getViewController(position);
            // A controller is null for a position never instantiated, and the default
            // ViewController may not implement the interface; in either case the bar stays reset.
            if (vc != null && vc instanceof CustomNavView.ICustomNavBar) {
                ((CustomNavView.ICustomNavBar) vc).customNavBar(customNav);
            }
        }
    };

    private ViewControllerPagerAdapter mPagerAdapter;

    private class ViewControllerPagerAdapter extends PagerAdapter {

        ViewGroup mContainer;
        /**
         * Indexed by page position; a slot holds null until that page is first instantiated.
         */
        List<ViewController> controllers = new ArrayList<ViewController>(2);

        public ViewControllerPagerAdapter(ViewGroup container) {
            mContainer = container;
            // Created eagerly so onCreate can configure the nav bar from controller 0 before the
            // pager lays out any page.
            controllers.add(new MapViewController(container));
        }

        public ViewController getViewController(int pos) {
            // Returns null past the end instead of throwing, e.g. position 4 while only one
            // controller exists.
            return pos < controllers.size() ? controllers.get(pos) : null;
        }

        @Override
        public int getCount() {
            // Six pages against two tab labels; positions 2 to 5 fall to the default case in
            // instantiateItem.
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's View itself as the key object, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; its controller stays in the list and is reused when the
            // page is recreated.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem:" + position + " controller: " + controllers.size());

            ViewController vc;
            View view;
            // pad the list with empty slots so that position is a valid index
            if (controllers.size() <= position) {
                // With one controller and position 3, this appends nulls at indexes 1, 2 and 3,
                // leaving size 4.
                for (int i = controllers.size(); i <= position; i++) {
                    controllers.add(null);
                }
            }

            ViewController cc = controllers.get(position);
            if (cc != null) {
                // A reused controller's view was detached by destroyItem and is added back here;
                // the parent check skips adding a view that is still attached.
                if (cc.getView().getParent() == null) {
                    container.addView(cc.getView());
                }
                view = cc.getView();
            } else {
                switch (position) {
                    case 0:
                        vc = new MapViewController((ViewGroup) container);
                        break;
                    case 1:
                        vc = new VolleyJsonReqViewController((ViewGroup) container);
                        break;
                    default:
                        // Any position other than 0 and 1 gets a plain ViewController.
                        vc = new ViewController((ViewGroup) container);
                        break;
                }

                // set(index, ...) fills the null slot in place without shifting later entries.
                controllers.set(position, vc);

                container.addView(vc.getView());
                view = vc.getView();
            }

            return view;
        }
    }
}
