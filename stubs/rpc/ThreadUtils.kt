// Stands in for gRPC's GrpcUtil.getThreadFactory (renamed): daemon threads named by a format
package rpc

import com.google.common.util.concurrent.ThreadFactoryBuilder
import java.util.concurrent.ThreadFactory

object ThreadUtils {
    @JvmStatic
    fun threadFactory(nameFormat: String): ThreadFactory = ThreadFactoryBuilder().setDaemon(true).setNameFormat(nameFormat).build()
}
