/*
 * Holds one calendar cell's state: its date, whether it is today, checked in, in the shown month
 * or a holiday, plus the gift id, count and quality tied to that day. The only logic is a date
 * comparison against a yyyy-MM-dd string.
 */
package com.dh.m3g.calendar;

/**
 * 日历中日实体
 */
public class DayEntity
{
	private int	 year;
	private int	 month;
	private int	 day;
	/**
	 * Stored apart from year, month and day; setting one does not update the other.
	 */
	private String yyyymmdd;
	private boolean isCheckIn;
	private boolean isToday;
	private boolean bHoliday = false;
	private boolean iActiveMonth;
	/**
	 * Stays -1 until an activity index is set for this day.
	 */
	private int calAcitivitiesIndex = -1;
	private String checkInGiftId;
	private int giftCount;
	private int quality;
	private boolean isCanRecheckIn;
	private boolean isOnlyShowCheckOrNot;
	

	public boolean isOnlyShowCheckOrNot()
    {
    	return isOnlyShowCheckOrNot;
    }

	public void setOnlyShowCheckOrNot(boolean isOnlyShowCheckOrNot)
    {
    	this.isOnlyShowCheckOrNot = isOnlyShowCheckOrNot;
    }

	public boolean isCanRecheckIn()
    {
    	return isCanRecheckIn;
    }

	public void setCanRecheckIn(boolean isCanRecheckIn)
    {
    	this.isCanRecheckIn = isCanRecheckIn;
    }

	public String getYYYYmmdd()
    {
    	return yyyymmdd;
    }

	public void setYYYYmmdd(String yYYYmmdd)
    {
    	this.yyyymmdd = yYYYmmdd;
    }

	public String getCheckInGiftId()
    {
    	return checkInGiftId;
    }

	public void setCheckInGiftId(String checkInGiftId)
    {
    	this.checkInGiftId = checkInGiftId;
    }

	public int getGiftCount()
	{
		return giftCount;
	}

	public void setGiftCount(int giftCount)
	{
		this.giftCount = giftCount;
	}

	public int getQuality()
    {
    	return quality;
    }

	public void setQuality(int quality)
    {
    	this.quality = quality;
    }

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public boolean isToday()
	{
		return isToday;
	}

	public void setToday(boolean isToday)
	{
		this.isToday = isToday;
	}

	public boolean isCheckIn()
	{
		return isCheckIn;
	}

	public void setCheckIn(boolean isCheckIn)
	{
		this.isCheckIn = isCheckIn;
	}

	public boolean isbHoliday()
	{
		return bHoliday;
	}

	public void setbHoliday(boolean bHoliday)
	{
		this.bHoliday = bHoliday;
	}

	public boolean isiActiveMonth()
	{
		return iActiveMonth;
	}

	public void setiActiveMonth(boolean iActiveMonth)
	{
		this.iActiveMonth = iActiveMonth;
	}

	public int getCalAcitivitiesIndex()
	{
		return calAcitivitiesIndex;
	}

	public void setCalAcitivitiesIndex(int calAcitivitiesIndex)
	{
		this.calAcitivitiesIndex = calAcitivitiesIndex;
	}
	
	/**
	 * Builds a yyyy-MM-dd string from the fields and compares it exactly with the argument,
	 * returning false for null or empty input. Month is taken as zero-based and shifted by one,
	 * and month and day are zero-padded to two digits, so month 2 and day 7 give the suffix
	 * -03-07. The year is written as is, without padding.
	 */
	public boolean isTheSameDayy(String yyymmdd)
	{
		if(yyymmdd == null || yyymmdd.length() == 0)
		{
			return false;
		}
		
		String str = year + "";
		if((month + 1) < 10)
		{
			str += "-0" + (month + 1);
		}else
		{
			str += "-" + (month + 1);
		}
		
		if(day < 10)
		{
			str += "-0" + day;
		}else
		{
			str += "-" + day;
		}
		
		if(str.equals(yyymmdd))
		{
			return true;
		}
		
		return false;
	}
}
