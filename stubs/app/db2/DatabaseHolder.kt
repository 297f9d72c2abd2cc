// Stand-in for Play Billing's QueryProductDetailsParams.Builder as the params' constructor (PrefsStore) takes it.
package app.db2

typealias DatabaseHolder = ProductQueryBuilder
