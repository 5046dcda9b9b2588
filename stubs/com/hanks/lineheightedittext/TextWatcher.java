// Stand-in for com.hanks.lineheightedittext.TextWatcher of lineheightedittext, which no registry serves: only what the tree calls.
package com.hanks.lineheightedittext;

public interface TextWatcher {
}
