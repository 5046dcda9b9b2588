/*
 * Tells the HttpUtils parsers to return raw JSON text, a Gson list or one object.
 */
package com.dh.m3g.tjl.net.http.utils;

public enum HttpJsonType {
	ListArray, //JSON的列表数组类型，是以[]括起来的，
	JsonString, //字符串返回结果。Result原始数据，没有经过处理的返回是Json类型，不建议这样使用。
	CustomObject//自定义的Object,实体化一个对象，返回这个实体类型。
}
