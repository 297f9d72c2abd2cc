// Stands in for Glide's GlideExecutor under its renamed name.
package executors

typealias WorkExecutor = com.bumptech.glide.load.engine.executor.GlideExecutor
