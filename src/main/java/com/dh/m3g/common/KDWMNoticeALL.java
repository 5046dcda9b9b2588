/*
 * Groups the notice, post, comment and praise lists for microdream notices and joins them by post
 * id. getMicroDream collects the matching post, its first matching praise and all its comments
 * into one MicroDreamEntity. clear() empties and then drops every list. After that the getters
 * return null, getPraiseCount returns 0 and getMicroDream returns null.
 */
package com.dh.m3g.common;

import com.dh.m3g.data.MicroDreamEntity;

import java.util.ArrayList;
import java.util.List;

public class KDWMNoticeALL {

	private List<KDWMNotice> knList = new ArrayList<KDWMNotice>();
	private List<KDWMInfo> wmList = new ArrayList<KDWMInfo>();
	private List<KDWMComment> cmList = new ArrayList<KDWMComment>();
	private List<KDWMPraise> kpList = new ArrayList<KDWMPraise>();
	
	public KDWMNoticeALL(){
		super();
	}

	/** 微梦列表 */
	public List<KDWMInfo> getWmList() {
		return wmList;
	}

	public void setWmList(List<KDWMInfo> wmList) {
		this.wmList = wmList;
	}

	/** 评论列表 */
	public List<KDWMComment> getCmList() {
		return cmList;
	}

	public void setCmList(List<KDWMComment> cmList) {
		this.cmList = cmList;
	}

	/** 通知列表 */
	public List<KDWMNotice> getKnList() {
		return knList;
	}

	public void setKnList(List<KDWMNotice> knList) {
		this.knList = knList;
	}
	
	/** 赞列表 */
	public List<KDWMPraise> getKpList() {
		return kpList;
	}

	public void setKpList(List<KDWMPraise> kpList) {
		this.kpList = kpList;
	}

	/** 获取赞（评论ID为空）的通知个数 */
	public int getPraiseCount(){
		int n = 0;
		if(knList!=null && knList.size()!=0){
			for (KDWMNotice k :knList){
				if(k.getCmid().equals("")){
					n += 1;
				}
			}
		}
		return n;
	}

	/** 清空 */
	public void clear(){
		knList.clear();
		knList = null;
		wmList.clear();
		wmList = null;
		cmList.clear();
		cmList = null;
		kpList.clear();
		kpList = null;
	}
	
	/**
	 * 根据微梦ID获得对应的微梦记录
	 */
	public MicroDreamEntity getMicroDream(String kdwmId){
		if (wmList==null){
			return null;
		}else{
			MicroDreamEntity kdAll = new MicroDreamEntity();
			for(int i =0 ;i < wmList.size(); i++){
				if(wmList.get(i).getId().equals(kdwmId)){
					kdAll.setKdwmInfo(wmList.get(i));
					break;
				}
			}
			// Without a matching post the result is null, so praise and comments are only gathered
			// for posts that exist.
			if (kdAll.getKdwmInfo()==null){
				return null;
			}else{
				for(int i =0 ;i < kpList.size(); i++){
					if(kpList.get(i).getId().equals(kdwmId)){
						kdAll.setKdwmPraise(kpList.get(i));
						break;
					}
				}
			}
			
			// Every comment whose wmid matches is kept, in list order; if none match the entity
			// gets an empty list, not null.
			List<KDWMComment> temp = new ArrayList<KDWMComment>();
			for(int i =0 ;i < cmList.size(); i++){
				if(cmList.get(i).getWmid().equals(kdwmId)){
					temp.add(cmList.get(i));
				}
			}
			kdAll.setKdwmCommentList(temp);
			return kdAll;
		}
	}
}
