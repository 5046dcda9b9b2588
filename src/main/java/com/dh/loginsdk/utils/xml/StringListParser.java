/*
 * Reads an XML stream with an Android pull parser and returns, in document order, the text of each
 * "string" element. An element with no content becomes an empty string. The list is created on the
 * first event, START_DOCUMENT, and each piece of text waits in a field until its end tag adds it.
 */
package com.dh.loginsdk.utils.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class StringListParser implements ListParser<String> {
   private List<String> strings = null;
   private String currentString = null;

   @Override
   public final List<String> parse(InputStream is) throws Exception {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(is, "UTF-8");

      for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
         switch(eventType) {
         case XmlPullParser.START_TAG:
            if (parser.getName().equals("string")) {
               // For an empty element such as <string/>, the next event is already the END_TAG, so
               // "" is added here. The loop's own next() then steps past that END_TAG, which keeps
               // the value from being added a second time as null.
               if (parser.next() == XmlPullParser.END_TAG) {
                  this.strings.add("");
               } else {
                  // Kept until the matching END_TAG below adds it to the list and clears it back
                  // to null.
                  this.currentString = parser.getText();
               }
            }
            break;
         case XmlPullParser.END_TAG:
            if (parser.getName().equals("string")) {
               this.strings.add(this.currentString);
               this.currentString = null;
            }
            break;
         case XmlPullParser.START_DOCUMENT:
            this.strings = new ArrayList<String>();
         }
      }

      return this.strings;
   }
}
