// Stand-in for com.previewlibrary.enitity.IThumbViewInfo of the previewlibrary image previewer, which no registry serves: only what the tree calls.
package com.previewlibrary.enitity;

public interface IThumbViewInfo {
}
