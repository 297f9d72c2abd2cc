// Stands in for appcompat's renamed MenuBuilder.
package androidx.appcompat.view.menu

typealias l_2 = MenuBuilder
