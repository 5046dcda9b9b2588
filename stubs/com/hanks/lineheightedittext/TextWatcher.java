// Stand-in for com.hanks.lineheightedittext.TextWatcher of lineheightedittext, which no registry
// serves: the library's text watcher, which is Android's.
package com.hanks.lineheightedittext;

public interface TextWatcher extends android.text.TextWatcher {
}
