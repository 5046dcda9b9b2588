/*
 * Contract for turning an XML input stream into a list of typed values.
 */
package com.dh.m3g.tjl.openapi.utils.xml;

import java.io.InputStream;
import java.util.List;

public interface ObjectXmlParser<T> {

	/**
	 * 从某一个xml文档流转为相应的对象集合
	 */
	public List<T> parse(InputStream inStream) throws Exception;
}
