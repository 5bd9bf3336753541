/*
 * Models the home screen response: a boolean status, a city info record, one 'more' navigation
 * record, many URL strings for help and introduction pages, and seven lists of linked items
 * (business, navigation, top, scroll, course, focus, bottom). Each list item type declares its own
 * nested AppShareBean and, in most cases, its own UrlParamBean. These share field names but are
 * separate Java types, so values cannot be passed between lists without copying. Scroll items are
 * the exception: their url_param reuses CourseListBean.UrlParamBean. Only NavListBean has setters
 * (title, id, thumb). Everything else is read-only after loading.
 */
package com.zentevex.october.bean;

import java.util.List;

public class HomeBeam {

	/**
	 * An unfilled status defaults to false, which looks the same as an explicit false.
	 */
	private boolean status;
	private CityInfoBean cityInfo;
	private List<BusinessListBean> businessList;
	private NavListMoreBean navListMore;
	/**
	 * The URL fields below are independent strings. Any of them may be null if the response omits
	 * it, and nothing here checks their format.
	 */
	private String commentUrl;
	private String commentDetailUrl;
	private String regIntroduceActionUrl;
	private String appIntroducActionUrl;
	private String stealthIntroducActionUrl;
	private String zyzHelpUrl;
	private String doubtHelpUrl;
	private String faceCollectUrl;
	/**
	 * Each list getter returns the stored list itself, so a caller that edits it changes this
	 * bean. Null means the list was absent.
	 */
	private List<NavListBean> navList;
	private List<ZyTopListBean> zyTopList;
	private List<ScrollListBean> scrollList;
	private List<CourseListBean> courseList;
	private List<FocusListBean> focusList;
	/**
	 * courseLinkurl is a single URL kept beside the course list. It is not read from any
	 * CourseListBean.
	 */
	private String courseLinkurl;
	private List<BottomListBean> bottomList;

	public boolean isStatus() {
		return status;
	}

	public CityInfoBean getCityInfo() {
		return cityInfo;
	}

	public List<BusinessListBean> getBusinessList() {
		return businessList;
	}

	public NavListMoreBean getNavListMore() {
		return navListMore;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public String getCommentDetailUrl() {
		return commentDetailUrl;
	}

	public String getRegIntroduceActionUrl() {
		return regIntroduceActionUrl;
	}

	public String getAppIntroducActionUrl() {
		return appIntroducActionUrl;
	}

	public String getStealthIntroducActionUrl() {
		return stealthIntroducActionUrl;
	}

	public String getZyzHelpUrl() {
		return zyzHelpUrl;
	}

	public String getDoubtHelpUrl() {
		return doubtHelpUrl;
	}

	public String getFaceCollectUrl() {
		return faceCollectUrl;
	}

	public List<NavListBean> getNavList() {
		return navList;
	}

	public List<ZyTopListBean> getZyTopList() {
		return zyTopList;
	}

	public List<ScrollListBean> getScrollList() {
		return scrollList;
	}

	public List<CourseListBean> getCourseList() {
		return courseList;
	}

	public List<FocusListBean> getFocusList() {
		return focusList;
	}

	public String getCourseLinkurl() {
		return courseLinkurl;
	}

	public List<BottomListBean> getBottomList() {
		return bottomList;
	}

	/**
	 * One bottom item: image, title, link URL, a text login marker, share data and a url_param id.
	 */
	public static class BottomListBean {
		private String thumb;
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;
		private String title;

		public String getThumb() {
			return thumb;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Share data for bottom items only. It has the same shape as the other AppShareBean
		 * classes but is a distinct type.
		 */
		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}

	/**
	 * Business items also carry height and width, both as text, so any size math needs parsing
	 * first and must handle null.
	 */
	public static class BusinessListBean {
		private String height;
		private String width;
		private String thumb;
		/**
		 * url_islogin is a string in every item type here, so checks on it compare text and must
		 * allow null.
		 */
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;
		private String title;

		public String getHeight() {
			return height;
		}

		public String getWidth() {
			return width;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public String getTitle() {
			return title;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}

	/**
	 * City summary holding a description, a picture and zyz_amount. The amount is kept as text, so
	 * numeric use needs parsing.
	 */
	public static class CityInfoBean {
		private String description;
		private String zyz_amount;
		private String picture;

		public String getDescription() {
			return description;
		}

		public String getZyz_amount() {
			return zyz_amount;
		}

		public String getPicture() {
			return picture;
		}
	}

	/**
	 * Course item with a title, an author, visits as text, an image, link fields and share data.
	 * Its UrlParamBean is also used by ScrollListBean.
	 */
	public static class CourseListBean {
		private String title;
		private String author;
		private String visits;
		private String thumb;
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getVisits() {
			return visits;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		/**
		 * Changing this class also changes the url_param type of ScrollListBean, which refers to
		 * it directly.
		 */
		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}

	/**
	 * Focus item: image, title, description, version text, login marker, URL, share data and
	 * url_param id.
	 */
	public static class FocusListBean {
		private String thumb;
		private String title;
		private String description;
		private String androidversion;
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * The version is returned as stored text, so any version comparison must parse it first.
		 */
		public String getAndroidversion() {
			return androidversion;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}

	/**
	 * Navigation item. Unlike its siblings, it exposes setters for title, id and thumb, so code
	 * can edit or fill an entry after construction.
	 */
	public static class NavListBean {
		private String url_islogin;
		/**
		 * Share data is typed as NavListBean.AppShareBean and is not interchangeable with the
		 * other lists' share types.
		 */
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;
		private String title;
		/**
		 * This id is separate from the id inside url_param, and the two can differ.
		 */
		private String id;
		private String thumb;

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}

	/**
	 * A single 'more' entry with only an image and a title. Unlike the list items, it has no URL
	 * fields.
	 */
	public static class NavListMoreBean {
		private String thumb;
		private String title;

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * Scroll item whose url_param is typed as CourseListBean.UrlParamBean, so it has no
	 * UrlParamBean of its own.
	 */
	public static class ScrollListBean {
		private String thumb;
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private String title;
		private CourseListBean.UrlParamBean url_param;

		public CourseListBean.UrlParamBean getUrl_param() {
			return url_param;
		}

		public String getThumb() {
			return thumb;
		}

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}
	}

	/**
	 * Top item with a URL, a login marker, share data, url_param, a title and its own id string.
	 */
	public static class ZyTopListBean {
		private String url_islogin;
		private AppShareBean app_share;
		private String url;
		private UrlParamBean url_param;
		private String title;
		private String id;

		public String getUrl_islogin() {
			return url_islogin;
		}

		public AppShareBean getApp_share() {
			return app_share;
		}

		public String getUrl() {
			return url;
		}

		public UrlParamBean getUrl_param() {
			return url_param;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Returns the item's own id, which is separate from the id inside url_param.
		 */
		public String getId() {
			return id;
		}

		public static class AppShareBean {
			private String describe;
			private String title;
			private String thumb;
			private String linkurl;

			public String getDescribe() {
				return describe;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public String getLinkurl() {
				return linkurl;
			}
		}

		/**
		 * Holds only an id. It is distinct from the other UrlParamBean types even though the
		 * fields match.
		 */
		public static class UrlParamBean {
			private String id;

			public String getId() {
				return id;
			}
		}
	}
}
