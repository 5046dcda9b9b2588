// Stand-in for com.eyeem.recyclerviewtools.adapter.WrapAdapter of eyeem recyclerviewtools, which no registry serves: only what the tree calls.
package com.eyeem.recyclerviewtools.adapter;

public class WrapAdapter {
}
