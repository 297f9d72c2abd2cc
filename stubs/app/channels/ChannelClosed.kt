// Stand-in for kotlinx.coroutines' closed-channel marker (internal Closed): what a closed channel's poll returns.
package app.channels

class ChannelClosed(val cause: Throwable?)
