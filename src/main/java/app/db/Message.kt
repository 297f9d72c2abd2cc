package app.db

typealias Message = Message2
