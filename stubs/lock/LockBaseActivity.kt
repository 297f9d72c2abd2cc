// Stands in for a shared resource holding a message digest (created once per holder, as a shared-resource factory makes it).
package lock

import java.security.MessageDigest

class LockBaseActivity(@JvmField val digest: MessageDigest)
