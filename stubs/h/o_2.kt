// Stands in for androidx.appcompat.app.AppCompatActivity (renamed), extending the real one
package h

import androidx.appcompat.app.AppCompatActivity

abstract class o_2 : AppCompatActivity() {
    /** Back navigation hook the app's activities override. */
    open fun i() {}
}
