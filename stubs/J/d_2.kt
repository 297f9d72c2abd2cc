// Stands in for androidx.core.os.CancellationSignal.OnCancelListener (renamed)
package J

interface d_2 {
    fun onCancel()
}
