// Stand-in for androidx.core FontsContractCompat.FontRequestCallback (the real class).
package fontcallbacks

typealias FontRequestCallback = androidx.core.provider.FontsContractCompat.FontRequestCallback
