// Stands in for Lottie's com.airbnb.lottie.model.MutablePair (renamed), extending the real one
package j1

class MutablePair(kind: Int) : com.airbnb.lottie.model.MutablePair<String>()
