/*
 * Holds values exactly as set, with no checks or conversions. Numbers stay 0 and strings null
 * until a setter runs. CafeInfo maps the older list's setter names onto these setters.
 */
package com.dh.m3g.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An internet cafe near the user, as the cafe list reads it: where it is, its level, stars, PCs,
 * whether it has boxes, its telephone, votes, its distance (metres) from the user and its pictures.
 */
public class InternetCafeEntity {
	private String id;
	private String name;
	private String province;
	private String city;
	private String town;
	private String address;
	/**
	 * Longitude and latitude are stored as given and are 0.0 when never set.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Level, stars and the counts below are stored as given, with no range checked.
	 */
	private int level;
	private String ativities;
	private int star;
	/**
	 * Metres from the user, in whole numbers.
	 */
	private int distance;
	private int pcNum;
	private int isBox;
	private String telephone;
	private int votes;
	/**
	 * Created with the object, so getImageUrl never returns null and addImageUrl never meets a
	 * null list. Pictures keep the order they were added in.
	 */
	private List<String> imageUrl = new ArrayList<String>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getTown() { return town; }
	public void setTown(String town) { this.town = town; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public void setLevel(int level) { this.level = level; }
	public String getAtivities() { return ativities; }
	public void setAtivities(String ativities) { this.ativities = ativities; }
	public int getStar() { return star; }
	public void setStar(int star) { this.star = star; }
	public int getDistance() { return distance; }
	public void setDistance(int distance) { this.distance = distance; }
	public void setPcNum(int pcNum) { this.pcNum = pcNum; }
	public void setIsBox(int isBox) { this.isBox = isBox; }
	public String getTelephone() { return telephone; }
	public void setTelephone(String telephone) { this.telephone = telephone; }
	public int getVotes() { return votes; }
	public void setVotes(int votes) { this.votes = votes; }

	/**
	 * Returns the held list itself, so a caller that changes it changes the entity's pictures.
	 */
	public List<String> getImageUrl() { return imageUrl; }

	public void addImageUrl(String url) {
		imageUrl.add(url);
	}
}
