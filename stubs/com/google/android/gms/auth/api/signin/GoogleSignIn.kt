// Stand-in for Google Sign-In: signing in needs Play services and Google's servers, so there is no account and sign-in fails through its task;
// the sign-in screen (signInIntent) answers cancelled, as on a device without an account.
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInAccount(val account: Account?, val email: String?, val grantedScopes: Set<Scope>)

class GoogleSignInOptions private constructor(val scopes: Set<Scope>) {
    /** Options that ask for the given options' scopes and those added here. */
    class Builder(private val options: GoogleSignInOptions) {
        private val scopes = LinkedHashSet(options.scopes)

        fun requestScopes(scope: Scope, vararg more: Scope) = apply { scopes.add(scope); scopes.addAll(more) }

        fun build() = GoogleSignInOptions(scopes)
    }

    companion object {
        @JvmField
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions(emptySet())
    }
}

class GoogleSignInClient internal constructor(private val context: Context) {
    fun silentSignIn(): Task<Any?> = GoogleSignIn.signInRequired()

    val signInIntent: Intent get() = Intent(context, SignInHubActivity::class.java)
}

/** The sign-in screen: with no account on the device the user can only leave it, so it ends cancelled. */
class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}

object GoogleSignIn {
    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> = signInRequired()

    internal fun <T> signInRequired(): Task<T> = Tasks.forException(IllegalStateException("4: SIGN_IN_REQUIRED"))
}
