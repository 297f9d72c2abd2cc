// Stand-in for In-App Messaging's message models: a campaign's message, and one triggered by an event.
package com.google.firebase.inappmessaging.model

open class InAppMessage(val campaignId: String)

class TriggeredInAppMessage(val inAppMessage: InAppMessage, val triggeringEvent: String)
