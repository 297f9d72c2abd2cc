// Stands in for appcompat's renamed MenuPresenter.Callback (p = onOpenSubMenu).
package androidx.appcompat.view.menu

interface w_2 : MenuPresenter.Callback {
    fun p(menu: l_2?): Boolean

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean = p(subMenu)
}
