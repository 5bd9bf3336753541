/*
 * Models one profile card reply: a boolean status, share data, a basic info block, lists of
 * medals, nav entries and news, a list of label strings and two int values. Each part is its own
 * nested type with private fields and only getters, so the reply is read but never changed through
 * these classes. Lists come back as the stored objects, not copies, and any block the source left
 * out is null, so check getInfo, getApp_share and each list before use.
 */
package com.zentevex.october.bean;

import java.util.List;

public class NameCardBean {

	private boolean status;
	private AppShareBean app_share;
	private InfoBean info;
	private List<MedalListBean> medal_list;
	private List<NavBean> nav;
	private List<BenefitNewsBean> benefit_news;
	private List<String> label;
	/**
	 * is_follow and is_click are ints that default to 0, so an absent value reads the same as an
	 * explicit 0.
	 */
	private int is_follow;
	private int is_click;

	public boolean isStatus() {
		return status;
	}

	public AppShareBean getApp_share() {
		return app_share;
	}

	public InfoBean getInfo() {
		return info;
	}

	public List<MedalListBean> getMedal_list() {
		return medal_list;
	}

	public List<NavBean> getNav() {
		return nav;
	}

	public List<BenefitNewsBean> getBenefit_news() {
		return benefit_news;
	}

	public List<String> getLabel() {
		return label;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public int getIs_click() {
		return is_click;
	}

	public static class AppShareBean {

		private String linkurl;
		private String title;
		private String thumb;
		private String describe;

		public String getLinkurl() {
			return linkurl;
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
	}

	public static class BenefitNewsBean {

		private String id;
		private String title;
		private String thumb;
		private String author;
		/**
		 * Visit counts are text; parse them before comparing.
		 */
		private String visits;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getThumb() {
			return thumb;
		}

		public String getAuthor() {
			return author;
		}

		public String getVisits() {
			return visits;
		}
	}

	public static class InfoBean {

		private String avatar;
		private String nickname;
		private String sex;
		private String star_level;
		private String description;

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public String getSex() {
			return sex;
		}

		public String getStar_level() {
			return star_level;
		}

		public String getDescription() {
			return description;
		}
	}

	public static class MedalListBean {
		private String name;
		private String icon;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}
	}

	public static class NavBean {

		private String title;
		private String value;

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
	}
}
