// Stand-in for androidx.privacysandbox.ads.adservices.measurement.WebSourceRequest (a request the code only passes along).
package app.measurement

class WebSourceRequest
