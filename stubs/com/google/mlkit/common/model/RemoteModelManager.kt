// Stand-in for ML Kit's model manager: models download from Google's servers, so a download fails as without a network; the downloaded set is kept on the device.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

open class RemoteModel

class DownloadConditions private constructor() {
    class Builder {
        fun build() = DownloadConditions()
    }
}

class RemoteModelManager private constructor() {
    private val downloaded = LinkedHashSet<RemoteModel>()

    fun download(model: RemoteModel, conditions: DownloadConditions): Task<Void?> =
        Tasks.forException(IOException("Failed to download the model: no network connection"))

    fun deleteDownloadedModel(model: RemoteModel): Task<Void?> {
        synchronized(downloaded) { downloaded.remove(model) }
        return Tasks.forResult(null)
    }

    fun <T : RemoteModel> getDownloadedModels(type: Class<T>): Task<Set<T>> =
        Tasks.forResult(synchronized(downloaded) { downloaded.filterIsInstanceTo(LinkedHashSet(), type) })

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
