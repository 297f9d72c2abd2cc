// Stands in for androidx.loader's LoaderViewModel (renamed): the ViewModel that keeps a screen's loaders
package m0

import androidx.lifecycle.ViewModel

class d_2 : ViewModel()
