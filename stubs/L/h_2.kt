// Stands in for core-splashscreen's API 31+ SplashScreen implementation (renamed)
package L

import android.app.Activity

class h_2(activity: Activity) : i(activity)
