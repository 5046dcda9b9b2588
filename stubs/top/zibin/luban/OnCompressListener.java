// Stand-in for top.zibin.luban.OnCompressListener of Luban image compression, which no registry serves: only what the tree calls.
package top.zibin.luban;

public interface OnCompressListener {
}
