// Stands in for androidx.loader's LoaderViewModel (renamed)
package m0

import androidx.lifecycle.ViewModel

class d_2 : ViewModel()
