// Stands in for Glide's EngineJob parts (the class is package-private there): its four executors, two listeners and pool.
package engine

import executors.WorkExecutor

class EngineParts(
    @JvmField val diskCacheExecutor: WorkExecutor,
    @JvmField val sourceExecutor: WorkExecutor,
    @JvmField val sourceUnlimitedExecutor: WorkExecutor,
    @JvmField val animationExecutor: WorkExecutor,
    @JvmField val engineJobListener: EngineListener,
    @JvmField val resourceListener: EngineListener,
    @JvmField val pool: EnginePool,
)
