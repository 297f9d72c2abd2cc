// Stands in for Glide's renamed LifecycleListener.
package com.bumptech.glide.manager

typealias i = LifecycleListener
