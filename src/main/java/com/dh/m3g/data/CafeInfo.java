package com.dh.m3g.data;

/**
 * An internet cafe of the older cafe list: an InternetCafeEntity filled through the setter names
 * that list uses.
 */
public class CafeInfo extends InternetCafeEntity {
	public void setActivities(String activities) { setAtivities(activities); }
	public void setPc(int pc) { setPcNum(pc); }
	public void setBox(int box) { setIsBox(box); }
	public void setVote(int vote) { setVotes(vote); }
}
