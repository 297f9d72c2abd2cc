// Stands in for a result listener the merged holder registers as (no callback of its own).
package events

interface ResultListener
