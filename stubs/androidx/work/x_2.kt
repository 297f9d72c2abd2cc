// Stands in for work's renamed Operation, as the marker the app's merged operation class implements.
package androidx.work

interface x_2
