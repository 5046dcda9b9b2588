/*
 * Holds one big emoji package parsed from JSON. The package's own fields sit beside its list of
 * EmojisBean entries. The panel pairs the package link with each entry's id to locate that emoji's
 * image.
 */
package com.dh.m3g.entity;

import java.util.List;

/**
 * 大表情礼包：服务器下发的礼包（EMOJI_BIG_PACKAGE）存成 json，再由表情面板读出。
 * link + 表情 id 是表情图片的地址，link + icon 是礼包图标的地址。
 */
public class BigEmojiEntity {
	private String id;
	private String name;
	private String link;
	private String icon;
	private String cover;
	/**
	 * Each entry in this list is one emoji of the package, in the order given.
	 */
	private List<EmojisBean> emojis;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public List<EmojisBean> getEmojis() {
		return emojis;
	}

	public void setEmojis(List<EmojisBean> emojis) {
		this.emojis = emojis;
	}

	/** 礼包里的一个表情；cover 是 gif 停下来作封面的那一帧。 */
	public static class EmojisBean {
		private String id;
		private String name;
		private String short_name;
		/**
		 * This is a frame index kept as an int. The setter converts it from the protocol's text.
		 */
		private int cover;
		private String logoFilePath;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShort_name() {
			return short_name;
		}

		public void setShort_name(String short_name) {
			this.short_name = short_name;
		}

		public int getCover() {
			return cover;
		}

		/** 协议里帧号是字符串，不是数字时取第 0 帧。 */
		public void setCover(String cover) {
			// Surrounding spaces are trimmed before parsing, so " 3 " gives frame 3. Text such as
			// "a" falls through to the catch and gives frame 0.
			try {
				this.cover = Integer.parseInt(cover.trim());
			} catch (NumberFormatException e) {
				this.cover = 0;
			}
		}

		public String getLogoFilePath() {
			return logoFilePath;
		}

		public void setLogoFilePath(String logoFilePath) {
			this.logoFilePath = logoFilePath;
		}
	}
}
