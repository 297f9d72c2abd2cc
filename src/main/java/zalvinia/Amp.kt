package zalvinia

import notification.NotificationHelper

/** Reads ZalviNia addresses ("id;name"). */
object Amp {
    fun parseAddressPairOrNull(address: String): ZalviNiaAddress? = NotificationHelper.parseAddressPair(address)
}
