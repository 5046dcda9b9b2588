package com.dh.m3g.common;

/**
 * Size codes are the single letters a, b, m and s.
 */
public class ImageSize {
	//a Artwork
	public static String Artwork = "a" ;
	//b Big
	public static String Big = "b" ;
	//m Midle
	public static String Midle = "m" ;
	//s Small
	public static String Small = "s" ;
}
