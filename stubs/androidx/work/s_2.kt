// Stands in for work's renamed OneTimeWorkRequest.Builder (kind 0 is the only one the app builds).
package androidx.work

class s_2(workerClass: Class<*>, @JvmField val kind: Int) : B_2(workerClass)
