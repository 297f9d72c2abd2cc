// Stand-in for In-App Messaging's campaign proto: a campaign's id, whether it is a test campaign, and the events that trigger it.
package com.google.internal.firebase.inappmessaging.v1

class CampaignProto {
    class ThickContent(val campaignId: String, val isTestCampaign: Boolean, val triggeringEvents: List<String>)
}
