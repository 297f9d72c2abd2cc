// Stands in for a direct executor under another renamed name: runs each task at once on the calling thread.
package executors

typealias CallbackExecutor = SwitchExecutor
