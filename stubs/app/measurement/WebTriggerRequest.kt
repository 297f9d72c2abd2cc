// Stand-in for androidx.privacysandbox.ads.adservices.measurement.WebTriggerRequest (a request the code only passes along).
package app.measurement

class WebTriggerRequest
