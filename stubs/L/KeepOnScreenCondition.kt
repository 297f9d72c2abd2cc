// Stands in for core-splashscreen's SplashScreen.KeepOnScreenCondition
package L

interface KeepOnScreenCondition {
    fun shouldKeepOnScreen(): Boolean
}
