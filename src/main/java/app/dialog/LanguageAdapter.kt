package app.dialog

import androidx.recyclerview.widget.RecyclerView

typealias LanguageAdapter = RecyclerView.Adapter<*>
