// Stand-in for TDLib's TdApi (org.drinkless.td.libcore.telegram): the objects and functions this app uses; each CONSTRUCTOR is the TL id (CRC32) of the shape declared here.
package org.drinkless.td.libcore.telegram

import java.lang.reflect.Modifier

class TdApi private constructor() {
    abstract class Object {
        abstract val constructor: Int

        override fun toString(): String = javaClass.simpleName + javaClass.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) }
            .joinToString(", ", " {", "}") { field ->
                field.isAccessible = true
                field.name + " = " + when (val value = field.get(this)) {
                    is Array<*> -> value.contentToString()
                    is LongArray -> value.contentToString()
                    is IntArray -> value.contentToString()
                    is ByteArray -> "bytes[" + value.size + "]"
                    else -> "$value"
                }
            }
    }

    abstract class Function<R : Object> : Object()

    class Error(val code: Int, val message: String) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1679978726 } }
    class Ok : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -722616727 } }
    class TdlibParameters : Object() {
        var databaseDirectory: String? = null
        var useFileDatabase: Boolean = false
        var useChatInfoDatabase: Boolean = false
        var useMessageDatabase: Boolean = false
        var apiId: Int = 0
        var apiHash: String? = null
        var systemLanguageCode: String? = null
        var deviceModel: String? = null
        var applicationVersion: String? = null
        var enableStorageOptimizer: Boolean = false
        override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -140685908 }
    }
    abstract class AuthenticationCodeType : Object()
    class AuthenticationCodeTypeTelegramMessage(val length: Int) : AuthenticationCodeType() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2079628074 } }
    class AuthenticationCodeTypeSms(val length: Int) : AuthenticationCodeType() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 962650760 } }
    class AuthenticationCodeTypeCall(val length: Int) : AuthenticationCodeType() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1636265063 } }
    class AuthenticationCodeTypeMissedCall(val length: Int) : AuthenticationCodeType() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1466133554 } }
    class AuthenticationCodeInfo(val phoneNumber: String, val type: AuthenticationCodeType) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1238290639 } }
    class TermsOfService(val text: FormattedText) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1722771644 } }
    abstract class AuthorizationState : Object()
    class AuthorizationStateWaitTdlibParameters : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 904720988 } }
    class AuthorizationStateWaitEncryptionKey : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2012939261 } }
    class AuthorizationStateWaitPhoneNumber : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 306402531 } }
    class AuthorizationStateWaitCode(val codeInfo: AuthenticationCodeInfo) : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 52643073 } }
    class AuthorizationStateWaitOtherDeviceConfirmation : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 245546924 } }
    class AuthorizationStateWaitRegistration(val termsOfService: TermsOfService) : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 550350511 } }
    class AuthorizationStateWaitPassword : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -976506365 } }
    class AuthorizationStateReady : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1834871737 } }
    class AuthorizationStateLoggingOut : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 154449270 } }
    class AuthorizationStateClosing : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 445855311 } }
    class AuthorizationStateClosed : AuthorizationState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1526047584 } }
    class TextEntity : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -2119614800 } }
    class FormattedText(val text: String, val entities: Array<TextEntity>) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -252624564 } }
    class LocalFile(val path: String, val isDownloadingCompleted: Boolean) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1559877321 } }
    class File(val id: Int, val local: LocalFile) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1541824673 } }
    abstract class InputFile : Object()
    class InputFileLocal(val path: String) : InputFile() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2056030919 } }
    class InputThumbnail : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -828801731 } }
    class PhotoSize(val photo: File) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -743736004 } }
    class Photo(val sizes: Array<PhotoSize>) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1150519320 } }
    class ChatPhoto(val sizes: Array<PhotoSize>) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -913931289 } }
    class Animation(val mimeType: String, val animation: File) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 126276366 } }
    class Audio(val duration: Int, val mimeType: String, val audio: File) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -873315095 } }
    class Sticker(val emoji: String, val isAnimated: Boolean, val sticker: File) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 765512272 } }
    class Video(val mimeType: String, val video: File) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1738850216 } }
    class VoiceNote(val duration: Int, val mimeType: String, val voice: File) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1076390529 } }
    class AnimatedEmoji(val sticker: Sticker) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1868290171 } }
    class Contact(val phoneNumber: String, val firstName: String?, val lastName: String?, val vcard: String, val userId: Long) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1993844876 } }
    class Location(val latitude: Double, val longitude: Double) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 749028016 } }
    abstract class UserStatus : Object()
    class UserStatusOnline(val expires: Int) : UserStatus() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1529460876 } }
    class UserStatusOffline(val wasOnline: Int) : UserStatus() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -759984891 } }
    class UserStatusRecently : UserStatus() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -496024847 } }
    class UserStatusLastWeek : UserStatus() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 129960444 } }
    class UserStatusLastMonth : UserStatus() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2011940674 } }
    class User(val id: Long, val firstName: String, val lastName: String, val phoneNumber: String, val status: UserStatus) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1046325221 } }
    class UserFullInfo(val photo: ChatPhoto?) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 553082591 } }
    abstract class ChatList : Object()
    class ChatListMain : ChatList() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -400991316 } }
    class ChatListArchive : ChatList() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 362770115 } }
    class Chat(val id: Long) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 204999425 } }
    abstract class MessageSendingState : Object()
    class MessageSendingStatePending : MessageSendingState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1381803582 } }
    class MessageSendingStateFailed : MessageSendingState() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -546610323 } }
    abstract class MessageContent : Object()
    class MessageText(val text: FormattedText) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1494529126 } }
    class MessageAnimation(val animation: Animation, val caption: FormattedText) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 251458960 } }
    class MessageAudio(val audio: Audio) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 239258829 } }
    class MessagePhoto(val photo: Photo, val caption: FormattedText) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1740718156 } }
    class MessageSticker(val sticker: Sticker) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1779022878 } }
    class MessageVideo(val video: Video, val caption: FormattedText) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -668896935 } }
    class MessageVoiceNote(val voiceNote: VoiceNote) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 744284037 } }
    class MessageAnimatedEmoji(val animatedEmoji: AnimatedEmoji, val emoji: String) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 908195298 } }
    class MessageContact(val contact: Contact) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -512684966 } }
    class MessageLocation(val location: Location) : MessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 161545583 } }
    class Message(val id: Long, val chatId: Long, val sendingState: MessageSendingState?, val isOutgoing: Boolean, val date: Int, val content: MessageContent) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1805812045 } }
    class Messages(val totalCount: Int, val messages: Array<Message>) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -16498159 } }
    class MessageSendOptions : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1501803719 } }
    abstract class ReplyMarkup : Object()
    abstract class InputMessageContent : Object()
    class InputMessageText(val text: FormattedText, val disableWebPagePreview: Boolean, val clearDraft: Boolean) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 247050392 } }
    class InputMessageAnimation(val animation: InputFile, val thumbnail: InputThumbnail?, val addedStickerFileIds: IntArray, val duration: Int, val width: Int, val height: Int, val caption: FormattedText?) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1208433535 } }
    class InputMessagePhoto(val photo: InputFile, val thumbnail: InputThumbnail?, val addedStickerFileIds: IntArray, val width: Int, val height: Int, val caption: FormattedText?, val ttl: Int) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1648801584 } }
    class InputMessageSticker(val sticker: InputFile, val thumbnail: InputThumbnail?, val width: Int, val height: Int, val emoji: String?) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1072805625 } }
    class InputMessageVideo(val video: InputFile, val thumbnail: InputThumbnail?, val addedStickerFileIds: IntArray, val duration: Int, val width: Int, val height: Int, val supportsStreaming: Boolean, val caption: FormattedText?, val ttl: Int) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -2108486755 } }
    class InputMessageVoiceNote(val voiceNote: InputFile, val duration: Int, val waveform: ByteArray?, val caption: FormattedText?) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2136519657 } }
    class InputMessageContact(val contact: Contact) : InputMessageContent() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -982446849 } }
    abstract class ChatAction : Object()
    class ChatActionTyping : ChatAction() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 380122167 } }
    class ChatActionCancel : ChatAction() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1160523958 } }
    abstract class OptionValue : Object()
    class OptionValueBoolean(val value: Boolean) : OptionValue() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 63135518 } }
    class OptionValueInteger(val value: Long) : OptionValue() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -186858780 } }
    class OptionValueString(val value: String) : OptionValue() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 756248212 } }
    abstract class DeviceToken : Object()
    class DeviceTokenFirebaseCloudMessaging(val token: String?, val encrypt: Boolean) : DeviceToken() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -797881849 } }
    class PushReceiverId(val id: Long) : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 371056428 } }
    class PhoneNumberAuthenticationSettings : Object() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1310567910 } }
    abstract class Update : Object()
    class UpdateAuthorizationState(val authorizationState: AuthorizationState) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1622347490 } }
    class UpdateNewMessage(val message: Message) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -563105266 } }
    class UpdateMessageSendSucceeded(val message: Message, val oldMessageId: Long) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1815715197 } }
    class UpdateDeleteMessages(val chatId: Long, val messageIds: LongArray, val isPermanent: Boolean, val fromCache: Boolean) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1669252686 } }
    class UpdateNewChat(val chat: Chat) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2075757773 } }
    class UpdateChatReadOutbox(val chatId: Long, val lastReadOutboxMessageId: Long) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 708334213 } }
    class UpdateChatAction(val chatId: Long, val action: ChatAction) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -2128850346 } }
    class UpdateUser(val user: User) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1183394041 } }
    class UpdateUserStatus(val userId: Long, val status: UserStatus) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 958468625 } }
    class UpdateUserFullInfo(val userId: Long, val userFullInfo: UserFullInfo) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -51197161 } }
    class UpdateOption(val name: String, val value: OptionValue) : Update() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 900822020 } }
    class SetTdlibParameters(val parameters: TdlibParameters?) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1912557997 } }
    class CheckDatabaseEncryptionKey : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -437589651 } }
    class SetAuthenticationPhoneNumber(val phoneNumber: String, val settings: PhoneNumberAuthenticationSettings?) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 868276259 } }
    class CheckAuthenticationCode(val code: String) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -302103382 } }
    class RegisterUser(val firstName: String, val lastName: String) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -109994467 } }
    class LoadChats(val chatList: ChatList, val limit: Int) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1885635205 } }
    class CreatePrivateChat(val userId: Long, val force: Boolean) : Function<Chat>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -947758327 } }
    class OpenChat(val chatId: Long) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -323371509 } }
    class GetChatHistory(val chatId: Long, val fromMessageId: Long, val offset: Int, val limit: Int, val onlyLocal: Boolean) : Function<Messages>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -799960451 } }
    class SendMessage(val chatId: Long, val messageThreadId: Long, val replyToMessageId: Long, val options: MessageSendOptions?, val replyMarkup: ReplyMarkup?, val inputMessageContent: InputMessageContent?) : Function<Message>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 960453021 } }
    class ViewMessages(val chatId: Long, val messageThreadId: Long, val messageIds: LongArray, val forceRead: Boolean) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1155961496 } }
    class DeleteMessages(val chatId: Long, val messageIds: LongArray, val revoke: Boolean) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1130090173 } }
    class SendChatAction(val chatId: Long, val messageThreadId: Long, val action: ChatAction?) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2096947540 } }
    class GetUser(val userId: Long) : Function<User>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 1117363211 } }
    class DownloadFile(val fileId: Int, val priority: Int, val offset: Int, val limit: Int, val synchronous: Boolean) : Function<File>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -1102026662 } }
    class SetOption(val name: String, val value: OptionValue?) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 2114670322 } }
    class SetLogVerbosityLevel(val newVerbosityLevel: Int) : Function<Ok>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = -303429678 } }
    class RegisterDevice(val deviceToken: DeviceToken, val otherUserIds: LongArray) : Function<PushReceiverId>() { override val constructor get() = CONSTRUCTOR; companion object { const val CONSTRUCTOR = 366088823 } }
}
