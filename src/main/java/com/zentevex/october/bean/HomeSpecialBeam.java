/*
 * Holds a response as a tree of mutable beans: a top level with errCode, message and one
 * DataEntity, which groups a CityInfoEntity and four lists of entries. Each class only stores and
 * returns what its setters were given, with no checks, defaults or copies, so every reference
 * field, lists included, reads null until set. ScrollListEntity, FunListEntity and LikeListEntity
 * share one field layout, but each declares its own nested parameter and share classes, while
 * SpecialListEntity takes its parameter and share types from HomeAreaItem.
 */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Top-level envelope: errCode is a String, so any check against it must be a text comparison, and
 * data stays null when no payload was set.
 */
public class HomeSpecialBeam {
	private String errCode;
	private String message;
	private DataEntity data;

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Stores the reference as given, so later changes made through that DataEntity are seen
	 * through this bean as well.
	 */
	public void setData(DataEntity data) {
		this.data = data;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return message;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Groups the sections. Each list field keeps the exact List instance passed to its setter, so
	 * an empty list and a missing list (null) stay distinct, and code that iterates a list has to
	 * check for null first.
	 */
	public static class DataEntity {
		private CityInfoEntity cityInfo;
		private List<ScrollListEntity> scrollList;
		private List<FunListEntity> funList;
		private List<LikeListEntity> likeList;
		private List<SpecialListEntity> specialList;

		public void setCityInfo(CityInfoEntity cityInfo) {
			this.cityInfo = cityInfo;
		}

		/**
		 * No copy is made: adding to or clearing the passed list afterwards changes what
		 * getScrollList returns.
		 */
		public void setScrollList(List<ScrollListEntity> scrollList) {
			this.scrollList = scrollList;
		}

		public void setFunList(List<FunListEntity> funList) {
			this.funList = funList;
		}

		public void setLikeList(List<LikeListEntity> likeList) {
			this.likeList = likeList;
		}

		public void setSpecialList(List<SpecialListEntity> specialList) {
			this.specialList = specialList;
		}

		public CityInfoEntity getCityInfo() {
			return cityInfo;
		}

		/**
		 * Returns null, not an empty list, when setScrollList was never called; the same holds for
		 * the other three list getters.
		 */
		public List<ScrollListEntity> getScrollList() {
			return scrollList;
		}

		public List<FunListEntity> getFunList() {
			return funList;
		}

		public List<LikeListEntity> getLikeList() {
			return likeList;
		}

		public List<SpecialListEntity> getSpecialList() {
			return specialList;
		}

		/**
		 * Flat set of strings for the city block, plus two Object fields whose runtime type is
		 * whatever was stored, so numeric use needs an instanceof check or a conversion.
		 */
		public static class CityInfoEntity {
			private String zyz_amount;
			private String zyz_description;
			private String city_thumb;
			private String city_color;
			private String background_color;
			private String people_color;
			private String background_thumb;
			/**
			 * Typed Object rather than a number: a width of 320 may be held as an Integer, a
			 * Double or a String, depending on what the setter received, and casting it to one of
			 * those types throws ClassCastException when it holds another.
			 */
			private Object background_thumb_width;
			private Object background_thumb_height;

			public void setZyz_amount(String zyz_amount) {
				this.zyz_amount = zyz_amount;
			}

			public void setZyz_description(String zyz_description) {
				this.zyz_description = zyz_description;
			}

			public void setCity_thumb(String city_thumb) {
				this.city_thumb = city_thumb;
			}

			public void setCity_color(String city_color) {
				this.city_color = city_color;
			}

			public void setBackground_color(String background_color) {
				this.background_color = background_color;
			}

			public void setPeople_color(String people_color) {
				this.people_color = people_color;
			}

			public void setBackground_thumb(String background_thumb) {
				this.background_thumb = background_thumb;
			}

			public void setBackground_thumb_width(Object background_thumb_width) {
				this.background_thumb_width = background_thumb_width;
			}

			public void setBackground_thumb_height(Object background_thumb_height) {
				this.background_thumb_height = background_thumb_height;
			}

			public String getZyz_amount() {
				return zyz_amount;
			}

			public String getZyz_description() {
				return zyz_description;
			}

			public String getCity_thumb() {
				return city_thumb;
			}

			public String getCity_color() {
				return city_color;
			}

			public String getBackground_color() {
				return background_color;
			}

			public String getPeople_color() {
				return people_color;
			}

			public String getBackground_thumb() {
				return background_thumb;
			}

			/**
			 * Returns the stored Object untouched; no conversion to a number happens here.
			 */
			public Object getBackground_thumb_width() {
				return background_thumb_width;
			}

			public Object getBackground_thumb_height() {
				return background_thumb_height;
			}
		}

		/**
		 * One entry of scrollList. The same nine fields appear in FunListEntity and
		 * LikeListEntity, but each of the three classes declares its own UrlParamEntity and
		 * AppShareEntity. An instance of one therefore cannot be placed in another's field without
		 * copying the values across.
		 */
		public static class ScrollListEntity {
			private String id;
			private String androidversion;

			public String getAndroidversion() {
				return androidversion;
			}

			public void setAndroidversion(String androidversion) {
				this.androidversion = androidversion;
			}

			private String title;
			private String description;
			private String thumb;
			private String url;
			/**
			 * url_param wraps only an id, so a null url_param and a url_param whose id is null are
			 * two separate cases for a reader.
			 */
			private UrlParamEntity url_param;
			/**
			 * url_islogin is a String, not a boolean, so whatever flag text is stored passes
			 * through unchanged and has to be compared as text.
			 */
			private String url_islogin;
			private AppShareEntity app_share;

			public void setId(String id) {
				this.id = id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public void setUrl_param(UrlParamEntity url_param) {
				this.url_param = url_param;
			}

			public void setUrl_islogin(String url_islogin) {
				this.url_islogin = url_islogin;
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getDescription() {
				return description;
			}

			public String getThumb() {
				return thumb;
			}

			public String getUrl() {
				return url;
			}

			public UrlParamEntity getUrl_param() {
				return url_param;
			}

			public String getUrl_islogin() {
				return url_islogin;
			}

			public void setApp_share(AppShareEntity app_share) {
				this.app_share = app_share;
			}

			public AppShareEntity getApp_share() {
				return app_share;
			}

			/**
			 * Single-field holder for the id carried with the url; the id is null until set.
			 */
			public static class UrlParamEntity {
				private String id;

				public void setId(String id) {
					this.id = id;
				}

				public String getId() {
					return id;
				}
			}

			/**
			 * Share details for the entry. Nothing here ties linkurl to the entry's own url field,
			 * so the two can hold different values.
			 */
			public static class AppShareEntity {
				private String title;
				private String thumb;
				private String describe;
				private String linkurl;

				public void setTitle(String title) {
					this.title = title;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

				public void setDescribe(String describe) {
					this.describe = describe;
				}

				public void setLinkurl(String linkurl) {
					this.linkurl = linkurl;
				}

				public String getTitle() {
					return title;
				}

				public String getThumb() {
					return thumb;
				}

				public String getDescribe() {
					return describe;
				}

				public String getLinkurl() {
					return linkurl;
				}
			}

		}

		/**
		 * Same layout as ScrollListEntity but a separate class with its own nested types, so a
		 * change to one of the three layouts is not carried over to the others.
		 */
		public static class FunListEntity {
			private String id;
			private String androidversion;
			private String title;
			private String description;
			private String thumb;
			private String url;
			private UrlParamEntity url_param;
			private String url_islogin;
			private AppShareEntity app_share;

			public String getAndroidversion() {
				return androidversion;
			}

			public void setAndroidversion(String androidversion) {
				this.androidversion = androidversion;
			}

			public void setApp_share(AppShareEntity app_share) {
				this.app_share = app_share;
			}

			public AppShareEntity getApp_share() {
				return app_share;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public void setUrl_param(UrlParamEntity url_param) {
				this.url_param = url_param;
			}

			public void setUrl_islogin(String url_islogin) {
				this.url_islogin = url_islogin;
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getDescription() {
				return description;
			}

			public String getThumb() {
				return thumb;
			}

			public String getUrl() {
				return url;
			}

			public UrlParamEntity getUrl_param() {
				return url_param;
			}

			public String getUrl_islogin() {
				return url_islogin;
			}

			/**
			 * Separate from ScrollListEntity.UrlParamEntity despite having the same single id
			 * field; values must be copied field by field to move between them.
			 */
			public static class UrlParamEntity {
				private String id;

				public void setId(String id) {
					this.id = id;
				}

				public String getId() {
					return id;
				}
			}

			public static class AppShareEntity {
				private String title;
				private String thumb;
				private String describe;
				private String linkurl;

				public void setTitle(String title) {
					this.title = title;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

				public void setDescribe(String describe) {
					this.describe = describe;
				}

				public void setLinkurl(String linkurl) {
					this.linkurl = linkurl;
				}

				public String getTitle() {
					return title;
				}

				public String getThumb() {
					return thumb;
				}

				public String getDescribe() {
					return describe;
				}

				public String getLinkurl() {
					return linkurl;
				}
			}
		}

		/**
		 * Third copy of the shared entry layout, used for likeList; its accessors behave exactly
		 * like those of the other two entry classes.
		 */
		public static class LikeListEntity {
			private String id;
			private String androidversion;
			private String title;
			private String description;
			private String thumb;
			private String url;
			private UrlParamEntity url_param;
			private String url_islogin;
			private AppShareEntity app_share;

			public void setAndroidversion(String androidversion) {
				this.androidversion = androidversion;
			}

			public String getAndroidversion() {
				return androidversion;
			}

			public void setApp_share(AppShareEntity app_share) {
				this.app_share = app_share;
			}

			public AppShareEntity getApp_share() {
				return app_share;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public void setUrl_param(UrlParamEntity url_param) {
				this.url_param = url_param;
			}

			public void setUrl_islogin(String url_islogin) {
				this.url_islogin = url_islogin;
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getDescription() {
				return description;
			}

			public String getThumb() {
				return thumb;
			}

			public String getUrl() {
				return url;
			}

			public UrlParamEntity getUrl_param() {
				return url_param;
			}

			public String getUrl_islogin() {
				return url_islogin;
			}

			public static class UrlParamEntity {
				private String id;

				public void setId(String id) {
					this.id = id;
				}

				public String getId() {
					return id;
				}
			}

			/**
			 * Same four strings as the share types of the other two list entries, each null until
			 * its setter runs.
			 */
			public static class AppShareEntity {
				private String title;
				private String thumb;
				private String describe;
				private String linkurl;

				public void setTitle(String title) {
					this.title = title;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

				public void setDescribe(String describe) {
					this.describe = describe;
				}

				public void setLinkurl(String linkurl) {
					this.linkurl = linkurl;
				}

				public String getTitle() {
					return title;
				}

				public String getThumb() {
					return thumb;
				}

				public String getDescribe() {
					return describe;
				}

				public String getLinkurl() {
					return linkurl;
				}
			}
		}

		/**
		 * Entry of specialList, with tag, department and sign image fields beyond those of the
		 * other list entries. Its url_param and app_share setters accept only the HomeAreaItem
		 * types, so values must be built from that class.
		 */
		public static class SpecialListEntity {
			private String id;
			private String title;
			private String tag;
			private String url;
			// share and url parameter types are shared with HomeAreaItem
			private HomeAreaItem.DataEntity.UrlParamEntity url_param;
			private String description;
			private String dept_name;
			private String thumb;
			private String dept_thumb;
			private String sign_thumb;
			private String url_islogin;
			private HomeAreaItem.DataEntity.AppShareEntity app_share;
			private String androidversion;

			public String getAndroidversion() {
				return androidversion;
			}

			public void setAndroidversion(String androidversion) {
				this.androidversion = androidversion;
			}

			public HomeAreaItem.DataEntity.UrlParamEntity getUrl_param() {
				return url_param;
			}

			/**
			 * Accepts only HomeAreaItem.DataEntity.UrlParamEntity; the same-shaped nested classes
			 * in this file are separate types and do not match this parameter.
			 */
			public void setUrl_param(HomeAreaItem.DataEntity.UrlParamEntity url_param) {
				this.url_param = url_param;
			}

			public void setApp_share(HomeAreaItem.DataEntity.AppShareEntity app_share) {
				this.app_share = app_share;
			}

			public HomeAreaItem.DataEntity.AppShareEntity getApp_share() {
				return app_share;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setTag(String tag) {
				this.tag = tag;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public void setDept_name(String dept_name) {
				this.dept_name = dept_name;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public void setDept_thumb(String dept_thumb) {
				this.dept_thumb = dept_thumb;
			}

			public void setSign_thumb(String sign_thumb) {
				this.sign_thumb = sign_thumb;
			}

			public void setUrl_islogin(String url_islogin) {
				this.url_islogin = url_islogin;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getTag() {
				return tag;
			}

			public String getDescription() {
				return description;
			}

			public String getDept_name() {
				return dept_name;
			}

			public String getThumb() {
				return thumb;
			}

			public String getDept_thumb() {
				return dept_thumb;
			}

			public String getSign_thumb() {
				return sign_thumb;
			}

			public String getUrl_islogin() {
				return url_islogin;
			}

			public String getUrl() {
				return url;
			}

			/**
			 * Four plain strings, each null until its setter runs.
			 */
			public static class AppShareEntity {
				private String title;
				private String thumb;
				private String describe;
				private String linkurl;

				public void setTitle(String title) {
					this.title = title;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

				public void setDescribe(String describe) {
					this.describe = describe;
				}

				public void setLinkurl(String linkurl) {
					this.linkurl = linkurl;
				}

				public String getTitle() {
					return title;
				}

				public String getThumb() {
					return thumb;
				}

				public String getDescribe() {
					return describe;
				}

				public String getLinkurl() {
					return linkurl;
				}
			}

			/**
			 * Holds a single id string, null until set.
			 */
			public static class UrlParamEntity {
			    private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }
		}
	}
}
