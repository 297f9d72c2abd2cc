// Stands in for gRPC's PickFirstLoadBalancer.Picker (renamed): always gives the same result
package balancingimpl

import balancing.PickOutcome
import balancing.Picker

class FixedPicker(val result: PickOutcome) : Picker()
