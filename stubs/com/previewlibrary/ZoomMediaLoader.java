// Stand-in for com.previewlibrary.ZoomMediaLoader of the previewlibrary image previewer, which no registry serves: only what the tree calls.
package com.previewlibrary;

public class ZoomMediaLoader {
}
