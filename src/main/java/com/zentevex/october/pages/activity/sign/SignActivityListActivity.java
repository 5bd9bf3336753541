/*
 * Shows sign activities, recruit activities and organizations as typed markers on a Baidu map,
 * laid over a paged, filterable list of sign activities. onCreate sets up the map first:
 * initMapView starts three parallel marker requests around a query center (askLat, askLng), which
 * moves when the user relocates or pans far, and each reply adds markers whose Bundle holds a type
 * and JSON that markClick decodes to fill the bottom card and fetch details. The list side builds
 * its request from area, order and service filters kept in fields; Otto events update those
 * filters and reload page 1, while pull and drag gestures refresh or append. selectedType,
 * choosedMarker and isFocus are shared by the tab, click and follow handlers.
 */
package com.zentevex.october.pages.activity.sign;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.adapter.SignActivityListAdapter;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.GroupDetailBean;
import com.zentevex.october.bean.MapRecruitBean;
import com.zentevex.october.bean.MapSignBean;
import com.zentevex.october.bean.OrgMapBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.SignActivityListBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.activity.FilterCountySelectedEvent;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.pages.activity.SecDialog;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.activity.SignActivityDetail;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.BaiduMapUtils;
import com.zentevex.october.util.DateUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GpsUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements both list callbacks: pull-down refresh reloads page 1 and drag-to-load fetches the
 * next page, both through loadData without the loading dialog.
 */
public class SignActivityListActivity extends ExActivity
  implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener
{
  /**
   * Attached as the tag on every OkGo request from this screen, so onDestroy can cancel all of
   * them by one key.
   */
  private String TAG = toString();
  /**
   * Page of the sign list last requested, starting at 1; loadData resets it to 1 on refresh and
   * steps it by one for load-more, undoing the step when that request fails.
   */
  int curPage = 1;
  /**
   * Whether the last page came back with a full 10 rows; while false, a load-more request is not
   * sent at all.
   */
  boolean hasMore = true;
  /**
   * Area level of the selected city, read from the area JSON in getData; "1" labels the location
   * tab province-wide, "2" city-wide, and null or any other value as all.
   */
  private String relation;
  Area.City city;
  /**
   * County or city picked through the location filter, null when none; addAreaParam sends its id
   * as county or as city depending on which area level App already holds.
   */
  Area.Sub sub;
  /**
   * Order filter sent as ordertype by the list and organization-map requests; null until initData
   * sets it to an empty string.
   */
  private String ordertype;
  /**
   * Service category filter; it starts empty so requests made before any choice send an empty
   * category.
   */
  private String servicetype = "";
  RefreshableListView refreshableListView;
  ListView activitiesListView;
  SignActivityListAdapter activitiesAdapter;
  /**
   * Entries for the service dialog; loadData clears and refills this same list object on each
   * first-page load, always with a default entry first.
   */
  private List<FilterBean> serviceFilters = new ArrayList();
  /**
   * Entries for the order dialog, rebuilt the same way with its own default first entry.
   */
  private List<FilterBean> filterBeans = new ArrayList();
  private TextView tvLocation;
  private TextView tvService;
  private TextView tvFilter;
  private ImageView ivLocation;
  private ImageView ivService;
  private ImageView ivFilter;
  CustomNavView navView;
  private SecDialog locationDialog;
  private SecDialog serviceDialog;
  private SecDialog filterDialog;
  private LinearLayout llTab;
  private RelativeLayout serviceBtn;
  private LinearLayout locationBtn;
  private LinearLayout filterBtn;
  private View mapView;
  private View listView;
  /**
   * True while the map panel is visible; the nav button and the sign "more" button change it and
   * keep the nav icon in step.
   */
  private boolean isMap = true;
  private BaiduMap map;
  private MapView baiduMapView;
  private LocationClient locationClient;
  /**
   * Latest device position from MyLocationListener, used by the relocate button to center the map.
   */
  private double latitude;
  private double longitude;
  /**
   * Last decoded responses for the three map layers; each is replaced when its request returns and
   * then read by the matching add...PointOnMap method.
   */
  BaseBean<List<OrgMapBean>> mapOrgData;
  BaseBean<List<MapRecruitBean>> mapRecruitData;
  BaseBean<List<MapSignBean>> mapSignData;
  /**
   * Center of the last marker query. Map moves are measured from here, and every map request sends
   * it as earth_lat and earth_lng.
   */
  private double askLat;
  private double askLng;
  /**
   * Every marker added by addPoint, in insertion order; chooseType walks it to show or hide
   * markers by type.
   */
  private ArrayList<Overlay> overlayList;
  /**
   * Markers of type sign only, filled by addPoint alongside overlayList.
   */
  private List<Overlay> signOverlayList;
  /**
   * Layer filter chosen by the map tabs: all, recruit, sign or org. addPoint applies it to new
   * markers, so replies arriving after a tab change respect the current tab.
   */
  private String selectedType = "all";
  /**
   * Whether the user follows the organization in the card; set by the detail responses and
   * doCollection, and read when the follow icon is tapped to choose follow or cancel_follow.
   */
  private boolean isFocus;
  private View llall;
  private View llRecruiting;
  private View llActing;
  private View llOrg;
  private ImageView imgall;
  private ImageView imgRecruiting;
  private ImageView imgActing;
  private ImageView imgOrg;
  private TextView textAll;
  private TextView textRecruiting;
  private TextView textActing;
  private TextView textOrg;
  private View goToMore;
  private View bottomCard;
  private ImageView imageStart;
  private ImageView imageStartCircle;
  private ImageView imageConfirm;
  private TextView title;
  private TextView secondTitle;
  private TextView textDistance;
  private TextView textPerson;
  private TextView textTime;
  private TextView textGoTOMore;
  private View iconPerson;
  private View iconTime;
  /**
   * Marker currently showing its selected icon; rebackChoosed restores its normal icon, and the
   * reference is not cleared afterwards.
   */
  private Marker choosedMarker;
  /**
   * Id of the item behind the selected marker, passed to the detail screen when the card is
   * tapped.
   */
  private String choosedId;
  /**
   * Type of the selected marker, sign, recruit or org; it decides which screen the card and the
   * more button open.
   */
  private String choosedType;
  private View dialogClose;
  private ImageView orgFocus;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activity_list);
    // Only fine location is checked, but when it is missing the request also asks for coarse
    // location and storage, under request code 1 that onRequestPermissionsResult tests for.
    boolean permission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    if (!permission) {
      ActivityCompat.requestPermissions(this, new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
    }

    // When GPS is off, a confirm dialog asks whether to turn it on; the first listener opens the
    // settings screen through GpsUtil and the second does nothing, so the screen carries on
    // without GPS.
    if (!GpsUtil.isOPen(this)) {
      UiCommon.showDeleteConfirmDialog(this, "", "是否开启GPS服务？", new View.OnClickListener(){
        public void onClick(View view) {
          GpsUtil.openSetting(SignActivityListActivity.this);
        }
      }
      , new View.OnClickListener() {
        public void onClick(View view) {
        }
      });
    }
    listView = findViewById(R.id.list_view);
    mapView = findViewById(R.id.map_view);
    // The overlay lists must exist before initMapView, because it starts the marker requests whose
    // callbacks append to them through addPoint.
    overlayList = new ArrayList();
    signOverlayList = new ArrayList();
    // initMapView runs before initData, so ordertype is still null for the first organization
    // query; initOrgMapData sends an empty value in that case.
    initMapView();

    // Order matters: getData sets the relation that setupView labels with, initData sets the
    // filters that loadData sends, and setupView creates the list and adapter that loadData's
    // callback fills.
    getData();
    initData();
    setupView();
    loadData(true, false);
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result, coarse location, decides success. On success initMapView runs a
    // second time and replaces the location client, stopping the first.
    if ((requestCode == 1) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      initMapView();
    else {
      // Shown for a denial, an empty result or any other request code, since this branch covers
      // every case the test rejects.
      Toast.makeText(this, "需要获得定位权限", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Binds the map overlay views, wires the tab, relocate, close, card and more handlers, then sets
   * up the map and fires the first three marker requests around the App's stored location. Each
   * call also stops and replaces the location client through initBaiduMap.
   */
  private void initMapView() {
    mapView.setVisibility(View.VISIBLE);
    llall = findViewById(R.id.ll_all);
    llRecruiting = findViewById(R.id.ll_recruiting);
    llActing = findViewById(R.id.ll_acting);
    llOrg = findViewById(R.id.ll_org);
    imgall = ((ImageView)findViewById(R.id.img_all));
    imgRecruiting = ((ImageView)findViewById(R.id.img_recruiting));
    imgActing = ((ImageView)findViewById(R.id.img_acting));
    imgOrg = ((ImageView)findViewById(R.id.img_org));
    textAll = ((TextView)findViewById(R.id.text_all));
    textRecruiting = ((TextView)findViewById(R.id.text_recruiting));
    textActing = ((TextView)findViewById(R.id.text_acting));
    textOrg = ((TextView)findViewById(R.id.text_org));
    goToMore = findViewById(R.id.go_to_more);
    textGoTOMore = ((TextView)findViewById(R.id.text_go_to_more));

    bottomCard = findViewById(R.id.win_bottom);
    imageStart = ((ImageView)findViewById(R.id.image_start));
    imageStartCircle = ((ImageView)findViewById(R.id.image_start_circle));
    imageConfirm = ((ImageView)findViewById(R.id.confirm));

    title = ((TextView)findViewById(R.id.title));
    secondTitle = ((TextView)findViewById(R.id.second_title));
    textDistance = ((TextView)findViewById(R.id.text_distance));
    textPerson = ((TextView)findViewById(R.id.text_person));
    textTime = ((TextView)findViewById(R.id.text_time));
    iconPerson = findViewById(R.id.icon_person);
    iconTime = findViewById(R.id.icon_time);
    dialogClose = findViewById(R.id.dialog_close);
    orgFocus = ((ImageView)findViewById(R.id.collection));

    // mapTabChangeListener is a field initializer, so it already exists when this runs from
    // onCreate.
    llall.setOnClickListener(mapTabChangeListener);
    llRecruiting.setOnClickListener(mapTabChangeListener);
    llActing.setOnClickListener(mapTabChangeListener);
    llOrg.setOnClickListener(mapTabChangeListener);

    // Relocate centers on the device position at zoom 17, clears all markers, then re-queries all
    // three layers.
    findViewById(R.id.focus_location).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(SignActivityListActivity.this.latitude, SignActivityListActivity.this.longitude)).zoom(17.0F).build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        SignActivityListActivity.this.map.clear();
        SignActivityListActivity.this.map.setMapStatus(mMapStatusUpdate);
        // The new query center comes from App.me, not from latitude and longitude used above, so
        // markers follow the App's own stored location.
        SignActivityListActivity.this.askLat = App.me.earth_lat;
        SignActivityListActivity.this.askLng = App.me.earth_lnt;
        SignActivityListActivity.this.initSignMapData();
        SignActivityListActivity.this.initOrgMapData();
        SignActivityListActivity.this.initRecruitMapData();
      }
    });
    findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        SignActivityListActivity.this.rebackChoosed();
        SignActivityListActivity.this.map.hideInfoWindow();
        // This hides the "more" button and the card along with the info window.
        SignActivityListActivity.this.goToMore.setVisibility(View.GONE);
        SignActivityListActivity.this.bottomCard.setVisibility(View.GONE);
      }
    });
    // The card opens the detail screen for the selected item with choosedId from markClick; a type
    // outside the three cases does nothing.
    bottomCard.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        switch (SignActivityListActivity.this.choosedType)
        {
        case "sign":
          SignActivityDetailActivity.go(SignActivityListActivity.this, SignActivityListActivity.this.choosedId);
          break;
        case "recruit":
          ActivityDetailActivity.go(SignActivityListActivity.this, SignActivityListActivity.this.choosedId);
          break;
        case "org":
          GroupDetailActivity.go(SignActivityListActivity.this, SignActivityListActivity.this.choosedId);
        }
      }
    });
    // Recruit and org open the full list screens for those types.
    goToMore.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        switch (SignActivityListActivity.this.choosedType) {
        case "sign":
          // For sign markers, "more" switches to the list under the map instead of opening a new
          // screen. isMap and the nav icon are updated to match.
          SignActivityListActivity.this.mapView.setVisibility(View.GONE);
          SignActivityListActivity.this.isMap = false;
          SignActivityListActivity.this.navView.getRightItemImageView().setImageResource(R.mipmap.title_map);
          break;
        case "recruit":
          Intent intent = new Intent(SignActivityListActivity.this, ActivityListActivity.class);
          SignActivityListActivity.this.startActivity(intent);
          break;
        case "org":
          GroupListActivity.go(SignActivityListActivity.this);
        }
      }
    });
    // askLat and askLng are set before the three requests because each request sends them as its
    // center.
    initBaiduMap();
    askLat = App.me.earth_lat;
    askLng = App.me.earth_lnt;
    initSignMapData();
    initOrgMapData();
    initRecruitMapData();
  }

  /**
   * Resets all four tabs to their closed icon and gray text, then highlights the one at index: 0
   * all, 1 recruiting, 2 acting, 3 organizations. Any other index leaves every tab closed.
   */
  private void changeTabStyle(int index)
  {
    imgall.setImageResource(R.mipmap.all_close);
    imgRecruiting.setImageResource(R.mipmap.recruiting_close);
    imgActing.setImageResource(R.mipmap.acting_close);
    imgOrg.setImageResource(R.mipmap.org_close);
    textAll.setTextColor(Color.parseColor("#717171"));
    textRecruiting.setTextColor(Color.parseColor("#717171"));
    textActing.setTextColor(Color.parseColor("#717171"));
    textOrg.setTextColor(Color.parseColor("#717171"));
    switch (index) {
    case 0:
      imgall.setImageResource(R.mipmap.all_open);
      textAll.setTextColor(Color.parseColor("#23B497"));
      break;
    case 1:
      imgRecruiting.setImageResource(R.mipmap.recruiting_open);
      textRecruiting.setTextColor(Color.parseColor("#FF8A39"));
      break;
    case 2:
      imgActing.setImageResource(R.mipmap.acting_open);
      textActing.setTextColor(Color.parseColor("#FA5954"));
      break;
    case 3:
      imgOrg.setImageResource(R.mipmap.org_open);
      textOrg.setTextColor(Color.parseColor("#23B497"));
    }
  }

  /**
   * Maps each tab to a style index and a marker type; the acting tab filters markers of type sign.
   */
  View.OnClickListener mapTabChangeListener = new View.OnClickListener() {
    public void onClick(View v) {
      int id = v.getId();
      switch (id)
      {
      case R.id.ll_all:
        SignActivityListActivity.this.changeTabStyle(0);
        SignActivityListActivity.this.chooseType("all");
        break;
      case R.id.ll_recruiting:
        SignActivityListActivity.this.changeTabStyle(1);
        SignActivityListActivity.this.chooseType("recruit");
        break;
      case R.id.ll_acting:
        SignActivityListActivity.this.changeTabStyle(2);
        SignActivityListActivity.this.chooseType("sign");
        break;
      case R.id.ll_org:
        SignActivityListActivity.this.changeTabStyle(3);
        SignActivityListActivity.this.chooseType("org");
      }
    }
  };

  /**
   * Creates the map, sets the starting zoom, starts location and installs the click and move
   * handlers; it runs before any marker request is sent, since addPoint needs map.
   */
  private void initBaiduMap()
  {
    this.baiduMapView = ((MapView)findViewById(R.id.map));
    baiduMapView.showZoomControls(false);
    this.map = baiduMapView.getMap();
    map.setMyLocationEnabled(true);
    // 500 falls in the below-600 band of setMapZoomLevel, so the map starts at zoom 17.
    setMapZoomLevel(500.0D);
    initLocationOption();
    // A tap on empty map or on a map POI clears the selection the same way the close button does.
    map.setOnMapClickListener(new BaiduMap.OnMapClickListener(){
      public void onMapClick(LatLng latLng) {
        SignActivityListActivity.this.rebackChoosed();
        SignActivityListActivity.this.map.hideInfoWindow();
        SignActivityListActivity.this.goToMore.setVisibility(View.GONE);
        SignActivityListActivity.this.bottomCard.setVisibility(View.GONE);
      }

      public boolean onMapPoiClick(MapPoi mapPoi) {
        SignActivityListActivity.this.rebackChoosed();
        SignActivityListActivity.this.map.hideInfoWindow();
        SignActivityListActivity.this.goToMore.setVisibility(View.GONE);
        SignActivityListActivity.this.bottomCard.setVisibility(View.GONE);
        return false;
      }
    });
    // Marker taps go to markClick, which fills the card and shows the label.
    map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      public boolean onMarkerClick(Marker marker) {
        return SignActivityListActivity.this.markClick(marker);
      }
    });
    map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
      public void onMapStatusChangeStart(MapStatus mapStatus) {
      }

      public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
      }

      public void onMapStatusChange(MapStatus mapStatus) {
      }

      // Only the end of a move is acted on. BaiduMapUtils.GetLongDistance measures from the last
      // query center to the new center, taking longitude before latitude for both points.
      public void onMapStatusChangeFinish(MapStatus mapStatus) {
        double distance = BaiduMapUtils.GetLongDistance(SignActivityListActivity.this.askLng, SignActivityListActivity.this.askLat, mapStatus.target.longitude, mapStatus.target.latitude);

        // Beyond 2500 the markers are cleared and re-queried around the new center, which becomes
        // the new reference. Two pans of 1500 along one line reach 3000 from the first center and
        // reload on the second, while one 1500 pan alone does not.
        if (distance > 2500.0D) {
          SignActivityListActivity.this.map.clear();
          SignActivityListActivity.this.goToMore.setVisibility(View.GONE);
          SignActivityListActivity.this.bottomCard.setVisibility(View.GONE);
          SignActivityListActivity.this.askLat = mapStatus.target.latitude;
          SignActivityListActivity.this.askLng = mapStatus.target.longitude;
          SignActivityListActivity.this.initSignMapData();
          SignActivityListActivity.this.initOrgMapData();
          SignActivityListActivity.this.initRecruitMapData();
        }
      }
    });
  }

  /**
   * Reads the type and JSON that addPoint stored on the marker, switches the card's fields and the
   * marker icon to the selected state, fills text and images from the JSON, requests extra
   * details, and shows a one-line label above the marker.
   */
  private boolean markClick(Marker marker) {
    Bundle bundle = marker.getExtraInfo();
    String type = bundle.getString("type");
    String jsonData = bundle.getString("data");
    this.choosedType = type;
    // The label is one line at most 128dp wide, ellipsized at the end, in white 12sp text; its
    // background is set per type below.
    TextView view = new TextView(getApplicationContext());
    view.setMaxWidth(DensityUtil.dip2px(getApplicationContext(), 128.0F));
    int padding = DensityUtil.dip2px(this, 5.0F);
    view.setLines(1);
    view.setEllipsize(TextUtils.TruncateAt.END);
    view.setGravity(Gravity.CENTER);
    view.setTextColor(Color.WHITE);
    view.setTextSize(12.0F);

    goToMore.setVisibility(View.VISIBLE);
    bottomCard.setVisibility(View.VISIBLE);
    // Sign cards show the time and hide the person count; recruit and org cards do the reverse.
    textTime.setVisibility(type.equals("sign") ? View.VISIBLE : View.GONE);
    iconTime.setVisibility(type.equals("sign") ? View.VISIBLE : View.GONE);
    textPerson.setVisibility(type.equals("sign") ? View.GONE : View.VISIBLE);
    iconPerson.setVisibility(type.equals("sign") ? View.GONE : View.VISIBLE);

    // endsWith matches the same as equals for the three type names addPoint uses. Only org shows
    // the follow icon; recruit uses the square image, while sign and org use the circular image
    // and the confirm badge.
    orgFocus.setVisibility(type.endsWith("org") ? View.VISIBLE : View.GONE);
    imageStart.setVisibility(type.endsWith("recruit") ? View.VISIBLE : View.GONE);

    imageStartCircle.setVisibility(type.endsWith("recruit") ? View.GONE : View.VISIBLE);
    imageConfirm.setVisibility(type.endsWith("recruit") ? View.GONE : View.VISIBLE);
    // The previous selection gets its normal icon back before this marker takes the selected one;
    // tapping the same marker twice just resets and re-selects it.
    rebackChoosed();
    switch (type) {
    case "sign":
      textGoTOMore.setText("更多签到活动");
      // The bean is decoded from the marker's own JSON, so title, organizer and position need no
      // network call.
      MapSignBean data = new Gson().fromJson(jsonData, MapSignBean.class);
      this.choosedId = data.getCard_activityid();
      view.setText(data.getTitle());
      view.setBackgroundResource(R.drawable.map_text_info_win_sign_bg);
      BitmapDescriptor bdS = BitmapDescriptorFactory.fromResource(R.mipmap.overlay_sign_x);
      marker.setIcon(bdS);
      // Without a head image, UIHelper.getRandomUrlFromId supplies an image from the organizer id.
      if (!TextUtils.isEmpty(data.getDeptHeadImageUrl())) {
        Glide.with(SignActivityListActivity.this).load(data.getDeptHeadImageUrl()).into(imageStartCircle);
      }
      else
      {
        Glide.with(SignActivityListActivity.this).load(UIHelper.getRandomUrlFromId(data.getDeptid())).into(imageStartCircle);
      }

      // The confirm badge shows only when the flag equals the string "1", overriding the
      // visibility set above.
      imageConfirm.setVisibility("1".equals(data.getDeptIsConfirm()) ? View.VISIBLE : View.GONE);

      title.setText(data.getTitle());
      secondTitle.setText(data.getDeptname());

      // Distance from the App's stored location to the first sign point; addSignPointOnMap sorted
      // the points before serializing the bean, so this is the nearest point, the one the marker
      // sits on.
      double distance = BaiduMapUtils.GetLongDistance(App.me.earth_lnt, App.me.earth_lat,
        Double.parseDouble(data.getSign().get(0).getEarth_lng()), Double.parseDouble(data.getSign().get(0).getEarth_lat()));

      // The double is turned into a string and formatted by UIHelper.getTwoPiontBackNo.
      textDistance.setText(UIHelper.getTwoPiontBackNo(distance + ""));
      // Start and finish times are filled in later by doAskSignDetail.
      doAskSignDetail(data.getCard_activityid());
      break;
    case "recruit":
      textGoTOMore.setText("更多招募活动");
      MapRecruitBean recruitData = new Gson().fromJson(jsonData, MapRecruitBean.class);
      this.choosedId = recruitData.getId();
      view.setText(recruitData.getTitle());
      view.setBackgroundResource(R.drawable.map_text_info_win_recruit_bg);
      BitmapDescriptor bdR = BitmapDescriptorFactory.fromResource(R.mipmap.overlay_recruit_x);
      marker.setIcon(bdR);
      Glide.with(SignActivityListActivity.this).load(recruitData.getThumb()).into(imageStart);
      title.setText(recruitData.getTitle());
      double distanceRecruit = BaiduMapUtils.GetLongDistance(App.me.earth_lnt, App.me.earth_lat, Double.parseDouble(recruitData.getEarth_lng()), Double.parseDouble(recruitData.getEarth_lat()));

      textDistance.setText(UIHelper.getTwoPiontBackNo(distanceRecruit + ""));
      // Shows signed-up over wanted; 12 signed up of 30 wanted reads "12/30人".
      textPerson.setText(recruitData.getSignup_people() + "/" + recruitData.getRecruit_people() + "人");
      // The organizer name and follow state come from doAskRecruitDetail.
      doAskRecruitDetail(recruitData.getId());
      break;
    case "org":
      textGoTOMore.setText("更多组织");
      final OrgMapBean orgData = new Gson().fromJson(jsonData, OrgMapBean.class);
      this.choosedId = orgData.get_id();
      view.setText(orgData.getName());
      view.setBackgroundResource(R.drawable.map_text_info_win_org_bg);
      BitmapDescriptor bdO = BitmapDescriptorFactory.fromResource(R.mipmap.overlay_org_x);
      marker.setIcon(bdO);
      if (!TextUtils.isEmpty(orgData.getHeadImageUrl())) {
        Glide.with(SignActivityListActivity.this).load(orgData.getHeadImageUrl()).into(imageStartCircle);
      }
      else
      {
        Glide.with(SignActivityListActivity.this).load(UIHelper.getRandomUrlFromId(orgData.get_id())).into(imageStartCircle);
      }

      imageConfirm.setVisibility("1".equals(orgData.getIsConfirm()) ? View.VISIBLE : View.GONE);

      title.setText(orgData.getName());
      // Person count, description and follow state come from doAskOrgDetail.
      doAskOrgDetail(orgData.get_id());
      // Replaced on each org selection; isFocus is read at tap time, so it reflects the latest
      // detail or follow response.
      orgFocus.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          SignActivityListActivity.this.doCollection(orgData.get_id(), isFocus ? "cancel_follow" : "follow");
        }
      });
      double distanceOrg = BaiduMapUtils.GetLongDistance(App.me.earth_lnt, App.me.earth_lat, Double.parseDouble(orgData.getEarth_lng()), Double.parseDouble(orgData.getEarth_lat()));

      textDistance.setText(UIHelper.getTwoPiontBackNo(distanceOrg + ""));
    }

    view.setPadding(padding, padding, padding, padding);
    // The label is anchored at the marker with a vertical offset of 80.
    InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), 80);

    map.showInfoWindow(mInfoWindow);
    // Remembered so the next selection, tab change or close can restore its normal icon.
    this.choosedMarker = marker;

    return false;
  }

  /**
   * Loads one organization's detail for the card; the loading dialog shown here is dismissed on
   * success and on error.
   */
  private void doAskOrgDetail(String id) {
    DialogToast.showLoadingDialog(SignActivityListActivity.this);
    HashMap params = new HashMap();
    params.put("id", id);
    // The stored login value is sent as zyzid; null, empty or the literal text "null" all become
    // an empty string. doAskSignDetail, doAskRecruitDetail and doCollection repeat this rule.
    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)))
      if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
        params.put("zyzid", "");
      else
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    else {
      params.put("zyzid", "");
    }
    OkGo.post(App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.department_detail)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
      public void onSuccess(String s, Call call, Response response) {
        DialogToast.dialogdismiss();
        Gson gson = new Gson();
        if (s != null) {
          GroupDetailBean model = gson.fromJson(s, GroupDetailBean.class);
          if ((model == null) || (!model.isStatus()))
          {
            // A failed or undecodable response marks the organization as not followed but leaves
            // the icon as it was.
            SignActivityListActivity.this.isFocus = false;
          } else {
            // The person count is taken from the second nav entry, and only when there are at
            // least two entries.
            if ((model.getData() != null) && (model.getData().getNav() != null) && (model.getData().getNav().size() > 1)) {
              SignActivityListActivity.this.textPerson.setText(model.getData().getNav().get(1).getValue() + "人");
            }
            SignActivityListActivity.this.secondTitle.setText(model.getData().getDescription());
            // is_follow equal to 1 means followed; the icon is switched to match.
            SignActivityListActivity.this.isFocus = (model.getData().getIs_follow() == 1);
            SignActivityListActivity.this.orgFocus.setImageResource(SignActivityListActivity.this.isFocus ? R.drawable.already_collected_icon : R.drawable.not_collected);
          } } else { SignActivityListActivity.this.isFocus = false;
        }
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
      }
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        DialogToast.dialogdismiss();
      }
    });
  }

  /**
   * Fetches a sign activity's detail to fill the time line, sending the App's stored coordinates.
   * No loading dialog is shown, and an error leaves the time text unchanged.
   */
  private void doAskSignDetail(String id)
  {
    HashMap params = new HashMap();
    params.put("card_activityid", id);
    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)))
      if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
        params.put("zyzid", "");
      else
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    else {
      params.put("zyzid", "");
    }
    params.put("earth_lat", App.me.earth_lat + "");
    params.put("earth_lng", App.me.earth_lnt + "");
    OkGo.post(App.me.VMS_URL + App.me.getResources().getString(R.string.sign_ac_detail)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback()
    {
      public void onSuccess(String s, Call call, Response response) {
        if (s != null) {
          Gson gson = new Gson();
          SignActivityDetail.ResponseModel model = gson.fromJson(s, SignActivityDetail.ResponseModel.class);
          if (model.status)
            textTime.setText(DateUtils.timeFormat(model.data.activity_start_time * 1000L, "MM.dd HH:mm") + "-" + DateUtils.timeFormat(model.data.activity_finish_time * 1000L, "MM.dd HH:mm"));
        }
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed)
      {
      }

      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
      }
    });
  }

  /**
   * Fetches a recruit activity's detail to fill the organizer name and follow state; a null or
   * failed response marks not followed.
   */
  private void doAskRecruitDetail(String id) {
    HashMap params = new HashMap();
    params.put("id", id);
    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)))
      if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
        params.put("zyzid", "");
      else
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    else {
      params.put("zyzid", "");
    }
    params.put("earth_lat", App.me.earth_lat + "");
    params.put("earth_lng", App.me.earth_lnt + "");
    OkGo.post(App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.activity_detail)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback()
    {
      public void onSuccess(String s, Call call, Response response) {
        if (s == null) {
          SignActivityListActivity.this.isFocus = false; } else {
          Gson gson = new Gson();
          ActivityDetailBean model = gson.fromJson(s, ActivityDetailBean.class);

          if (!model.isStatus())
            SignActivityListActivity.this.isFocus = false;
          else {
            SignActivityListActivity.this.secondTitle.setText(model.getData().getDepartment_name());

            SignActivityListActivity.this.isFocus = (model.getData().getIs_follow() == 1);
            SignActivityListActivity.this.orgFocus.setImageResource(SignActivityListActivity.this.isFocus ? R.drawable.already_collected_icon : R.drawable.not_collected);
          }
        }
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed)
      {
      }

      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
      }
    });
  }

  /**
   * Follows or unfollows the organization with the given id, sent with type department. The icon
   * and isFocus change only after the server reports success; a failed status shows the server's
   * message instead.
   */
  private void doCollection(String id, final String follow_type)
  {
    DialogToast.showLoadingDialog(SignActivityListActivity.this);
    HashMap params = new HashMap();
    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)))
      if (App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null"))
        params.put("zyzid", "");
      else
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    else {
      params.put("zyzid", "");
    }
    params.put("follow_type", follow_type);
    params.put("type", "department");
    params.put("type_id", id);

    OkGo.post(App.me.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_follow)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
      public void onSuccess(String s, Call call, Response response) {
        // The loading dialog is dismissed first, so the early return below still closes it.
        DialogToast.dialogdismiss();
        Gson gson = new Gson();
        if (s != null) {
          PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
          if ((model == null) || (!model.isStatus())) {
            if (model != null) DialogToast.showFailureToastShort(model.getMessage()); return;
          }

          if (follow_type.equals("cancel_follow")) {
            SignActivityListActivity.this.isFocus = false;
            SignActivityListActivity.this.orgFocus.setImageResource(R.drawable.not_collected);
          }
          else {
            SignActivityListActivity.this.isFocus = true;
            SignActivityListActivity.this.orgFocus.setImageResource(R.drawable.already_collected_icon);
          }
          DialogToast.dialogdismiss();
        }
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed)
      {
      }

      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        DialogToast.dialogdismiss();
      }
    });
  }

  /**
   * Picks a zoom level from a distance through ascending bands: below 300 gives 18, 300 to under
   * 600 gives 17, and so on down to 3 below 15,000,000. From 60,000 to under 150,000 gives 9, so
   * no band yields 10, and 15,000,000 or more keeps the initial 19.
   */
  private void setMapZoomLevel(double distanceMap)
  {
    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0F);
    if (distanceMap < 300.0D) {
      msu = MapStatusUpdateFactory.zoomTo(18.0F);
    } else if (distanceMap < 600.0D) {
      msu = MapStatusUpdateFactory.zoomTo(17.0F);
    } else if (distanceMap < 1200.0D) {
      msu = MapStatusUpdateFactory.zoomTo(16.0F);
    } else if (distanceMap < 3000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(15.0F);
    } else if (distanceMap < 6000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(14.0F);
    } else if (distanceMap < 15000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(13.0F);
    } else if (distanceMap < 30000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(12.0F);
    } else if (distanceMap < 60000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(11.0F);
    } else if (distanceMap < 150000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(9.0F);
    } else if (distanceMap < 300000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(8.0F);
    } else if (distanceMap < 600000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(7.0F);
    } else if (distanceMap < 1500000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(6.0F);
    } else if (distanceMap < 3000000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(5.0F);
    } else if (distanceMap < 6000000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(4.0F);
    } else if (distanceMap < 15000000.0D) {
      msu = MapStatusUpdateFactory.zoomTo(3.0F);
    }

    map.setMapStatus(msu);
  }

  /**
   * Stops any running client before creating a new one, so a second initMapView after the
   * permission grant leaves a single client. The listener is registered before start so it
   * receives results from the first fix.
   */
  private void initLocationOption()
  {
    if (this.locationClient != null) this.locationClient.stop();
    this.locationClient = new LocationClient(getApplicationContext());

    LocationClientOption locationOption = new LocationClientOption();

    SignActivityListActivity.MyLocationListener myLocationListener = new SignActivityListActivity.MyLocationListener();

    this.locationClient.registerLocationListener(myLocationListener);

    locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，高精度，低功耗，仅设备
    locationOption.setCoorType("bd09ll");//可选，设置返回的定位结果坐标系
    locationOption.setIsNeedAddress(true);//可选，设置是否需要地址信息
    locationOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
    locationOption.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
    locationOption.setLocationNotify(true);//可选，设置是否当gps有效时按照1S/1次频率输出GPS结果
    locationOption.setIgnoreKillProcess(true);//可选，设置是否在stop的时候杀死定位SDK的进程
    locationOption.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
    locationOption.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
    locationOption.SetIgnoreCacheException(false);
    locationOption.setOpenGps(true);//可选，设置是否开启Gps定位
    locationOption.setIsNeedAltitude(false);//可选，设置定位时是否需要海拔信息
    locationOption.setOpenAutoNotifyMode(10000, 1, 1);//可选，设置自动位置更新提醒，回调最新地点
    this.locationClient.setLocOption(locationOption);

    this.locationClient.start();
  }

  /**
   * Finds relation for the App's selected city in the bundled area JSON. A missing or empty file
   * parses as "{}", which gives no area list, so relation stays null; if several cities match, the
   * last one wins.
   */
  private void getData() {
    String json = FileUtils.readFileData(App.me, "area-mobile.json");
    if (TextUtils.isEmpty(json))
      json = "{}";
    Gson g = new Gson();
    Area.ResponseModel tempModel = g.fromJson(json, Area.ResponseModel.class);

    if ((tempModel != null) && (tempModel.area != null))
      for (Area.Province province : tempModel.area)
      {
        if (province.city != null)
          for (Area.City city : province.city)
            if (city.id.equals(App.me.select_city.id))
              this.relation = city.relation_arealevel;
      }
  }

  /**
   * Starts App-wide locating, paired with startLocating(false) in onDestroy; sub starts null so no
   * county filter is sent at first.
   */
  private void initData()
  {
    this.city = App.me.select_city;
    this.sub = null;
    this.ordertype = "";
    App.me.startLocating(true);
  }

  /**
   * Builds the nav bar, the three filter tabs and the refreshable list. It must run before
   * loadData, whose callback uses refreshableListView and activitiesAdapter.
   */
  private void setupView() {
    this.navView = ((CustomNavView)findViewById(R.id.navigation_bar));
    App.me.customNavBarSize(this.navView);
    setUpCustomNavBar();
    this.tvLocation = ((TextView)findViewById(R.id.tvLocation));
    // relation is null when getData found no matching city; the catch labels that case as 全部.
    try {
      if (this.relation.equals("1"))
        this.tvLocation.setText("全省");
      else if (this.relation.equals("2"))
        this.tvLocation.setText("全市");
      else
        this.tvLocation.setText("全部");
    }
    catch (Exception e) {
      this.tvLocation.setText("全部");
    }

    this.tvService = ((TextView)findViewById(R.id.tvService));
    this.tvFilter = ((TextView)findViewById(R.id.tvFilter));
    this.ivLocation = ((ImageView)findViewById(R.id.ivLocation));
    this.ivService = ((ImageView)findViewById(R.id.ivService));
    this.ivFilter = ((ImageView)findViewById(R.id.ivFilter));

    this.llTab = ((LinearLayout)findViewById(R.id.llTab));
    this.locationBtn = ((LinearLayout)findViewById(R.id.locationBtn));

    // Each tab closes the other two dialogs, creates its own SecDialog on first use and then
    // toggles it, so at most one is open at a time.
    this.locationBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if ((SignActivityListActivity.this.serviceDialog != null) && (SignActivityListActivity.this.serviceDialog.isShowing())) {
          SignActivityListActivity.this.serviceDialog.close();
        }
        if ((SignActivityListActivity.this.filterDialog != null) && (SignActivityListActivity.this.filterDialog.isShowing())) {
          SignActivityListActivity.this.filterDialog.close();
        }

        if (SignActivityListActivity.this.locationDialog == null) {
          // Mode 1 takes no entries list; the other tabs pass modes 2 and 3 with the lists
          // loadData rebuilds.
          SignActivityListActivity.this.locationDialog = new SecDialog(SignActivityListActivity.this, SignActivityListActivity.this.llTab, 1, null, SignActivityListActivity.this.tvLocation, SignActivityListActivity.this.ivLocation);
        }
        if (!SignActivityListActivity.this.locationDialog.isShowing()) {
          SignActivityListActivity.this.locationDialog.show();
        } else
          SignActivityListActivity.this.locationDialog.close();
      }
    });
    this.serviceBtn = ((RelativeLayout)findViewById(R.id.serviceBtn));
    this.serviceBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if ((SignActivityListActivity.this.filterDialog != null) && (SignActivityListActivity.this.filterDialog.isShowing())) {
          SignActivityListActivity.this.filterDialog.close();
        }
        if ((SignActivityListActivity.this.locationDialog != null) && (SignActivityListActivity.this.locationDialog.isShowing())) {
          SignActivityListActivity.this.locationDialog.close();
        }
        if (SignActivityListActivity.this.serviceDialog == null) {
          // Mode 2 matches event type 2 in onReceiveOrderTypeEvent, which sets servicetype and
          // this tab's text.
          SignActivityListActivity.this.serviceDialog = new SecDialog(SignActivityListActivity.this, SignActivityListActivity.this.llTab, 2, SignActivityListActivity.this.serviceFilters, SignActivityListActivity.this.tvService, SignActivityListActivity.this.ivService);
        }
        if (!SignActivityListActivity.this.serviceDialog.isShowing()) {
          SignActivityListActivity.this.serviceDialog.show();
        } else
          SignActivityListActivity.this.serviceDialog.close();
      }
    });
    this.filterBtn = ((LinearLayout)findViewById(R.id.filterBtn));
    this.filterBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if ((SignActivityListActivity.this.serviceDialog != null) && (SignActivityListActivity.this.serviceDialog.isShowing())) {
          SignActivityListActivity.this.serviceDialog.close();
        }
        if ((SignActivityListActivity.this.locationDialog != null) && (SignActivityListActivity.this.locationDialog.isShowing())) {
          SignActivityListActivity.this.locationDialog.close();
        }
        if (SignActivityListActivity.this.filterDialog == null) {
          // Mode 3 matches event type 3, which sets ordertype and this tab's text.
          SignActivityListActivity.this.filterDialog = new SecDialog(SignActivityListActivity.this, SignActivityListActivity.this.llTab, 3, SignActivityListActivity.this.filterBeans, SignActivityListActivity.this.tvFilter, SignActivityListActivity.this.ivFilter);
        }

        if (!SignActivityListActivity.this.filterDialog.isShowing())
          SignActivityListActivity.this.filterDialog.show();
        else
          SignActivityListActivity.this.filterDialog.close();
      }
    });
    this.refreshableListView = ((RefreshableListView)findViewById(R.id.refreshable_view));
    this.refreshableListView.setEnablePull2Refresh(true);
    // Pull-down calls onRefresh and a drag at the bottom calls load.
    this.refreshableListView.setOnRefreshListener(this, this.TAG);
    this.refreshableListView.setEnalbleDrag2LoadMore(true);
    this.refreshableListView.setOnLoadListener(this);

    this.activitiesListView = this.refreshableListView.getListView();
    this.activitiesListView.setDividerHeight(0);
    this.activitiesAdapter = new SignActivityListAdapter(this);
    this.activitiesListView.setAdapter(this.activitiesAdapter);

    this.activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's card_activityid is the id the detail screen receives.
        SignActivityListBean.DataBean activityDetail = (SignActivityListBean.DataBean)parent.getItemAtPosition(position);
        SignActivityDetailActivity.go(SignActivityListActivity.this, activityDetail.getCard_activityid());
      }
    });
    this.refreshableListView.setEmptyMessage("暂未找到签到活动");
  }

  /**
   * Teardown stops locating, disables the location layer and nulls map so a late
   * MyLocationListener call skips the map, then destroys the map view.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    App.me.startLocating(false);
    this.locationClient.stop();
    map.setMyLocationEnabled(false);
    map = null;
    this.baiduMapView.onDestroy();
    // Requests sent under TAG, in App's request queue and through OkGo, are cancelled.
    App.me.mRequestQueue.cancelAll(this.TAG);
    OkGo.getInstance().cancelTag(this.TAG);
  }

  /**
   * The right button toggles map and list: its icon shows the other mode, a list icon while the
   * map is visible and a map icon while it is hidden. Only mapView is hidden or shown.
   */
  public void setUpCustomNavBar()
  {
    this.navView.reset();
    this.navView.getTitleView().setText("身边公益");
    this.navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
    this.navView.getLeftItemImageView().setVisibility(View.VISIBLE);
    this.navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SignActivityListActivity.this.finish();
      }
    });
    this.navView.getRightItemImageView().setImageResource(R.mipmap.title_list);
    this.navView.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SignActivityListActivity.this.isMap = (!SignActivityListActivity.this.isMap);
        SignActivityListActivity.this.navView.getRightItemImageView().setImageResource(SignActivityListActivity.this.isMap ? R.mipmap.title_list : R.mipmap.title_map);
        SignActivityListActivity.this.mapView.setVisibility(SignActivityListActivity.this.isMap ? View.VISIBLE : View.GONE);
      }
    });
  }

  /**
   * An empty or absent sub resets the label to the level implied by relation. A null relation
   * falls back to "全部", as in setupView.
   */
  @Subscribe
  public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event) {
    // The new sub is stored before reloading, so addAreaParam sends it on this request.
    this.sub = event.sub;
    if ((this.sub == null) || (TextUtils.isEmpty(this.sub.name))) {
      if ("1".equals(this.relation))
        this.tvLocation.setText("全省");
      else if ("2".equals(this.relation))
        this.tvLocation.setText("全市");
      else
        this.tvLocation.setText("全部");
      loadData(true, false);
    }
    else {
      this.tvLocation.setText(event.sub.name);
      loadData(true, false);
    }
  }
  @Subscribe
  public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
    // Type 3 comes from the order dialog and type 2 from the service dialog; any other type just
    // reloads with unchanged filters.
    if (event.type == 3) {
      this.ordertype = event.orderType;
      this.tvFilter.setText(event.name);
    } else if (event.type == 2) {
      this.servicetype = event.orderType;
      this.tvService.setText(event.name);
    }
    loadData(true, false);
  }

  /**
   * Loads one page of sign activities into the list. showLoading only controls the dialog;
   * loadMore chooses between appending the next page and replacing everything with page 1.
   */
  private void loadData(boolean showLoading, final boolean loadMore)
  {
    if (showLoading) {
      DialogToast.showLoadingDialog(SignActivityListActivity.this);
    }

    HashMap params = new HashMap();
    addAreaParam(params);

    if (this.ordertype != null)
      params.put("ordertype", this.ordertype);
    else {
      params.put("ordertype", "");
    }

    if (this.servicetype != null)
      params.put("category", this.servicetype);
    else {
      params.put("category", "");
    }

    params.put("earth_lat", App.me.earth_lat + "");
    params.put("earth_lng", App.me.earth_lnt + "");
    // Page size is 10; hasMore below compares against the same count.
    params.put("rows", "10");

    if (loadMore) {
      // With no more pages the request is skipped and the drag indicator stopped, leaving curPage
      // unchanged.
      if (!this.hasMore) {
        DialogToast.showNoMoreMsg(SignActivityListActivity.this);
        this.refreshableListView.finishLoading();
        return;
      }
      // The page is advanced before the request and rolled back if the load-more fails.
      this.curPage += 1;
    }
    else {
      this.curPage = 1;
    }

    params.put("page", this.curPage + "");

    OkGo.post(App.me.VMS_URL + App.me.getResources().getString(R.string.card_activity_list_new)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback()
    {
      public void onSuccess(String s, Call call, Response response) {
        DialogToast.dialogdismiss();
        Gson gson = new Gson();
        if (s != null) {
          SignActivityListBean model = gson.fromJson(s, SignActivityListBean.class);

          try
          {
            FilterBean initBean = new FilterBean();
            // Only a first-page load rebuilds the two filter lists, each with a default
            // empty-value entry first; both are cleared and refilled in place, never reassigned.
            if (!loadMore) {
              SignActivityListActivity.this.filterBeans.clear();
              FilterBean init = new FilterBean();
              init.setName("智能筛选");
              init.setValue("");
              SignActivityListActivity.this.filterBeans.add(init);
              for (SignActivityListBean.OrdertypeBean str : model.getOrdertype()) {
                FilterBean b = new FilterBean();
                b.setName(str.getName());
                b.setValue(str.getValue());
                SignActivityListActivity.this.filterBeans.add(b);
              }

              SignActivityListActivity.this.serviceFilters.clear();
              FilterBean defaultFilter = new FilterBean();
              defaultFilter.setName("服务类型");
              defaultFilter.setValue("");
              defaultFilter.set_id("");
              SignActivityListActivity.this.serviceFilters.add(defaultFilter);

              for (SignActivityListBean.CategoryBean str : model.getCategory()) {
                FilterBean b = new FilterBean();
                b.setName(str.getName());
                b.setValue(str.getValue());
                b.set_id(str.get_id());
                SignActivityListActivity.this.serviceFilters.add(b);
              }
            }

            // On a failed status, a refresh empties the list and a load-more undoes the page step;
            // both indicators are stopped before returning.
            if ((model == null) || (!model.isStatus())) {
              if (!loadMore) SignActivityListActivity.this.activitiesAdapter.setList(new ArrayList());
              else SignActivityListActivity.this.curPage -= 1;
              SignActivityListActivity.this.refreshableListView.finishRefreshing();
              SignActivityListActivity.this.refreshableListView.finishLoading();
              return;
            }
            // A full page of 10 means another may exist: 10 rows on page 2 allow page 3, while 7
            // rows stop further loads.
            if ((model.getData() != null) && (model.getData().size() >= 10))
              SignActivityListActivity.this.hasMore = true;
            else {
              SignActivityListActivity.this.hasMore = false;
            }
            if (loadMore)
              SignActivityListActivity.this.activitiesAdapter.addList(model.getData());
            else {
              SignActivityListActivity.this.activitiesAdapter.setList(model.getData());
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Both indicators are stopped whichever mode ran.
        SignActivityListActivity.this.refreshableListView.finishRefreshing();
        SignActivityListActivity.this.refreshableListView.finishLoading();
        DialogToast.dialogdismiss();
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
      }
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // A network error undoes the load-more page step, so the next drag asks for the same page
        // again.
        if (loadMore) {
          SignActivityListActivity.this.curPage -= 1;
        }
        SignActivityListActivity.this.refreshableListView.finishRefreshing();
        SignActivityListActivity.this.refreshableListView.finishLoading();
        DialogToast.dialogdismiss();
        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Fills province, city and county from the deepest area App already holds, and the selected sub
   * fills the next level down. With relative_city set, relative_county empty and a sub with id Y,
   * city comes from App, county is Y, and province comes from App or is empty.
   */
  private void addAreaParam(HashMap<String, String> params)
  {
    if (!TextUtils.isEmpty(App.me.relative_county)) {
      params.put("county", App.me.relative_county);
      params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" : App.me.relative_city);
      params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
    }
    else if (!TextUtils.isEmpty(App.me.relative_city)) {
      params.put("city", App.me.relative_city);
      if (this.sub != null)
        params.put("county", this.sub.id);
      else
        params.put("county", "");
      params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" : App.me.relative_province);
    }
    else {
      // With neither county nor city set, the sub's id is sent as city and county is empty.
      params.put("province", App.me.relative_province);
      if (this.sub != null)
        params.put("city", this.sub.id);
      else
        params.put("city", "");
      params.put("county", "");
    }
  }

  public void load(RefreshableListView v) {
    // Drag-to-load appends the next page without the loading dialog.
    loadData(false, true);
  }

  public void onRefresh(RefreshableListView v) {
    // Pull-down reloads page 1 without the loading dialog.
    loadData(false, false);
  }

  /**
   * Back closes the first open dialog in the order location, service, filter and consumes the key;
   * with none open the default back handling runs.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if ((this.locationDialog != null) && (this.locationDialog.isShowing()))
        this.locationDialog.close();
      else if ((this.serviceDialog != null) && (this.serviceDialog.isShowing()))
        this.serviceDialog.close();
      else if ((this.filterDialog != null) && (this.filterDialog.isShowing()))
        this.filterDialog.close();
      else {
        return super.onKeyDown(keyCode, event);
      }
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Requests up to 100 confirmed organizations in a single page with range 5000 around the query
   * center, then places them. Only ordertype filters this layer; category is always empty.
   */
  private void initOrgMapData()
  {
    HashMap params = new HashMap();

    if (this.ordertype != null)
      params.put("ordertype", this.ordertype);
    else {
      params.put("ordertype", "");
    }
    params.put("category", "");

    params.put("earth_lat", this.askLat + "");
    params.put("earth_lng", this.askLng + "");
    params.put("range", "5000");

    params.put("page", "1");
    params.put("rows", "100");
    params.put("isConfirm", "1");
    params.put("isUnNeedTotal", "true");

    OkGo.post(App.me.VMS_URL + App.me.getResources().getString(R.string.map_org_list)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback()
    {
      public void onSuccess(String s, Call call, Response response) {
        DialogToast.dialogdismiss();
        Gson gson = new Gson();
        if (s != null) {
          // The TypeToken keeps the generic list type, so Gson builds OrgMapBean items rather than
          // plain maps.
          SignActivityListActivity.this.mapOrgData = gson.fromJson(s, new TypeToken<BaseBean<List<OrgMapBean>>>(){}.getType());

          SignActivityListActivity.this.addOrgPointOnMap();
        }
        DialogToast.dialogdismiss();
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
      }

      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        DialogToast.dialogdismiss();
        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Requests up to 100 recruit activities around the query center, filtered by the service
   * category, sending the stored login value as zyzid as it is.
   */
  private void initRecruitMapData() {
    HashMap params = new HashMap();
    params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
    params.put("ordertype", 2+"");

    if (this.servicetype != null)
      params.put("category", this.servicetype);
    else {
      params.put("category", "");
    }
    params.put("earth_lat", this.askLat + "");
    params.put("earth_lng", this.askLng + "");
    params.put("range", "5000");
    params.put("page", "1");
    params.put("status", 2+"");
    params.put("rows", "100");
    params.put("isUnNeedTotal", "true");

    OkGo.post(App.me.VMS_URL + App.me.getResources().getString(R.string.map_recruit_list)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback()
    {
      public void onSuccess(String s, Call call, Response response) {
        DialogToast.dialogdismiss();
        Gson gson = new Gson();
        if (s != null) {
          SignActivityListActivity.this.mapRecruitData = gson.fromJson(s, new TypeToken<BaseBean<List<MapRecruitBean>>>(){}.getType());

          SignActivityListActivity.this.addRecruitPointOnMap();
        }
        DialogToast.dialogdismiss();
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
      }

      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        DialogToast.dialogdismiss();
        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Requests up to 100 sign activities around the query center, filtered by the service category.
   * The three map requests run in parallel and each adds its markers as its reply arrives.
   */
  private void initSignMapData() {
    HashMap params = new HashMap();
    params.put("ordertype", 2+"");
    if (this.servicetype != null)
      params.put("category", this.servicetype);
    else {
      params.put("category", "");
    }
    params.put("earth_lat", this.askLat + "");
    params.put("earth_lng", this.askLng + "");
    params.put("range", "5000");
    params.put("page", "1");
    params.put("rows", "100");
    params.put("isUnNeedTotal", "true");

    OkGo.post(App.me.VMS_URL + App.me.getResources().getString(R.string.map_sign_list)).tag(TAG).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback()
    {
      public void onSuccess(String s, Call call, Response response) {
        DialogToast.dialogdismiss();
        Gson gson = new Gson();
        if (s != null) {
          SignActivityListActivity.this.mapSignData = gson.fromJson(s, new TypeToken<BaseBean<List<MapSignBean>>>(){}.getType());

          SignActivityListActivity.this.addSignPointOnMap();
        }
        DialogToast.dialogdismiss();
      }

      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
      }

      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        DialogToast.dialogdismiss();
        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Adds one org marker per item that has both coordinates; the item is serialized back to JSON so
   * markClick can decode it later.
   */
  private void addOrgPointOnMap() {
    if ((this.mapOrgData == null) || (this.mapOrgData.getData() == null) || (this.mapOrgData.getData().size() <= 0)) {
      return;
    }
    String earth_lat;
    String earth_lng;
    for (OrgMapBean data : this.mapOrgData.getData()) {
      if ((TextUtils.isEmpty(data.getEarth_lat())) || (TextUtils.isEmpty(data.getEarth_lng())))
        continue;
      earth_lat = data.getEarth_lat();
      earth_lng = data.getEarth_lng();
      addPoint(earth_lat, earth_lng, "org", new Gson().toJson(data));
    }
  }

  private void addRecruitPointOnMap()
  {
    if ((this.mapRecruitData == null) || (this.mapRecruitData.getData() == null) || (this.mapRecruitData.getData().size() <= 0)) {
      return;
    }
    String earth_lat;
    String earth_lng;
    for (MapRecruitBean data : this.mapRecruitData.getData()) {
      if ((TextUtils.isEmpty(data.getEarth_lat())) || (TextUtils.isEmpty(data.getEarth_lng())))
        continue;
      earth_lat = data.getEarth_lat();
      earth_lng = data.getEarth_lng();
      addPoint(earth_lat, earth_lng, "recruit", new Gson().toJson(data));
    }
  }

  private void addSignPointOnMap()
  {
    if ((this.mapSignData == null) || (this.mapSignData.getData() == null) || (this.mapSignData.getData().size() <= 0)) {
      return;
    }

    for (MapSignBean data : this.mapSignData.getData()) {
      if ((data.getSign() == null) || (data.getSign().size() <= 0))
        continue;
      // the nearest sign point is used as the marker position
      Collections.sort(data.getSign(), new Comparator<MapSignBean.SignPoint>() {
        public int compare(MapSignBean.SignPoint o1, MapSignBean.SignPoint o2) {
          // The two distances are compared as doubles, so even fractional differences order the
          // points and the nearest comes first.
          return Double.compare(Double.valueOf(o1.getDistance()), Double.valueOf(o2.getDistance()));
        }
      });
      // Items whose nearest point lacks coordinates are skipped.
      if ((TextUtils.isEmpty(data.getSign().get(0).getEarth_lat())) || (TextUtils.isEmpty(data.getSign().get(0).getEarth_lng())))
      {
        continue;
      }
      // Serialized after the sort, so the stored sign list starts with the marker's own point.
      addPoint(data.getSign().get(0).getEarth_lat(), data.getSign().get(0).getEarth_lng(), "sign", new Gson().toJson(data));
    }
  }

  /**
   * Creates a marker with the type's normal icon, tags it with type and JSON for markClick,
   * records it and sets its visibility from selectedType. With selectedType recruit, a sign marker
   * arriving later is added hidden.
   */
  private void addPoint(String earth_lat, String earth_lng, String type, String jsonData)
  {
    // Coordinates are parsed from strings; every caller has already skipped empty ones.
    LatLng point = new LatLng(Double.valueOf(earth_lat), Double.valueOf(earth_lng));
    int resid = 0;
    switch (type) {
    case "sign":
      resid = R.mipmap.overlay_sign; break;
    case "recruit":
      resid = R.mipmap.overlay_recruit; break;
    case "org":
      resid = R.mipmap.overlay_org; break;
    }

    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resid);

    MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);

    Overlay overlay = this.map.addOverlay(option);
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    bundle.putString("data", jsonData);
    overlay.setExtraInfo(bundle);
    if ("sign".equals(type)) {
      this.signOverlayList.add(overlay);
    }
    this.overlayList.add(overlay);

    if ((this.selectedType.equals("all")) || (this.selectedType.equals(type)))
      overlay.setVisible(true);
    else
      overlay.setVisible(false);
  }

  /**
   * Restores the selected icon, records the type and hides the label, then walks every marker; the
   * bottom card is left as it is. all shows every marker without touching z-index, so markers
   * raised by an earlier filter stay on top, while a single type shows matching markers at z-index
   * 8 and hides the rest at 1.
   */
  private void chooseType(String type)
  {
    rebackChoosed();
    this.selectedType = type;
    this.map.hideInfoWindow();
    if ((this.overlayList == null) || (this.overlayList.size() <= 0))
      return;
    for (Overlay overlay : this.overlayList)
      switch (type) {
      case "all":
        overlay.setVisible(true);
        break;
      case "sign":
      case "recruit":
      case "org":
        String overlayType = overlay.getExtraInfo().getString("type");
        if (overlayType.equals(type)) {
          overlay.setVisible(true);
          overlay.setZIndex(8);
        } else {
          overlay.setZIndex(1);
          overlay.setVisible(false);
        }
      }
  }

  /**
   * Puts the normal icon back on the selected marker according to its stored type; choosedMarker
   * is kept, so a later call simply sets the same icon again.
   */
  private void rebackChoosed()
  {
    if (this.choosedMarker != null) {
      String type = this.choosedMarker.getExtraInfo().getString("type");
      int resid = 0;
      switch (type) {
      case "sign":
        resid = R.mipmap.overlay_sign; break;
      case "recruit":
        resid = R.mipmap.overlay_recruit; break;
      case "org":
        resid = R.mipmap.overlay_org; break;
      }

      BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resid);

      this.choosedMarker.setIcon(bitmap);
    }
  }

  /**
   * Receives fixes from locationClient, stores the position for the relocate button and, while map
   * is not null, draws the location marker with direction, using the fix's radius as accuracy.
   */
  public class MyLocationListener extends BDAbstractLocationListener {
    public MyLocationListener() {
    }

    public void onReceiveLocation(BDLocation location) {
      SignActivityListActivity.this.latitude = location.getLatitude();
      SignActivityListActivity.this.longitude = location.getLongitude();
      float radius = location.getRadius();
      String coorType = location.getCoorType();
      int errorCode = location.getLocType();
      if (location != null) {
        // map is null after onDestroy, which skips drawing for fixes that arrive late.
        if (SignActivityListActivity.this.map != null) {
          ImageView imageView = new ImageView(SignActivityListActivity.this);
          BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location);
          // FOLLOWING keeps the map on the user as fixes arrive, and true turns on the direction
          // arrow for the custom icon.
          MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker);

          SignActivityListActivity.this.map.setMyLocationConfiguration(myLocationConfiguration);

          MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection()).latitude(SignActivityListActivity.this.latitude).longitude(SignActivityListActivity.this.longitude).build();

          SignActivityListActivity.this.map.setMyLocationData(locData);
        }
      }
    }
  }
}
