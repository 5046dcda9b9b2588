package com.dh.framework.config;

/**
 * Base of the schemes that name the keys of the SDK's configuration (the app's meta-data, read
 * through DHFramework's config): each nested type of a subclass groups the keys of one part.
 */
public class DHScheme {
}
