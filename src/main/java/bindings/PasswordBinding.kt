package bindings

/** The lock screens' binding holder, under the name CalculatorActivity uses for it. */
typealias PasswordBinding = app.messaging.ConfirmDialog
