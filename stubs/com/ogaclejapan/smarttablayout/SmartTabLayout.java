// Stand-in for com.ogaclejapan.smarttablayout.SmartTabLayout of SmartTabLayout (support-library build), which no registry serves: only what the tree calls.
package com.ogaclejapan.smarttablayout;

public class SmartTabLayout {
}
