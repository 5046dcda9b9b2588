// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation of glide-transformations at the version of the calls, which no registry serves: only what the tree calls.
package jp.wasabeef.glide.transformations;

public class BlurTransformation {
}
