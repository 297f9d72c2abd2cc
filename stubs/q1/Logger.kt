// Stands in for Lottie's com.airbnb.lottie.utils.Logger under its renamed package
package q1

typealias Logger = com.airbnb.lottie.utils.Logger
