// Stand-in for com.eyeem.recyclerviewtools.adapter.SimpleSectionAdapter of eyeem recyclerviewtools, which no registry serves: only what the tree calls.
package com.eyeem.recyclerviewtools.adapter;

public class SimpleSectionAdapter {
}
