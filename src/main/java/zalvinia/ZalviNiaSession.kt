package zalvinia

/** The channel of a ZalviNia connection (the manager's session), under the name its start step uses (kind 28). */
typealias ZalviNiaSession = ZalviNiaComm
