// Stands in for a renamed library interface the merged ViewFactory is registered as (no member of its own).
package phone

interface PhoneCallback
