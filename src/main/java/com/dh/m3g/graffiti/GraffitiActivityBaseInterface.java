package com.dh.m3g.graffiti;

/**
 * 各种涂鸦界面都要继承的接口
 */

public interface GraffitiActivityBaseInterface {
	
	//有基类实现，默认返回false
	/**
	 * 删除涂鸦
	 * @param graffitiID 
	 */
	boolean deleteGraffiti(String graffitiID);
	
	//有基类实现，默认返回false
	/**
	 * 举报涂鸦
	 * @param graffitiID
	 */
	boolean reportGraffiti(String graffitiID,String content);

	//有基类实现，默认返回false
	/**
	 * 屏蔽用户
	 * @param userID
	 */
	boolean shieldUserGraffiti(String userID);

	//有基类实现，默认返回false
	/**
	 * 顶、踩涂鸦
	 * @param isPraise true：顶；false：踩
	 * @param graffitiID
	 * @param userID
	 * @param topicID
	 */
	boolean praiseGraffiti(boolean isPraise,String graffitiID,String userID,String topicID);
	
	//有基类实现，默认返回false
	/**
	 * 关注话题
	 * @param topicID
	 */
	boolean attentionTopic(String topicID);
	
	//有基类实现，默认返回false
	/**
	 * 取消关注话题
	 * @param topicID
	 */
	boolean cancelAttentionTopic(String topicID);
	

}
