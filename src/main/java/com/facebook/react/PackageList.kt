/*
 * Each read of packages builds a new list, so changes to a returned list never reach later reads.
 */
package com.facebook.react

import com.facebook.react.shell.MainReactPackage

/**
 * The list that React Native's autolinking writes. No JavaScript package with native code is
 * linked, so it holds the main React package alone.
 */
class PackageList(private val reactNativeHost: ReactNativeHost) {
    /**
     * A getter rather than a stored list, so every caller gets its own copy.
     */
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(MainReactPackage())
}
