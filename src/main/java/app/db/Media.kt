package app.db

typealias Media = Media2
