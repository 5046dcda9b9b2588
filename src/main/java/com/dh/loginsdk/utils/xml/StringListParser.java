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

      for(int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
         switch(eventType) {
         case 2:
            if (parser.getName().equals("string")) {
               if (parser.next() == 3) {
                  this.strings.add("");
               } else {
                  this.currentString = parser.getText();
               }
            }
            break;
         case 3:
            if (parser.getName().equals("string")) {
               this.strings.add(this.currentString);
               this.currentString = null;
            }
            break;
         case 0:
            this.strings = new ArrayList<String>();
         }
      }

      return this.strings;
   }
}
