// Stands in for core-splashscreen's SplashScreenViewProvider (renamed; no members used)
package L

class b_2
