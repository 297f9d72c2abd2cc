package com.soltetix.messenger.zalvinia

/** The message class of the ZalviNia channel, under the nested name ZalviNiaComm uses. */
typealias `ZalviNiaComm$Companion$Msg` = Msg
