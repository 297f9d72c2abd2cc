package core

import android.app.role.RoleManager
import android.content.Intent

object RoleHelper {
    @JvmStatic
    fun isSmsRoleHeld(roleManager: RoleManager): Boolean =
        roleManager.isRoleAvailable(RoleManager.ROLE_SMS) && roleManager.isRoleHeld(RoleManager.ROLE_SMS)

    @JvmStatic
    fun createSmsRoleRequest(roleManager: RoleManager): Intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS)
}
