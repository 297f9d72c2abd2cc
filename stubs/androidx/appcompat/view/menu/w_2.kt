// Stands in for appcompat's renamed MenuPresenter.Callback (p = onOpenSubMenu), with the nullable menu its implementer takes.
package androidx.appcompat.view.menu

interface w_2 {
    fun p(menu: l_2?): Boolean

    fun onCloseMenu(menu: l_2?, closing: Boolean)
}
