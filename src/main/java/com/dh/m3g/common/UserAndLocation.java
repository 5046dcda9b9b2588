package com.dh.m3g.common;

import com.dh.m3g.util.TwoPointDistance;

/**
 * A nearby user and where it is. Its distance is measured from the logged-in user's location.
 */
public class UserAndLocation {
	public User user = new User();
	private double longitude;
	private double latitude;

	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }

	private Integer distance;

	/** The distance that the screen measured from its own location fix. */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/** In metres: as set, else from the logged-in user; 0 while no one is logged in. */
	public int getDistance() {
		if (distance != null)
			return distance;
		User me = KDUserManager.user;
		if (me == null)
			return 0;
		return TwoPointDistance.GetDistance(me.getLatitude(), me.getLongitude(), latitude, longitude);
	}
}
