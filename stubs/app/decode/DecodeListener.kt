// Stand-in for Glide's DefaultOnHeaderDecodedListener (the real class).
package app.decode

typealias DecodeListener = com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener
