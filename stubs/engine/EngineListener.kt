// Stands in for Glide's EngineJobListener/ResourceListener (package-private there).
package engine

interface EngineListener
