// Stand-in for androidx.privacysandbox.ads.adservices.measurement.DeletionRequest (a request the code only passes along).
package app.measurement

class DeletionRequest
