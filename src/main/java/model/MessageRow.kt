package model

/** A message row read from a cursor: the message class, under the name the ads code uses. */
typealias MessageRow = app.db.Message2
