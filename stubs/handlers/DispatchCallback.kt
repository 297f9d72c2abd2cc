// Stands in for a library's callback that hands its event on to its controller's thread.
package handlers

import tasks.ControllerTask

class DispatchCallback(@JvmField val controller: ControllerTask.Controller)
