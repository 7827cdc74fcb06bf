// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), which no registry serves:
// LocationClient fills what the device's own last known location gives; address fields stay empty.
package com.baidu.location;

public class BDLocation
{
	/** A fix from GPS. */
	static final int TypeGpsLocation = 61;
	/** No fix could be had. */
	static final int TypeNone = 62;
	/** A fix from the network. */
	static final int TypeNetWorkLocation = 161;

	int locType = TypeNone;
	double latitude;
	double longitude;
	float radius;
	double altitude;
	float speed;
	float derect;
	String time;
	String coorType;

	public int getLocType() { return locType; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return radius; }
	public double getAltitude() { return altitude; }
	public float getSpeed() { return speed; }
	public float getDerect() { return derect; }
	public String getTime() { return time; }
	public String getCoorType() { return coorType; }
	/**
	 * Fixed 0, and the address getters below always null; the Baidu SDK counts satellites on GPS
	 * fixes and fills addresses when asked.
	 */
	public int getSatelliteNumber() { return 0; }
	public String getAddrStr() { return null; }
	public String getProvince() { return null; }
	public String getCity() { return null; }
	public String getCityCode() { return null; }
	public String getDistrict() { return null; }
	public String getStreet() { return null; }
	public String getStreetNumber() { return null; }
	public String getFloor() { return null; }
	public String getPoi() { return null; }
}
