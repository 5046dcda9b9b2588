// Stand-in for com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems of SmartTabLayout (support-library build), which no registry serves: only what the tree calls.
package com.ogaclejapan.smarttablayout.utils.v4;

public class FragmentPagerItems {
}
