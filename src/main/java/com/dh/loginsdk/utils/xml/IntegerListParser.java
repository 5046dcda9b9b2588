/*
 * Reads an XML stream with an Android pull parser and returns, in document order, the value of
 * each "int" element as an Integer. The list is created on the START_DOCUMENT event, which is the
 * parser's first event. Each value is held in a field from its start tag until its end tag adds it
 * to the list.
 */
package com.dh.loginsdk.utils.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class IntegerListParser implements ListParser<Integer> {
   /**
    * Both fields live on the instance, so each parse call replaces the list when the new document
    * starts, and the returned list is the same object the field holds.
    */
   private List<Integer> integers = null;
   private int currentInteger = 0;

   @Override
   public final List<Integer> parse(InputStream is) throws Exception {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(is, "UTF-8");

      for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
         switch(eventType) {
         case XmlPullParser.START_TAG:
            if (parser.getName().equals("int")) {
               // Steps onto the element's text event. Integer.valueOf then throws
               // NumberFormatException for text that is not a decimal integer, and that ends the
               // parse.
               parser.next();
               this.currentInteger = Integer.valueOf(parser.getText());
            }
            break;
         case XmlPullParser.END_TAG:
            if (parser.getName().equals("int")) {
               // The value is added only when the matching end tag arrives, then reset, so a later
               // element without a parsed value would add 0.
               this.integers.add(this.currentInteger);
               this.currentInteger = 0;
            }
            break;
         case XmlPullParser.START_DOCUMENT:
            this.integers = new ArrayList();
         }
      }

      return this.integers;
   }
}
