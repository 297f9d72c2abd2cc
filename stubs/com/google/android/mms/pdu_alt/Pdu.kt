// Stand-in for com.google.android.mms.pdu_alt (MMS PDUs): the same classes as the platform's com.google.android.mms.pdu in android-all.
package com.google.android.mms.pdu_alt

typealias GenericPdu = com.google.android.mms.pdu.GenericPdu
typealias PduParser = com.google.android.mms.pdu.PduParser
typealias PduComposer = com.google.android.mms.pdu.PduComposer
typealias PduHeaders = com.google.android.mms.pdu.PduHeaders
typealias PduBody = com.google.android.mms.pdu.PduBody
typealias PduPart = com.google.android.mms.pdu.PduPart
typealias EncodedStringValue = com.google.android.mms.pdu.EncodedStringValue
typealias SendReq = com.google.android.mms.pdu.SendReq
typealias SendConf = com.google.android.mms.pdu.SendConf
typealias NotificationInd = com.google.android.mms.pdu.NotificationInd
typealias NotifyRespInd = com.google.android.mms.pdu.NotifyRespInd
typealias RetrieveConf = com.google.android.mms.pdu.RetrieveConf
