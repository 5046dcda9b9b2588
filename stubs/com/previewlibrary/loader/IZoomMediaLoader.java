// Stand-in for com.previewlibrary.loader.IZoomMediaLoader of the previewlibrary image previewer, which no registry serves: only what the tree calls.
package com.previewlibrary.loader;

public interface IZoomMediaLoader {
}
