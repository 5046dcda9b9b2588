package com.dh.m3g.tjl.openapi.utils.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Collects the text of each string element in document order. Parse state lives in fields, so one
 * instance should not be shared between concurrent parses.
 */
public class PullStringParser implements ObjectXmlParser<String> {
	List<String> stringList = null;
	String currentString = null;

	@Override
	public List<String> parse(InputStream inStream) throws Exception {
		XmlPullParser _XmlPullParser = Xml.newPullParser();
		_XmlPullParser.setInput(inStream, "UTF-8");
		int event = _XmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				stringList = new ArrayList<String>();
				break;
			case XmlPullParser.START_TAG:
				if (_XmlPullParser.getName().equals("string")) {
					// Steps onto the element's text. The loop's own next() then reaches END_TAG,
					// which stores it. An empty element lands on END_TAG at once, handled next pass.
					event = _XmlPullParser.next();
					currentString = event == XmlPullParser.END_TAG ? "" : _XmlPullParser.getText();
					if (event == XmlPullParser.END_TAG) {
						continue;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (_XmlPullParser.getName().equals("string")) {
					stringList.add(currentString);
					currentString = null;
				}
				break;
			}
			event = _XmlPullParser.next();
		}
		return stringList;
	}

}
