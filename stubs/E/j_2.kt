// Stands in for androidx.core.graphics.PathParser.PathDataNode (renamed), drawing through the real PathParser
package E

import android.graphics.Path
import androidx.core.graphics.PathParser

class j_2(@JvmField var a: Char, @JvmField var b: FloatArray) {
    constructor(node: j_2) : this(node.a, node.b.copyOf())

    companion object {
        /** nodesToPath: appends the commands to path. */
        @JvmStatic
        fun b(nodes: Array<j_2>, path: Path) {
            val data = nodes.joinToString(" ") { node -> node.a + node.b.joinToString(",") }
            PathParser.PathDataNode.nodesToPath(PathParser.createNodesFromPathData(data), path)
        }
    }
}
