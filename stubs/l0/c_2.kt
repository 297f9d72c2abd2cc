// Stands in for androidx.lifecycle.viewmodel.CreationExtras under its renamed name
package l0

typealias c_2 = androidx.lifecycle.viewmodel.CreationExtras
