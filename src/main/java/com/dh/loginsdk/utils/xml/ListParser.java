/*
 * Turns a stream into a list of parsed items; parsing may throw any exception.
 */
package com.dh.loginsdk.utils.xml;

import java.io.InputStream;
import java.util.List;

public interface ListParser<T> {
   List<T> parse(InputStream is) throws Exception;
}
